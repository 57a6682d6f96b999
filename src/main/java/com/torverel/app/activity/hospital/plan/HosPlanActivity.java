/*
 * Shows a doctor's duty schedule in a grid, one Monday-to-Sunday week at a time. On start the
 * presenter fetches a layout template. Its reply hides unused header views, sets the grid's column
 * count and makes the first data request for the current week, which init computes. A horizontal
 * swipe over the grid moves startTime and endTime one week back or forward, plays a slide
 * animation and requests that week; each reply replaces the grid adapter. The listTranslateAble
 * flag is cleared while the animation runs, so swipes are ignored until it ends.
 */
package com.torverel.app.activity.hospital.plan;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.toolbar.UnderLineType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HosPlanActivity extends BaseActivity implements HosPlanView{

    /**
     * Parses startTime and endTime back into dates. It uses the same yyyy/MM/dd pattern that the
     * week helpers format with, so the strings round-trip to the same day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

    private GridView planList;
    private TextView start_time;
    private TextView end_time;
    private HosPlanPresenter hosPlanPresenter;
    /**
     * startTime and endTime hold the shown week's Monday and Sunday as yyyy/MM/dd strings. They
     * are both the range sent with each request and the base for the next swipe.
     */
    private String startTime;
    private String endTime;
    /**
     * The touch listener acts only while this is true; viewAnimator clears it and the animation's
     * end listener sets it again.
     */
    private boolean listTranslateAble = true;
    private LinearLayout hosPlanView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title("我的排班").underLine(UnderLineType.INVISIBLE).uploadModuleLog("医护排班").setContentView(R.layout.heal_app_hos_plan_activity);
        init();
    }

    private void init() {
        hosPlanPresenter = new HosPlanPresenter(this);
        // onHosPlanStencil reads planList, startTime and endTime, which this method sets below.
        // The first schedule request is made from that reply, not here.
        hosPlanPresenter.getHosPlanStencil();
        planList = findViewById(R.id.plan_list);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        hosPlanView = findViewById(R.id.hosPlanView);

        // Sets the range to the Monday and Sunday of the week that contains today and shows them
        // in the two labels.
        firstDayOfCurWeek(new Date());
        lastDayOfCurWeek(new Date());

        planList.setOnTouchListener(hosPlanViewOnTouchListener);

    }


    /**
     * Detects a swipe from the down point and the last move point; the up event's own coordinates
     * are not read. While enabled it returns true for every event, so the grid's own onTouchEvent
     * never runs; during an animation it returns false.
     */
    private View.OnTouchListener hosPlanViewOnTouchListener = new View.OnTouchListener() {
        float mPosX;
        float mPosY;
        float mCurPosX;
        float mCurPosY;
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (listTranslateAble) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mPosX = event.getX();
                        mPosY = event.getY();
                        // Resetting the current point to the down point makes a tap with no move
                        // measure zero distance, so it changes nothing.
                        mCurPosX = mPosX;
                        mCurPosY = mPosY;
                        break;
                    case MotionEvent.ACTION_UP:
                        try {
                            // The horizontal distance must exceed the vertical one and be over 100
                            // pixels. Example: down at x=300 and last move at x=450 with 20 pixels
                            // of vertical drift gives dx=150, a right swipe to the previous week;
                            // a last move at x=250 gives dx=-50, and nothing happens.
                            if (Math.abs(mCurPosX - mPosX) > Math.abs(mCurPosY - mPosY)) {
                                if ((mCurPosX - mPosX) > 0 && Math.abs(mCurPosX - mPosX) > 100) {

                                    //上一周

                                    firstDayOfPreWeek(dateFormat.parse(startTime));
                                    // endTime is a Sunday, so lastDayOfPreWeek lands on the Sunday
                                    // before it, and the pair keeps spanning exactly one week.
                                    lastDayOfPreWeek(dateFormat.parse(endTime));

                                    // startTime and endTime already hold the new week, so the
                                    // adapterRefresh at the end of viewAnimator requests that
                                    // week.
                                    viewAnimator(hosPlanView, true, false);

                                } else if((mCurPosX - mPosX) < 0 && Math.abs(mCurPosX - mPosX) > 100) {
                                    //下一周

                                    firstDayOfNextWeek(dateFormat.parse(startTime));
                                    lastDayOfNextWeek(dateFormat.parse(endTime));

                                    viewAnimator(hosPlanView, false, false);

                                }
                            }
                        } catch (ParseException e) {
                            // When parsing fails, only the stack trace is printed, and no
                            // animation or request follows.
                            e.printStackTrace();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurPosX = event.getX();
                        mCurPosY = event.getY();
                        break;
                }
                return true;
            }
            return false;
        }


    };

    /**
     * Slides the view out toward the isRight side while fading it, moves it in from the opposite
     * edge, then fades it in. alphaIn starts only after translateIn, so the view is fully
     * transparent while it slides back. AnimatorSet.setDuration applies to each child, so the
     * slide path takes three 350 ms steps (about 1050 ms), and onlyAlpha takes two 200 ms fades.
     */
    private void viewAnimator(final LinearLayout view, boolean isRight , boolean onlyAlpha) {
        // isRight 为 true 时向右滑出，从左侧滑入

        ObjectAnimator translateOut;
        if (isRight) {
            // The start and end values are read once here from the current translationX and width,
            // so translateIn returns the view to where it began.
            translateOut = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), view.getWidth());
        } else {
            translateOut = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), -view.getWidth());
        }
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator translateIn;
        if (isRight) {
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
            animSet.play(translateIn).after(translateOut); // re-position the view
            animSet.play(alphaIn).after(translateIn);
            animSet.setDuration(350);
        }
        animSet.start();

        // 动画期间暂时屏蔽滑动
        // Swipes are blocked from the start of the animation until it ends.
        listTranslateAble = false;
        // onAnimationEnd is the only place that sets the flag back to true.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listTranslateAble = true;
            }
        });

        // The request goes out as the animation starts, not when it ends, so new data can replace
        // the grid while the view is still moving.
        adapterRefresh();
    }
    /**
     * Requests the schedule for startTime to endTime, with the doctor type and number converted to
     * strings and sent as TYPE and YGDM.
     */
    private void adapterRefresh(){
        hosPlanPresenter.getHosPlanData(Doctor.getDocType() + "", startTime, endTime, Doctor.getDocNO() + "");
    }

    @Override
    public void onHosPlanData(List<Map<String, Object>> hosPlanData) {
        // Each reply builds a new adapter over the returned list, replacing whatever week the grid
        // showed before.
        planList.setAdapter(new GridViewAdapter(this,hosPlanData));
    }

    @Override
    public void onHosPlanStencil(Map<String, String> hosPlanStencil) {
        // ZBLB must be a non-null numeric string: it picks which pblb views stay visible and
        // becomes the grid's column count. Example: "2" hides pblb3 and pblb4 and sets two
        // columns; a value outside 1 to 3 hides nothing.
        String zblb = hosPlanStencil.get("ZBLB");
        String pbbc = hosPlanStencil.get("PBBC");
        switch (zblb) {
            case "3":
                findViewById(R.id.pblb4).setVisibility(View.GONE);
                break;
            case "2":
                findViewById(R.id.pblb3).setVisibility(View.GONE);
                findViewById(R.id.pblb4).setVisibility(View.GONE);
                break;
            case "1":
                findViewById(R.id.pblb2).setVisibility(View.GONE);
                findViewById(R.id.pblb3).setVisibility(View.GONE);
                findViewById(R.id.pblb4).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // PBBC is read as at least seven flag characters, one for each of the views week1 to
        // week7, and a '0' hides that view. Example: "1111100" hides week6 and week7.
        char[] pbbcChar = pbbc.toCharArray();
        if (pbbcChar[0] == '0') {
            findViewById(R.id.week1).setVisibility(View.GONE);
        }
        if (pbbcChar[1] == '0') {
            findViewById(R.id.week2).setVisibility(View.GONE);
        }
        if (pbbcChar[2] == '0') {
            findViewById(R.id.week3).setVisibility(View.GONE);
        }
        if (pbbcChar[3] == '0') {
            findViewById(R.id.week4).setVisibility(View.GONE);
        }
        if (pbbcChar[4] == '0') {
            findViewById(R.id.week5).setVisibility(View.GONE);
        }
        if (pbbcChar[5] == '0') {
            findViewById(R.id.week6).setVisibility(View.GONE);
        }
        if (pbbcChar[6] == '0') {
            findViewById(R.id.week7).setVisibility(View.GONE);
        }
        planList.setNumColumns(Integer.parseInt(zblb));
        // This is the first schedule request, for the week set in init; later requests come from
        // swipes.
        adapterRefresh();
    }

    /**
     * Keeps the item's zbzt TextView in the item view's tag, so a recycled view skips
     * findViewById.
     */
    private static class ViewHolder {
        TextView zbzt;
    }

    /**
     * Binds each map of the reply to one grid cell, which shows its ZBZT value.
     */
    private class GridViewAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> list;
        /**
         * Reassigned on every getView call, so it refers to the cell currently being bound.
         */
        private ViewHolder holder = null;

        GridViewAdapter(Context context, List<Map<String, Object>> list) {
            this.context = context;
            this.list = list;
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
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.heal_app_hos_plan_list_item, null);
                holder.zbzt = convertView.findViewById(R.id.zbzt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each map must carry a ZBZT entry. Text "0" shows an empty cell and any other value
            // shows as its text. The else branch must clear the text, because a recycled view
            // still holds the previous cell's value.
            if (!list.get(position).get("ZBZT").toString().equals("0")) {
                holder.zbzt.setText(list.get(position).get("ZBZT").toString());
            } else {
                holder.zbzt.setText("");
            }

            return convertView;
        }

    }

    /**
     * Steps back 7 days, moves a Sunday to Saturday, then adds MONDAY minus DAY_OF_WEEK. Example:
     * from a Monday startTime, minus 7 gives the previous Monday with DAY_OF_WEEK 2, so the offset
     * is 0.
     */
    private void firstDayOfPreWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, -7);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        // Calendar numbers Sunday 1 and Monday 2, and setFirstDayOfWeek does not renumber them.
        // Without this step a Sunday would get offset 2-1=+1 and jump to the following Monday; as
        // Saturday (7) it gets 2-7=-5, the Monday of its own week.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        startTime = df.format(cal.getTime());
        start_time.setText(startTime);
    }

    /**
     * From a Sunday endTime, minus 7 gives the previous Sunday, which becomes Saturday; offset -5
     * gives Monday, and adding 6 gives that week's Sunday.
     */
    private void lastDayOfPreWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, -7);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        cal.add(Calendar.DATE, 6);
        endTime = df.format(cal.getTime());
        end_time.setText(endTime);
    }

    /**
     * Same steps without the 7-day shift; init calls it with today. If today is Sunday it is moved
     * to Saturday first, so it stays in the week that ends on it.
     */
    private void firstDayOfCurWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        startTime = df.format(cal.getTime());
        start_time.setText(startTime);
    }

    /**
     * Monday of d's week plus 6 days. Example: a Thursday (5) gets offset -3, then adding 6 lands
     * on the Sunday three days after it.
     */
    private void lastDayOfCurWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        cal.add(Calendar.DATE, 6);
        endTime = df.format(cal.getTime());
        end_time.setText(endTime);
    }


    /**
     * Adding 7 to the current Monday gives the next Monday, whose offset is 0, and stores it as
     * startTime.
     */
    private void firstDayOfNextWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, 7);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        startTime = df.format(cal.getTime());
        start_time.setText(startTime);
    }

    /**
     * From the current Sunday, adding 7 reaches the next Sunday, which becomes Saturday, moves
     * back 5 to Monday and then forward 6 to that Sunday.
     */
    private void lastDayOfNextWeek(Date d) {

        final DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        cal.add(Calendar.DAY_OF_MONTH, 7);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);// 获取本周几是几号
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);// 设置一个星期的开始为周一
        int day = cal.get(Calendar.DAY_OF_WEEK);// 获取本周第几天
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);// 用这个星期开始的那天号数减去本周第几天，本周第几天可以看成负数，加上就行，即某日（本周第几天为正数）或某日再前几日（为负数）的日期
        cal.add(Calendar.DATE, 6);
        endTime = df.format(cal.getTime());
        end_time.setText(endTime);
    }

}
