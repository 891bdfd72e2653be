/*
 * Drives the app like a scripted user inside Robolectric and prints what each screen shows. start
 * stores the server property, launches the launcher activity, then runs each space-separated step:
 * the text before the first colon picks the action and the rest is its argument. The list open
 * stands in for the back stack. start pushes a controller, settle pulls in every activity the app
 * started and destroys finished ones, and the last entry is taken as the top screen. Counters
 * remember how many toasts and log lines were already printed, so each settle reports only new
 * ones.
 */
package com.lorvatia.egg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 在Robolectric里像手机一样启动应用（不是测试，surefire默认不收）：
 * mvn -q test -Dtest=Launcher [-Dserver=http://127.0.0.1:8080] [-Dsplash=3000] [-Dsteps="..."]
 * 从启动器的Activity开始，在启动页上停留-Dsplash毫秒，跟随每个被启动的Activity，打印每个画面和网页地址。
 * steps：以空格分隔的用户操作，见README。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	private Application app;
	private List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();
	private int toasts;
	private int logs;

	@Test
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		installMediaScanner();
		app.getSharedPreferences("phone", 0).edit().putString("server", System.getProperty("server", "http://127.0.0.1:8080")).commit();
		launch();
		for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
			if (step.length() > 0) {
				System.out.println("\n>> " + step);
				// For wait:500 the action is wait and the argument 500. For back, which has no
				// colon, the action is back and the argument starts at min(4, -1 + 1) = 0, so it
				// is the whole word.
				act(step.substring(0, (step + ":").indexOf(':')), step.substring(Math.min(step.length(), step.indexOf(':') + 1)));
				settle();
			}
		}
	}

	// 点击桌面图标，在启动页上停留-Dsplash毫秒（默认3000，跑完启动页）
	private void launch() throws Exception {
		// Uses the same intent a home-screen icon would send, so the launcher activity runs first.
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		// Advances looper time, not real time. The default 3000 ms covers the splash delay
		// FrameTest pins, while a much smaller value leaves the splash on screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("splash", 3000)));
		settle();
	}

	private void act(String action, String arg) throws Exception {
		if (action.equals("restart")) {
			launch();
			return;
		}
		if (action.equals("wait")) {
			Thread.sleep(Long.parseLong(arg));
			// Sleeps in real time first, then advances the looper by the same span, so both
			// real-time checks and delayed messages see the wait; the argument is in milliseconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
			return;
		}
		if (open.isEmpty())
			throw new IllegalStateException("应用没有运行，先 restart");
		Activity top = open.get(open.size() - 1).get();
		if (action.equals("page")) {
			// 网页里点了这个链接
			WebView web = (WebView) top.findViewById(R.id.webview_index);
			// A tapped link goes to the client first; only URLs it declines are loaded and pushed
			// onto history, so back can return to them.
			if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
				web.loadUrl(arg);
				shadowOf(web).pushEntryToHistory(arg);
			}
		} else if (action.equals("click")) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The argument is a view id name such as btn_wechat; an unknown name gives id 0, finds
			// no view, and the click throws.
			int id = app.getResources().getIdentifier(arg, "id", app.getPackageName());
			// Clicks target the latest dialog while it shows, otherwise the top activity.
			View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : top.findViewById(id);
			view.performClick();
		} else if (action.equals("back")) {
			// WebView先把按键交给它的OnKeyListener，没处理再交给Activity
			View web = top.findViewById(R.id.webview_index);
			KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			View.OnKeyListener keys = web == null ? null : (View.OnKeyListener) ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
			if (keys == null || !keys.onKey(web, KeyEvent.KEYCODE_BACK, down)) {
				top.dispatchKeyEvent(down);
				top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
		} else if (action.equals("photo") || action.equals("cancel")) {
			// 相机或相册应用的回答
			IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
			WebView web = (WebView) top.findViewById(R.id.webview_index);
			// Compared with == below, so any newly loaded URL string ends the wait.
			String before = shadowOf(web).getLastLoadedUrl();
			if (action.equals("cancel")) {
				shadowOf(top).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
			} else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
				Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				// The image file named by the argument is copied to the request's EXTRA_OUTPUT
				// file, and the result carries no data, since MyCameraUtil takes the camera path
				// from its own field.
				Files.copy(new File(arg).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				shadowOf(top).receiveResult(request.intent, Activity.RESULT_OK, null);
			} else {
				shadowOf(top).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(arg))));
			}
			// 等网页收到结果
			for (int i = 0; i < 1000 && shadowOf(web).getLastLoadedUrl() == before; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} else if (action.equals("pay")) {
			// 微信应用带着支付结果启动WXPayEntryActivity
			start(new Intent().setClassName(app, "com.lorvatia.egg.wxapi.WXPayEntryActivity").putExtra(WXAPIFactory.EXTRA_TYPE, 5)
					.putExtra(WXAPIFactory.EXTRA_ERRCODE, Integer.parseInt(arg)));
		} else {
			throw new IllegalArgumentException("未知操作: " + action);
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		System.out.println("[启动] " + intent.getComponent().getShortClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		open.add(controller);
		View web = controller.get().findViewById(R.id.webview_index);
		if (web != null)
			shadowOf((WebView) web).pushEntryToHistory(shadowOf((WebView) web).getLastLoadedUrl());
	}

	// 跟随启动的Activity，关闭结束的，打印画面
	private void settle() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		// Moves every app-started activity onto open; intents without a component or for another
		// package are only printed.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (app.getPackageName().equals(next.getComponent() == null ? null : next.getComponent().getPackageName()))
				start(next);
			else
				System.out.println("[其他应用] " + next);
		}
		// Iterates a copy because finished controllers are removed from open inside the loop.
		for (ActivityController<? extends Activity> controller : new ArrayList<ActivityController<? extends Activity>>(open)) {
			if (controller.get().isFinishing()) {
				System.out.println("[关闭] " + controller.get().getLocalClassName());
				controller.pause().stop().destroy();
				open.remove(controller);
			}
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("[提示] " + ShadowToast.getTextOfLatestToast());
		}
		List<ShadowLog.LogItem> items = ShadowLog.getLogs();
		for (; logs < items.size(); logs++) {
			if (items.get(logs).tag.equals("ShareSDK") || items.get(logs).tag.equals("UmengUpdateAgent"))
				System.out.println("[日志] " + items.get(logs).tag + ": " + items.get(logs).msg);
		}
		if (open.isEmpty()) {
			System.out.println("[画面] 应用已退出");
			return;
		}
		Activity top = open.get(open.size() - 1).get();
		System.out.println("[画面] " + top.getLocalClassName() + ": " + describe(top.getWindow().getDecorView().findViewById(android.R.id.content)));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("[弹窗] " + dialog.getClass().getSimpleName() + ": " + describe(dialog.getWindow().getDecorView()));
	}

	/**
	 * Flattens a view tree depth first. Hidden views give nothing; a WebView gives its current
	 * history URL and last loaded URL; a TextView gives its text in brackets; a ViewFlipper gives
	 * its 1-based page, such as 2/3; other groups give their children's text. WebView and
	 * ViewFlipper children are not visited.
	 */
	private static String describe(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof WebView)
			return "网页 " + ((WebView) view).copyBackForwardList().getCurrentItem().getUrl() + "（最后载入 " + shadowOf((WebView) view).getLastLoadedUrl() + "）";
		if (view instanceof TextView)
			return "[" + ((TextView) view).getText() + "] ";
		if (view instanceof ViewFlipper)
			return "引导图 " + (((ViewFlipper) view).getDisplayedChild() + 1) + "/" + ((ViewFlipper) view).getChildCount();
		String text = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				text += describe(((ViewGroup) view).getChildAt(i));
		return text;
	}

	// 手机的媒体扫描器（targetSdk<30时系统用它转换相机的输出文件）：这里交回文件本身的Uri
	static void installMediaScanner() {
		// Only call does work, answering with a file Uri for the path argument under EXTRA_STREAM;
		// the other operations return null or 0.
		ContentProvider scanner = new ContentProvider() {
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				return null;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] selectionArgs) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
				return 0;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = "media";
		// attachInfo gives the provider its context and authority before it is registered as media
		// with the shadow resolver.
		scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal("media", scanner);
	}
}
