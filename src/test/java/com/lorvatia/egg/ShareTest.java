package com.lorvatia.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;

import com.lorvatia.egg.vc.activity.IndexActivity;
import com.lorvatia.egg.vc.dialog.ShareDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

// 网页请求分享，弹窗分享到各平台
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private WebView web;

	@Before
	public void startIndex() {
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putString("server", "http://127.0.0.1:1").commit();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		web = (WebView) index.findViewById(R.id.webview_index);
	}

	private Dialog share(int type) {
		// The images value arrives as one comma-separated parameter and is split into the array
		// logged as [a.png, b.png].
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"egg://share?type=" + type + "&title=T&text=X&imageUrl=http://img/a.png&targetUrl=http://t/&images=a.png,b.png"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
		return dialog;
	}

	@Test
	public void eachButtonSharesToItsPlatformAndCloses() {
		// Each id name pairs with the platform name that starts the log line; every round opens a
		// fresh dialog because the click closes the last one.
		String[][] buttons = { { "btn_moments", "WechatMoments" }, { "btn_wechat", "Wechat" }, { "btn_sina", "SinaWeibo" }, { "ll_qq", "QQ" } };
		int[] ids = { R.id.btn_moments, R.id.btn_wechat, R.id.btn_sina, R.id.ll_qq };
		for (int i = 0; i < ids.length; i++) {
			Dialog dialog = share(1);
			assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
			// performClick returns true only if a click listener was set and ran.
			assertTrue(buttons[i][0], dialog.findViewById(ids[i]).performClick());
			assertFalse(dialog.isShowing());
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareSDK");
			assertEquals(buttons[i][1] + " title=T text=X imageUrl=http://img/a.png url=http://t/ images=[a.png, b.png]", logs.get(logs.size() - 1).msg);
		}
	}

	@Test
	public void typeZeroShowsMomentsOnly() {
		// The type value is parsed and passed to the ShareDialog constructor, which picks the
		// visible buttons.
		Dialog dialog = share(0);
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_wechat).getVisibility());
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_sina).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_moments).getVisibility());
	}
}
