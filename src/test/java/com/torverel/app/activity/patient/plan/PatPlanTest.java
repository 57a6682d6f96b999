/*
 * Checks the dialysis plan calendar reached from the my tab: the grid for the current month, then
 * the grid for the next month after a left swipe. Each grid cell is an adapter item map.
 * checkMonth walks all cells, including those of neighbouring months, and checks the week shape,
 * the marked dialysis days and that every day of the month appears.
 */
package com.torverel.app.activity.patient.plan;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PatPlanTest extends AppTestCase {


    @Test
    public void planMarksTheWeeklyDialysisDaysAndSwipesToTheNextMonth() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_pat_plan_layout));
        PatPlanActivity plan = (PatPlanActivity) phone.top();
        GridView grid = plan.findViewById(R.id.gridView);

        Calendar month = Calendar.getInstance();
        checkMonth(cells(grid), month);

        // A swipe to the left shows the next month.
        swipe(grid, 600, 100);
        // The expected month advances only after the swipe, so both calls check against the month
        // the grid should show.
        month.add(Calendar.MONTH, 1);
        checkMonth(cells(grid), month);
    }

    /**
     * The grid runs in whole weeks from a Sunday and holds every day of the month; 王芳's days
     * (Monday, Wednesday, Friday: WEEK 2, 4, 6) are marked with her shift.
     */
    private static void checkMonth(List<Map<String, Object>> cells, Calendar month) {
        assertEquals("1", cells.get(0).get("WEEK"));
        // The grid is made of whole weeks. For example, a 31-day month starting on a Wednesday
        // needs 3 leading cells, giving 34 cells, which are padded to 35.
        assertEquals(0, cells.size() % 7);
        int days = 0;
        for (Map<String, Object> cell : cells) {
            boolean dialysis = Arrays.asList("2", "4", "6").contains(cell.get("WEEK"));
            // Every cell, in or out of the month, must carry ISPB "1" on WEEK 2, 4 and 6 and "0"
            // on other days. The cell's map serves as the failure message.
            assertEquals(cell.toString(), dialysis ? "1" : "0", cell.get("ISPB"));
            if (dialysis) {
                assertEquals("A", cell.get("ZBLB"));
                assertEquals("12", cell.get("BRCH"));
            }
            // Calendar.MONTH counts from 0, so adding 1 matches the MONTH field. In February of a
            // non-leap year, 28 cells match.
            if (cell.get("MONTH").equals("" + (month.get(Calendar.MONTH) + 1))) {
                days++;
            }
        }
        assertEquals(month.getActualMaximum(Calendar.DATE), days);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cells(GridView grid) {
        List<Map<String, Object>> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            cells.add((Map<String, Object>) grid.getAdapter().getItem(i));
        }
        return cells;
    }

    private void swipe(View view, float fromX, float toX) throws InterruptedException {
        long time = SystemClock.uptimeMillis();
        // A 500-pixel move to the left at a fixed height, spread over 100 ms from down through
        // move to up.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, 300, 0));
        phone.settle();
    }

}
