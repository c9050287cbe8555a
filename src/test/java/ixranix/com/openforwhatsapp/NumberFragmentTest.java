/*
 * Drives the number tab through MainActivity: fields are set and buttons pressed with the main
 * looper idled, and started intents, dialogs, toasts, popups and log lines are read back through
 * Robolectric shadows. Apps that should exist are registered with the package manager by addApp;
 * without com.whatsapp registered, opening a chat fails and the not-found path runs. Recent
 * numbers and the feedback flag are kept by the app, so the tests also read RecentNumbers and
 * AppPrefs directly.
 */
package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The number tab's jobs, run from MainActivity. WhatsApp, the market app and a browser are stood
 * for by activities that the package manager is told about.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFragmentTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EditText phone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so onCreate does not ask for the call-log permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        phone = activity.findViewById(R.id.phone);
    }

    /**
     * Adds an activity that answers VIEW intents with the given scheme, so intent resolution for
     * that package and scheme finds it.
     */
    private void addApp(String packageName, String scheme) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private void press(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String number) {
        phone.setText(number);
        press(R.id.open);
    }

    private void assertStarted(String uri, String packageName) {
        // Takes the next started intent off the shadow's queue, so each call checks a new one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getDataString());
        assertEquals(packageName, started.getPackage());
    }

    private PopupWindow recentPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    public void validNumberOpensWhatsAppChat() {
        addApp("com.whatsapp", "https");
        start(null);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phone, 0);

        // Spaces are trimmed and a plus is added, so '  4912345678 ' opens phone=+4912345678; the
        // keyboard shown just before is hidden.
        open("  4912345678 ");
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertStarted("https://api.whatsapp.com/send?phone=+4912345678", "com.whatsapp");
        open("+447700900123");
        assertStarted("https://api.whatsapp.com/send?phone=+447700900123", "com.whatsapp");
        // Newest first, and both numbers are kept in their plus form.
        assertArrayEquals(new String[]{"+447700900123", "+4912345678"}, new RecentNumbers(app).getRecent());
    }

    @Test
    public void wrongNumberSetsErrorAndOpensNothing() {
        addApp("com.whatsapp", "https");
        start(null);
        // Empty, five characters, and a letter inside: each fails validation.
        for (String wrong : new String[]{"", "12345", "4912a45678"}) {
            phone.setError(null);
            open(wrong);
            // The input is the assertion message, so a failure names its case.
            assertEquals(wrong, "Invalid number", String.valueOf(phone.getError()));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rejected numbers are never stored as recent.
        assertEquals(0, new RecentNumbers(app).getRecent().length);
    }

    @Test
    public void whatsAppMissingOffersInstallFromMarket() {
        // No WhatsApp activity is registered, so the open fails and a snackbar offers the install.
        start(null);
        open("4912345678");
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("WhatsApp not found", text.getText().toString());
        press(android.support.design.R.id.snackbar_action);
        // No package is set on the store intent, so any app handling the market scheme may take
        // it.
        assertStarted("market://details?id=com.whatsapp", null);
    }

    @Test
    public void withoutMarketAppStoreLinksOpenHttps() {
        // With activity checks on, starting an intent that no activity handles throws
        // ActivityNotFoundException; only an https browser is registered, so the market link fails
        // and the https page follows.
        shadowOf(app).checkActivities(true);
        addApp("com.android.browser", "https");
        start(null);
        open("4912345678");
        press(android.support.design.R.id.snackbar_action);
        assertStarted("https://play.google.com/store/apps/details?id=com.whatsapp", null);

        activity.openStorePage();
        // Same fallback, this time for the app's own package.
        assertStarted("https://play.google.com/store/apps/details?id=ixranix.com.openforwhatsapp", null);
    }

    private AlertDialog pressUntilFeedbackDialog(int presses) {
        // The first presses - 1 opens start WhatsApp; the last one shows the feedback dialog
        // instead of starting anything.
        for (int i = 1; i < presses; i++) {
            open("4912345678");
            assertStarted("https://api.whatsapp.com/send?phone=+4912345678", "com.whatsapp");
        }
        open("4912345678");
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void everyTwentiethPressAsksForFeedbackUntilGiven() {
        addApp("com.whatsapp", "https");
        start(null);
        // Declining starts nothing and leaves the flag unset, so twenty more presses ask again.
        pressUntilFeedbackDialog(20).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(AppPrefs.isFeedbackGiven(app));

        pressUntilFeedbackDialog(20).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting sets the flag and opens the app's own store page.
        assertTrue(AppPrefs.isFeedbackGiven(app));
        assertStarted("market://details?id=ixranix.com.openforwhatsapp", null);

        // Once feedback is given, twenty presses in a row all open WhatsApp with no dialog.
        for (int i = 0; i < 20; i++) {
            open("4912345678");
            assertStarted("https://api.whatsapp.com/send?phone=+4912345678", "com.whatsapp");
        }
    }

    @Test
    public void recentNumbersFillTheField() {
        addApp("com.whatsapp", "https");
        start(null);
        press(R.id.recent);
        // With nothing stored, a toast appears and no popup is created.
        assertEquals("No recent numbers", ShadowToast.getTextOfLatestToast());
        assertNull(recentPopup());

        open("4912345678");
        open("+447700900123");
        phone.setText("");
        press(R.id.recent);
        ListView rows = (ListView) recentPopup().getContentView();
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("+447700900123", rows.getAdapter().getItem(0));
        // Row 1 is the older entry, +4912345678, which fills the field without its plus.
        rows.performItemClick(null, 1, 1);
        assertEquals("4912345678", phone.getText().toString());
        assertFalse(recentPopup().isShowing());
    }

    @Test
    public void numberFromLaunchingAndLaterIntentFillsTheField() {
        // The launch intent's number extra fills the field, with the plus removed.
        start(new Intent(Intent.ACTION_MAIN).putExtra("number", "+4912345678"));
        assertEquals("4912345678", phone.getText().toString());
        // A later intent reaches the tab through onNewIntent and replaces the field.
        controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("number", "447700900123"));
        assertEquals("447700900123", phone.getText().toString());
    }

    @Test
    public void backClosesPopupThenClearsFieldThenFinishes() {
        addApp("com.whatsapp", "https");
        start(null);
        open("4912345678");
        press(R.id.recent);
        // Each back press undoes one step: first the popup closes, then the field is cleared, and
        // only then does the activity finish.
        activity.onBackPressed();
        assertFalse(recentPopup().isShowing());
        assertEquals("4912345678", phone.getText().toString());
        activity.onBackPressed();
        assertEquals("", phone.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adBannerLoadsAnAdRequest() {
        start(null);
        // The ad view logs once per loadAd, so one entry means the tab requested one ad.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void pressesAreReportedToAnalytics() {
        start(null);
        // An invalid number still logs the press, then the failure with the input.
        open("12");
        open("4912345678");
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YandexMetrica")) {
            events.append(item.msg).append('\n');
        }
        // startsWith allows later events; the last expected line shows the open failed because no
        // WhatsApp app is registered.
        assertTrue(events.toString(), events.toString().startsWith("open whatsapp pressed\ninvalidNumber: 12\n"
                + "open whatsapp pressed\nvalidNumber: 4912345678\nopenWhatsApp exception; whatsapp installed: false\n"));
    }
}
