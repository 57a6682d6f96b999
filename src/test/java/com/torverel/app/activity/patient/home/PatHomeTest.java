/*
 * Tests the patient home screen: the dialysis status line, the module row, the image slider, and
 * the screen each entry opens. It also covers logins by family members linked to a patient.
 * phone.screens() holds the names of opened screens in order, and last() reads the newest one.
 * homeFragment finds the home fragment by type among the main activity's fragments. onSysjData is
 * fed hand-built answer maps so every status case is checked without the server.
 */
package com.torverel.app.activity.patient.home;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.base.bean.Patient;
import com.torverel.common.cache.LocalCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PatHomeTest extends AppTestCase {


    @Test
    public void homeShowsStatusModulesSliderAndOpensEachEntry() {
        Activity main = login("13800000001", "pat123");
        View home = homeView(main);

        // 王芳 dialyses on Mondays, Wednesdays and Fridays.
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        String status = text(home, R.id.txt_txzt);
        if (Arrays.asList(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY).contains(today)) {
            assertTrue(status, Arrays.asList("待透析", "透析中", "已下机").contains(status));
        } else {
            assertEquals("未排班", status);
        }
        // Hospital 1's modules, less the one it does not grant.
        assertEquals(Arrays.asList("膳食调查", "透析记录", "透析知识"), modules(home));
        // The home list must show more than one item.
        assertTrue(((ListView) home.findViewById(R.id.swipe_target)).getAdapter().getCount() > 1);

        SliderLayout slider = home.findViewById(R.id.sliderLayout);
        // Stopping auto-cycling and jumping to slide 0 without animation keeps the same slide
        // current while it is read and tapped.
        slider.stopAutoCycle();
        slider.setCurrentPosition(0, false);
        assertEquals("透析患者的饮食指导", slider.getCurrentSlider().getBundle().getString("PICTITLE"));
        tap(slider.getCurrentSlider().getView());
        assertEquals("WebViewActivity", last());
        // Only the path is checked, because the URL starts with the server's base address.
        assertTrue(phone.top().getIntent().getStringExtra("URL").endsWith("/files/pages/diet.html"));

        // The entries are tapped in this order, which must match the first eight names of the
        // expected list below.
        int[] entries = {R.id.home_examine, R.id.home_inspect, R.id.home_evaluate, R.id.home_apply,
                R.id.home_dialysis_plan, R.id.home_dialysis_efficiency, R.id.home_dialysis_analysis, R.id.home_dialysis_fee};
        List<String> opened = new ArrayList<>();
        // Each tap opens one screen, and last() reads that screen's name.
        for (int entry : entries) {
            tap(home.findViewById(entry));
            opened.add(last());
        }
        tap(module(home, "膳食调查"));
        opened.add(last());
        // The title-bar operate button opens QrCodeActivity, the tenth expected name.
        tap(home.findViewById(R.id.title_bar_operate));
        opened.add(last());
        tap(module(home, "透析知识"));
        opened.add(last());
        assertEquals(Arrays.asList("PatExamineListActivity", "PatInspectListActivity", "PatEvaluateXTListActivity",
                "PatTripDialysisListActivity", "PatPlanActivity", "DialysisSufficiencyActivity", "VitalSignActivity",
                "PatDialysisFeeActivity", "PatFoodActivity", "QrCodeActivity", "WebViewActivity"), opened);
        assertEquals("透析知识", phone.top().getIntent().getStringExtra("TITLE"));
        // The full URL is the test server's base address followed by the page path.
        assertEquals(server.getBaseUrl() + "/files/pages/knowledge.html", phone.top().getIntent().getStringExtra("URL"));
    }

    @Test
    public void familyMemberSeesTheLinkedPatientsHome() {
        Activity main = login("13900000001", "fam123");
        View home = homeView(main);
        // A family login sets the current patient to the linked patient 1001 and records a
        // positive family id.
        assertEquals(1001, Patient.getPatID());
        assertTrue(Patient.getFamID() > 0);
        // The chosen patient is stored under LastPatID, as a string.
        assertEquals("1001", new LocalCache(RuntimeEnvironment.getApplication()).getCache("LastPatID"));
        assertEquals(Arrays.asList("膳食调查", "透析记录", "透析知识"), modules(home));
    }

    @Test
    public void aDischargedPatientsEntriesShowANoticeInstead() {
        // Seeding LastPatID before login steers this family account to patient 1003, as the
        // assertion after the login checks.
        new LocalCache(RuntimeEnvironment.getApplication()).setCache("LastPatID", "1003");
        Activity main = login("13900000002", "fam123");
        View home = homeView(main);
        assertEquals(1003, Patient.getPatID());
        assertEquals("未排班", text(home, R.id.txt_txzt));

        // An unchanged screen count after the tap means no screen opened; a dialog shows instead.
        int screens = phone.screens().size();
        tap(home.findViewById(R.id.home_examine));
        assertEquals(screens, phone.screens().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statusShowsMinutesLeftTheStateOrNotScheduled() {
        Activity main = login("13800000001", "pat123");
        PatHomeFragmentTest fragment = homeFragment(main);
        View home = fragment.getView();

        // RESULT "1" shows BRZT as the state and SYSJ as the minutes left.
        fragment.onSysjData(answer("RESULT", "1", "BRZT", "透析中", "SYSJ", "95"));
        assertEquals("透析中", text(home, R.id.txt_txzt));
        assertEquals("剩余95分钟", text(home, R.id.txt_sysj));

        // RESULT "2" shows BRZT as the state, with the not-dialysed text in place of minutes.
        fragment.onSysjData(answer("RESULT", "2", "BRZT", "已下机"));
        assertEquals("已下机", text(home, R.id.txt_txzt));
        assertEquals("未透析", text(home, R.id.txt_sysj));

        // RESULT "0" shows the unscheduled state; its MESSAGE is not what appears on either line.
        fragment.onSysjData(answer("RESULT", "0", "MESSAGE", "今日未排班"));
        assertEquals("未排班", text(home, R.id.txt_txzt));
        assertEquals("未透析", text(home, R.id.txt_sysj));
    }

    /**
     * Builds a map from alternating keys and values; an odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> answer(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static PatHomeFragmentTest homeFragment(Activity main) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                return (PatHomeFragmentTest) fragment;
            }
        }
        // Reached when the main activity holds no home fragment.
        throw new AssertionError("no home fragment");
    }

    private static View homeView(Activity main) {
        return homeFragment(main).getView();
    }

    /**
     * Collects the module titles in child order, each child read as a TextView.
     */
    private static List<String> modules(View home) {
        List<String> titles = new ArrayList<>();
        ViewGroup row = home.findViewById(R.id.id_patient_button2);
        for (int i = 0; i < row.getChildCount(); i++) {
            titles.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * Returns the first module whose title matches, or fails with an AssertionError naming the
     * title.
     */
    private static View module(View home, String title) {
        ViewGroup row = home.findViewById(R.id.id_patient_button2);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(title)) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no module " + title);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Throws if no screen has been recorded yet, because it reads the element at size − 1.
     */
    private String last() {
        return phone.screens().get(phone.screens().size() - 1);
    }

}
