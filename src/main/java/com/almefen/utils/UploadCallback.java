package com.almefen.utils;

/**
 * 上传结果回调(主线程): vals 为服务端返回内容
 */
public interface UploadCallback {

	/** type: 上传的地址 */
	void postCallback(String vals, String type);

	void postCallback(String vals);
}
