/*
 * Drives the patient's inspection report list as a user would: logging in, tapping the home
 * screen's inspection entry, paging with pull-up and pull-down, and opening a report. Row data is
 * read straight from the RecyclerAdapter's source, so row counts reflect what was loaded, not what
 * is laid out. The expected counts depend on the seeded account having 22 reports, served in pages
 * of 20.
 */
package com.torverel.app.activity.patient.inspect.list;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.app.activity.patient.inspect.detail.PatInspectDetailActivity;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PatInspectTest extends AppTestCase {

    @Test
    public void inspectListLoadsTheSecondPageAndOpensAReport() throws InterruptedException {
        PatInspectListActivity inspects = openInspects();
        // Pages of 20: 王芳 has 22 reports.
        assertEquals(20, rows(inspects).size());
        // One pull-up fetches the next page, so 20 + 2 gives 22.
        loadMore(inspects);
        assertEquals(22, rows(inspects).size());

        Map<String, String> first = rows(inspects).get(0);
        // The list is laid out first so that the tapped row exists as a child view.
        RecyclerView list = laidOut((RecyclerView) inspects.findViewById(R.id.swipe_target));
        // The row is found by its jcxh text matching the data's JCXH, not by its position.
        tap(row(list, R.id.jcxh, first.get("JCXH")));
        PatInspectDetailActivity detail = (PatInspectDetailActivity) phone.top();
        assertEquals(first.get("JCBW"), text(detail, R.id.inspect_title));
        assertEquals("检查单号：" + first.get("JCDH"), text(detail, R.id.inspect_no));
        // Pairs of a JCBW value and the expected inspect_bgjg text. The loop steps by 2 and checks
        // the text only for the pair whose first entry equals the opened report's JCBW, so a JCBW
        // outside this table has its result text left unchecked.
        String[] kinds = {"心电图", "正常心电图", "胸部正位片", "心影稍大，请结合临床", "心脏彩超", "左室壁增厚，左室收缩功能正常",
                "动静脉内瘘彩超", "内瘘通畅", "泌尿系B超", "双肾弥漫性病变"};
        for (int i = 0; i < kinds.length; i += 2) {
            if (kinds[i].equals(first.get("JCBW"))) {
                assertEquals(kinds[i + 1], text(detail, R.id.inspect_bgjg));
            }
        }
    }

    @Test
    public void loadingPastTheLastPageAddsNothingAndRefreshStartsAgain() throws InterruptedException {
        PatInspectListActivity inspects = openInspects();
        // The second pull-up goes past the last page, so the count must stay at 22.
        loadMore(inspects);
        loadMore(inspects);
        assertEquals(22, rows(inspects).size());
        ((SwipeToLoadLayout) inspects.findViewById(R.id.swipeToLoadLayout)).setRefreshing(true);
        phone.settle();
        assertEquals(20, rows(inspects).size());
        // After the refresh, paging starts again from the second page instead of staying past the
        // end.
        loadMore(inspects);
        assertEquals(22, rows(inspects).size());
    }

    private PatInspectListActivity openInspects() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            // PatHomeFragmentTest is the fragment type that the home tab holds, and its inspection
            // entry opens the list.
            if (fragment instanceof PatHomeFragmentTest) {
                tap(fragment.getView().findViewById(R.id.home_inspect));
            }
        }
        return (PatInspectListActivity) phone.top();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> rows(Activity list) {
        RecyclerView view = list.findViewById(R.id.swipe_target);
        // The cast is unchecked because the adapter holds one map per report, keyed by field names
        // such as JCXH and JCBW.
        return ((RecyclerAdapter<Map<String, String>>) view.getAdapter()).getSource();
    }

    /** Pulls up at the end of the list, as a user loads more. */
    private void loadMore(Activity list) {
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        // Counts are read only after settle, once the page load has been applied.
        phone.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
