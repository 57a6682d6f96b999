/*
 * Walks a doctor from the My tab's hospital entry to the hospital list and then into one
 * hospital's page. The list checks cover row order, names and the three-part score text. The page
 * checks cover the title, the score, the staff grid and the hidden evaluate button. Every expected
 * value comes from what the test server returns for this one login.
 */
package com.torverel.app.activity.hospital.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.main.HospitalActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A doctor looks through the hospitals from the My tab. */
public class HospitalListTest extends AppTestCase {

    @Test
    public void theDoctorsOwnHospitalComesFirstAndARowOpensThatHospital() {
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_hospital_layout));
        Activity list = phone.top();
        assertTrue(list instanceof HospitalListActivity);

        RecyclerView rows = list.findViewById(R.id.swipe_target);
        // The list holds exactly three hospitals, and row 0 is the doctor's own, so any extra or
        // reordered row fails here.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("长沙市第一人民医院", text(rows.getChildAt(0), R.id.patient_cure_hospital));
        assertEquals("重庆市中心医院", text(rows.getChildAt(1), R.id.patient_cure_hospital));
        assertEquals("技术：3.0 服务：4.0 环境：4.0", text(rows.getChildAt(1), R.id.hospital_score));
        // A hospital nobody has commented on yet.
        assertEquals("厦门市第二医院", text(rows.getChildAt(2), R.id.patient_cure_hospital));
        // With no comments the score renders as plain 0 in each part, not as 0.0 like the scored
        // row above.
        assertEquals("技术：0 服务：0 环境：0", text(rows.getChildAt(2), R.id.hospital_score));

        // Row 1 is tapped rather than row 0, so the checks show that the page follows the tapped
        // row and not the doctor's own hospital; its technique score, 3.0, matches what the row
        // showed.
        tap(rows.getChildAt(1));
        Activity page = phone.top();
        assertTrue(page instanceof HospitalActivity);
        assertEquals("重庆市中心医院", text(page.getWindow().getDecorView(), R.id.hospital_head_title));
        assertEquals("3.0", text(page.getWindow().getDecorView(), R.id.hospital_head_tec_text_score));
        GridView staff = page.findViewById(R.id.horizontalGrid);
        assertEquals(1, staff.getAdapter().getCount());
        // getView is called directly on the adapter with no recycled view, so the staff cell is
        // built without the grid being laid out.
        assertEquals("周敏", text(staff.getAdapter().getView(0, null, staff), R.id.name));
        // Doctors and nurses do not evaluate hospitals.
        assertEquals(View.GONE, page.findViewById(R.id.hospital_evaluate_button_layout).getVisibility());
    }

    /**
     * Reads the text of the TextView with this id under parent; a missing id or a view of another
     * type makes the test throw instead of returning.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
