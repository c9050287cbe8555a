/*
 * Keeps recently opened numbers as one semicolon-joined string in the "recent_prefs" preferences,
 * newest first, each entry preceded by a semicolon, as in ";+222;+111".
 */
package ixranix.com.openforwhatsapp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class RecentNumbers {

    private Context context;

    public RecentNumbers(Context context) {
        this.context = context;
    }

    private void saveRecent(String recent) {
        SharedPreferences.Editor editor = context.getSharedPreferences("recent_prefs", Context.MODE_PRIVATE).edit();
        editor.putString("recent", recent);
        editor.commit();
    }

    private String loadRecent() {
        return context.getSharedPreferences("recent_prefs", Context.MODE_PRIVATE).getString("recent", "");
    }

    public String[] getRecent() {
        String recent = loadRecent();
        // Splitting the stored form yields an empty first token, which the loop drops, so
        // ";+222;+111" gives two entries.
        if (recent.equals("")) {
            return new String[0];
        } else {
            final List<String> list = new ArrayList<String>();
            String[] array = recent.split(";");
            for (String number : array) {
                if (number.length() > 0) {
                    list.add(number);
                }
            }
            return list.toArray(new String[list.size()]);
        }
    }

    public void addRecent(String number) {
        int maxLength = 50;
        String str = loadRecent();

        // Appending ";" lets the check match the first entry exactly, so re-adding the newest
        // number is skipped, while a repeat of an older one is prepended again.
        if (!(str + ";").startsWith(";" + number + ";")) {
            String newStr = ";" + number + str;
            // Once the last separator sits past index 50, only the oldest entry is cut, one per
            // call.
            if (newStr.lastIndexOf(";") > maxLength) {
                newStr = newStr.substring(0, (newStr.lastIndexOf(";")));
            }
            saveRecent(newStr);
        }
    }
}
