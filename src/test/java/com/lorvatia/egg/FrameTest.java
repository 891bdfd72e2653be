/*
 * Robolectric tests of the app's navigation: the splash screen's timed hand-off, first-start
 * versus later-start routing, paging through the guide, the index WebView's setup and in-page
 * back, and the double-back exit. Before each test the stored server address is set to port 1 on
 * the local host, so the expected page URL can be written out in full.
 */
package com.lorvatia.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.lorvatia.egg.vc.activity.IndexActivity;
import com.lorvatia.egg.vc.activity.StartActivity;
import com.lorvatia.egg.vc.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// 启动页、引导页、首页、返回与退出
@RunWith(RobolectricTestRunner.class)
public class FrameTest {

	@Before
	public void pointAtThisMachine() {
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putString("server", "http://127.0.0.1:1").commit();
	}

	/**
	 * Runs a fresh splash and returns the Intent it started. The checks pin the delay: nothing has
	 * started after 2900 ms of looper time, and by 3000 ms the next activity is started and the
	 * splash is finishing.
	 */
	private Intent splash() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstStartShowsGuideLaterStartGoesToIndex() {
		// The first splash goes to the guide and stores firststart as false; the second splash
		// sees that flag and goes straight to the index.
		assertEquals(StartActivity.class.getName(), splash().getComponent().getClassName());
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).getBoolean("firststart", true));
		assertEquals(IndexActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void backOnSplashStartsNothing() {
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Back during the splash must cancel its pending hand-off: after destroy and a full 3000
		// ms of looper time, nothing was started and firststart still reads true.
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).getBoolean("firststart", true));
	}

	@Test
	public void guidePagesThroughThenIndex() {
		StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
		ViewFlipper pager = (ViewFlipper) guide.findViewById(R.id.viewpager);
		assertEquals(3, pager.getChildCount());
		// Three pages take three clicks; only the third starts IndexActivity.
		for (int page = 0; page < 3; page++) {
			assertEquals(page, pager.getDisplayedChild());
			assertNull(shadowOf(guide).getNextStartedActivity());
			pager.performClick();
		}
		assertEquals(IndexActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void indexLoadsLoginPageAndBackGoesBackInPage() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		WebView web = (WebView) index.findViewById(R.id.webview_index);
		assertEquals("http://127.0.0.1:1/game/app/login.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		assertTrue(web.getWebViewClient() != null);

		// 进度条：加载中显示，加载完隐藏
		View bar = ((android.view.ViewGroup) web).getChildAt(0);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// 网页内返回：WebView把按键先交给它的OnKeyListener
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no history the listener leaves back to the activity; after two pages it consumes
		// the key and goes back once.
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/game/app/home.html");
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/game/app/rank.html");
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再点击一次将退出明鸡媚蛋哦！", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());

		// 2秒后重新计数
		Thread.sleep(2300);
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(index.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());

		// A press right after that one falls inside the window and finishes the activity.
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(index.isFinishing());
	}
}
