/*
 * Robolectric tests of the doctor's patient lists: the department list grouped under pinyin
 * initials with a side bar of letters, its search box, and the list of patients who left today,
 * reached from the dialysis report. Each test logs in and taps a home shortcut through
 * openFromHome, then lays the RecyclerView out with the inherited laidOut helper. Rows are read
 * through rows and row, which tell patient rows from section titles by which text view a row
 * holds. sideBarLetters reads the side bar by dragging a touch down it and recording the letter
 * its popup text shows.
 */
package com.torverel.app.activity.doctor.patients;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.home.DocHomeFragment;
import com.torverel.app.activity.patient.center.PatientCenterActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DocPatientsTest extends AppTestCase {

    @Test
    public void patientsAreGroupedByPinyinAndATapOpensTheCentre() {
        Activity patients = openFromHome(R.id.home_patients);
        assertTrue(patients instanceof DocPatientsActivity);
        RecyclerView list = laidOut((RecyclerView) patients.findViewById(R.id.patientsView));
        // 赵德厚 left the department today.
        assertEquals(Arrays.asList("L", "李强", "Q", "钱秀兰", "S", "孙建华", "W", "王芳", "吴志刚", "Z", "郑美华"), rows(list));
        // The side bar holds just the letters that have patients under them.
        assertEquals(Arrays.asList("L", "Q", "S", "W", "Z"), sideBarLetters(patients));

        tap(row(list, "吴志刚"));
        Activity centre = phone.top();
        assertTrue(centre instanceof PatientCenterActivity);
        // The age is worked out at run time from the birth date, in whole years, so the expected
        // text matches whatever day the test runs.
        int age = Period.between(LocalDate.of(1972, 6, 15), LocalDate.now()).getYears();
        assertEquals("吴志刚，男，" + age + "岁", text(centre.findViewById(R.id.patientInfo)));
        assertEquals("住院号：ZY20220518", text(centre.findViewById(R.id.patientZYH)));
    }

    @Test
    public void theSearchMatchesThePinyinCodeAndTheNameAndAnEmptyOneShowsAll() {
        Activity patients = openFromHome(R.id.home_patients);
        RecyclerView list = laidOut((RecyclerView) patients.findViewById(R.id.patientsView));
        EditText search = patients.findViewById(R.id.search_editText);
        View sideBar = patients.findViewById(R.id.sideBar);

        // A single letter matches the pinyin code. While a search is active, the side bar is
        // INVISIBLE.
        search.setText("w");
        assertEquals(Arrays.asList("W", "王芳", "吴志刚"), rows(laidOut(list)));
        assertEquals(View.INVISIBLE, sideBar.getVisibility());
        search.setText("芳");
        assertEquals(Arrays.asList("W", "王芳"), rows(laidOut(list)));
        // The code and the name are searched as one text: WZG吴志刚.
        search.setText("G吴");
        assertEquals(Arrays.asList("W", "吴志刚"), rows(laidOut(list)));
        // Text found in no code or name leaves no rows at all, not even a section title.
        search.setText("周");
        assertEquals(Arrays.asList(), rows(laidOut(list)));

        // Clearing the search brings back all 11 rows (5 titles and 6 patients) and the side bar.
        search.setText("");
        assertEquals(11, laidOut(list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, sideBar.getVisibility());
    }

    @Test
    public void theDialysisListOfThoseWhoLeftTodayOpensTheirCentre() {
        Activity report = openFromHome(R.id.home_today_dialysis);
        GridView cells = report.findViewById(R.id.home_pat_gridView);
        // Cell 8 of the report grid holds the count of patients who left today. It is built
        // straight from the adapter rather than found among the grid's children.
        View left = cells.getAdapter().getView(8, null, cells);
        assertEquals("今日出科：1人", text(left.findViewById(R.id.text)));
        tap(left);

        Activity patients = phone.top();
        // This is the DocPatientsActivity of the dialysis package, a different class from the one
        // tested above, opened with TYPE PATCRK_CK.
        assertTrue(patients instanceof com.torverel.app.activity.doctor.dialysis.patients.DocPatientsActivity);
        assertEquals("PATCRK_CK", patients.getIntent().getStringExtra("TYPE"));
        RecyclerView list = laidOut((RecyclerView) patients.findViewById(R.id.patientsView));
        assertEquals(Arrays.asList("Z", "赵德厚"), rows(list));
        assertEquals(Arrays.asList("Z"), sideBarLetters(patients));

        tap(row(list, "赵德厚"));
        Activity centre = phone.top();
        assertTrue(centre instanceof PatientCenterActivity);
        assertEquals("住院号：ZY20190102", text(centre.findViewById(R.id.patientZYH)));
        // This patient has no schedule, which the centre shows as 未排班.
        assertEquals("未排班", text(centre.findViewById(R.id.patientZBLB)));
    }

    /** Log in as a doctor and tap a shortcut of the home screen. */
    private Activity openFromHome(int shortcut) {
        Activity main = login("13700000001", "doc123");
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocHomeFragment) {
                tap(fragment.getView().findViewById(shortcut));
            }
        }
        return phone.top();
    }

    /** The letters of the side bar, as a finger running down it shows them. */
    private static List<String> sideBarLetters(Activity activity) {
        View sideBar = activity.findViewById(R.id.sideBar);
        TextView dialog = activity.findViewById(R.id.dialog);
        List<String> letters = new ArrayList<>();
        // One timestamp serves every event of the gesture.
        long time = SystemClock.uptimeMillis();
        // Steps down the bar 4 pixels at a time at its horizontal centre, sending ACTION_DOWN only
        // on the first step and ACTION_MOVE after it.
        for (int y = 1; y < sideBar.getHeight(); y += 4) {
            MotionEvent move = MotionEvent.obtain(time, time, y == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    sideBar.getWidth() / 2f, y, 0);
            sideBar.dispatchTouchEvent(move);
            String letter = dialog.getText().toString();
            // A letter is recorded only when it differs from the last one, so each band of the bar
            // adds its letter once. For example, if L covers y 1 to 40, its ten steps yield a
            // single L.
            if (letters.isEmpty() || !letters.get(letters.size() - 1).equals(letter)) {
                letters.add(letter);
            }
        }
        // ACTION_UP ends the gesture.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        return letters;
    }

    /** The text of each row, section titles included. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_patient_name);
            // A row without a patient name view is a section title and is read from its section
            // view.
            rows.add(text(name != null ? name : list.getChildAt(i).findViewById(R.id.section)));
        }
        return rows;
    }

    /**
     * Returns the first laid-out row whose name equals NAME. Only rows present as children of the
     * list are searched.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(R.id.tv_patient_name);
            if (view != null && text(view).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
