/*
 * Lets the user tick doctors from the stored question-contact list and hands the ticked ones back
 * to the calling screen. init builds one checkbox row per contact and starts it with the doctor
 * numbers passed in the DOCNO extra. Each row's listener keeps two collections in step:
 * selectedDocList, which becomes the result, and the docNo number list, which decides the tick
 * state whenever a row is bound again. Submit returns selectedDocList wrapped in a
 * SerializableUtil under "LIST" with RESULT_OK, or shows a toast if nothing is ticked.
 */
package com.torverel.app.activity.question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.util.SerializableUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.holder.OnListener;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题交流 选择联系人界面
 */
public class QuestionContactActivity extends BaseActivity {
    /**
     * Holds one map per ticked doctor, with exactly the keys DOCNAME and DOCNO. HashMap equality
     * compares contents, so a newly built map with the same two values finds and removes an
     * earlier entry.
     */
    private List<Map<String, String>> selectedDocList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("选择发送对象").setContentView(R.layout.heal_app_question_contact_activity);
        init();
    }

    private void init() {
        // DOCNO is a comma-separated list of doctor numbers to pre-check; the list then follows the
        // ticks. A missing extra makes split throw a NullPointerException.
        List<String> docNo = new ArrayList<>(Arrays.asList(getIntent().getStringExtra("DOCNO").split(",")));
        findViewById(R.id.submit).setOnClickListener(onClickListener);
        RecyclerView recyclerView = findViewById(R.id.list);
        // The adapter gets the same docNo list that the checkbox listeners change, so a recycled
        // row takes its tick from the current selection, not from the initial extra.
        RecyclerAdapter<Map<String, String>> adapter = getAdapter(User.getQuestionContact(), docNo);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    /**
     * docNo must be a growable list because the listener adds to it; init copies the fixed-size
     * Arrays.asList view into an ArrayList for this.
     */
    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> list, final List<String> docNo) {
        return new RecyclerAdapter<Map<String, String>>(context, list, R.layout.heal_app_item_list_question_contact_item) {
            @Override
            public void convert(RecyclerHolder holder, final Map<String, String> item, int position) {
                holder.setText(R.id.name, item.get("DOCNAME"));
                holder.setCheckBox(R.id.checkBox, new OnListener<Boolean>() {
                    @Override
                    public void onNext(Boolean isChecked) {
                        // The map is rebuilt from the row's two fields instead of storing item, so
                        // the result carries only DOCNAME and DOCNO, whatever other keys the
                        // contact has.
                        Map<String, String> map = new HashMap<>();
                        map.put("DOCNAME", item.get("DOCNAME"));
                        map.put("DOCNO", item.get("DOCNO"));
                        // Removing first and adding back only when checked keeps each doctor in
                        // the lists at most once. For example, two checked notifications for
                        // doctor A still leave one A entry, and an unchecked notification removes
                        // it.
                        selectedDocList.remove(map);
                        docNo.remove(item.get("DOCNO"));
                        if (isChecked) {
                            selectedDocList.add(map);
                            docNo.add(item.get("DOCNO"));
                        }
                    }
                });
                // Checks the doctors ticked so far, at first those named in the DOCNO extra. It
                // runs after the listener is attached, and setting the state notifies the listener,
                // so those doctors land in selectedDocList, once each.
                holder.setCheckBox(R.id.checkBox, docNo.contains(item.get("DOCNO")));
            }
        };
    }

    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.submit:
                    // An empty selection never closes the screen; the user stays here until at
                    // least one doctor is ticked.
                    if (selectedDocList.size() != 0) {
                        SerializableUtil<List<Map<String, String>>> serializableUtil = new SerializableUtil<>();
                        serializableUtil.setCollection(selectedDocList);
                        closeActivity(Activity.RESULT_OK, new Intent().putExtra("LIST", serializableUtil));
                    } else {
                        MToast.makeText("请选中至少一个发送对象！");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
