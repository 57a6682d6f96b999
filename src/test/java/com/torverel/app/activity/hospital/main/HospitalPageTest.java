/*
 * Follows a patient from the My tab to her hospital's page and then into a doctor's introduction.
 * The page checks cover the header fields, the description, the visible evaluate button, the
 * education list and the staff grid. The test then clicks the grid's first staff cell and checks
 * the introduction screen that opens. The expected texts are fixed by what the test server returns
 * for this login.
 */
package com.torverel.app.activity.hospital.main;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.intro.HosDoctorIntroActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A patient opens her hospital's page from the My tab, then one of its staff. */
public class HospitalPageTest extends AppTestCase {

    @Test
    public void thePatientsHospitalShowsItsDetailsStaffAndEducationAndADoctorOpens() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_hospital_layout));
        Activity page = phone.top();
        assertTrue(page instanceof HospitalActivity);
        assertEquals("长沙市第一人民医院", text(page, R.id.hospital_head_title));
        assertEquals("长沙市开福区营盘路311号", text(page, R.id.hospital_head_locate));
        assertEquals("科室电话：0731-80000001", text(page, R.id.hospital_head_phoneNum));
        assertEquals("长沙市第一人民医院血液净化中心设透析床位60张，开展血液透析、腹膜透析。", text(page, R.id.expandable_text));
        // Unlike the doctor in the list test, a patient sees the evaluate button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.hospital_evaluate_button_layout).getVisibility());
        // The header row and the hospital's three education items.
        assertEquals(4, ((ListView) page.findViewById(R.id.swipe_target)).getAdapter().getCount());

        GridView staff = page.findViewById(R.id.horizontalGrid);
        assertEquals(2, staff.getAdapter().getCount());
        // The cell is built directly from the adapter, and the same view is passed to
        // performItemClick below, so the click refers to position 0.
        View doctor = staff.getAdapter().getView(0, null, staff);
        assertEquals("陈建国", ((TextView) doctor.findViewById(R.id.name)).getText().toString());
        // Waits first, because the app drops a second click that comes within 700 ms of the tap
        // just before it.
        pause();
        staff.performItemClick(doctor, 0, 0);
        // The introduction carries the doctor's name, hospital, rank and profile, matching the
        // cell that was clicked.
        Activity intro = phone.settle();
        assertTrue(intro instanceof HosDoctorIntroActivity);
        assertEquals("陈建国", text(intro, R.id.doc_name));
        assertEquals("长沙市第一人民医院", text(intro, R.id.hos_name));
        assertEquals("主任医师", text(intro, R.id.doc_rank));
        assertEquals("从事肾脏病临床工作二十余年，擅长血液透析通路管理。", text(intro, R.id.expandable_text));
    }

    /**
     * Reads a TextView anywhere in the activity's window by id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


}
