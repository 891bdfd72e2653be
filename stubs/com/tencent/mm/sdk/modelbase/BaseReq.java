// 替身：微信SDK的请求基类（旧包名的SDK仓库中没有）。
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
