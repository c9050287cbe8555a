/*
 * Shows the most recent call log entries in a list tab. The adapter is created with the view, and
 * loadCallLog fills it from a worker thread, then hands the list back to the UI thread. Loading
 * runs at view creation and again on every resume, so returning to the tab refreshes the entries.
 */
package ixranix.com.openforwhatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class CallLogFragment extends TabFragment {
    private CallLogAdapter callAdapter;
    private ListView callList;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calllog_tab, container , false);
        callAdapter = new CallLogAdapter((MainActivity) getActivity(), R.layout.call_row);
        callList = rootView.findViewById(R.id.list);
        loadCallLog();
        callList.setAdapter(callAdapter);
        return rootView;
    }

    private void loadCallLog() {
        // The content query runs off the main thread, and the adapter may only be touched on the
        // UI thread, hence the runOnUiThread hop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<CallLog2> calls = CallLogReader.readCallLog(getContext());

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callAdapter.setEntries(calls);
                            callAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // Any read failure, such as a denied call log permission, is reported to
                    // metrics and leaves the list as it was.
                    YandexMetrica.reportError("CallLogReadException", e);
                }
            }
        }).start();
    }

    @Override
    public void handleNewIntent(Intent intent) {

    }

    @Override
    public boolean handleBackPressed() {
        // This tab never consumes the back press.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCallLog();
    }
}
