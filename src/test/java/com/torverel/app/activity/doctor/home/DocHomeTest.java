/*
 * Checks the doctor home fragment after login. It covers the education list and its read counter,
 * the slider's page links, the shortcuts to the patient and dialysis screens, and the second
 * dialysis entry that only some hospitals have. It also checks the prompt shown to a doctor with
 * no association. home finds the fragment's view, and slide steps through the first three slides
 * until one has the wanted DETAILTYPE. readTimes and title each build a row view from the adapter.
 */
package com.torverel.app.activity.doctor.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.common.web.WebViewActivity;
import com.torverel.app.activity.doctor.dialysis.DocTodayDialysisActivity;
import com.torverel.app.activity.doctor.dialysis.dialysis.TodayDialysisActivity;
import com.torverel.app.activity.doctor.patients.DocPatientsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DocHomeTest extends AppTestCase {


    @Test
    public void homeListsTheHospitalsEducationAndOpensTheDoctorScreens() {
        Activity main = login("13700000001", "doc123");
        View home = home(main);
        ListView list = home.findViewById(R.id.swipe_target);
        // The four rows include the header row, so three articles are listed.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("透析日的饮食", title(list, 1));
        assertEquals("内瘘的日常护理", title(list, 2));
        // This account's hospital has no second dialysis entry.
        assertEquals(View.GONE, home.findViewById(R.id.id_doctor_button2).getVisibility());

        // Reading an article of type 3 counts the reading and opens nothing; row 0 is the header.
        int read = readTimes(list, 3);
        // Waits out the guard against quick repeated taps, so the item click is not dropped.
        pause();
        // The click goes to position 3 with id 3 and no row view.
        list.performItemClick(null, 3, 3);
        // settle returns the top activity; the main screen staying on top means nothing opened.
        assertSame(main, phone.settle());
        // A fresh row view shows the counter raised by one.
        assertEquals(read + 1, readTimes(list, 3));

        // A slide of type 2 is a page.
        tap(slide(home, "2").getView());
        Activity page = phone.settle();
        assertTrue(page instanceof WebViewActivity);
        assertEquals("透析患者的饮食指导", page.getIntent().getStringExtra("TITLE"));
        // back finishes the screen and settles, so the home screen is on top again for the next
        // tap.
        back(page);

        tap(home.findViewById(R.id.home_patients));
        assertTrue(phone.top() instanceof DocPatientsActivity);
        back(phone.top());
        tap(home.findViewById(R.id.home_today_dialysis));
        assertTrue(phone.top() instanceof DocTodayDialysisActivity);
    }

    @Test
    public void loadingMoreAsksForTheNextPageAndAddsNoArticleTwice() {
        Activity main = login("13700000001", "doc123");
        ListView list = home(main).findViewById(R.id.swipe_target);
        assertEquals(4, list.getAdapter().getCount());

        ((SwipeToLoadLayout) home(main).getRootView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // The load-more request finishes during settle, and the count stays at 4 because the next
        // page adds no article already listed.
        phone.settle();
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void onlyTheHospitalsThatHaveItShowTheSecondTodaysDialysisEntry() {
        Activity main = login("13700000002", "doc123");
        View home = home(main);
        // This account's hospital has the second entry, so it is shown.
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_doctor_button2).getVisibility());
        tap(home.findViewById(R.id.home_today_dialysis2));
        assertTrue(phone.top() instanceof TodayDialysisActivity);
    }

    @Test
    public void anUnassociatedDoctorIsAskedToAssociateInsteadOfOpeningAScreen() {
        Activity main = login("13700000008", "doc123");
        // Login shows the association prompt at once for this account.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        tap(home(main).findViewById(R.id.home_patients));
        // The tap opens no screen; the main screen stays on top and a new dialog asks the doctor
        // to associate.
        assertSame(main, phone.top());
        assertEquals("您还未实名认证身份！无法查看相关信息！现在是否认证？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static View home(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocHomeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no home");
    }

    private static BaseSliderView slide(View home, String detailType) {
        SliderLayout slider = home.findViewById(R.id.sliderLayout);
        // Only the first three positions are tried, without animation; if none has the type, the
        // test fails.
        for (int i = 0; i < 3; i++) {
            slider.setCurrentPosition(i, false);
            if (detailType.equals(slider.getCurrentSlider().getBundle().getString("DETAILTYPE"))) {
                return slider.getCurrentSlider();
            }
        }
        throw new AssertionError("no slide of type " + detailType);
    }

    private static int readTimes(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Removes the 浏览： prefix and parses the remaining digits as the read count.
        return Integer.parseInt(((TextView) row.findViewById(R.id.home_jkxj_read)).getText().toString().replace("浏览：", ""));
    }

    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.home_jkxj_title)).getText().toString();
    }

    private void back(Activity activity) {
        activity.finish();
        phone.settle();
    }


}
