package com.lorvatia.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.lorvatia.egg.vc.activity.IndexActivity;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

// 拍照或相册选图，压缩，上传，通知网页
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

	private HttpServer server;
	private IndexActivity index;
	private WebView web;

	@Before
	public void startServerAndIndex() throws IOException {
		// Installs the media provider from Launcher before the camera is asked for.
		Launcher.installMediaScanner();
		// Port 0 is asked for, and the port actually bound is read back into the stored server
		// address.
		server = GameServer.start(0);
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit()
				.putString("server", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
		index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		web = (WebView) index.findViewById(R.id.webview_index);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// 网页请求图片，返回相机或相册的请求
	private IntentForResult ask(String source, int requestCode) {
		// Bounds of 200x100 are what the shrink cases are measured against.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "egg://photo?source=" + source + "&width=200&height=100"));
		IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		return request;
	}

	private static void photo(File file, int width, int height) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// Writes a blank JPEG of the given size; only its dimensions matter here.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	// 等上传回调后网页收到的js
	private String page() throws InterruptedException {
		// Polls up to 1000 times, 10 ms apart, idling the main looper so posted callbacks run; if
		// no javascript: URL arrives, it returns whatever was last loaded.
		for (int i = 0; i < 1000 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:"); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(web).getLastLoadedUrl();
	}

	// 网页收到的路径上服务器保存的图片尺寸
	private static BitmapFactory.Options stored(String js) {
		String prefix = "javascript:uploadimagesuccess('1','";
		assertTrue(js, js.startsWith(prefix) && js.endsWith("','Success')"));
		BitmapFactory.Options stored = new BitmapFactory.Options();
		stored.inJustDecodeBounds = true;
		// The text between prefix and suffix is the path the page was given; bounds-only decoding
		// reads its size without loading pixels.
		BitmapFactory.decodeFile(js.substring(prefix.length(), js.length() - "','Success')".length()), stored);
		return stored;
	}

	@Test
	public void cameraPhotoIsShrunkAndUploaded() throws Exception {
		IntentForResult request = ask("camera", 1000);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		photo(new File(output.getPath()), 800, 600);
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, null);

		BitmapFactory.Options stored = stored(page());
		// 800x600 into 200x100 scales by 1/6, giving 133x100.
		assertEquals(133, stored.outWidth);
		assertEquals(100, stored.outHeight);
	}

	@Test
	public void albumPhotoIsUploadedNeverScaledUp() throws Exception {
		IntentForResult request = ask("album", 2000);
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		File picked = new File(index.getCacheDir(), "picked.jpg");
		photo(picked, 50, 40);
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		BitmapFactory.Options stored = stored(page());
		// 50x40 already fits, so the scale caps at 1 and the size is kept.
		assertEquals(50, stored.outWidth);
		assertEquals(40, stored.outHeight);
	}

	@Test
	public void cancelledCameraTellsPagePathError() {
		IntentForResult request = ask("camera", 1000);
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// Checked without polling: a cancel yields no path, so the page already has patherror when
		// receiveResult returns.
		assertEquals("javascript:uploadimagesuccess('0','','patherror')", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void serverRefusalIsToldWithItsMsg() throws Exception {
		// 相机没有写入内容：上传空文件，服务器拒绝
		IntentForResult request = ask("camera", 1000);
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The capture file is left empty; the server's message is passed through to both the page
		// call and the toast.
		new FileOutputStream(output.getPath()).close();
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals("javascript:uploadimagesuccess('0','','没有上传文件')", page());
		assertEquals("没有上传文件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerFailsUpload() throws Exception {
		// With the server stopped, the upload cannot connect; only the failure flag and the fixed
		// toast text are checked.
		server.stop(0);
		IntentForResult request = ask("camera", 1000);
		photo(new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 300);
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertTrue(page().startsWith("javascript:uploadimagesuccess('0','"));
		assertEquals("头像上传失败", ShadowToast.getTextOfLatestToast());
	}
}
