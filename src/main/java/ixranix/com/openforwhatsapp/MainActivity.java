/*
 * Hosts the two tabs and routes events between them: onCreate wires a TabLayout and a ViewPager so
 * that either follows the other, then asks for the call-log permission if it is missing. Later
 * intents go to every tab already created, the back key goes first to the visible tab, and
 * showNumber lets the call-log adapter push a number into tab 0. Tabs are looked up by the tag
 * FragmentPagerAdapter gives them, so a tab not yet created is skipped.
 */
package ixranix.com.openforwhatsapp;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

/**
 * The start: two tabs, number entry and the call log, in a ViewPager.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_number));
        tabs.addTab(tabs.newTab().setText(R.string.tab_call_log));
        // The two listeners keep tabs and pager in step both ways: swiping moves the tab
        // indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG}, 1);
        }
    }

    /**
     * The tab at the position, as the pager's FragmentPagerAdapter tags it; null before the pager
     * has created it.
     */
    private TabFragment getTab(int position) {
        return (TabFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every created tab gets the intent, not only the visible one, so a number extra reaches
        // the number tab even while the call log is shown.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TabFragment tab = getTab(i);
            if (tab != null) {
                tab.handleNewIntent(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        TabFragment tab = getTab(viewPager.getCurrentItem());
        // Default handling, which finishes the activity, runs only when the tab is missing or
        // declines the key.
        if (tab == null || !tab.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Puts a call's number into the number tab and shows that tab.
     */
    public void showNumber(String number) {
        ((NumberFragment) getTab(0)).setNumber(number);
        viewPager.setCurrentItem(0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    public void openStorePage() {
        try {
            // The market scheme opens the store app; when no app handles it, the https store page
            // is tried instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
