/*
 * Turns the weekly plan into pager pages and fills each page with that day's patient schedule.
 * getSystemPlanModel walks the day entries in order, creates a page only for days with a shift
 * flag of "1", and counts pages to choose the starting one. getPagerAdapter binds each page's
 * date, weekday and shift titles, then calls getAllPatPlan, whose result fills the page's list
 * through getRecyclerAdapter. The day's entry is carried down to the rows, so they show the same
 * shift columns as the titles.
 */
package com.torverel.app.activity.doctor.patplan;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.pager.MPagerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class AllPatientPlanPresenter {
    private Context context;
    private AllPatientPlanModel allPatientPlanModel = new AllPatientPlanModel();
    private AllPatientPlanView allPatientPlanView;
    /**
     * Static and shared by all instances; the yyyy-MM-dd pattern both parses the week's first day
     * and formats the two dates given to CommonUtil.compare_date.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    AllPatientPlanPresenter(AllPatientPlanView allPatientPlanView) {
        this.context = (Context) allPatientPlanView;
        this.allPatientPlanView = allPatientPlanView;
    }


    /**
     * 获得排班列表，并将页码定位到今天
     */
    void getSystemPlanModel() {
        this.allPatientPlanModel.getSystemPlanModel(new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                /**
                 * 遍历 System_plan集合，每个有排班的日期创建一个view
                 */
                List<View> view_list = new ArrayList<>();
                List<Map<String, String>> shown_list = new ArrayList<>();

                View view;
                Calendar curr_week = Calendar.getInstance();
                // If parsing fails, the stack trace is printed and curr_week keeps the current
                // time, so day counting starts from now instead of from the week's first day.
                try {
                    /**将本周第一天转为日历对象*/
                    curr_week.setTime(dateFormat.parse(DateUtil.getFirstDayOfWeek()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int flag = 0;
                // Entry i is treated as the week's first day plus i days, so data must list
                // consecutive days in order, starting from that day.
                for (int i = 0; i < data.size(); i++) {
                    Map<String, String> dataMap = data.get(i);
                    // A day gets a page when any of MORNING, AFTERNOON, EVENING or MIDNIGHT is
                    // "1"; view_list and shown_list grow together, so page n pairs view n with map
                    // n.
                    if (dataMap.get("MORNING").equals("1") ||
                            dataMap.get("AFTERNOON").equals("1") ||
                            dataMap.get("EVENING").equals("1") ||
                            dataMap.get("MIDNIGHT").equals("1")) {
                        view = View.inflate(context, R.layout.heal_app_all_patient_plan_pager_item, null);
                        view_list.add(view);
                        shown_list.add(dataMap);
                        /**
                         * 将当前页码定位到今天
                         */
                        if (!CommonUtil.compare_date(dateFormat.format(curr_week.getTime()), dateFormat.format(new Date().getTime()))) {
                            // flag counts the created pages for which compare_date on that day and
                            // today returns false. E.g. if it returns false for the first three
                            // pages and true afterwards, flag is 3 and page index 2 is opened.
                            flag++;
                        }
                    }
                    // The calendar advances one day per entry in data, not per created page.
                    curr_week.add(Calendar.DAY_OF_WEEK, 1);
                }

                MPagerAdapter<Map<String, String>> mMPagerAdapter = getPagerAdapter(shown_list, view_list);
                // flag − 1 turns the count into a zero-based page index; it is -1 when no created
                // page was counted.
                allPatientPlanView.onMPagerAdapter(mMPagerAdapter, flag - 1);

            }
        });

    }

    /**
     * 页卡适配器
     *
     * @param data
     * @return
     */
    private MPagerAdapter<Map<String, String>> getPagerAdapter(List<Map<String, String>> data, List<View> view_list) {
        return new MPagerAdapter<Map<String, String>>(data, view_list) {

            @Override
            public void convert(View view, Map<String, String> dataSet, int position) {
                TextView date = (TextView) view.findViewById(R.id.date);
                TextView week = (TextView) view.findViewById(R.id.week);
                week.setText(dataSet.get("WEEK"));
                date.setText(dataSet.get("DATE"));
                // Each time convert runs for a page, a new getAllPatPlan request is sent for that
                // page's DATE, and the page's list is filled when the request answers.
                getAllPatPlan(dataSet.get("DATE"), dataSet, view);

                /**根据当前日期查询是否有设置早中晚显示*/
                TextView morning_title = (TextView) view.findViewById(R.id.morning_title);
                TextView afternoon_title = (TextView) view.findViewById(R.id.afternoon_title);
                TextView evening_title = (TextView) view.findViewById(R.id.evening_title);
                TextView midnight_title = (TextView) view.findViewById(R.id.midnight_title);

                // Morning and afternoon titles use INVISIBLE, which keeps their space, while
                // evening and midnight use GONE, which removes it; the row cells follow the same
                // rule so they line up with these titles.
                morning_title.setVisibility(dataSet.get("MORNING").equals("1") ? View.VISIBLE : View.INVISIBLE);
                afternoon_title.setVisibility(dataSet.get("AFTERNOON").equals("1") ? View.VISIBLE : View.INVISIBLE);
                evening_title.setVisibility(dataSet.get("EVENING").equals("1") ? View.VISIBLE : View.GONE);
                midnight_title.setVisibility(dataSet.get("MIDNIGHT").equals("1") ? View.VISIBLE : View.GONE);
            }
        };
    }


    private void getAllPatPlan(final String date, final Map<String, String> showMap, final View view) {

        this.allPatientPlanModel.getAllPatPlan(date, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> data) {
                // The RecyclerView is looked up inside the page view captured for this request, so
                // each answer fills only the page that asked; every answer sets a new layout
                // manager and adapter.
                RecyclerView planView = (RecyclerView) view.findViewById(R.id.planView);
                planView.setLayoutManager(new LinearLayoutManager(context));
                planView.setAdapter(getRecyclerAdapter(data, showMap));
            }
        });
    }

    private RecyclerAdapter<Map<String, String>> getRecyclerAdapter(List<Map<String, String>> data, final Map<String, String> showMap) {
        return new RecyclerAdapter<Map<String, String>>(context, data,
                R.layout.heal_app_all_patient_plan_recycler_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> dataMap, int position) {
                holder.setText(R.id.brch, dataMap.get("BRCH"));
                holder.setText(R.id.machine, dataMap.get("MACHINE"));
                // Each shift cell shows the row's own value as text, but its visibility is set
                // below from the day's showMap rather than from the row, so every row on a page
                // hides the same columns.
                holder.setText(R.id.morning, dataMap.get("MORNING"));
                holder.setText(R.id.afternoon, dataMap.get("AFTERNOON"));
                holder.setText(R.id.evening, dataMap.get("EVENING"));
                holder.setText(R.id.midnight, dataMap.get("MIDNIGHT"));

                //查询当前时间段是否有排班，如果有则显示出来
                holder.getView(R.id.morning).setVisibility(showMap.get("MORNING").equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.getView(R.id.afternoon).setVisibility(showMap.get("AFTERNOON").equals("1") ? View.VISIBLE : View.INVISIBLE);
                holder.getView(R.id.evening).setVisibility(showMap.get("EVENING").equals("1") ? View.VISIBLE : View.GONE);
                holder.getView(R.id.midnight).setVisibility(showMap.get("MIDNIGHT").equals("1") ? View.VISIBLE : View.GONE);
            }
        };
    }


}
