/*
 * Draws one week, Sunday to Saturday, as seven cells of day numbers and lets the user pick a day
 * or swipe to the neighbouring week. init fills dateList for the current week, and onDraw paints
 * each entry, colouring today, weekends and the chosen cell. dispatchTouchEvent handles taps and
 * swipes: a swipe rebuilds dateList from the calendar anchor, animates translationX and calls the
 * OnDatePassBack listener with currentSelectCal. That date moves in step with the chosen cell, by
 * whole weeks on swipes and by the cell difference on taps.
 */
package com.torverel.custom.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torverel.app.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* 日历
 * 
 */
public class SliderCalendar extends View{
	/**
	 * Seven entries, one per cell from left to right, each holding DAY, MONTH (1-based), YEAR and
	 * WEEKOFDAY, where 1 is Sunday and 7 is Saturday.
	 */
	private List<Map<String, Integer>> dateList = new ArrayList<Map<String,Integer>>();
	private Paint paint = new Paint();
	/**
	 * Index in dateList of the highlighted cell; it keeps its value across week swipes.
	 */
	private int choose = -1;
	private int pressed=-1;
	/**
	 * Day of week of calendar, 1 for Sunday to 7 for Saturday; after the first swipe it stays 7
	 * because calendar then rests on the Saturday of the shown week.
	 */
	private int weekDay;
	private Calendar calendar = Calendar.getInstance();
	private Calendar currentSelectCal = Calendar.getInstance();
	private Paint backPaint = new Paint();
	public SliderCalendar(Context context) {
		super(context);
		init();
	}
	public SliderCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SliderCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		
		weekDay = calendar.get(Calendar.DAY_OF_WEEK); //当天是星期几
		
		// With Wednesday, weekDay is 4 and the chosen index is 3, because the list starts on
		// Sunday.
		choose = weekDay - 1; // 当前选中星期几
		
