/*
 * Robolectric tests of the association info screen reached from the My tab. A patient sees the
 * hospital, name, sex and ID card, with a switch button that opens the hospital search. A doctor
 * sees the staff code in the ID card field. A patient with no association sees the details hidden
 * and an add button.
 */
package com.torverel.app.activity.hospital.associated;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AssociateInfoTest extends AppTestCase {

    /** The patient's associated hospital and identity, and the switch to another hospital. */
    @Test
    public void patientSeesTheAssociatedHospitalAndCanSwitch() {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        Activity info = phone.top();
        assertTrue(info instanceof AssociateInfoActivity);
        assertEquals(View.VISIBLE, info.findViewById(R.id.associate_layout).getVisibility());
        assertEquals("长沙市第一人民医院", text(info, R.id.hospital));
        assertEquals("王芳", text(info, R.id.name));
        // The sex and ID card texts carry a leading full-width comma, so they read on after the
        // name.
        assertEquals("，女", text(info, R.id.sex));
        assertEquals("，430102196204180028", text(info, R.id.id_card));
        assertEquals("切换", text(info, R.id.switch_button));

        tap(info.findViewById(R.id.switch_button));
        assertTrue(phone.top() instanceof HospitalLocateActivity);
        // The hospital search is opened with ISALLOWSKIP "-1".
        assertEquals("-1", phone.top().getIntent().getStringExtra("ISALLOWSKIP"));
    }

    /** A doctor sees the hospital and staff number; a patient without a hospital is offered to add one. */
    @Test
    public void doctorSeesTheStaffNumberAndAnUnassociatedPatientIsOfferedToAdd() {
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        Activity info = phone.top();
        assertEquals("长沙市第一人民医院", text(info, R.id.hospital));
        assertEquals("陈建国", text(info, R.id.name));
        // For a doctor the id_card field holds the staff code.
        assertEquals("，D201", text(info, R.id.id_card));

        // A second login within the same test gives a new main screen, and the checks below use
        // it.
        main = login("13800000006", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_associate_layout));
        info = phone.top();
        // The details are GONE, so they take no room.
        assertEquals(View.GONE, info.findViewById(R.id.associate_layout).getVisibility());
        assertEquals("增加", text(info, R.id.switch_button));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
