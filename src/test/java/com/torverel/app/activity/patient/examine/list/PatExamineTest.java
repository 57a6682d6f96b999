package com.torverel.app.activity.patient.examine.list;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.examine.detail.PatExamineDetailActivity;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PatExamineTest extends AppTestCase {

    /** The login button drops a tap within 700 ms of the last one, which an earlier test may have made. */
    @Before
    public void waitOutTheLastTap() throws InterruptedException {
        Thread.sleep(750);
    }

    @Test
    public void examineListLoadsTheSecondPageAndOpensAReport() throws InterruptedException {
        PatExamineListActivity examines = openExamines();
        // Pages of 30: 王芳 has 32 reports, newest first.
        List<Map<String, String>> rows = rows(examines);
        assertEquals(30, rows.size());
        assertTrue(rows.get(0).get("KDRQ").compareTo(rows.get(29).get("KDRQ")) > 0);
        loadMore(examines);
        assertEquals(32, rows(examines).size());

        RecyclerView list = laidOut((RecyclerView) examines.findViewById(R.id.swipe_target));
        Map<String, String> first = rows(examines).get(0);
        tap(row(list, R.id.jcxh, first.get("JCXH")));
        PatExamineDetailActivity detail = (PatExamineDetailActivity) phone.top();
        RecyclerView items = laidOut((RecyclerView) detail.findViewById(R.id.examineView));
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
        return ((RecyclerAdapter<Map<String, String>>) view.getAdapter()).getSource();
    }

    /** Pulls up at the end of the list, as a user loads more. */
    private void loadMore(Activity list) {
        ((SwipeToLoadLayout) list.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        phone.settle();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    /** The text of view ID in each row that has one, top to bottom. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps as a user does: the app drops taps that come within 700 ms of the last one. */
    private void tap(View view) throws InterruptedException {
        Thread.sleep(750);
        view.performClick();
        phone.settle();
    }
}
