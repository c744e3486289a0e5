/*
 * Splash screen that fades in an image and starts app and database initialization. It then routes
 * the outcome through a message handler. A success message schedules the jump to the main screen
 * one second later. A failure message shows a toast and schedules exit three seconds later. The
 * handler is created in onCreate, which runs before onPostCreate passes it to the initializer.
 */
package com.solnevik.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solnevik.database.DatabaseInit;
import com.solnevik.utils.AppInitializer;
import com.solnevik.utils.ToastUtil;

/**
 * 初始化启动类
 * 
 * 
 */
public class InitActivity extends Activity {

	View splashView = null;
	SplashHandler handler = null;

	private void startMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		splashView = findViewById(R.id.img_splash);
		handler = new SplashHandler(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Animation anim = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		// 执行动画
		splashView.startAnimation(anim);
		// 开始初始化
		startInit();
	}

	/**
	 * 开始初始化
	 */
	private void startInit() {
		AppInitializer.init(this.getApplicationContext(),handler);
		DatabaseInit.init(this.getApplicationContext());
		// 开始该线程，确保动画能够顺利执行。
		new Thread(new InitRunnable(this)).start();
	}

	/**
	 * 消息回调
	 */
	final void handleMessage(Message msg) {
		switch (msg.what) {
		// Reached after the 1000 ms delay set by the success case; finish drops the splash so back
		// does not return to it.
		case 4369:// 跳转Activity
			startMainActivity();
			finish();
			break;
		case 15728642:// 初始化失败
			ToastUtil.show(this, "数据库初始化失败...");
			// 3秒后退出
			handler.sendEmptyMessageDelayed(267386880, 3000L);
			break;
		case 15728641:// 初始化
			// 1秒后跳转
			handler.sendEmptyMessageDelayed(4369,
					1000L);
			break;
		case 267386880:// 应用退出
			finish();
			break;
		default:
			break;
		}
	}

}
