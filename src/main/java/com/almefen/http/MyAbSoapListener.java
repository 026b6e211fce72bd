package com.almefen.http;

/**
 * 描述：异步请求结果回调函数
 */
public interface MyAbSoapListener {
	/** 失败 */
	public abstract void onFailure(int statusCode,String contentString, Throwable error);

	/** 开始执行前 */
	public abstract void onStart();
	
	/** 成功 时执行 */
	public abstract void onSuccess(int statusCode, String response);
}
