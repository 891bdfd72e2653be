/*
 * Bottom-anchored, full-width dialog of share buttons that hands content to ShareUtils. Callers
 * store the content with setShare before the user taps. Each button click sets a platform name,
 * passes the stored title, text, image URL, target URL and image array to initShare, then starts
 * the share. Every click, matched or not, dismisses the dialog. With type 0, two of the four
 * buttons are hidden.
 */
package com.lorvatia.egg.vc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.ShareSDK;

import com.lorvatia.egg.R;
import com.lorvatia.egg.common.util.ShareUtils;

public class ShareDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	
	private String mTitle;
	
	private String mText;
	
	private String mImageUrl;
	
	private String mTargetUrl;
	
	private String[] mArrayImage;
	
	/**
	 * Only 0 changes anything: it hides the wechat and sina buttons, leaving moments and QQ.
	 */
	private int type;


	ShareUtils share;
	
	public ShareDialog(Context context, int type) {
		super(context, R.style.Dialog);
		// ShareSDK is initialised on each construction, before ShareUtils is created.
		ShareSDK.initSDK(context);
		mContext = context;
		this.type = type;
		share = new ShareUtils(getContext());
	}

	/**
	 * 获取分享的内容
	 * @return String
	 */
	public String getText() {
		return mText;
	}

	/**
	 * 获取分享的标题
	 * @return String
	 */
	public String getTitle() {
		return mTitle;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharewindow);
		findViewById(R.id.btn_wechat).setOnClickListener(this);
		findViewById(R.id.btn_moments).setOnClickListener(this);
		findViewById(R.id.btn_sina).setOnClickListener(this);
		findViewById(R.id.ll_qq).setOnClickListener(this);
		if(type == 0){
			findViewById(R.id.btn_wechat).setVisibility(View.GONE);
			findViewById(R.id.btn_sina).setVisibility(View.GONE);
		}
		
		// Touching outside cancels; bottom gravity plus MATCH_PARENT width makes the panel span
		// the foot of the screen.
		this.setCanceledOnTouchOutside(true);

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 分享的准备
	 * @param imageUrl
	 * @param title
	 * @param targetUrl
	 * @param text
	 * @param arrayImage
	 */
	public void setShare(String imageUrl, String title,
			String targetUrl, String text, String[] arrayImage) {
		mImageUrl = imageUrl;
		mTitle = title;
		mTargetUrl = targetUrl;
		mText = text;
		mArrayImage = arrayImage;
	}

	public void cancel(View view){
		this.dismiss();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_moments:
		
			share.setPlatform("WechatMoments");
			// setShare must run before a click, or these arguments are still null.
			share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
			share.startShare();
			break;
		case R.id.btn_wechat:			
			share.setPlatform("Wechat");
			share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
			share.startShare();
			break;
		case R.id.btn_sina:
			share.setPlatform("SinaWeibo");
			share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
			share.startShare();
			break;
		case R.id.ll_qq:
			share.setPlatform("QQ");
			share.initShare(mTitle, mText, mImageUrl, mTargetUrl, mArrayImage);
			share.startShare();
			break;
		default:
			break;
		}
		// 关闭
		this.dismiss();
	}

}
