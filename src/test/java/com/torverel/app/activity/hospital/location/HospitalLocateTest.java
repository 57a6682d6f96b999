/*
 * Drives the hospital-locate screen that a family member reaches by adding an association. It
 * covers three paths: the nearby list for a fixed location, a search after switching city, and a
 * hospital that cannot be bound. Each test enters through openLocate, and the list helper reads
 * the RecyclerView of whichever fragment is showing. The fake location is static state, set before
 * every test and cleared after it.
 */
package com.torverel.app.activity.hospital.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.city.sort.CitySortActivity;
import com.torverel.app.activity.family.associate.FamAssociateActivity;
import com.torverel.app.activity.hospital.location.place.HosLocateFragment;
import com.torverel.app.activity.hospital.location.search.HosSearchFragment;
import com.torverel.common.cache.LocalCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A family member adds a patient: the hospital is picked on the locate screen. */
public class HospitalLocateTest extends AppTestCase {

    /**
     * Places the phone at a fixed point so the located city and the nearest-first order are the
     * same on every run.
     */
    @Before
    public void standInChangsha() {
        LocationClient.setCurrentLocation(new LatLng(28.2000, 112.9800));
    }

    /**
     * The location is set through a static call, so it is reset to null here; otherwise it would
     * leak into tests that expect no location.
     */
    @After
    public void noLocation() {
        LocationClient.setCurrentLocation(null);
    }

    @Test
    public void nearbyHospitalsAreListedNearestFirstAndATapOpensTheAssociation() {
        Activity locate = openLocate();
        // The title bar shows the city derived from the fixed location set before the test.
        assertEquals("长沙", text(locate.findViewById(R.id.title_bar_locate_city_text)));
        RecyclerView list = list(locate, HosLocateFragment.class);
        // Row 0 of the locate list is the located address, so hospitals start at row 1 and their
        // numbering starts at 1.
        assertEquals("开福区营盘路311号", text(list.getChildAt(0).findViewById(R.id.locate_text)));
        assertEquals("1、长沙市第一人民医院", text(list.getChildAt(1).findViewById(R.id.name)));
        assertEquals("2、中南大学湘雅二医院", text(list.getChildAt(2).findViewById(R.id.name)));

        // Tapping the first hospital hands its id and name to the association screen as the HOSPID
        // and HOSPNAME extras.
        tap(list.getChildAt(1));
        Activity associate = phone.settle();
        assertTrue(associate instanceof FamAssociateActivity);
        assertEquals("1", associate.getIntent().getStringExtra("HOSPID"));
        assertEquals("长沙市第一人民医院", associate.getIntent().getStringExtra("HOSPNAME"));
    }

    @Test
    public void aSearchInTheChosenCityFindsItsHospital() {
        // An earlier visit cached the located city; this one's city is chosen before the search
        // box is first used.
        new LocalCache(RuntimeEnvironment.getApplication()).setCache("recentCity", "长沙");
        // A cached recent city is present before the screen opens, and the city is then changed to
        // another one before searching.
        Activity locate = openLocate();
        tap(locate.findViewById(R.id.title_bar_locate_city_text));
        Activity cities = phone.top();
        assertTrue(cities instanceof CitySortActivity);
        // The city picker's choice is found as a Button by its exact label anywhere in the window.
        tap(button(cities.getWindow().getDecorView(), "重庆"));
        phone.settle();
        // The picker's result is delivered to the locate screen by hand, using the result intent
        // the picker set, so the title switches to the chosen city.
        shadowOf(locate).receiveResult(new Intent(locate, CitySortActivity.class), Activity.RESULT_OK,
                shadowOf(cities).getResultIntent());
        assertEquals("重庆", text(locate.findViewById(R.id.title_bar_locate_city_text)));
        // Focusing the search box brings up the cancel text, which the next check expects to be
        // visible.
        locate.findViewById(R.id.title_bar_title_edit).requestFocus();
        phone.settle();
        assertEquals(View.VISIBLE, locate.findViewById(R.id.title_bar_cancel_text).getVisibility());

        ((EditText) locate.findViewById(R.id.title_bar_title_edit)).setText("中心医院");
        // Settling after the text change lets the search fragment show its results for the typed
        // name in the chosen city.
        phone.settle();
        RecyclerView found = list(locate, HosSearchFragment.class);
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("1、重庆市中心医院", text(found.getChildAt(0).findViewById(R.id.name)));

        tap(found.getChildAt(0));
        Activity associate = phone.settle();
        // The search hit opens the association screen with that hospital's id, different from the
        // first test's.
        assertEquals("2", associate.getIntent().getStringExtra("HOSPID"));
    }

    @Test
    public void aPlaceWithoutAHospitalOnTheServiceOnlyShowsANotice() {
        Activity locate = openLocate();
        // Row 2 is a hospital the service cannot bind; tapping it shows a dialog instead of
        // opening a new screen.
        tap(list(locate, HosLocateFragment.class).getChildAt(2));
        // The same activity is still on top, so no association screen was started.
        assertTrue(phone.settle() == locate);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该医院未开发对外接口！暂时无法绑定信息！", shadowOf(dialog).getMessage().toString());
        // The notice is only a dialog, so the locate screen stays open.
        assertFalse(locate.isFinishing());
    }

    /** Log in as a family member, My tab, the association list, then its add button. */
    private Activity openLocate() {
        Activity main = login("13900000001", "fam123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        tap(phone.top().findViewById(R.id.add_button));
        Activity locate = phone.top();
        assertTrue(locate instanceof HospitalLocateActivity);
        return locate;
    }

    /**
     * Returns the list of the first attached fragment of the given type; it fails with an
     * AssertionError naming the type when none is attached.
     */
    private static RecyclerView list(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * A depth-first search of the view tree that returns the first Button whose text equals the
     * given text exactly, or null when none does.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        // Children are searched in index order, and the first match found below them wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = button(((ViewGroup) view).getChildAt(i), text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Casts without checking, so passing a view that is not a TextView throws.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

}
