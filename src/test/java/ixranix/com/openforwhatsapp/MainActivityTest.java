/*
 * Checks the first start: two named tabs, both tab views present, and tapping the second tab
 * moving the pager. It also checks that the call-log permission is requested only while it is not
 * granted.
 */
package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsBothTabsAndAsksForCallLog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Number", tabs.getTabAt(0).getText());
        assertEquals("Call log", tabs.getTabAt(1).getText());
        assertNotNull(activity.findViewById(R.id.phone));
        assertNotNull(activity.findViewById(R.id.list));
        // Selecting the tab reaches the pager through ViewPagerOnTabSelectedListener.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The first activity ran without the grant, so onCreate requested it.
        assertEquals(Manifest.permission.READ_CALL_LOG,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // After the grant a fresh activity must ask for nothing, so its last requested permission
        // is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
