// 替身：ShareSDK（仓库中没有，其分享服务也无法获得）。不分享，只把交给平台的内容记入日志。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty body, unlike ShareSDK, where initSDK sets up the SDK before platforms are used.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
