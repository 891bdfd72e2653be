/*
 * Hosts the app's main WebView page and connects it to native features. onCreate reads the server
 * base URL, sets up the WebView, publishes it on MyApplication so other screens can call its
 * JavaScript, and loads the login page. A picked image comes back through onActivityResult, and
 * uploadImage compresses it and posts it to the server. Every outcome is reported to the page
 * through uploadimagesuccess. Back steps through the WebView history first; with no history, two
 * presses within two seconds exit the app.
 */
package com.lorvatia.egg.vc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.lorvatia.egg.MyApplication;
import com.lorvatia.egg.R;
import com.lorvatia.egg.common.util.DataUtil;
import com.lorvatia.egg.common.util.MyCameraUtil;
import com.lorvatia.egg.common.util.MyLog;
import com.lorvatia.egg.common.util.ScaleImageSizeUtil;
import com.lorvatia.egg.model.webviewclient.WebViewClientEmb;
import com.lorvatia.egg.vc.views.ProgressWebView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

import org.json.JSONObject;

public class IndexActivity extends BaseActivity {

	private ProgressWebView mWebView;
	/**
	 * The same instance is passed to WebViewClientEmb and read in onActivityResult for imagetemp
	 * and the compress sizes, so both sides must use this one object.
	 */
	private MyCameraUtil myCameraUtil = new MyCameraUtil();

	/**
	 * Back presses in the current two-second window, 0 or 1; QuitThread writes it from another
	 * thread.
	 */
	private volatile int quitCount = 0;

	// 服务器地址，默认正式服务器
	private String server;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		MyApplication.addActivity(this);
		// Used for every page load and upload; falls back to the built-in default when the "phone"
		// preferences hold no "server" key.
		server = getSharedPreferences("phone", MODE_PRIVATE).getString("server", "http://203.0.113.10:8080");

		// 友盟更新
		UmengUpdateAgent.update(this);

		initViews();
		initUrl();
	}

	private void initViews() {
		mWebView = (ProgressWebView) findViewById(R.id.webview_index);
		// Published so WXPayEntryActivity can call getpayresult on this page.
		MyApplication.myApplication.webview = mWebView;

		mWebView.getSettings().setJavaScriptEnabled(true);
		// 取消缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 自定义WebViewClient

		mWebView.setWebViewClient(new WebViewClientEmb(this, myCameraUtil));
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				MyLog.i("test", "onKey==" + mWebView.getUrl());

				// Only a Back key-down with history is consumed here; any other event returns
				// false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 如果webView.canGoBack()==true,那么返回true

					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
						mWebView.goBack(); // 后退
						return true;
					}
				}
				return false;
			}
		});

	}

	private void initUrl() {
		// 记住密码
		SharedPreferences sp = getSharedPreferences("test", MODE_PRIVATE);
		String userName = sp.getString("name", "");
		mWebView.loadUrl(server + "/game/app/login.html");
		System.out.println("====================账号 = " + userName);
	}

	// 获取图片的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
		case 2000: {
			String imagepath = myCameraUtil.getImagePath(this, requestCode, resultCode, data);

			// Upload needs both the resolved image path and imagetemp; if either is missing, the
			// page gets flag '0' with message patherror.
			if (DataUtil.isnotnull(imagepath) && DataUtil.isnotnull(myCameraUtil.imagetemp))
				uploadImage(imagepath, myCameraUtil.imagetemp, myCameraUtil.compresswidth, myCameraUtil.compressheight);
			else
				mWebView.loadUrl("javascript:uploadimagesuccess('0','','patherror')");
		}

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The first Back sets the count to 1 and starts QuitThread, which resets it after 2000
			// ms; a second Back before then exits. Back always returns true, so the system never
			// handles it.
			if (quitCount == 1) {
				moveTaskToBack(true);
				MyApplication.AppExit();
			} else {
				quitCount++;
				Toast.makeText(IndexActivity.this, "再点击一次将退出明鸡媚蛋哦！", Toast.LENGTH_SHORT).show();
				new QuitThread().start();
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}

		return isDown;
	}

	private class QuitThread extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Resetting in finally clears the count even if sleep is interrupted.
				quitCount = 0;
			}
		}
	}

	// 转义后放入javascript单引号字符串
	private static String jsEscape(String s) {
		if (s == null)
			return null;
		// Backslashes are doubled before quotes are escaped, otherwise the backslash added before
		// a quote would be doubled too: a'b\c becomes a\'b\\c. Null input returns null, which
		// prints as null in the script.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * @param imagepath
	 *            图片路径
	 * @param imagetemp
	 *            临时路径
	 * @param compresswidth
	 *            最大宽度
	 * @param compressheight
	 *            最大高度
	 */
	public void uploadImage(String imagepath, String imagetemp, int compresswidth, int compressheight) {

		showDlg();
		// 上传的参数
		RequestParams params = new RequestParams();
		// compressBitmap gets the source path, temp path and size limits; the path it returns is
		// uploaded as the multipart "file" field.
		String tmp = ScaleImageSizeUtil.compressBitmap(this, imagepath, imagetemp, compresswidth, compressheight, false);
		File f = new File(tmp);
		params.addBodyParameter("file", f, "multipart/form-data");
		// 创建请求链接
		HttpUtils http = new HttpUtils();
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST, server + "/game/upload/fileUploadByByte.aspf", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultObject = new JSONObject(responseInfo.result.toString());
					// Only status 10001 passes data.path to the page with flag '1'. Any other
					// status sends msg with flag '0'. A missing key or an unparsable body is
					// reported the same way through the catch.
					if (resultObject.getString("status").equals("10001")) {
						// 上传成功，把图片路径传给网页

						JSONObject datajsonObject = resultObject.getJSONObject("data");
						mWebView.loadUrl("javascript:uploadimagesuccess('1','" + jsEscape(datajsonObject.getString("path")) + "','Success')");

					} else {
						String msg = resultObject.getString("msg");
						showToast(IndexActivity.this, msg);
						mWebView.loadUrl("javascript:uploadimagesuccess('0','','" + jsEscape(msg) + "')");
					}

				} catch (Exception e) {
					e.printStackTrace();
					showToast(IndexActivity.this, e.toString());
					mWebView.loadUrl("javascript:uploadimagesuccess('0','','" + jsEscape(e.toString()) + "')");
				}
			}

			// 上传失败
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(IndexActivity.this, "头像上传失败");
				mWebView.loadUrl("javascript:uploadimagesuccess('0','','" + jsEscape(msg.toString()) + "')");
			}
		});
	}
}
