/*
 * Turns egg-scheme navigations from the page into native actions and lets any other URL load
 * normally. A photo request stores its compress bounds on the shared MyCameraUtil, then opens the
 * album when source is album and the camera for any other value. A share request builds and shows
 * a ShareDialog, splitting images on commas.
 */
package com.lorvatia.egg.model.webviewclient;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvatia.egg.common.util.MyCameraUtil;
import com.lorvatia.egg.vc.dialog.ShareDialog;

/**
 * 网页请求应用的入口：
 * egg://photo?source=camera|album&width=W&height=H 拍照或相册选图后上传；
 * egg://share?type=T&title=..&text=..&imageUrl=..&targetUrl=..&images=a,b 打开分享弹窗。
 */
public class WebViewClientEmb extends WebViewClient {

	private Activity activity;
	private MyCameraUtil myCameraUtil;

	public WebViewClientEmb(Activity activity, MyCameraUtil myCameraUtil) {
		this.activity = activity;
		this.myCameraUtil = myCameraUtil;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		if (!"egg".equals(uri.getScheme()))
			return false;
		if ("photo".equals(uri.getHost())) {
			// A missing or non-numeric width or height throws NumberFormatException here, before
			// anything is opened.
			myCameraUtil.compresswidth = Integer.parseInt(uri.getQueryParameter("width"));
			myCameraUtil.compressheight = Integer.parseInt(uri.getQueryParameter("height"));
			if ("album".equals(uri.getQueryParameter("source")))
				myCameraUtil.openAlbum(activity);
			else
				myCameraUtil.openCamera(activity);
		} else if ("share".equals(uri.getHost())) {
			ShareDialog dialog = new ShareDialog(activity, Integer.parseInt(uri.getQueryParameter("type")));
			String images = uri.getQueryParameter("images");
			dialog.setShare(uri.getQueryParameter("imageUrl"), uri.getQueryParameter("title"), uri.getQueryParameter("targetUrl"), uri.getQueryParameter("text"), images == null ? null : images.split(","));
			dialog.show();
		}
		// Any egg URL, even one with an unknown host, is consumed, so the WebView never tries to
		// load it.
		return true;
	}
}
