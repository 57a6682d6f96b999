/*
 * Tests the patient's examination report list: loading a second page, opening one report's detail,
 * and filtering from the right drawer. Row data is read straight from the RecyclerAdapter's
 * source, a list of maps keyed by fields such as KDRQ, JCXH, JCXM, YBLX and ZHMC, while taps go
 * through the laid-out row views. openExamines logs in, finds the home fragment by type and taps
 * its examine entry.
 */
package com.torverel.app.activity.patient.examine.list;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.examine.detail.PatExamineDetailActivity;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PatExamineTest extends AppTestCase {

    @Test
    public void examineListLoadsTheSecondPageAndOpensAReport() throws InterruptedException {
        PatExamineListActivity examines = openExamines();
        // Pages of 30: 王芳 has 32 reports, newest first.
        List<Map<String, String>> rows = rows(examines);
        assertEquals(30, rows.size());
        // Newest first is checked by comparing the KDRQ strings as text: the first row's value
        // must sort after the 30th row's.
        assertTrue(rows.get(0).get("KDRQ").compareTo(rows.get(29).get("KDRQ")) > 0);
        // The second page brings the remaining 2 reports, so 30 + 2 = 32 rows.
        loadMore(examines);
        assertEquals(32, rows(examines).size());

        RecyclerView list = laidOut((RecyclerView) examines.findViewById(R.id.swipe_target));
        Map<String, String> first = rows(examines).get(0);
        // The row is found by its JCXH text, and the detail opened must belong to that same
        // report.
        tap(row(list, R.id.jcxh, first.get("JCXH")));
        PatExamineDetailActivity detail = (PatExamineDetailActivity) phone.top();
        RecyclerView items = laidOut((RecyclerView) detail.findViewById(R.id.examineView));
        // The detail shows exactly one report title, the JCXM of the tapped row.
        assertEquals(Arrays.asList(first.get("JCXM")), texts(items, R.id.examine_title));
        assertEquals(Arrays.asList("样本类型：" + first.get("YBLX")), texts(items, R.id.examine_yblx));
        assertFalse(texts(items, R.id.xmmc).isEmpty());
        // A normal result (YCBZ "N") shows no mark.
        assertFalse(texts(items, R.id.ycbz).contains("N"));
    }

    @Test
    public void drawerFiltersByGroupOrByTime() throws InterruptedException {
        PatExamineListActivity examines = openExamines();
        RecyclerView drawer = laidOut((RecyclerView) examines.findViewById(R.id.right_drawer));
        tap(row(drawer, R.id.drawer_item_text, "血常规"));
        List<Map<String, String>> rows = rows(examines);
        // After filtering, 6 reports remain, and each one's ZHMC must be the chosen group.
        assertEquals(6, rows.size());
        for (Map<String, String> row : rows) {
            assertEquals("血常规", row.get("ZHMC"));
        }
        // The reports are from 2024: none is within the last year.
        tap(row(drawer, R.id.drawer_item_text, "一年之前数据"));
        assertEquals(0, rows(examines).size());
    }

    private PatExamineListActivity openExamines() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        // All fragments are scanned, and only the home fragment's entry is tapped. If none
        // matches, the cast of phone.top() below fails.
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                tap(fragment.getView().findViewById(R.id.home_examine));
            }
        }
        return (PatExamineListActivity) phone.top();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.swipe_target);
        // getSource returns the adapter's backing data, so row counts reflect what was loaded
        // rather than which views are laid out.
        return ((RecyclerAdapter<Map<String, String>>) view.getAdapter()).getSource();
    }

    /** Pulls up at the end of the list, as a user loads more. */
    private void loadMore(Activity list) {
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // settle lets the page request and the adapter update finish before the rows are counted.
        phone.settle();
    }
}
