/*
 * Covers a patient's side of travel dialysis with TripTestCase helpers: a request made on the
 * detail screen, whose destination comes from the hospital screen and whose dates come from a
 * popup picker, shows up pending for the patient and as a request on the receiving doctor's list.
 * It also checks the order of the refusals before submitting, the date each handled state shows,
 * and that only a pending request can be withdrawn. pickHospital and pickDate drive the two
 * choosers, and pickDate must be given the month counted from 0.
 */
package com.torverel.app.activity.trip.patient;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.location.HospitalLocateActivity;
import com.torverel.app.activity.trip.TripTestCase;
import com.torverel.app.activity.trip.patient.detail.PatTripDialysisActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A patient's travel dialysis requests: asking another hospital, the checks before a request goes
 * out, and the states that the two tabs show.
 */
public class PatTripDialysisTest extends TripTestCase {

    @Test
    public void aPatientsRequestReachesTheReceivingHospitalsDoctor() {
        Activity list = openList("13800000001", "pat123");
        tap(list.findViewById(R.id.title_bar_operate));
        Activity detail = phone.settle();
        assertTrue(String.valueOf(detail), detail instanceof PatTripDialysisActivity);
        assertEquals("长沙市第一人民医院", text(detail, R.id.from_hospital));
        assertEquals("王芳", text(detail, R.id.patName));

        pickHospital(detail, new LatLng(29.5570, 106.5390), "重庆市中心医院");
        // The picker's month counts from 0, so 2025, 3, 2 is the second of April and shows as
        // 2025-04-02 in the list row and on the doctor's screen.
        pickDate(detail, R.id.start_time, 2025, 3, 2);
        pickDate(detail, R.id.end_time, 2025, 3, 9);
        ((EditText) detail.findViewById(R.id.bzxx)).setText("春节探亲");
        tap(detail.findViewById(R.id.submit_button));
        confirm();
        assertEquals("提交成功", phone.lastToast());
        returnTo(list, detail);
        // A new request has no state text, so its row joins only hospital, dates and submit time.
        assertTrue(rows(list, PENDING).contains("申请医院：重庆市中心医院|申请时间：2025-04-02——2025-04-09|提交时间：" + today()));

        Activity doctorList = openList("13700000002", "doc123");
        Activity request = openRow(doctorList, PENDING, "申请人信息：王芳，女，" + age(1962, 4, 18) + "岁");
        assertEquals("长沙市第一人民医院", text(request, R.id.from_hospital));
        assertEquals("重庆市中心医院", text(request, R.id.to_hospital));
        assertEquals("2025-04-02", text(request, R.id.start_time));
        assertEquals("春节探亲", text(request, R.id.bzxx));
        assertEquals("慢性肾脏病5期", text(request, R.id.patZdxx));
    }

    @Test
    public void anEmptyRequiredFieldOrDatesInTheWrongOrderAreRefused() {
        Activity list = openList("13800000001", "pat123");
        tap(list.findViewById(R.id.title_bar_operate));
        Activity detail = phone.settle();
        tap(detail.findViewById(R.id.submit_button));
        assertEquals("目的地医院不能为空！", phone.lastToast());
        ((EditText) detail.findViewById(R.id.to_hospital)).setText("重庆市中心医院");
        tap(detail.findViewById(R.id.submit_button));
        assertEquals("旅游开始时间不能为空！", phone.lastToast());
        pickDate(detail, R.id.start_time, 2025, 5, 10);
        tap(detail.findViewById(R.id.submit_button));
        assertEquals("旅游结束时间不能为空！", phone.lastToast());
        pickDate(detail, R.id.end_time, 2025, 5, 1);
        tap(detail.findViewById(R.id.submit_button));
        // A start of 2025-06-10 after an end of 2025-06-01 (months from 0) is refused before any
        // confirmation dialog, as the null check below shows.
        assertEquals("旅游开始时间不能大于旅游结束时间！", phone.lastToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachStateShowsItsOwnDateAndOnlyAPendingRequestCanBeWithdrawn() {
        Activity list = openList("13800000001", "pat123");
        List<String> handled = rows(list, HANDLED);
        assertTrue(handled.toString(), handled.contains("申请医院：厦门市第二医院|已撤回|申请时间：2024-08-01——2024-08-05|撤回时间：2024-06-03"));
        assertTrue(handled.toString(), handled.contains("申请医院：重庆市中心医院|已接收|申请时间：2024-09-01——2024-09-07|接收时间：2024-06-13"));

        Activity done = openRow(list, HANDLED, "申请医院：重庆市中心医院");
        assertEquals(View.GONE, done.findViewById(R.id.bottom_layout).getVisibility());
        assertFalse(done.findViewById(R.id.to_hospital).isEnabled());
        // The finished screen is closed so the list is on top again before the next row is opened.
        done.finish();

        Activity pending = openRow(list, PENDING, "申请时间：2024-11-01——2024-11-03");
        // Only the pending request shows the withdraw button, while the handled one hides its
        // whole bottom bar and locks the destination field.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.rollback_button).getVisibility());
        tap(pending.findViewById(R.id.rollback_button));
        confirm();
        assertEquals("撤回成功", phone.lastToast());
        returnTo(list, pending);
        assertTrue(rows(list, HANDLED).contains("申请医院：厦门市第二医院|已撤回|申请时间：2024-11-01——2024-11-03|撤回时间：" + today()));
        for (String row : rows(list, PENDING)) {
            assertFalse(row, row.contains("2024-11-01"));
        }

        Activity doctorList = openList("13700000001", "doc123");
        List<String> doctorHandled = rows(doctorList, HANDLED);
        // The doctor's handled tab shows a scheduled request dated by its scheduling time, a state
        // the patient's tabs above do not cover.
        assertTrue(doctorHandled.toString(), doctorHandled.contains(
                "申请人信息：赵德厚，男，" + age(1949, 10, 1) + "岁|原先医院：厦门市第二医院|已排班|申请时间：2024-06-15——2024-06-20|排班时间：2024-05-25"));
    }

    /** Picks the destination on the hospital screen, among the hospitals near the phone. */
    private void pickHospital(Activity detail, LatLng place, String name) {
        LocationClient.setCurrentLocation(place);
        tap(detail.findViewById(R.id.to_hospital));
        Activity locate = phone.settle();
        assertTrue(String.valueOf(locate), locate instanceof HospitalLocateActivity);
        RecyclerView view = (RecyclerView) locate.findViewById(R.id.list);
        // The list is measured and laid out at a fixed size so that the RecyclerView creates its
        // row views before they are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        for (int i = 0; i < view.getChildCount(); i++) {
            TextView row = (TextView) view.getChildAt(i).findViewById(R.id.name);
            // Matching the end of the text together with the '、' before it keeps a hospital whose
            // name merely ends with the wanted one from being taken.
            if (row != null && row.getText().toString().endsWith("、" + name)) {
                tap(view.getChildAt(i));
                phone.settle();
                returnTo(detail, locate);
                assertEquals(name, text(detail, R.id.to_hospital));
                return;
            }
        }
        throw new AssertionError("no hospital " + name);
    }

    /** Taps the date field and confirms the date on the picker that pops up (month from 0). */
    private void pickDate(Activity detail, int field, int year, int month, int day) {
        tap(detail.findViewById(field));
        // The date field opens a PopupWindow rather than a dialog, so the latest popup is taken
        // from the shadow application.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) popup.findViewById(R.id.date_picker)).updateDate(year, month, day);
        tap(popup.findViewById(R.id.datePicker_sure));
    }
}
