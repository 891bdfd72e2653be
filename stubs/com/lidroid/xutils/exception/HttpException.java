// 替身：xUtils 2 的请求异常。
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(Throwable cause) {
		super(cause);
	}
}
