/*
 * Main screen that hosts a calendar fragment and a day-detail fragment from the layout and
 * coordinates them through listener callbacks. Clicks and remote-control keys drive month/week
 * switching, jumping to today, the dream dialog, a settings popup, a slide menu and an exit
 * confirmation. Dialogs and the popup are created on first use and reused afterwards. onCreate
 * must run before any callback, because the callbacks use the fragments and slide menu assigned
 * there.
 */
package com.solnevik.calendar;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.solnevik.app.TVApplication;
import com.solnevik.calendar.tv.dream.DreamsDialog;
import com.solnevik.dialog.MenuListener;
import com.solnevik.dialog.SlideMenu;
import com.solnevik.common.calendar.CalendarDate;
import com.solnevik.ui.CalendarActionListener;
import com.solnevik.ui.CalendarFragment;
import com.solnevik.ui.DayFragment;
import com.solnevik.widgets.ExitListener;
import com.solnevik.widgets.MenuPopup;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		MenuListener, CalendarActionListener, ExitListener {

	private CalendarFragment calendarFragment = null;
	private DayFragment dayFragment = null;
	private SlideMenu slideMenu = null;
	private DreamsDialog dreamDialog = null;
	private StartupHelper startupHelper=null;
	private AlertDialog exitDialog=null;
	private MenuPopup menuPopup=null;

	/**
	 * 退出应用确认
	 */
	private void showExitDialog() {
		// Built on the first back press and reused; the isShowing check avoids calling show again
		// while it is already visible.
		if(exitDialog==null){
			exitDialog=new AlertDialog.Builder(this)
			.setTitle("万年历TV版")
			.setMessage("你确定要离开万年历吗?")
			.setPositiveButton("留在应用", new PositiveClickListener(this))
			.setNegativeButton("退出应用", new NegativeClickListener(this))
			.create();
		}
		if(!exitDialog.isShowing()){
			exitDialog.show();
		}	
	}

	 /**
	  * 切换slidemenu的显示或隐藏
	  */
	private void toggleSlideMenu() {
		if (slideMenu.isShowing()) {
			slideMenu.dismiss();
		} else {
			// The "slidemenu" tag is the name the support fragment manager records for this dialog
			// fragment.
			slideMenu.show(getSupportFragmentManager(), "slidemenu");
		}
	}

	/**
	 * 设置当前的日历
	 * 
	 * @param year
	 * @param month
	 */
	@Override
	public void showDate(int year, int month) {
		calendarFragment.showMonth(year, month, true);
	}

	/**
	 * 显示当天详情
	 * @param date 当天的日期
	 */
	@Override
	public void showDayDetail(CalendarDate date) {
		dayFragment.onDaySelected(date);
	}

	/**
	 * 设置周模式
	 * @param isWeekMode true则表示日历为周模式
	 */
	@Override
	public void setWeekMode(boolean isWeekMode) {
		if (isWeekMode) {
			calendarFragment.switchToWeekMode();
		} else {
			calendarFragment.switchToMonthMode();
		}
	}

	/**
	 * 跳转到今天
	 */
	@Override
	public void showToday() {
		// A fresh date is taken on each call rather than using TVApplication.calendar, so the jump
		// lands on the current month even if the app stays open past a month boundary.
		CalendarDate now = CalendarDate.today();
		calendarFragment.showMonth(now.getYear(), now.getMonth(), true);
	}

	@Override
	public void showDreamDialog() {
		// Toggles the slide menu first, hiding it when shown, then shows the same reused dialog as
		// the img_dream2 button.
		toggleSlideMenu();
		if (dreamDialog == null) {
			dreamDialog = new DreamsDialog();
		}
		dreamDialog.show(getSupportFragmentManager(), "mDreamDialog");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_settings:
			// Created and configured on the first click; later clicks only toggle it.
			if(menuPopup==null){
				menuPopup=new MenuPopup(this);
				menuPopup.setListener(this);
				menuPopup.setAnimationStyle(R.style.PopupAnimation);
				menuPopup.update();
			}
			if(menuPopup.isShowing()){
				menuPopup.dismiss();
			}else{
				// Given the clicked view and the year and month the calendar currently shows.
				menuPopup.show(v,calendarFragment.getYear(),calendarFragment.getMonth());
			}
			break;
		case R.id.img_monthmode:// 切换到月模式
			setWeekMode(false);
			break;
		case R.id.img_weekmode:// 切换到周模式
			setWeekMode(true);
			break;
		case R.id.img_dream2:// 周公解梦
			if (dreamDialog == null) {
				dreamDialog = new DreamsDialog();
			}
			dreamDialog.show(getSupportFragmentManager(), "mDreamDialog");
			break;
		// Both the date label and the home icon fall through to the same jump to today.
		case R.id.tv_calendardate:// 显示当天所在月信息
		case R.id.img_calendarhome:// 跳转到今天
			showToday();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化应用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//在线配置参数
		startupHelper=new StartupHelper(this);
		MobclickAgent.updateOnlineConfig(this);
		//默认万年历日历
		calendarFragment = (CalendarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.calendarfragment);
		findViewById(R.id.img_weekmode).setOnClickListener(this);
		findViewById(R.id.img_monthmode).setOnClickListener(this);
		findViewById(R.id.img_calendarhome).setOnClickListener(this);
		findViewById(R.id.tv_calendardate).setOnClickListener(this);
		findViewById(R.id.img_dream2).setOnClickListener(this);
		findViewById(R.id.img_settings).setOnClickListener(this);
		dayFragment = (DayFragment) getSupportFragmentManager()
				.findFragmentById(R.id.dayfragment);
		slideMenu = new SlideMenu();
		startupHelper.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// TVApplication.onCreate must have run, since the getter returns null until the client
		// exists.
		TVApplication.getLocationClient().stop();
	}

	
	// 当按下遥控器的menu键时触发
	// 当按下遥控器的back键时触发
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and back are consumed on their down event, so back shows the confirmation instead
		// of finishing the activity; every other key or action falls through to the default
		// handling.
		boolean isConsume=true;
		if(keyCode==KeyEvent.KEYCODE_MENU&&event.getAction()==KeyEvent.ACTION_DOWN){
			//切换slidemenu的显示或隐藏
			toggleSlideMenu();
		}else if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			showExitDialog();
		}else{
			isConsume=super.onKeyDown(keyCode, event);
		}
		return isConsume;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking; onPause and onResume are paired so time on this screen is
		// recorded.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
