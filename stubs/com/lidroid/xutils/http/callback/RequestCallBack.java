// 替身：xUtils 2 的请求回调，在主线程调用。
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
