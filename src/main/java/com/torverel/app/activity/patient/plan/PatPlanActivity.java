/*
 * Shows one patient's schedule as a month calendar grid made of whole Sunday-to-Saturday weeks.
 * init picks the patient id and the date range, then asks the presenter for records. Each reply
 * lands in onPatPlanData, which builds one map per day, merges the matching record into it and
 * refreshes the adapter. A horizontal swipe moves startTime and endTime a month back or forward,
 * changes the adapter's shown month and the year label, animates the grid and requests the new
 * range. These steps share startTime, endTime, patPlanList and listTranslateAble.
 */
package com.torverel.app.activity.patient.plan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.UnderLineType;
import com.torverel.common.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatPlanActivity extends BaseActivity implements PatPlanView {

    /**
     * The adapter holds this list by reference, so it is cleared and refilled in place rather than
     * replaced, and notifyDataSetChanged then sees the new days.
     */
    private List<Map<String, Object>> patPlanList = new ArrayList<>();
    private GridViewAdapter adapter;
    private TextView pat_plan_year;
    private GridView planView;
    /**
     * The Saturday before the first grid cell; getCalendar starts one day after it.
     */
    private Calendar startTime;
    /**
     * The Saturday after the shown month's last day. It is the last grid cell and always lies in
     * the following month.
     */
    private Calendar endTime;

    private PatPlanPresenter patPlanPresenter;
    /**
     * The first reply builds the adapter and wires up the grid; later replies only notify the
     * adapter.
     */
    private boolean firstEnter = true;
    /**
     * False while the month animation runs, so the touch listener lets events through instead of
     * starting another swipe.
     */
    private boolean listTranslateAble = true;
    private int brid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.title("病人排班").underLine(UnderLineType.INVISIBLE).uploadModuleLog("病人排班（单个病人排班）").setContentView(R.layout.heal_app_pat_plan_activity);
        init();
    }

    private void init() {
        // 传入可以改别的病人的参数
        if(getIntent().getStringExtra("BRID") != null){
            // The extra must be a decimal integer string, or parseInt throws.
            brid = Integer.parseInt(getIntent().getStringExtra("BRID"));
        }else{
            brid = Patient.getBrid();
        }

        pat_plan_year = findViewById(R.id.title_bar_operate);
        InitCalendar();

        this.patPlanPresenter = new PatPlanPresenter(this);
        // The first request covers the whole weeks around the current month; the reply arrives in
        // onPatPlanData.
        this.patPlanPresenter.getPatPlan(brid + "", DateUtil.getShortDateFormat(startTime.getTime()), DateUtil.getShortDateFormat(endTime.getTime()));
    }

    @Override
    public void onPatPlanData(List<Map<String, String>> xmlData) {
        List<Map<String, Object>> data = new ArrayList<>();
        // getCalendar works on a copy, so startTime keeps the requested start. The month
        // navigation methods derive the shown month from endTime.
        List<Map<String, Object>> calendarData = getCalendar((Calendar) startTime.clone(), endTime);

        //calendarData : 日历中的所有数据
        //data: 日历与排班数据混合(排班数据封装到日历数据里)
        //xmlData: 病人排班数据

        // 把日历的数据加入data的map
        data.addAll(calendarData);

        // 把排班的数据加入data的map
        for(int i = 0; i < calendarData.size(); i++){
            // data holds the same map objects as calendarData, so putAll below writes into the
            // calendar maps themselves. Only the first record whose PBRQ falls on a day is merged;
            // the break skips any later ones.
            for(int j = 0; j < xmlData.size(); j++){
                try{
                    // Both sides go through getShortDateFormat, so the record date and the day's
                    // DATE compare in the same form. An exception for one record is printed, and
                    // only that record is skipped for this day.
                    String pbrq = DateUtil.getShortDateFormat(xmlData.get(j).get("PBRQ"));
                    // 获取同一天的病人排班的数据
                    if(calendarData.get(i).get("DATE").toString().equals(pbrq)){
                        // 把排班数据填入data
                        data.get(i).putAll(xmlData.get(j));
                        // 标记此天是否有排班
                        data.get(i).put("ISPB", "1");
                        break;
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // 封装数据到日历视图 patPlanList
        patPlanList.clear();
        patPlanList.addAll(data);
        if (firstEnter) {
            // The adapter and the touch listener exist only after the first reply, so no swipe,
            // and therefore no use of adapter in the month methods, can happen before then.
            adapter = new GridViewAdapter(context, patPlanList);
            Calendar cal = Calendar.getInstance();
            adapter.setCurrentMonth(cal.get(Calendar.MONTH) + 1);
            planView = findViewById(R.id.gridView);
            planView.setAdapter(adapter);
            planView.setSelector(R.drawable.shape_gridview_click_transparent);
            planView.setOnTouchListener(planViewOnTouchListener);
            firstEnter = false;
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void InitCalendar() {
        //本月第一天
        startTime = Calendar.getInstance();
        // Day 1 is set first, so the year label and the shift below start from the month's first
        // day.
        startTime.set(Calendar.DATE, 1);

        // The year is read before getFormerDay moves back, because for a January that step can
        // land in December of the year before.
        pat_plan_year.setText(startTime.get(Calendar.YEAR) + "");

        //退到本月第一天之前的周六
        startTime = getFormerDay(startTime);

        //本月最后一天
        endTime = Calendar.getInstance();
        endTime.set(Calendar.DATE, endTime.getActualMaximum(Calendar.DATE));

        //延伸到本月最后一天之后的周六
        endTime = getAfterDay(endTime);
    }

    /**
     * Tracks one gesture from down to up, and a horizontal swipe longer than 50 pixels switches
     * the month. Returning true consumes every event while swipes are enabled, so the grid does no
     * scrolling or item selection of its own then. While an animation runs it returns false and
     * the grid handles the events.
     */
    private View.OnTouchListener planViewOnTouchListener = new View.OnTouchListener() {
        float mPosX, mPosY, mCurPosX, mCurPosY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (listTranslateAble) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        // The current position starts equal to the down position, so a tap with no
                        // move gives zero distance and no swipe.
                        mCurPosX = mPosX;
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mCurPosX - mPosX) > Math.abs(mCurPosY - mPosY)) {// 在处理滑动事件时，X轴和Y轴的移动距离对比，保证X值大，不舍弃横向移动事件
                            // For example, a move of dx 120 and dy 30 counts as a swipe right,
                            // while dx 40 is below the 50 pixel threshold and does nothing.
                            if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 50)) {
                                //向右滑动，显示上一个月
                                getFormerCalendar();
                                // The month fields are moved before the animation, because
                                // viewAnimator ends by requesting data for the new startTime and
                                // endTime.
                                viewAnimator(planView, true, false);
                            } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 50)) {
                                //向左滑动，显示下一个月
                                getNextCalendar();
                                viewAnimator(planView, false, false);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                    default:
                        break;
                }
                return true;
            }
            return false;
        }
    };

    //  上一个月
    private void getFormerCalendar() {
        // startTime starts from endTime's date, which always falls in the month after the shown
        // one (M+1). Minus two months, then day 1, gives the 1st of M-1.
        startTime = (Calendar) endTime.clone();
        // E.g. with month 5 shown, endTime lies early in month 6; minus two months and then day 1
        // give the 1st of month 4. endTime's day is at most 7, so the month step never overflows
        // the day.
        startTime.add(Calendar.MONTH, -2);
        startTime.set(Calendar.DATE, 1);
        // Year and shown month are read before getFormerDay shifts startTime, which may cross into
        // the previous year.
        pat_plan_year.setText(startTime.get(Calendar.YEAR) + "");
        adapter.setCurrentMonth(startTime.get(Calendar.MONTH) + 1);
        //将本月最后一天设置为下个月第一天的前一天
        endTime.set(Calendar.DATE, 1);
        endTime.add(Calendar.MONTH, -1);
        endTime.add(Calendar.DATE, -1);

        // Both ends are widened to whole weeks, exactly as in InitCalendar.
        startTime = getFormerDay(startTime);
        endTime = getAfterDay(endTime);
    }

    // 下一个月
    private void getNextCalendar() {
        //本月第一天
        startTime = (Calendar) endTime.clone();
        // endTime lies in the month after the shown one, so its day 1 is the first day of the new
        // month.
        startTime.set(Calendar.DATE, 1);
        pat_plan_year.setText(startTime.get(Calendar.YEAR) + "");
        adapter.setCurrentMonth(startTime.get(Calendar.MONTH) + 1);
        //将本月最后一天设置为下个月第一天的前一天
        endTime.add(Calendar.MONTH, 1);
        endTime.set(Calendar.DATE, 1);
        endTime.add(Calendar.DATE, -1);
        startTime = getFormerDay(startTime);
        endTime = getAfterDay(endTime);
    }

    //  滑动动画
    private void viewAnimator(GridView view, boolean isRight, boolean onlyAlpha) {
        // Slides the grid out in the swipe direction while fading it out, slides it back in from
        // the other side while it is still transparent, then fades it in. isRight true moves it
        // out to +width and back in from -width. setDuration on the set applies to each step, so
        // the sliding path runs three 350 ms steps and the alpha-only path two 200 ms steps.
        ObjectAnimator translateOut, translateIn, alphaIn, alphaOut;
        if (isRight) {
            translateOut = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getWidth());
        } else {
            translateOut = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -view.getWidth());
        }
        alphaIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        alphaOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        if (isRight) {
            // translateIn ends at the translation read before the animation started, which returns
            // the grid to where it rests.
            translateIn = ObjectAnimator.ofFloat(view, "translationX", -view.getWidth(), view.getTranslationX());
        } else {
            translateIn = ObjectAnimator.ofFloat(view, "translationX", view.getWidth(), view.getTranslationX());
        }
        AnimatorSet animSet = new AnimatorSet();
        if (onlyAlpha) {
            animSet.play(alphaIn).after(alphaOut);
            animSet.setDuration(200);
        } else {
            animSet.play(translateOut).with(alphaOut);
            animSet.play(translateIn).after(translateOut);
            animSet.play(alphaIn).after(translateIn);
            animSet.setDuration(350);
        }
        animSet.start();
        // Swipes are ignored from the start of the animation until it ends.
        listTranslateAble = false;
        // Re-enables swipes only when the whole set has ended.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listTranslateAble = true;
            }
        });
        // The request goes out as the animation starts, and the grid redraws whenever the reply
        // arrives.
        adapterRefresh();
    }

    private void adapterRefresh() {
        patPlanPresenter.getPatPlan(brid + "", DateUtil.getShortDateFormat(startTime.getTime()), DateUtil.getShortDateFormat(endTime.getTime()));
    }

    // 计算此日期是一周中的第几天，然后返回此日期之前的周六，日历从其后一天（周日）开始
    private Calendar getFormerDay(Calendar date) {
        //日历的基准日是周日
        int subDay = date.get(Calendar.DAY_OF_WEEK) % 7;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the step back is the weekday
        // number, and Saturday's 0 becomes 7. E.g. a Wednesday (4) moves back 4 days, and a
        // Saturday moves back a full week. The result is always the Saturday strictly before, and
        // the passed Calendar itself is changed and returned.
        if (subDay == 0) subDay = 7;
        date.add(Calendar.DATE, -subDay);
        return date;
    }

    // 计算此日期是一周中的第几天，然后返回周六，用于日历终点
    private Calendar getAfterDay(Calendar date) {
        //日历的基准日是周日
        int addDay = 7 - date.get(Calendar.DAY_OF_WEEK) % 7;
        // 7 - DAY_OF_WEEK % 7 is 6 for Sunday, 3 for Wednesday and 7 for Saturday, so the result
        // is always the Saturday strictly after. The passed Calendar is changed in place.
        date.add(Calendar.DATE, addDay);
        return date;
    }

    // 计算两个日期间日历长度
    private List<Map<String, Object>> getCalendar(Calendar startTime, Calendar endTime) {
        List<Map<String, Object>> CalendarList = new ArrayList<>();

        //计算出两个日期之间差了多少天
        long between_days = Math.round((endTime.getTimeInMillis() - startTime.getTimeInMillis()) / (double) (1000 * 60 * 60 * 24));
        // Rounding the millisecond difference absorbs a daylight-saving hour. Both ends share a
        // time of day and fall on Saturdays, so the count is a multiple of 7. E.g. a 31-day month
        // starting on a Wednesday gives 4 + 30 + 1 = 35 days.
        int itemnum = Integer.parseInt(String.valueOf(between_days));

        //日期累加
        for (int i = 0; i < itemnum; i++) {
            Map<String, Object> map = new HashMap<>();
            // The day is advanced before it is recorded, so the first entry is the Sunday after
            // startTime and the last entry is endTime itself. The caller passes a clone because
            // this moves the Calendar.
            startTime.add(Calendar.DATE, 1);
            map.put("YEAR", startTime.get(Calendar.YEAR) + "");
            map.put("MONTH", (startTime.get(Calendar.MONTH) + 1) + "");
            map.put("DAY", startTime.get(Calendar.DATE) + "");
            // WEEK is DAY_OF_WEEK as text, 1 for Sunday through 7 for Saturday.
            map.put("WEEK", startTime.get(Calendar.DAY_OF_WEEK) + "");
            //短日期格式的时间
            map.put("DATE",DateUtil.getShortDateFormat(startTime.getTime()));
            // Every day starts unscheduled; onPatPlanData sets ISPB to 1 where a record matches.
            map.put("ISPB", "0");

            CalendarList.add(map);
        }
        return CalendarList;
    }

    /**
     * Renders one cell per day map. setMonth is the shown month, while currentYear, currentMonth
     * and currentDay mark today and are fixed when the adapter is built.
     */
    private class GridViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Context context;
        private ViewHolder holder = null;
        private Calendar cal = Calendar.getInstance();

        GridViewAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            this.list = list;
            this.setMonth = cal.get(Calendar.MONTH) + 1;
            currentMonth = cal.get(Calendar.MONTH) + 1;
            currentDay = cal.get(Calendar.DATE);
            currentYear = cal.get(Calendar.YEAR);
        }

        private int setMonth, currentMonth, currentDay, currentYear;

        /**
         * Takes a month number from 1 to 12, matching the MONTH strings getCalendar builds. The
         * month methods set it as soon as a swipe is made, before the new days arrive.
         */
        void setCurrentMonth(int setMonth) {
            this.setMonth = setMonth;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // holder is one field reused by every call, and it points at this cell's views
                // only until the next getView.
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.heal_app_pat_plan_gridview_item, null);
                holder.day = convertView.findViewById(R.id.day);
                holder.zblb = convertView.findViewById(R.id.zblb);
                holder.txfs = convertView.findViewById(R.id.txfs);
                holder.brch = convertView.findViewById(R.id.brch);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Recycled cells keep the previous day's visibility and text, so both ISPB branches
            // set visibility. A day marked 1 must carry ZBLB, BRCH and TXFS, since toString is
            // called on each.
            if (list.get(position).containsKey("ISPB")
                    && list.get(position).get("ISPB").equals("1")) {
                holder.zblb.setVisibility(View.VISIBLE);
                holder.txfs.setVisibility(View.VISIBLE);
                holder.brch.setVisibility(View.VISIBLE);
                holder.zblb.setText(list.get(position).get("ZBLB").toString());
                holder.brch.setText(list.get(position).get("BRCH").toString());
                holder.txfs.setText(list.get(position).get("TXFS").toString());

            }else if(list.get(position).containsKey("ISPB")
                    && list.get(position).get("ISPB").equals("0")) {
                // INVISIBLE keeps the three fields' space, unlike GONE.
                holder.zblb.setVisibility(View.INVISIBLE);
                holder.txfs.setVisibility(View.INVISIBLE);
                holder.brch.setVisibility(View.INVISIBLE);
            }

            if (list.get(position).containsKey("DAY")) {
                holder.day.setText(list.get(position).get("DAY").toString());
            } else {
                holder.day.setText("");
            }

            if (list.get(position).containsKey("DAY")
                    && list.get(position).containsKey("MONTH")) {
                // The first of a month shows as MONTH.DAY, e.g. 3.1, marking where the month
                // begins.
                if (list.get(position).get("DAY").equals("1")) {
                    holder.day.setText(list.get(position).get("MONTH") + "." + list.get(position).get("DAY"));
                } else {
                    holder.day.setText(list.get(position).get("DAY").toString());
                }
            }

            if (list.get(position).containsKey("WEEK")) {
                //周六  周日（周末日期）设置为红色
                if (list.get(position).get("WEEK").equals("1") || list.get(position).get("WEEK").equals("7")) {
                    // WEEK 1 is Sunday and WEEK 7 is Saturday.
                    holder.day.setTextColor(getResources().getColor(R.color.fewRed));
                } else {
                    holder.day.setTextColor(getResources().getColor(R.color.darkGray));
                }
            }

            if (list.get(position).containsKey("DAY")
                    && list.get(position).containsKey("MONTH")
                    && list.get(position).containsKey("YEAR")) {
                //当前日期显示状态
                if (list.get(position).get("YEAR").equals(currentYear + "")
                        && list.get(position).get("MONTH").equals(currentMonth + "")
                        && list.get(position).get("DAY").equals(currentDay + "")) {
                    // Today's white text is set after the weekend colour, so it overrides that
                    // colour.
                    holder.day.setTextColor(getResources().getColor(R.color.white));
                    holder.day.setBackgroundResource(R.drawable.my_calendar_edit_text_back);
                } else {
                    // Resets the today background that a recycled cell may still hold.
                    holder.day.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            //非本月日期隐藏
            if (!list.get(position).get("MONTH").equals(setMonth + "")) {
                // MONTH is compared without the year, which is enough because the grid spans at
                // most the shown month and its two neighbours.
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches one cell's four TextViews in the view tag, so findViewById runs only when a cell is
     * inflated.
     */
    private static class ViewHolder {
        TextView day;
        TextView zblb;
        TextView txfs;
        TextView brch;
    }

}
