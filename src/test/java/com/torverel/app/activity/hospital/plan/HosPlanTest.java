/*
 * Opens a doctor's weekly rota and checks it against a stencil of six days with three shifts each.
 * It then swipes to the next week and checks the same shifts again. The dates are computed from
 * today's week, so the test does not depend on when it runs. assertWeek checks the grid, and
 * swipeLeft feeds raw touch events to move it on by one week.
 */
package com.torverel.app.activity.hospital.plan;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A doctor opens the rota from the My tab and swipes to the next week. */
public class HosPlanTest extends AppTestCase {

    /**
     * Matches the format the rota's start and end dates are shown in.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    @Test
    public void theWeekShowsTheDoctorsShiftsOnTheDaysAndShiftsOfTheStencil() {
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_plan_layout));
        Activity plan = phone.top();
        assertTrue(plan instanceof HosPlanActivity);

        // The shown week starts on the Monday on or before today; on a Monday it is today itself.
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(monday.format(DAY), text(plan.findViewById(R.id.start_time)));
        assertEquals(monday.plusDays(6).format(DAY), text(plan.findViewById(R.id.end_time)));
        // Three shifts a day, no shifts on Sunday.
        assertEquals(View.VISIBLE, plan.findViewById(R.id.pblb3).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.pblb4).getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.week6).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.week7).getVisibility());
        // The first week is checked before the swipe, and the second week after it.
        assertWeek(plan.findViewById(R.id.plan_list));

        // A single left swipe moves both dates on by seven days.
        swipeLeft(plan.findViewById(R.id.plan_list));
        assertEquals(monday.plusDays(7).format(DAY), text(plan.findViewById(R.id.start_time)));
        assertEquals(monday.plusDays(13).format(DAY), text(plan.findViewById(R.id.end_time)));
        assertWeek(plan.findViewById(R.id.plan_list));
    }

    /** D201's weekly shifts: Monday and Wednesday the first in A区, Friday the second in B区. */
    private static void assertWeek(GridView grid) {
        // The grid has one column per shift and one row per day, 6 × 3 = 18 cells, with Sunday
        // left out.
        assertEquals(3, grid.getNumColumns());
        assertEquals(6 * 3, grid.getAdapter().getCount());
        for (int cell = 0; cell < 18; cell++) {
            // Cell index is day × 3 + shift. Cell 0 is Monday's first shift, cell 6 (day 2, shift
            // 0) is Wednesday's first, and cell 13 (day 4, shift 1) is Friday's second; every
            // other cell is empty.
            String expected = cell == 0 || cell == 2 * 3 ? "A区" : cell == 4 * 3 + 1 ? "B区" : "";
            TextView view = (TextView) grid.getAdapter().getView(cell, null, grid);
            assertEquals("cell " + cell, expected, view.getText().toString());
        }
    }

    /**
     * Sends down, move and up at fixed points, a 400 px leftward drag with a 10 px drift, over 100
     * ms, then settles so the grid reloads.
     */
    private void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        // All three events share the same down time, as one gesture needs.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 600, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 200, 310, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 200, 310, 0));
        phone.settle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

}
