package com.yandex.metrica;

import android.util.Log;

/**
 * Stand-in for the analytics SDK, which reports nothing without the maker's API key and sends to a
 * server out of reach: the events and errors go to the log instead.
 */
public class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    /**
     * No activation is checked here, so every call logs, whereas the SDK expects activate with an
     * API key before it reports.
     */
    public static void reportEvent(String event) {
        Log.i(TAG, event);
    }

    public static void reportError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
