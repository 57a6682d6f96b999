/*
 * Drives the doctor's dialysis sufficiency analysis screen. It pages one pie chart per indicator
 * and counts patients per value range within a chosen date span. Each test logs in as a doctor and
 * opens the screen from the home statistics tile, and may then run a query through two date-picker
 * popups. Helpers read each page's title, slice labels and legend texts back as list strings for
 * comparison. Page lookups idle the main looper first, so the pages reflect the latest query.
 */
package com.torverel.app.activity.chart.analysis;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.AppTestCase;
import com.torverel.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialysisSufficiencyAnalysisTest extends AppTestCase {

    @Test
    public void doctorCountsPatientsPerRangeOfAnIndicator() {
        Activity analysis = openAnalysis();
        ViewPager pager = analysis.findViewById(R.id.viewPager);
        // Two indicator pages: Kt/V and the one looked up below by its title prefix.
        assertEquals(2, pager.getAdapter().getCount());
        // No results last month (the seeded ones are from 2024): the pages stay empty.
        assertEquals("[]", legend(page(pager, "Kt/V")));
        assertEquals("[]", slices(page(pager, "Kt/V")));

        // This span covers the seeded results, so counts appear. Months are passed from 1, and
        // pick converts them.
        query(analysis, 2024, 4, 1, 2024, 5, 31);

        View ktv = page(pager, "Kt/V");
        assertEquals("Kt/V\n2024-04-01——2024-05-31", ((TextView) ktv.findViewById(R.id.title)).getText().toString());
        // One patient in each of the three Kt/V ranges that the legend below lists, in the same
        // order.
        assertEquals("[1人, 1人, 1人]", slices(ktv));
        assertEquals("[<=1.2, 1.2——1.4, >1.4]", legend(ktv));
        View urr = page(pager, "尿素下降率");
        assertEquals("[1人, 1人]", slices(urr));
        assertEquals("[<=65（%）, >65（%）]", legend(urr));
    }

    @Test
    public void eachPatientCountsOnceWithTheLastResultInTheRange() {
        Activity analysis = openAnalysis();
        ViewPager pager = analysis.findViewById(R.id.viewPager);
        // 5001 has 1.18 (March) and 1.32 (April); 5002 and 5003 have none before May.
        query(analysis, 2024, 3, 1, 2024, 4, 30);
        // Only 5001 has results in this span, and it counts once with its later 1.32, so the
        // middle range gets 1 and the others 0. Had the earlier 1.18 counted, the first range
        // would show 1.
        assertEquals("[0人, 1人, 0人]", slices(page(pager, "Kt/V")));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        Activity analysis = openAnalysis();
        ViewPager pager = analysis.findViewById(R.id.viewPager);
        String title = ((TextView) page(pager, "Kt/V").findViewById(R.id.title)).getText().toString();
        // Start after end: the screen refuses with a toast, and the title staying as captured
        // above proves that no query ran.
        query(analysis, 2024, 5, 31, 2024, 4, 1);
        assertEquals("查询的开始时间不能迟于结束时间！", phone.lastToast());
        assertEquals(title, ((TextView) page(pager, "Kt/V").findViewById(R.id.title)).getText().toString());
    }

    private Activity openAnalysis() {
        Activity main = login("13700000001", "doc123");
        tap(main.findViewById(R.id.home_statistics));
        Activity analysis = phone.settle();
        assertTrue(analysis instanceof DialysisSufficiencyAnalysisActivity);
        return analysis;
    }

    /** Picks the start and end dates in the two pickers that 查询 opens, months from 1. */
    private void query(Activity analysis, int y1, int m1, int d1, int y2, int m2, int d2) {
        // Tapping the title bar's operate view opens the first picker. Each pick reads the latest
        // popup, so the start date must be picked before the end date.
        tap(analysis.findViewById(R.id.title_bar_operate));
        pick(y1, m1, d1);
        pick(y2, m2, d2);
        phone.settle();
    }

    private static void pick(int year, int month, int day) {
        // Takes the most recently shown popup, so this sees the second picker only after the first
        // has been confirmed.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        picker.findViewById(R.id.datePicker_sure).performClick();
    }

    /** The pager's page whose title starts with NAME, after a frame has passed. */
    private static View page(ViewPager pager, String name) {
        // Idling 20 ms lets posted layout work run, so the pager's children exist and carry the
        // latest titles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Matched by prefix because after a query the title also carries the date span after a
            // newline.
            if (((TextView) page.findViewById(R.id.title)).getText().toString().startsWith(name)) {
                return page;
            }
        }
        throw new AssertionError("no page " + name);
    }

    private static String slices(View page) {
        List<String> slices = new ArrayList<>();
        for (SliceValue slice : ((PieChartView) page.findViewById(R.id.pieChartView)).getPieChartData().getValues()) {
            // Slice labels come as char arrays; turning them into strings lets the list print as,
            // for example, [1人, 1人, 1人].
            slices.add(new String(slice.getLabelAsChars()));
        }
        return slices.toString();
    }

    private static String legend(View page) {
        LinearLayout legend = page.findViewById(R.id.legendLayout);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < legend.getChildCount(); i++) {
            // Each legend row is a group whose second child holds the range text; its first child
            // is not read.
            rows.add(((TextView) ((ViewGroup) legend.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return rows.toString();
    }
}
