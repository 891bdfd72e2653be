// 替身：ShareSDK 的分享平台。share 只在日志（标签 ShareSDK）里记下平台和分享内容。
package cn.sharesdk.framework;

import android.util.Log;

import java.util.Arrays;

public class Platform {

	private String name;

	Platform(String name) {
		this.name = name;
	}

	/**
	 * Never reports success, failure or cancel to any listener, whereas in ShareSDK the platform's
	 * action listener receives the outcome.
	 */
	public void share(ShareParams params) {
		Log.i("ShareSDK", name + " title=" + params.title + " text=" + params.text + " imageUrl=" + params.imageUrl + " url=" + params.url
				+ " images=" + Arrays.toString(params.imageArray));
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private String[] imageArray;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageArray(String[] imageArray) {
			this.imageArray = imageArray;
		}
	}
}
