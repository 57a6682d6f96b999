/*
 * Opens the patient's 透析记录 module from the home screen and checks its PubActivity list: records
 * newest first, each with its date, weight and blood pressure, under one set of patient header
 * lines. A second test adds nine records to the shared server store, pulls up to load the next
 * page and removes them again. module finds a home button by its text.
 */
package com.torverel.app.base.pubview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.AppTestCase;
import com.torverel.app.R;
import com.torverel.app.activity.patient.home.PatHomeFragmentTest;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PubViewTest extends AppTestCase {

    @Test
    public void recordsModuleListsThePatientsDialysisUnderHerHeader() throws InterruptedException {
        Activity main = login("13800000001", "pat123");
        tap(module(main, "透析记录"));
        PubActivity pub = (PubActivity) phone.top();
        assertEquals("透析记录", ((TextView) pub.findViewById(R.id.title_bar_title)).getText().toString());

        RecyclerView list = laidOut((RecyclerView) pub.findViewById(R.id.swipe_target));
        assertEquals(Arrays.asList("2024-05-08", "2024-05-06"), texts(list, R.id.pub_title_text));
        assertEquals(Arrays.asList("体重 63.1→60.4 kg，血压 148/86→130/78", "体重 62.5→60.1 kg，血压 152/88→134/80"),
                texts(list, R.id.pub_content_text));

        // The age is computed from the birth date at run time so the header text stays right in
        // later years.
        int age = Period.between(LocalDate.of(1962, 4, 18), LocalDate.now()).getYears();
        assertEquals(Arrays.asList("王芳，女，" + age + "岁"), texts(list, R.id.patientInfo));
        assertEquals(Arrays.asList("住院号：ZY20150321"), texts(list, R.id.patientZYH));
        assertEquals(Arrays.asList("诊断：慢性肾脏病5期，肾性贫血"), texts(list, R.id.patientBRZD));
    }

    @Test
    public void aPullUpAddsTheNextPageOfRecords() {
        // Nine more of her records: a page of ten leaves one for the second page.
        List<Map<String, String>> records = server.getStore().patientByBrid("5001").records;
        List<Map<String, String>> added = new ArrayList<>();
        for (int day = 11; day < 20; day++) {
            // Each added record copies the first one so all other fields match, with its own XTXH
            // and DATE.
            Map<String, String> record = new HashMap<>(records.get(0));
            record.put("XTXH", "700" + day);
            record.put("DATE", "2024-04-" + day);
            added.add(record);
        }
        records.addAll(added);
        try {
            tap(module(login("13800000001", "pat123"), "透析记录"));
            PubActivity pub = (PubActivity) phone.top();
            RecyclerView list = pub.findViewById(R.id.swipe_target);
            assertEquals(10, texts(laidOut(list), R.id.pub_title_text).size());
            ((SwipeToLoadLayout) pub.findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
            phone.settle();
            List<String> dates = texts(laidOut(list), R.id.pub_title_text);
            assertEquals(11, dates.size());
            // Newest first: the two May records take positions 0 and 1, and 04-19 down to 04-11
            // fill 2 to 10, so the one record on the second page is 04-11.
            assertEquals("2024-04-11", dates.get(10));
        } finally {
            // The store is shared, so the added records are taken out even when an assertion
            // fails.
            records.removeAll(added);
        }
    }

    private static View module(Activity main, String title) {
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PatHomeFragmentTest) {
                ViewGroup row = fragment.getView().findViewById(R.id.id_patient_button2);
                for (int i = 0; i < row.getChildCount(); i++) {
                    // Every child of the button row is cast to TextView and matched on its whole
                    // text.
                    if (((TextView) row.getChildAt(i)).getText().toString().equals(title)) {
                        return row.getChildAt(i);
                    }
                }
            }
        }
        throw new AssertionError("no module " + title);
    }
}
