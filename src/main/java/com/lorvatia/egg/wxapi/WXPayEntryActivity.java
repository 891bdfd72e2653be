/*
 * Receives WeChat SDK callbacks and forwards payment results to the shared WebView. onCreate and
 * onNewIntent pass each intent to api.handleIntent, which dispatches to onReq or onResp. onResp
 * turns the pay result code into a toast and a getpayresult call on the page IndexActivity
 * published, then finishes.
 */
package com.lorvatia.egg.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lorvatia.egg.MyApplication;
import com.lorvatia.egg.vc.activity.BaseActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private IWXAPI api;
  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.addActivity(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Keeps getIntent in step with the newest intent when this instance is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付的回调
		if(resp.getType() == 5){
			// Codes 0, -1 and -2 map to success, fail and cancel; any other code does nothing and
			// leaves this activity open. The null checks skip the script when no WebView is
			// published.
			switch (resp.errCode) {
			case 0:
				showToast(this, "支付成功");
				if(MyApplication.myApplication!=null && MyApplication.myApplication.webview!=null)
					MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('1','success')");
				finishMySelf(this);
				break;
			case -1:
				showToast(this, "支付失败:" +resp.errCode);
				if(MyApplication.myApplication!=null && MyApplication.myApplication.webview!=null)
				MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('0','fail')");
				finishMySelf(this);
				break;
			case -2:
				showToast(this, "取消支付");
				if(MyApplication.myApplication!=null && MyApplication.myApplication.webview!=null)
				MyApplication.myApplication.webview.loadUrl("javascript:getpayresult('0','cancel')");
				finishMySelf(this);
				break;
			default:
				 break;
			}
		}
	}
}
