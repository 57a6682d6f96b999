/*
 * Logs in as a doctor, accepts a pending travel dialysis request from the pending tab and confirms
 * it, then checks that the row moves to the handled tab with today as its accept date and that the
 * requesting patient's own list shows it accepted.
 */
package com.torverel.app.activity.trip.doctor;

import android.app.Activity;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.trip.TripTestCase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The receiving hospital's doctors: the requests made to it, and accepting one.
 */
public class DocTripDialysisTest extends TripTestCase {

    @Test
    public void aDoctorAcceptsAndThePatientSeesItAccepted() {
        // The age is worked out from the birth date at run time, so the expected row text stays
        // right as years pass.
        String patient = "申请人信息：李强，男，" + age(1958, 11, 2) + "岁";
        Activity list = openList("13700000001", "doc123");
        Activity request = openRow(list, PENDING, patient);
        assertEquals(View.VISIBLE, request.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("重庆市中心医院", text(request, R.id.from_hospital));
        assertEquals("糖尿病肾病", text(request, R.id.patZdxx));
        tap(request.findViewById(R.id.accept_button));
        confirm();
        assertEquals("接收成功", phone.lastToast());
        returnTo(list, request);
        assertTrue(rows(list, HANDLED).contains(patient + "|原先医院：重庆市中心医院|已接收|申请时间：2024-07-01——2024-07-10|接收时间：" + today()));
        for (String row : rows(list, PENDING)) {
            assertFalse(row, row.contains("李强"));
        }

        Activity patientList = openList("13800000002", "pat123");
        assertTrue(rows(patientList, HANDLED).contains("申请医院：长沙市第一人民医院|已接收|申请时间：2024-07-01——2024-07-10|接收时间：" + today()));
    }
}
