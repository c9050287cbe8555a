/*
 * String helpers for phone numbers plus the WhatsApp launch. toE164 and stripPlus add or remove a
 * single leading plus and map null or empty to an empty string, while isValidNumber checks length
 * and digits. openWhatsAppChat saves the plus-prefixed number to the recent list and starts a chat
 * intent limited to the WhatsApp package.
 */
package ixranix.com.openforwhatsapp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PhoneUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    public static String toE164(String phone) {
        if (isEmpty(phone)) {
            phone = "";
        } else if (!phone.startsWith("+")) {
            phone = "+" + phone;
        }
        return phone;
    }

    public static String stripPlus(String number) {
        if (isEmpty(number)) {
            number = "";
        } else if (number.startsWith("+")) {
            number = number.substring(1, number.length());
        }
        return number;
    }

    public static boolean isValidNumber(String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        // The length includes any plus, so "+12345" (6 chars) passes while "12345" fails.
        if (phone.length() < 6 || phone.length() > 20) {
            return false;
        }
        if (phone.matches("[0-9]+")) {
            return true;
        }
        if (phone.startsWith("+") && phone.substring(1, phone.length()).matches("[0-9]+"))
            return true;
        return false;
    }

    public static boolean isPackageInstalled(String packagename, PackageManager pm) {
        try {
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void openWhatsAppChat(Activity activity, String number) throws Exception {
        RecentNumbers recentNumbers = new RecentNumbers(activity);
        // The number is recorded before the intent resolves, so it stays in the recent list even
        // when the launch then throws.
        recentNumbers.addRecent(PhoneUtils.toE164(number));

        PackageManager packageManager = activity.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);
        String url = "https://api.whatsapp.com/send?phone="+ PhoneUtils.toE164(number);
        // With the package set, a missing WhatsApp makes resolveActivity return null and the
        // method throw.
        i.setPackage("com.whatsapp");
        i.setData(Uri.parse(url));

        if(i.resolveActivity(packageManager) != null){
            activity.startActivity(i);
        } else {
            throw new Exception("cant resolve activity");
        }
    }
}
