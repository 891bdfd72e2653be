/*
 * Holds process-wide state: the running Application instance, assigned in onCreate, and a list of
 * registered activities that AppExit finishes one by one and then empties.
 */
package com.lorvatia.egg;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	public static MyApplication myApplication;

	/**
	 * Entries stay until AppExit; no other method here removes them.
	 */
	private static List<Activity> activityList = new LinkedList<Activity>();

	// 接收js回调结果的网页
	public WebView webview;

	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭所有打开的Activity，退出应用
	public static void AppExit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
