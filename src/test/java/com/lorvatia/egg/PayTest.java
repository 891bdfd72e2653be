/*
 * Checks that a payment answer delivered to WXPayEntryActivity shows a toast, reaches the index
 * page as a getpayresult javascript: call, and finishes the pay activity. The index activity is
 * created in @Before so a WebView exists to receive that call.
 */
package com.lorvatia.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lorvatia.egg.vc.activity.IndexActivity;
import com.lorvatia.egg.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

// 微信支付结果告诉网页
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	private WebView web;

	@Before
	public void startIndex() {
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putString("server", "http://127.0.0.1:1").commit();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		web = (WebView) index.findViewById(R.id.webview_index);
	}

	// 微信应用发来的支付结果
	private static Intent answer(int errCode) {
		// Only the error code varies between answers; the type extra is always 5.
		return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERRCODE, errCode);
	}

	@Test
	public void payResultsReachPageAndClose() {
		// Error code 0 gives success with flag '1', and -2 gives cancel. -1, the other code tried,
		// gives a failure toast that includes the code, with flag '0'.
		Object[][] cases = { { 0, "支付成功", "javascript:getpayresult('1','success')" }, { -1, "支付失败:-1", "javascript:getpayresult('0','fail')" },
				{ -2, "取消支付", "javascript:getpayresult('0','cancel')" } };
		for (Object[] c : cases) {
			// Each case builds a fresh pay activity, while the one index WebView receives all
			// three calls.
			WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, answer((Integer) c[0])).setup().get();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			assertEquals(c[2], shadowOf(web).getLastLoadedUrl());
			assertTrue(pay.isFinishing());
		}
	}

	@Test
	public void answerByNewIntentOnlyWhenOneCame() {
		// 没有结果的intent不处理
		ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class).setup();
		assertFalse(controller.get().isFinishing());
		assertEquals(0, ShadowToast.shownToastCount());

		// The same instance handles the answer delivered through onNewIntent and only then
		// finishes.
		controller.newIntent(answer(0));
		assertEquals("javascript:getpayresult('1','success')", shadowOf(web).getLastLoadedUrl());
		assertTrue(controller.get().isFinishing());
	}
}
