// 替身：友盟自动更新SDK（此处无法获得其服务）。不联网，只记录没有更新服务，从不发现更新。
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "没有更新服务，未发现更新");
	}
}
