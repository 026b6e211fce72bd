package com.almefen.location;

import android.content.Context;

import com.ab.soap.AbSoapParams;

/**
 * 描述：soap工具类
 */
public class MyAbSoapUtil {

	/** 描述：soap客户端. */
	private MyAbSoapClient mClient = null;

	/** 描述：AbSoap工具类*/
	private static MyAbSoapUtil mAbSoapUtil;

	/**
	 * 描述：私有构造.
	 *
	 * @param context the context
	 */
	private MyAbSoapUtil(Context context) {
		mClient = new MyAbSoapClient(context);
	}

	/**
	 * 描述：单例.
	 * 
	 * @param context the context
	 * @return the single instance
	 */
	public static MyAbSoapUtil getInstance(Context context) {
		// The client is built with the context from the first call. Contexts from later calls are
		// ignored.
		if (mAbSoapUtil == null) {
			mAbSoapUtil = new MyAbSoapUtil(context);
		}
		return mAbSoapUtil;
	}
	
	/**
	 * 描述：发起请求.
	 * 
	 * @param url
	 *            the url
	 * @param nameSpace the namespace
	 * @param methodName the methodname
	 * @param soapParams the soap params
	 * @param SoapResponseHandler the soap response handler
	 */
	public void call(String url,String nameSpace,String methodName,AbSoapParams soapParams,MyAbSoapListener SoapResponseHandler) {
		mClient.call(url, nameSpace, methodName, soapParams, SoapResponseHandler);
	}
	
	/**
	 * 描述：设置超时时间.
	 *
	 * @param millisecond the new timeout
	 */
	public void setTimeout(int millisecond) {		
		// Changes the shared client, so every later call through this instance uses the new
		// timeout.
		mClient.setTimeout(millisecond);
	}
	
	/**
	 * 描述：是否是.Net方式.
	 * 
	 * @param isDotNet
	 *            true .Net方式
	 */
	public void setDotNet(boolean isDotNet){
		mClient.setDotNet(isDotNet);
	}
}
