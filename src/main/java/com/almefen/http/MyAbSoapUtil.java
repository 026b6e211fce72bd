package com.almefen.http;

import android.content.Context;

import com.ab.soap.AbSoapParams;

/**
 * 描述：异步请求处理类.
 */
public class MyAbSoapUtil {

	/** Soap请求客户端. */
	private MyAbSoapClient mClient = null;
	
	/**
	 * One shared instance for the whole process. Only the context passed to the first getInstance
	 * call builds the client; later contexts are ignored.
	 */
	private static MyAbSoapUtil mAbSoapUtil;
	
	private MyAbSoapUtil(Context context) {
		this.mClient = new MyAbSoapClient(context);
	}

	/**
	 * 
	 * @return 返回对应的实例
	 */
	public static MyAbSoapUtil getInstance(Context context) {
		// Later calls return the same object, so setTimeout and setDotNet affect every caller.
		if(mAbSoapUtil == null){
			mAbSoapUtil = new MyAbSoapUtil(context);
		}
		return mAbSoapUtil;
	}
	
	/**
	 * 调用服务端的方法.
	 * 
	 * @param url 服务端URL
	 * @param nameSpace 命名空间
	 * @param methodName 方法名称
	 * @param abSoapParams 参数列表
	 * @param listener 回调接口
	 */
	@SuppressWarnings("static-access")
	public void call(String url, String nameSpace,String methodName, AbSoapParams abSoapParams,MyAbSoapListener listener) {
		this.mClient.call(url, nameSpace, methodName, abSoapParams, listener);
	}

	/**
	 * 设置请求超时.
	 */
	public void setTimeout(int millisecond) {
		this.mClient.setTimeout(millisecond);
	}

	/**
	 * 设置是否是.Net服务
	 * 
	 * @param isDotNet 是否是.Net服务
	 */
	public void setDotNet(boolean isDotNet) {
		this.mClient.setDotNet(isDotNet);
	}
}
