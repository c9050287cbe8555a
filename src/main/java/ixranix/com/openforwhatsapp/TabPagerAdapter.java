/*
 * Supplies the two pager tabs: position 0 builds a NumberFragment and position 1 a
 * CallLogFragment.
 */
package ixranix.com.openforwhatsapp;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int i) {
        // getCount bounds positions to 0 and 1, so the null default is not returned for pager
        // positions.
        Fragment fragment = null;
        switch (i) {
            case 0: fragment = new NumberFragment(); break;
            case 1: fragment = new CallLogFragment(); break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
