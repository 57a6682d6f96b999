/*
 * Shows a doctor's patient list grouped under pinyin initials, with an A–Z side bar for jumping
 * and a search box for filtering. On creation it binds its views and asks DocPatientsPresenter for
 * data. The presenter answers through onPatients, which supplies the list, the side-bar letters
 * and the section adapter. Typing then runs filterData, which rebuilds filterDataList from the
 * full patientData on every keystroke and pushes it to the same adapter, hiding the side bar while
 * a query is active.
 */
package com.torverel.app.activity.doctor.patients;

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

/**
 * <pre>
 *     desc   : 病人列表
 * </pre>
 */

public class DocPatientsActivity extends BaseActivity implements DocPatientsView {
    private RecyclerView patientsView;
    private EditText search_editText;//搜索栏
    private SideBar sideBar;//拼音查询

    /**
     * Points to the same list object the presenter passes to onPatients, not a copy, and is never
     * modified here; every filter pass starts from it.
     */
    private List<Map<String, String>> patientData = new ArrayList<>();//病人列表
    /**
     * The subset currently given to the adapter; it is cleared and refilled for a query, or
     * replaced with a fresh copy of patientData when the query is empty.
     */
    private List<Map<String, String>> filterDataList = new ArrayList<>();//搜索查询后的病人列表
    private SectionAdapter<Map<String, String>> patientAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("病人列表")
                .uploadModuleLog("病人列表")
                .setContentView(R.layout.heal_app_patients_activity);
        init();
    }

    @Override
    public void onPatients(List<Map<String, String>> patients, List<String> indexString,
                           SectionAdapter<Map<String, String>> adapter) {

        //将patients放至filterDataList中
        filterDataList.addAll(this.patientData = patients);

        //设置右侧[A-Z]快速导航栏索引条
        sideBar.setIndexText(indexString);
        sideBar.setVisibility(View.VISIBLE);

        //设置搜索框可以搜索了
        search_editText.setEnabled(true);

        // The adapter is kept in a field because the side-bar listener and filterData both work
        // through patientAdapter.
        patientsView.setAdapter(patientAdapter = adapter);
        patientsView.setLayoutManager(new LinearLayoutManager(this.context));
    }


    /**
     * 初始化页面
     */
    private void init() {
        search_editText = (EditText) findViewById(R.id.search_editText);
        search_editText.addTextChangedListener(new MMTextWatcher());
        patientsView = (RecyclerView) findViewById(R.id.patientsView);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        sideBar.setOnTouchingLetterChangedListener(this.onTouchingLetterChangedListener);
        sideBar.setTextView((TextView) findViewById(R.id.dialog));
        // The request is started last, after every view and listener is bound, because its result
        // arrives through onPatients, which uses the side bar, the search box and the list.
        new DocPatientsPresenter(this).getPatients();
    }


    /**
     * 右侧字母索引条触摸监听
     */
    private SideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener = new SideBar.OnTouchingLetterChangedListener() {
        // Maps the touched letter to that section's adapter position via getPositionForTitle and
        // scrolls there; the letters come from the presenter's index list, which holds only
        // initials found in the data.
        @Override
        public void onTouchingLetterChanged(String s) {
            //滚动到指定位置
            patientsView.scrollToPosition(patientAdapter.getPositionForTitle(s));
        }
    };

    /**
     * 根据关键字过滤数据
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Upper-cases with the root locale so a lower-case pinyin query such as "zs" can match
        // an upper-case PYDM "ZS". Chinese characters are unchanged by this.
        String upperCase = filterStr.toUpperCase(Locale.ROOT);
        // An empty query restores the full list as a new copy rather than the patientData object
        // itself, so the clear in the query branch can never empty the master list.
        if (TextUtils.isEmpty(upperCase)) {
            filterDataList = new ArrayList<>(patientData);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.INVISIBLE);//关键字不为空查询结果时,索引条不可见
            //判断过滤后的数据集合大小有多大
            if (filterDataList.size() != 0) {
                filterDataList.clear();
            }
            //关键字按普通文本匹配
            Pattern compile = Pattern.compile(Pattern.quote(upperCase));
            //遍历变量新的数据模型
            for (Map<String, String> sortModel : patientData) {
                // Pattern.quote makes the query literal, so characters such as ( or * match
                // themselves instead of being read as regex. The searched text joins PYDM then
                // BRXM, so one query can hit either field; e.g. "zs" becomes "ZS" and matches an
                // entry whose PYDM is "ZS", whatever its BRXM.
                Matcher matcher = compile.matcher(sortModel.get("PYDM") + sortModel.get("BRXM"));
                if (matcher.find()) {
                    filterDataList.add(sortModel);
                }
            }
        }
        //最后重新刷新数据
        patientAdapter.updateView(filterDataList);
    }

    /**
     * 搜索关键字过滤
     */
    private class MMTextWatcher extends MTextWatcher {
        @Override
        public void onTextChanged(int id, CharSequence s, int start, int before, int count) {
            // Fires on every edit, so each keystroke re-filters from scratch against the full
            // list.
            filterData(s.toString());
        }
    }


}
