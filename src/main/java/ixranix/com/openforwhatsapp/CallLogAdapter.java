/*
 * Turns CallLog2 entries into list rows. setEntries replaces the adapter's contents, and getView
 * binds each entry's name, number, direction and formatted date into a recycled or newly inflated
 * row. A tap on a row sends its number to MainActivity.showNumber, which switches to the number
 * tab.
 */
package ixranix.com.openforwhatsapp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.List;

/**
 * Rows of the call-log tab. Tapping a row hands its number to MainActivity.
 */
public class CallLogAdapter extends ArrayAdapter<CallLog2> {
    private MainActivity activity;
    private int resource;

    public CallLogAdapter(MainActivity activity, int resource) {
        super(activity, resource);
        this.activity = activity;
        this.resource = resource;
    }

    public void setEntries(List<CallLog2> entries) {
        // Old entries are dropped first so a repeated read replaces the list rather than appending
        // to it; clear and addAll each notify the list view by default.
        clear();
        addAll(entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(activity).inflate(resource, parent, false);
        }
        final CallLog2 call = getItem(position);
        // Calls without a cached contact name show the number in the name's place.
        String name = PhoneUtils.isEmpty(call.getName()) ? call.getNumber() : call.getName();
        ((TextView) row.findViewById(R.id.name)).setText(name);
        ((TextView) row.findViewById(R.id.number)).setText(call.getNumber());
        ((TextView) row.findViewById(R.id.type)).setText(call.getCallType());
        ((TextView) row.findViewById(R.id.date)).setText(DateFormat.getDateTimeInstance().format(call.getDate()));
        // A new listener is set on every bind, since a recycled row would otherwise keep the
        // previous entry's call.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showNumber(call.getNumber());
            }
        });
        return row;
    }
}
