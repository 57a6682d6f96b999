/*
 * Shows a searchable, letter-indexed list of dialysis patients for the DATE and TYPE in the
 * launching intent, with a title chosen from TYPE. init wires up the search box and side bar, then
 * starts the presenter's request. The presenter later calls onPatients with the rows, the index
 * letters and the adapter. Typing filters the list by pinyin code plus name, and touching a
 * side-bar letter scrolls to that letter's section.
 */
package com.torverel.app.activity.doctor.dialysis.patients;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.listener.MTextWatcher;
import com.torverel.custom.widget.SideBar;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocPatientsActivity extends BaseActivity implements DocPatientsView {
    private RecyclerView patientsView;
    private SectionAdapter<Map<String, String>> patientAdapter;
    private List<Map<String, String>> patientData = new ArrayList<>();
    private List<Map<String, String>> filterDataList = new ArrayList<>();
    private SideBar sideBar;
    private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String s) {
            patientsView.scrollToPosition(patientAdapter.getPositionForTitle(s));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = "";
        // TYPE picks the title. PATTODAY means today's no-shows, and 1 to 3 mean the morning,
        // afternoon and evening shift no-shows. PATCRK_CK and PATCRK_RK mean today's departures
        // from and admissions to the department. Any other value leaves the title empty.
        switch (getIntent().getStringExtra("TYPE")) {
            case "PATTODAY":
                title = "今日未到";
                break;
            case "1":
                title = "上午未到";
                break;
            case "2":
                title = "下午未到";
                break;
            case "3":
                title = "晚上未到";
                break;
            case "PATCRK_CK":
                title = "今日出科";
                break;
            case "PATCRK_RK":
                title = "今日入科";
                break;
            default:
        }
        title(title).setContentView(R.layout.heal_app_patients_activity);
        init();
    }

    @Override
    public void onPatients(List<Map<String, String>> patientData, List<String> indexString, SectionAdapter<Map<String, String>> patientAdapter) {
        // patientData becomes the presenter's own list object, and its rows are appended to
        // filterDataList, which starts out as the full unfiltered list.
        this.filterDataList.addAll(this.patientData = patientData);
        sideBar.setIndexText(indexString);
        // The side bar appears only once index letters have arrived.
        sideBar.setVisibility(View.VISIBLE);
        this.patientsView.setAdapter(this.patientAdapter = patientAdapter);
        this.patientsView.setLayoutManager(new LinearLayoutManager(context));

    }

    private void init() {
        EditText search_editText = (EditText) findViewById(R.id.search_editText);
        search_editText.addTextChangedListener(new MMTextWatcher());

        patientsView = (RecyclerView) findViewById(R.id.patientsView);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(onTouchingLetterChangedListener);
        sideBar.setTextView((TextView) findViewById(R.id.dialog));

        // The presenter is created after the views are looked up, because its response calls
        // onPatients, which uses patientsView and sideBar.
        DocPatientsPresenter docPatientsPresenter = new DocPatientsPresenter(this);
        docPatientsPresenter.getDialysisPatients(getIntent().getStringExtra("DATE"), getIntent().getStringExtra("TYPE"));
    }

    private void filterData(String filterStr) {
        // Input is upper-cased so that lowercase typing matches the upper-case pinyin codes;
        // Locale.ROOT keeps the result independent of the device language.
        String s = filterStr.toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(s)) {
            // Clearing the search restores a fresh copy of the full list and shows the side bar
            // again.
            filterDataList = new ArrayList<>(patientData);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            // The side bar is hidden while filtering, since its letters index the full list.
            sideBar.setVisibility(View.INVISIBLE);
            if (filterDataList.size() != 0)
                filterDataList.clear();
            // Search text is matched literally against pinyin code + name
            Pattern p = Pattern.compile(Pattern.quote(s));
            for (Map<String, String> sortModel : patientData) {
                // Example: PYDM ZS and BRXM 张三 give ZS张三, so typing zs, S or 三 all match this row.
                CharSequence INPUT = sortModel.get("PYDM") + sortModel.get("BRXM");
                Matcher matcher = p.matcher(INPUT);
                if (matcher.find())
                    filterDataList.add(sortModel);
            }
        }
        // The adapter is null until the first response, so typing before then only updates
        // filterDataList.
        if (patientAdapter != null)
            patientAdapter.updateView(filterDataList);
    }

    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int view_id, CharSequence s, int start, int before, int count) {
            filterData(s.toString());
        }
    }
}
