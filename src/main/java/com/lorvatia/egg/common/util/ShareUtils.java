/*
 * Gathers title, text, image URL, target URL and image array into one ShareSDK ShareParams and
 * sends it to the platform named by setPlatform. setPlatform and initShare must both run before
 * startShare, which looks the platform up by name with the stored context.
 */
package com.lorvatia.egg.common.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

// 把分享内容交给ShareSDK的平台
public class ShareUtils {

	private Context context;
	private String platform;
	private Platform.ShareParams params;

	public ShareUtils(Context context) {
		this.context = context;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void initShare(String title, String text, String imageUrl, String targetUrl, String[] images) {
		params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(targetUrl);
		params.setImageArray(images);
	}

	public void startShare() {
		ShareSDK.getPlatform(context, platform).share(params);
	}
}
