/*
 * Robolectric tests of the weekly patient plan opened from the doctor's My tab. It is a pager of
 * seven day pages, Monday first, that opens on today, and each page lists beds with the patient of
 * each shift. openPlan logs in and navigates there. page moves the pager to a day and then finds
 * that day's page among the pager's children by its date text, because child order need not follow
 * page index.
 */
package com.torverel.app.activity.doctor.patplan;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AllPatientPlanTest extends AppTestCase {

    @Test
    public void theWeeksPlanOpensOnTodayAndShowsThePatientOfEachBedAndShift() {
        ViewPager pager = openPlan();
        assertEquals(7, pager.getAdapter().getCount());
        // getValue runs from 1 for Monday to 7 for Sunday, so the index is 0 to 6; on a Wednesday
        // it is 2.
        assertEquals(LocalDate.now().getDayOfWeek().getValue() - 1, pager.getCurrentItem());

        View monday = page(pager, 0);
        // with(MONDAY) gives the Monday of the current Monday-to-Sunday week, the date of page 0.
        assertEquals(LocalDate.now().with(DayOfWeek.MONDAY).toString(), text(monday, R.id.date));
        assertEquals("星期一", text(monday, R.id.week));
        RecyclerView beds = laidOut((RecyclerView) monday.findViewById(R.id.planView));
        assertEquals(3, beds.getAdapter().getItemCount());
        View bed1 = beds.getChildAt(0);
        assertEquals("01", text(bed1, R.id.brch));
        assertEquals("费森尤斯4008S-1", text(bed1, R.id.machine));
        assertEquals("王芳", text(bed1, R.id.morning));
        assertEquals("钱秀兰", text(bed1, R.id.afternoon));
        // An empty evening cell stays VISIBLE, while the midnight column is GONE in both the row
        // and the title.
        assertEquals("", text(bed1, R.id.evening));
        assertEquals(View.VISIBLE, bed1.findViewById(R.id.evening).getVisibility());
        assertEquals(View.GONE, bed1.findViewById(R.id.midnight).getVisibility());
        assertEquals(View.GONE, monday.findViewById(R.id.midnight_title).getVisibility());
    }

    @Test
    public void aDayWithOneShiftKeepsTheSpaceOfTheAfternoonAndDropsTheLaterShifts() {
        View sunday = page(openPlan(), 6);
        assertEquals("星期日", text(sunday, R.id.week));
        assertEquals(View.VISIBLE, sunday.findViewById(R.id.morning_title).getVisibility());
        // On Sunday only the morning is used. The afternoon column is INVISIBLE, keeping its
        // width, and the later columns are GONE.
        assertEquals(View.INVISIBLE, sunday.findViewById(R.id.afternoon_title).getVisibility());
        assertEquals(View.GONE, sunday.findViewById(R.id.evening_title).getVisibility());
        View bed1 = laidOut((RecyclerView) sunday.findViewById(R.id.planView)).getChildAt(0);
        assertEquals("孙建华", text(bed1, R.id.morning));
        assertEquals(View.INVISIBLE, bed1.findViewById(R.id.afternoon).getVisibility());
        assertEquals(View.GONE, bed1.findViewById(R.id.evening).getVisibility());
    }

    /** Log in as a doctor, My tab, 病人排班. */
    private ViewPager openPlan() {
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.my_bottom));
        tap(main.findViewById(R.id.my_all_pat_plan_layout));
        Activity plan = phone.top();
        assertTrue(plan instanceof AllPatientPlanActivity);
        return plan.findViewById(R.id.viewPager);
    }

    /** Page INDEX, brought on screen. */
    private View page(ViewPager pager, int index) {
        // false skips the scroll animation; settle then lets the pager lay out its pages.
        pager.setCurrentItem(index, false);
        phone.settle();
        // Page INDEX shows this week's Monday plus INDEX days, so index 6 is Sunday.
        String date = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(index).toString();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.date).equals(date)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + date);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
