/*
 * Persists a press counter and a feedback flag in the private "prefs" shared preferences; each
 * write uses commit, so the value is on disk before the method returns.
 */
package ixranix.com.openforwhatsapp;

import android.content.Context;

public class AppPrefs {
    /**
     * Reads, increments, then writes back and returns the new count, so the first call ever yields
     * 1.
     */
    public static int incrementOpenCount(Context context) {
        int count = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt("incOpenPressedCount", 0);
        count++;
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putInt("incOpenPressedCount", count)
                .commit();
        return count;
    }

    public static boolean isFeedbackGiven(Context ctx) {
        return ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("feedback", false);
    }

    public static void setFeedbackGiven(Context ctx, boolean b) {
        ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("feedback", b)
                .commit();
    }



}
