/*
 * Reads up to the 25 most recent call log rows and maps each into a CallLog2 holding number,
 * cached contact name, date and a direction label. It returns an empty list when the resolver
 * yields no cursor.
 */
package ixranix.com.openforwhatsapp;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallLogReader {

    public static List<CallLog2> readCallLog(Context ctx) throws Exception {
        List<CallLog2> result = new ArrayList<>();
        Cursor managedCursor = ctx.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null,null,null,"date DESC limit 25");
        if (managedCursor != null) {
            int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
            int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
            int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);

            while (managedCursor.moveToNext()) {
                String callType = managedCursor.getString(type);
                String callDate = managedCursor.getString(date);
                String dir = "";
                // The type column is parsed as an int; a non-numeric value throws
                // NumberFormatException out of the method.
                int dircode = Integer.parseInt(callType);
                // Types other than outgoing, incoming or missed, such as rejected or voicemail,
                // keep the empty label.
                switch (dircode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        dir = "OUTGOING";
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        dir = "INCOMING";
                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        dir = "MISSED";
                        break;
                }

                CallLog2 callLog = new CallLog2();
                callLog.setNumber(managedCursor.getString(number));
                // The date column holds epoch milliseconds, which become a Date directly.
                callLog.setDate(new Date(Long.valueOf(callDate)));
                callLog.setName(managedCursor.getString(name));
                callLog.setCallType(dir);
                result.add(callLog);
            }
            managedCursor.close();
        }

        return result;
    }
}
