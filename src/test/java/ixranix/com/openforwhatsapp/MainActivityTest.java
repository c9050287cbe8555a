package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsBothTabsAndAsksForCallLog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Number", tabs.getTabAt(0).getText());
        assertEquals("Call log", tabs.getTabAt(1).getText());
        assertTrue(pager.getAdapter() instanceof TabPagerAdapter);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof NumberFragment);
        assertEquals(Manifest.permission.READ_CALL_LOG, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
