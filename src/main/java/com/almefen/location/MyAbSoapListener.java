package com.almefen.location;

/**
 * 描述：SOAP请求回调接口.
 */
public interface MyAbSoapListener {
	/**
	 * 描述：请求成功回调.
	 *
	 * @param statusCode the status code
	 * @param content the content
	 */
	public void onSuccess(int statusCode, String content);
	
	/**
	 * 描述：请求失败回调.
	 * @param statusCode
	 * @param content
	 * @param error
	 */
	public void onFailure(int statusCode, String content, Throwable error);
	
	/**
	 * 描述：请求开始回调.
	 */
	public void onStart();
	
	/**
	 * 描述：请求结束回调.
	 */
	public void onFinish();
	
}
