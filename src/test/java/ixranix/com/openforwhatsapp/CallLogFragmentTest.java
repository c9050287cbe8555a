/*
 * Registers an in-memory provider under the call-log authority, fills it in each test through
 * addCall, then starts MainActivity and waits for the list to show the rows. The tests check row
 * text and order, and that tapping a row fills the number tab. They also check that a failing
 * query is reported while the old rows stay, and that the reader cuts the log to the newest 25
 * calls.
 */
package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The call-log tab's jobs, run from MainActivity. The phone's call log is stood for by a provider
 * for its authority that answers from an in-memory table of the rows each test makes.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogFragmentTest {
    public static class CallLogProvider extends ContentProvider {
        /**
         * An in-memory SQLite database, one per provider instance, so each test starts with an
         * empty table.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);
        /**
         * Volatile because the test sets it on the main thread while queries run on a background
         * thread.
         */
        volatile boolean failing;

        @Override
        public boolean onCreate() {
            // Column names match the CallLog.Calls constants that addCall uses, with CACHED_NAME
            // stored as name.
            db.execSQL("create table calls (number text, type integer, date integer, name text, duration integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (failing) {
                // Mimics a denied read, so the reader's error path runs without touching the list.
                throw new SecurityException("Permission Denial: READ_CALL_LOG");
            }
            // Projection, selection and sort order pass straight to SQLite; the uri is ignored,
            // since there is only one table.
            return db.query("calls", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("calls", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private CallLogProvider provider;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Registered under CallLog.AUTHORITY, so resolver queries on the call-log URI reach this
        // provider.
        provider = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        provider.db.close();
    }

    /**
     * Every call gets a duration of 60; inserting on the provider directly skips the content
     * resolver.
     */
    private void addCall(String number, int type, long date, String name) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.DURATION, 60);
        provider.insert(CallLog.Calls.CONTENT_URI, values);
    }

    /** Runs the main looper until the background reads have shown the wanted number of rows. */
    private ListView showCallLog(MainActivity activity, int rows) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        ListView list = activity.findViewById(R.id.list);
        // Up to 500 rounds of 10 ms, about 5 seconds: the sleep lets the background read finish,
        // and idling the main looper runs the posted list update.
        for (int i = 0; i < 500 && list.getChildCount() != rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the wait ran out before the row count matched.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void callLogTabListsRecentCallsNewestFirst() throws Exception {
        addCall("+4912345678", CallLog.Calls.INCOMING_TYPE, 1700000000000L, "Anna");
        // Newer by 300000 ms, so it comes first; its null name makes the row show the number as
        // its name.
        addCall("447700900123", CallLog.Calls.MISSED_TYPE, 1700000300000L, null);
        ListView list = showCallLog(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);

        assertEquals("447700900123", text(list, 0, R.id.name));
        assertEquals("447700900123", text(list, 0, R.id.number));
        assertEquals("MISSED", text(list, 0, R.id.type));
        assertEquals(DateFormat.getDateTimeInstance().format(new Date(1700000300000L)), text(list, 0, R.id.date));
        assertEquals("Anna", text(list, 1, R.id.name));
        assertEquals("+4912345678", text(list, 1, R.id.number));
        assertEquals("INCOMING", text(list, 1, R.id.type));
    }

    @Test
    public void pickingACallFillsTheNumberTab() throws Exception {
        addCall("+4912345678", CallLog.Calls.OUTGOING_TYPE, 1700000000000L, "Anna");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        showCallLog(activity, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored +4912345678 shows in the number field as 4912345678, without the plus.
        assertEquals("4912345678", ((TextView) activity.findViewById(R.id.phone)).getText().toString());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void failedReadIsReportedAndTheListKept() throws Exception {
        addCall("+4912345678", CallLog.Calls.OUTGOING_TYPE, 1700000000000L, null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        showCallLog(controller.get(), 1);

        provider.failing = true;
        // Pausing and resuming starts a fresh read, which now meets the failing query.
        controller.pause().resume();
        // The wait polls the log only; the looper is idled afterwards so that any posted update
        // runs before the row count is checked.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("YandexMetrica").isEmpty(); i++) {
            Thread.sleep(10);
        }
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("YandexMetrica").get(0);
        assertEquals("CallLogReadException", error.msg);
        assertTrue(error.throwable instanceof SecurityException);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) controller.get().findViewById(R.id.list)).getChildCount());
    }

    @Test
    public void readerKeepsTheNewest25WithDirectionsAndDates() throws Exception {
        int[] types = {CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE, CallLog.Calls.MISSED_TYPE,
                CallLog.Calls.REJECTED_TYPE};
        for (int i = 0; i < 30; i++) {
            // Dates rise by 1 ms per call, so call 29 is the newest; types cycle through incoming,
            // outgoing, missed and rejected.
            addCall("49123456" + i, types[i % 4], 1700000000000L + i, null);
        }
        List<CallLog2> calls = CallLogReader.readCallLog(RuntimeEnvironment.getApplication());

        assertEquals(25, calls.size());
        // Result i is call 29 - i: call 29 has types[1], outgoing; 28 is incoming; 27 is rejected,
        // which gives an empty direction; 26 is missed; then the cycle repeats.
        String[] directions = {"OUTGOING", "INCOMING", "", "MISSED"};
        for (int i = 0; i < 25; i++) {
            assertEquals("49123456" + (29 - i), calls.get(i).getNumber());
            assertEquals(new Date(1700000000000L + 29 - i), calls.get(i).getDate());
            assertEquals(directions[i % 4], calls.get(i).getCallType());
        }
    }
}
