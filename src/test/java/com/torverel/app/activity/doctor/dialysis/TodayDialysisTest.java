/*
 * Covers the two doctor dialysis screens reached from home shortcuts. The daily report has a
 * calendar strip and a grid of counts whose cells open patient lists. The shift list has bed rows
 * that show a status and open dialysis records. The stub data follows the weekday, so the expected
 * dates, patients and times are computed from LocalDate.now() rather than fixed. query drives the
 * date popup and then the shift popup; rows, row, cell and text read the rendered views after
 * laidOut or through the adapters.
 */
package com.torverel.app.activity.doctor.dialysis;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.dialysis.dialysis.TodayDialysisActivity;
import com.torverel.app.activity.doctor.dialysis.patients.DocPatientsActivity;
import com.torverel.app.activity.doctor.dialysis.records.DialysisRecordActivity;
import com.torverel.app.activity.doctor.home.DocHomeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TodayDialysisTest extends AppTestCase {

    /**
     * Four-digit year, then two-digit month and day with the Chinese separators, as the date
     * header shows them.
     */
    private static final DateTimeFormatter CHINESE_DATE = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    @Test
    public void theDailyReportCountsTodayAndOpensWhoCameIntoTheDepartment() {
        Activity report = openFromHome("13700000001", R.id.home_today_dialysis);
        assertTrue(report instanceof DocTodayDialysisActivity);
        assertEquals(LocalDate.now().format(CHINESE_DATE), text(report.findViewById(R.id.home_date)));
        assertEquals(View.VISIBLE, report.findViewById(R.id.sliderCalendar).getVisibility());
        GridView cells = report.findViewById(R.id.home_pat_gridView);
        // Ten cells: expected and arrived pairs for the whole day, morning, afternoon and evening,
        // then one cell for leaving and one for admissions.
        assertEquals(10, cells.getAdapter().getCount());
        assertTrue(cell(cells, 0).startsWith("今日应到："));
        // The first cell's button stays hidden.
        assertEquals(View.GONE, cells.getAdapter().getView(0, null, cells).findViewById(R.id.but).getVisibility());
        assertEquals("今日出科：1人", cell(cells, 8));
        assertEquals("入科：1人", cell(cells, 9));

        // Cell 9, admissions, opens the list with type PATCRK_RK and today's ISO date.
        tap(cells.getAdapter().getView(9, null, cells));
        Activity came = phone.top();
        assertTrue(came instanceof DocPatientsActivity);
        assertEquals("PATCRK_RK", came.getIntent().getStringExtra("TYPE"));
        assertEquals(LocalDate.now().toString(), came.getIntent().getStringExtra("DATE"));
        // rows includes section titles, so the index letter comes before the patient's name.
        assertEquals(Arrays.asList("Z", "郑美华"), rows(laidOut((RecyclerView) came.findViewById(R.id.patientsView)), R.id.tv_patient_name));
    }

    @Test
    public void aDayChosenOnTheCalendarShowsItsCountsAndWhoHasNotCome() {
        Activity report = openFromHome("13700000001", R.id.home_today_dialysis);
        // A Tuesday or Saturday of this week without dialyses yet: 李强 in the morning, 吴志刚 in the afternoon.
        LocalDate today = LocalDate.now();
        // On Tuesday or Wednesday the Saturday column 6 is used; on other days the Tuesday column
        // 2 is used.
        boolean tuesdayTaken = today.getDayOfWeek() == DayOfWeek.TUESDAY || today.getDayOfWeek() == DayOfWeek.WEDNESDAY;
        int column = tuesdayTaken ? 6 : 2;
        // getValue() % 7 counts days since Sunday (Monday 1 … Sunday 0), so subtracting it lands
        // on this week's Sunday. For example, on a Thursday (4) that is four days back, and
        // plusDays(2) gives Tuesday.
        LocalDate day = today.minusDays(today.getDayOfWeek().getValue() % 7).plusDays(column);
        View calendar = report.findViewById(R.id.sliderCalendar);
        // Aims at the centre of the column, assuming seven equal columns from Sunday. With width
        // W, column 2 gives x = 2.5W/7.
        float x = (column + 0.5f) * calendar.getWidth() / 7;
        // A down and an up at the same point act as a tap; settle then lets the chosen day load.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        phone.settle();

        assertEquals(day.format(CHINESE_DATE), text(report.findViewById(R.id.home_date)));
        GridView cells = report.findViewById(R.id.home_pat_gridView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            texts.add(cell(cells, i));
        }
        // A shift with no count shows a single space instead of a number.
        assertEquals(Arrays.asList("今日应到：2人", "实到：0人", "上午应到：1人", "实到： ", "下午应到：1人", "实到： ",
                "晚上应到： ", "实到： ", "今日出科：0人", "入科：0人"), texts);

        // Cell 1, arrived, opens the patients who have not come; for this day that is both
        // patients.
        tap(cells.getAdapter().getView(1, null, cells));
        Activity absent = phone.top();
        assertEquals(day.toString(), absent.getIntent().getStringExtra("DATE"));
        assertEquals(Arrays.asList("L", "李强", "W", "吴志刚"), rows(laidOut((RecyclerView) absent.findViewById(R.id.patientsView)), R.id.tv_patient_name));
        // Finishing and settling brings the report back to the top, so the next tap's screen is
        // the top activity.
        absent.finish();
        phone.settle();
        // Cell 3 belongs to the morning, and its list has type "1".
        tap(cells.getAdapter().getView(3, null, cells));
        assertEquals("1", phone.top().getIntent().getStringExtra("TYPE"));
        assertEquals(Arrays.asList("L", "李强"), rows(laidOut((RecyclerView) phone.top().findViewById(R.id.patientsView)), R.id.tv_patient_name));
    }

    @Test
    public void aShiftsListShowsTheTimeLeftOfARunningDialysisAndItsRecords() {
        Activity list = openFromHome("13700000002", R.id.home_today_dialysis2);
        assertTrue(list instanceof TodayDialysisActivity);
        LocalDate today = LocalDate.now();
        // Index 0 picks the first shift; the returned names are the whole menu.
        assertEquals(Arrays.asList("上午", "下午", "晚上"), query(list, today, 0));

        View bed = row(laidOut((RecyclerView) list.findViewById(R.id.patientsView)), "01");
        assertEquals(bedOnePatient(today), text(bed.findViewById(R.id.brxm)));
        assertEquals("上午班", text(bed.findViewById(R.id.zblb)));
        // Started at 07:30 for 4 hours.
        long left = Math.max(0, 240 - Duration.between(today.atTime(7, 30), LocalDateTime.now()).getSeconds() / 60);
        // The expected minutes left come from the 07:30 start. For example, at 09:00, 90 minutes
        // have passed, so 150 are left; after 11:30 the value is clamped to 0.
        String shown = text(bed.findViewById(R.id.txzt));
        assertTrue(shown, shown.matches("剩余时间：\\d+分钟"));
        // Stripping every non-digit leaves the number alone. A one-minute tolerance covers a
        // minute boundary between the app's reading of the clock and the test's.
        assertTrue(shown, Math.abs(Long.parseLong(shown.replaceAll("\\D", "")) - left) <= 1);

        tap(bed);
        Activity records = phone.top();
        assertTrue(records instanceof DialysisRecordActivity);
        // The bed's dialysis number is passed on to the records screen.
        assertEquals("80001", records.getIntent().getStringExtra("XTXH"));
        RecyclerView rows = laidOut((RecyclerView) records.findViewById(R.id.dialysisView));
        // Child 0 carries the total, and the timed records follow from child 1.
        assertEquals("超滤总量：1300ml", text(rows.getChildAt(0).findViewById(R.id.clzl)));
        assertEquals(Arrays.asList("07:40", "08:40", "09:40"), rows(rows, R.id.sj));
        assertEquals("148/86", text(rows.getChildAt(1).findViewById(R.id.xy)));
    }

    @Test
    public void aShiftOfAnotherDayShowsFinishedDialysesAndThoseWhoDidNotCome() {
        Activity list = openFromHome("13700000002", R.id.home_today_dialysis2);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        query(list, yesterday, 0);
        View bed = row(laidOut((RecyclerView) list.findViewById(R.id.patientsView)), "01");
        assertEquals(bedOnePatient(yesterday), text(bed.findViewById(R.id.brxm)));
        // A past day's finished dialysis shows as ended, with no time left.
        assertEquals("结束", text(bed.findViewById(R.id.txzt)));

        // Two days ago nobody has a dialysis on record.
        LocalDate before = LocalDate.now().minusDays(2);
        query(list, before, 0);
        bed = row(laidOut((RecyclerView) list.findViewById(R.id.patientsView)), "01");
        assertEquals(bedOnePatient(before), text(bed.findViewById(R.id.brxm)));
        // With no dialysis on record, the bed shows the patient as not arrived.
        assertEquals("未到", text(bed.findViewById(R.id.txzt)));
        // Without a dialysis there are no records to show.
        tap(bed);
        RecyclerView rows = laidOut((RecyclerView) phone.top().findViewById(R.id.dialysisView));
        // Only the summary row remains, and its total is empty.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("", text(rows.getChildAt(0).findViewById(R.id.clzl)));
    }

    /** Bed 01 in the morning: 王芳 on Monday, Wednesday and Friday, 李强 on the other weekdays, 孙建华 on Sunday. */
    private static String bedOnePatient(LocalDate day) {
        switch (day.getDayOfWeek()) {
            case MONDAY:
            case WEDNESDAY:
            case FRIDAY:
                return "王芳";
            case SUNDAY:
                return "孙建华";
            default:
                return "李强";
        }
    }

    /** Queries a day and the shift at INDEX of the shift menu; returns the menu's shifts. */
    private List<String> query(Activity list, LocalDate day, int index) {
        // The title bar button opens the date popup. Confirming a date shows the shift popup,
        // which then becomes the latest popup.
        tap(list.findViewById(R.id.title_bar_operate));
        View dates = latestPopup().getContentView();
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The picker was given a zero-based month (month value minus one) above.
        dates.findViewById(R.id.datePicker_sure).performClick();
        phone.settle();
        // laidOut lays the list out so its child rows exist to read and tap.
        RecyclerView shifts = laidOut((RecyclerView) latestPopup().getContentView().findViewById(R.id.recyclerView));
        List<String> names = rows(shifts, R.id.value);
        // The names are read before the tap, because tapping a shift row loads that shift's list.
        tap(shifts.getChildAt(index));
        return names;
    }

    private static PopupWindow latestPopup() {
        // Reads the most recent popup window recorded by the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Log in and tap a shortcut of the doctor's home screen. */
    private Activity openFromHome(String user, int shortcut) {
        Activity main = login(user, "doc123");
        // Taps only within the doctor home fragment; without one nothing is tapped and the main
        // screen comes back.
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DocHomeFragment) {
                tap(fragment.getView().findViewById(shortcut));
            }
        }
        return phone.top();
    }

    private static String cell(GridView cells, int position) {
        // Builds a fresh cell view from the adapter without a recycled view, so it reflects the
        // current data whether or not the grid is laid out.
        return text(cells.getAdapter().getView(position, null, cells).findViewById(R.id.text));
    }

    /** The text of view ID in each row that has it, section titles included for the patient lists. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            // Rows without the wanted view fall back to their section title; rows with neither are
            // skipped.
            if (view == null) {
                view = list.getChildAt(i).findViewById(R.id.section);
            }
            if (view != null) {
                rows.add(text(view));
            }
        }
        return rows;
    }

    private static View row(RecyclerView list, String bed) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose bed number matches exactly is returned.
            if (text(list.getChildAt(i).findViewById(R.id.brch)).equals(bed)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no bed " + bed);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
