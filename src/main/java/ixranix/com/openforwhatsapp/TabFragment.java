/*
 * Contract for the pager's tabs: MainActivity passes every later intent to each created tab, and
 * the back key to the visible one.
 */
package ixranix.com.openforwhatsapp;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * A tab of MainActivity, which hands it later intents and the back key.
 */
public abstract class TabFragment extends Fragment {
    public abstract void handleNewIntent(Intent intent);

    /**
     * Returns true when the tab used the back key.
     */
    public abstract boolean handleBackPressed();
}
