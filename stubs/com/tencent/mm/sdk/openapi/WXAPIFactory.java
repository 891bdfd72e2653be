// 替身：微信SDK的工厂，代替微信应用（支付服务无法获得）。handleIntent 只把 intent 里
// 带来的回答（EXTRA_TYPE 的类型和 EXTRA_ERRCODE 的错误码）变成响应交给 onResp；
// 它自己从不让支付成功，不带回答的 intent 不处理。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/**
	 * These keys are known only to this stub, and WeChat's own result intents use other keys, so
	 * they are never handled here.
	 */
	public static final String EXTRA_TYPE = "stub_wxapi_resp_type";
	public static final String EXTRA_ERRCODE = "stub_wxapi_resp_errcode";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != PayResp.TYPE || !intent.hasExtra(EXTRA_ERRCODE))
					return false;
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
