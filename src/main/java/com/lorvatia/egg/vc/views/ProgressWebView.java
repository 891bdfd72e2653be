/*
 * A WebView that adds a horizontal ProgressBar as its first child, 5 pixels high, full width and
 * placed at 0,0, and updates it from its own WebChromeClient.
 */
package com.lorvatia.egg.vc.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvatia.egg.R;

// 顶部带加载进度条的WebView，加载完成后隐藏进度条
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressbar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));
		progressbar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
		addView(progressbar);
		// Setting another WebChromeClient on this view replaces this one, and the bar then stops
		// updating.
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only exactly 100 hides the bar; any lower value, as when a new page starts
				// loading, shows it again.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
