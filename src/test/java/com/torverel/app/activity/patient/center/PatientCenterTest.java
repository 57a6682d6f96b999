/*
 * Has a doctor open a patient's centre from the home patient list, then each of the five screens
 * it links to. The patient's info line is checked with the age computed from today, so the test
 * keeps passing as years go by. Each entry is tapped in turn and the newest screen name is
 * collected, so the assertion checks both which screens open and in what order. Every screen must
 * receive the patient's BRID.
 */
package com.torverel.app.activity.patient.center;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.home.DocHomeFragment;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class PatientCenterTest extends AppTestCase {

    @Test
    public void doctorOpensAPatientsCentreWithDiagnosisAndHerScreens() throws InterruptedException {
        Activity main = login("13700000001", "doc123");
        // The patients entry lives in the home fragment, so the attached fragments are searched
        // for it.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocHomeFragment) {
                tap(fragment.getView().findViewById(R.id.home_patients));
            }
        }
        // The list is laid out before reading, so its rows exist as child views for row() to find.
        RecyclerView patients = laidOut((RecyclerView) phone.top().findViewById(R.id.patientsView));
        tap(row(patients, R.id.tv_patient_name, "王芳"));

        PatientCenterActivity centre = (PatientCenterActivity) phone.top();
        // Full years between the birth date and today, the same figure the info line must show.
        int age = Period.between(LocalDate.of(1962, 4, 18), LocalDate.now()).getYears();
        assertEquals("王芳，女，" + age + "岁", text(centre, R.id.patientInfo));
        assertEquals("住院号：ZY20150321", text(centre, R.id.patientZYH));
        assertEquals("诊断：慢性肾脏病5期，肾性贫血", text(centre, R.id.patientBRZD));

        // The entries are tapped in this order, and the expected screen names below follow it.
        int[] entries = {R.id.vital_sign_layout, R.id.dialysis_sufficiency_layout, R.id.examine_layout, R.id.inspect_layout, R.id.patplan_layout};
        List<String> opened = new ArrayList<>();
        for (int entry : entries) {
            tap(centre.findViewById(entry));
            // The last name in phone.screens() is the screen the tap just opened.
            opened.add(phone.screens().get(phone.screens().size() - 1));
            assertEquals("5001", phone.top().getIntent().getStringExtra("BRID"));
        }
        // All five screens must open, and in exactly this order.
        assertEquals(Arrays.asList("VitalSignActivity", "DialysisSufficiencyActivity", "PatExamineListActivity",
                "PatInspectListActivity", "PatPlanActivity"), opened);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
