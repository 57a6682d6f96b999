/*
 * Walks city selection for the hospital search, starting from the patient's "my" tab. It covers
 * the located city, the list sorted by initial, the letter side bar, the search filter, and the
 * pick that returns to the locate screen and caches the city. A fake location set on
 * LocationClient determines the located city and is cleared after each test. Helpers lay the list
 * out at fixed sizes. A 1920-pixel layout is used to read the city names, and a 100-pixel one
 * checks which section title is at the top of the list.
 */
package com.torverel.app.activity.common.city.sort;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.common.cache.LocalCache;
import com.torverel.custom.widget.SideBar;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class CitySortTest extends AppTestCase {

    @After
    public void forgetTheLocation() {
        LocationClient.setCurrentLocation(null);
    }

    /** Picks a city for the hospital search: the sorted list, the side bar, the search and the pick. */
    @Test
    public void chooseACityForTheHospitalSearch() {
        // A point that the screen resolves to the located city asserted below.
        LocationClient.setCurrentLocation(new LatLng(28.2050, 112.9770));
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        tap(phone.top().findViewById(R.id.switch_button));
        Activity locate = phone.top();
        assertTrue(locate instanceof HospitalLocateActivity);
        tap(locate.findViewById(R.id.title_bar_locate_city_text));
        Activity cities = phone.top();
        assertTrue(cities instanceof CitySortActivity);
        assertEquals("长沙", ((TextView) cities.findViewById(R.id.locateCity)).getText().toString());

        List<String> names = cityNames(cities);
        assertEquals(Arrays.asList("鞍山", "澳门", "北京", "保定", "包头", "宝鸡", "重庆"), names.subList(0, 7));
        // The X section is checked from the position of its first city, the seven names that
        // follow in order.
        int x = names.indexOf("徐州");
        assertEquals(Arrays.asList("徐州", "厦门", "襄阳", "西安", "西宁", "香港", "烟台"), names.subList(x, x + 7));

        SideBar sideBar = (SideBar) cities.findViewById(R.id.sideBar);
        RecyclerView list = (RecyclerView) cities.findViewById(R.id.sortList);
        list.scrollToPosition(0);
        layoutShort(list);
        // At 100 pixels high, only the top of the list is laid out and the X title is not there. A
        // true result later therefore proves the bar moved the list.
        assertFalse(shows(list, "X"));
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1900, View.MeasureSpec.EXACTLY));
        // Laid out 1900 pixels high, so each of the 19 letters gets 100 pixels. y = 100 * 16 + 50
        // = 1650 lands in the middle of the 17th slot.
        sideBar.layout(0, 0, 60, 1900);
        // The bar holds the initials of the cities, A to Z: 19 letters, X the 17th.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 30, 100 * 16 + 50, 0));
        // The touched letter is echoed in the dialog text view.
        assertEquals("X", ((TextView) cities.findViewById(R.id.dialog)).getText().toString());
        layoutShort(list);
        // Laid out short again, the list now shows the X section title at its top.
        assertTrue(shows(list, "X"));

        ((EditText) cities.findViewById(R.id.search)).setText("chang");
        // While a search text is present the side bar is hidden.
        assertEquals(View.GONE, sideBar.getVisibility());
        // Compared as sets because only which names survive the filter is asserted, not their
        // order.
        assertEquals(new HashSet<>(Arrays.asList("长沙", "长春", "常州")), new HashSet<>(cityNames(cities)));

        tapRow(list, "长沙");
        assertTrue(cities.isFinishing());
        // The finished picker's result is delivered to the locate screen by hand; the locate
        // screen then shows the city and caches it as recentCity.
        shadowOf(locate).receiveResult(cities.getIntent(), shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("长沙", ((TextView) locate.findViewById(R.id.title_bar_locate_city_text)).getText().toString());
        assertEquals("长沙", new LocalCache(RuntimeEnvironment.getApplication()).getCache("recentCity"));
    }

    /** The city names in the list, in order, leaving out the header and the section titles. */
    private static List<String> cityNames(Activity cities) {
        RecyclerView list = (RecyclerView) cities.findViewById(R.id.sortList);
        List<String> names = new ArrayList<>();
        // Scrolls to each position and lays the list out, so every holder exists in turn. Header
        // and section rows lack the name view and are skipped, and a name already seen is not
        // added twice.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            layout(list);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            TextView name = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.tv_city_name);
            if (name != null && !names.contains(name.getText().toString())) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Whether the list, 100 pixels high, shows the section title TITLE. */
    private static boolean shows(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Section titles are bare TextView rows, unlike city rows, which hold the name view
            // inside them.
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(title)) {
                return true;
            }
        }
        return false;
    }

    private static void layoutShort(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
    }

    private void tapRow(RecyclerView list, String text) {
        // Starts from the top with a 1920-pixel layout, so the target row must fall within the
        // first rows laid out; the search filter keeps the list that short.
        list.scrollToPosition(0);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without the name view yield null and are passed over.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name != null && name.getText().toString().equals(text)) {
                tap(list.getChildAt(i));
                return;
            }
        }
        fail("No row " + text);
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measured exactly at 1080 by 1920 pixels, so the number of rows laid out does not depend
        // on the test environment.
        view.layout(0, 0, 1080, 1920);
    }

}