		for (int i = 0; i <= 6; i++) {
			// 本周第 i+1 天，跨月跨年时由 Calendar 计算
			Calendar dayCal = (Calendar) calendar.clone();
			// The offset i - weekDay + 1 puts index 0 on Sunday: for Wednesday (4), i = 0 gives -3
			// days and i = 6 gives +3.
			dayCal.add(Calendar.DATE, i - weekDay + 1);
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("DAY", dayCal.get(Calendar.DAY_OF_MONTH));
			map.put("MONTH", dayCal.get(Calendar.MONTH)+1);
			map.put("YEAR", dayCal.get(Calendar.YEAR));
			map.put("WEEKOFDAY", i+1);
			dateList.add(map);
		}
		//其他处理
		  setBackgroundColor(Color.parseColor("#ffffff"));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int h = getHeight();
		int w = getWidth();
		float size = getResources().getDimension(R.dimen.SliderCalendar_textSize);
		int wSize = w / dateList.size(); // 表格的宽度
		Calendar cal = Calendar.getInstance();
		int currYear = cal.get(Calendar.YEAR);
		int currMonth = cal.get(Calendar.MONTH) + 1;
		int currDate = cal.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dateList.size(); i++) {
			paint.setColor(Color.parseColor("#606060"));
			paint.setAntiAlias(true);
			paint.setTextSize(size);
			// Baseline sits a little below the middle, using integer division: h = 80 gives 40 +
			// 10 = 50.
			float text_h = h/2+h/8;  //文字的高度
			// Text starts a third of the way into the cell, and single-digit days move a tenth
			// further right; with wSize 100 and i = 2, day 5 starts at 33 + 200 + 10 = 243.
			float text_w = i*wSize + wSize/3; //文字的宽度
			if(dateList.get(i).get("DAY")<10){
				text_w +=(wSize/10);
			}
			// Set back to green on each pass because the weekend and selection branches below
			// recolour backPaint.
			backPaint.setColor(Color.parseColor("#1d6a0b")); // 文字为绿色
			backPaint.setAntiAlias(true);
			backPaint.setTextSize(size);
			
			// Today is checked against a fresh Calendar, so it is found in whichever week is
			// shown, and the green for today takes precedence over the weekend red.
			if(dateList.get(i).get("YEAR")==currYear && dateList.get(i).get("MONTH")==currMonth && dateList.get(i).get("DAY")==currDate){
				canvas.drawText(String.valueOf(dateList.get(i).get("DAY")) + "", text_w,text_h, backPaint);
			}else if(dateList.get(i).get("WEEKOFDAY")==7 || dateList.get(i).get("WEEKOFDAY")==1 ){
				backPaint.setColor(Color.parseColor("#993333")); // 文字为红色
				canvas.drawText(String.valueOf(dateList.get(i).get("DAY")),text_w, text_h, backPaint);
			}else{
				canvas.drawText("" + String.valueOf(dateList.get(i).get("DAY")) , text_w, text_h,paint);
			}
			
			
			// 如果是选中的项
			if (i == choose) {
				backPaint.setColor(Color.parseColor("#074a65"));
				canvas.drawCircle(i * wSize + wSize / 2, h/2, size - 2, backPaint);
				paint.setColor(Color.parseColor("#ffffff")); //选中项文字为白色
				paint.setFakeBoldText(true); // 字体加粗
				canvas.drawText(String.valueOf(dateList.get(i).get("DAY")), text_w, text_h, paint);
			} 
			// reset clears colour, text size, anti-aliasing and fake bold, which is why they are
			// set again at the top of each pass.
			paint.reset();
		}
	}

	/**
	 * Handles all touch input here and always returns true without calling super, so this view's
	 * onTouchEvent and touch listeners are not reached.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float currX = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			currX = event.getX();
			downX = event.getX();
			// Maps x to a cell by proportion: x 350 on a width of 700 gives cell 3.
			pressed = (int) ((currX / getWidth()) * dateList.size());
			break;
		case MotionEvent.ACTION_MOVE: // 滑动时不断刷新表格
			// Movement within the system touch slop is not taken as a swipe.
			if(Math.abs(event.getX()-downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()){
				break;
			}
			long currTime = System.currentTimeMillis();
			//防止重复触发
			if(currTime-lastClickTime > 200){
				List<Map<String, Integer>> dateListForFlash = new ArrayList<Map<String, Integer>>();
				ObjectAnimator outAnim = null;
				ObjectAnimator inAnim = null;
				//向右滑动
				if(event.getX()-downX > 0){
					// Steps back to the day before the previous week's Sunday, because the loop
					// below adds a day before each read: with weekDay 4 this is -11 days, and the
					// loop yields days -10 to -4.
					calendar.add(Calendar.DATE, -(weekDay+7));
					// currentSelectCal moves a whole week, so it stays on the weekday that choose
					// points to.
					currentSelectCal.add(Calendar.DATE, -7);
					// The old week slides out toward the swipe direction, and the new one slides
					// in from the opposite edge back to the starting translation.
					outAnim = ObjectAnimator.ofFloat(this,"translationX",getTranslationX(),getWidth());
					inAnim = ObjectAnimator.ofFloat(this,"translationX",-getWidth(),getTranslationX());
				}else if(event.getX()-downX < 0){ //向左滑动
					// Moves calendar to the Saturday of the shown week, so the loop yields the
					// next Sunday to Saturday; with weekDay 4 this is +3, and once weekDay is 7 it
					// adds nothing.
					calendar.add(Calendar.DATE, 7-weekDay);
					currentSelectCal.add(Calendar.DATE, 7);
					outAnim = ObjectAnimator.ofFloat(this,"translationX",getTranslationX(),-getWidth());
					inAnim = ObjectAnimator.ofFloat(this,"translationX",getWidth(),getTranslationX());
				}
				
				if(inAnim != null && outAnim != null){
					AnimatorSet set = new AnimatorSet();
					// The in animation starts only after the out one ends, and setDuration gives
					// each of them 150 ms.
					set.play(inAnim).after(outAnim);
					set.setDuration(150);
					set.start();
					// Requires setOnDatePassBack to have been called first.
					myOnDatePassBack.onDateBack(currentSelectCal);
					// Each pass advances calendar one day before reading, so the loop ends on the
					// new week's Saturday; DAY_OF_WEEK gives the same 1 to 7 numbering as init.
					for (int i = 1; i <= dateList.size(); i++) {
						calendar.add(Calendar.DATE, 1); // 天数值变，月份和年份跟着变
						Map<String, Integer> map = new HashMap<String, Integer>();
						map.put("DAY", calendar.get(Calendar.DATE));
						map.put("MONTH", calendar.get(Calendar.MONTH)+1);
						map.put("YEAR", calendar.get(Calendar.YEAR));
						map.put("WEEKOFDAY", calendar.get(Calendar.DAY_OF_WEEK));
						dateListForFlash.add(map);
					}
					// calendar now rests on a Saturday, so the offsets of the next swipe use
					// weekDay 7.
					weekDay = 7;
					dateList = dateListForFlash;
					invalidate();
				}
			}
			
			// Updated on every move past the slop, so a drag whose move events come less than 200
			// ms apart flips only one week; the field is static and shared by all instances.
			lastClickTime = currTime;
			break;
		case MotionEvent.ACTION_UP: //当突然不滑动的时候也需要刷新
			//中断操作
			int newSelected = (int) ((event.getX() / getWidth()) * dateList.size());
			// A tap changes the selection only when the finger lifts in the same in-range cell it
			// went down in and that cell is not already chosen; choose 3 and pressed 5 move
			// currentSelectCal forward 2 days.
			if (choose != pressed && newSelected==pressed) {
				if(pressed>=0 && pressed<dateList.size()){
					currentSelectCal.add(Calendar.DATE,newSelected-choose);
					 choose = pressed;
					 myOnDatePassBack.onDateBack(currentSelectCal);//回调
					 invalidate();
				}
			}
			break;
		}
		return true;
	}
	private static long lastClickTime;
	private float downX;
	
	/**
	 * 选择日期回传
	 */
	public interface OnDatePassBack{
		void onDateBack(Calendar cal);
	}
	private OnDatePassBack myOnDatePassBack;
	public void setOnDatePassBack(OnDatePassBack myOnDatePassBack){
		this.myOnDatePassBack = myOnDatePassBack;
	}
}
