/*
 * Application subclass that, once at process start, stores the application context and the screen
 * size in static fields and builds a shared Baidu location client set up for GPS, address results
 * and one-second polling. Other classes read these statics, so they hold their values only after
 * onCreate has run. The calendar date field is different: it is set when the class loads. The
 * location client is created here but not started.
 */
package com.solnevik.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solnevik.common.calendar.CalendarDate;

public class TVApplication extends Application {

	private static LocationClient locationClient = null;
	/**
	 * Set to today's date when the class loads, before onCreate runs.
	 */
	public static CalendarDate calendar = CalendarDate.today();// 万年历的日期
	public static int screenWidth;
	public static int screenHeight;
	public static Context appContext;

	/**
	 * Returns null until onCreate has created the client.
	 */
	public static LocationClient getLocationClient() {
		return locationClient;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化全局Context
		appContext = this;
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size is read only once, here, from the default display at startup.
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;
		screenWidth = outMetrics.widthPixels;
		// 初始化百度定位
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否需要打开定位功能。
		option.setAddrType("all");// 返回的定位结果包含地址信息。
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度。
		// Request interval of 1000 ms, so while the client runs it asks for a fix every second.
		option.setScanSpan(1000);// 设置发起定位请求的间隔时间。
		option.disableCache(false);// 不禁用缓存定位。
		// 设置定制化的产品名称。
		option.setProdName("calendar_tv");
		// 设置定位优先级。
		option.setPriority(2);
		option.setPoiNumber(5); // 设置poi查询个数。
		option.setPoiDistance(1000); // 设置poi查询距离。
		option.setPoiExtraInfo(true); // 设置是否需要poi的电话和地址等详细信息。
		// 创建定位服务客户端
		locationClient = new LocationClient(getApplicationContext(), option);
		// 设置ak
		locationClient.setAK("YOUR_BAIDU_LOCATION_AK");
	}


}
