/*
 * Sets up process-wide state once at startup. It picks server addresses by whether the build is
 * debuggable, records the screen size and configures the shared ImageLoader. It then makes sure
 * the external image folder exists and starts the Weex engine with three native modules. Public
 * static fields hold data shared across screens. Login and merchant JSON are instance fields,
 * reached by casting getApplicationContext() to this class, as SpecialBaseActivity does.
 */
package com.almefen.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.almefen.configuration.Constants;
import com.almefen.merchant.R;
import com.almefen.merchant.module.WXEventModule;
import com.almefen.merchant.module.WXPickerModule;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.utils.ApkDebugableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.weex.InitConfig;
import org.apache.weex.WXSDKEngine;
import org.apache.weex.common.WXException;
import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * Assigned in onCreate, so it is null until the application object has been created; static
	 * readers must run after that.
	 */
	public static Context mContext;
	/**
	 * Stays null if external storage is not mounted when CreateSDCardFile runs, because it is only
	 * assigned inside the mounted branch.
	 */
	public static File saveImagesFilePath;// 图片文件保存路径
	
	public static boolean ordersAllCommentSuccess = false;
	
	public static ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

	public static Uri mImageCaptureUri;// Weex版本最近拍照、生成的图片
	public static List<String> clearCurrentKey = new ArrayList<String>();// Weex页面回到首页时清除的存储key
	
	private int screenWidth;
    private int screenHeight;
    private JSONObject loginMessageJsonObject;// 登录后返回的json数据
    private JSONObject merchantMessageJsonObject;// 商户的json数据
    
	@Override
	public void onCreate() {
		super.onCreate();
		
		mContext = getApplicationContext();
		
		// 调试包使用测试服务端地址
		if (ApkDebugableUtils.isApkDebugable(getApplicationContext())) {
			Constants.initTestURL();
			com.almefen.merchant.utils.Constants.initTestURL();
		} else {
			Constants.initURL();
			com.almefen.merchant.utils.Constants.initURL();
		}
		
		// 获取屏幕尺寸
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		// Read once from the default display at startup, so the getters below return these values
		// and do not follow later rotation.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		
		// 创建默认的ImageLoader配置参数
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_stub)
		.showImageOnFail(R.drawable.ic_stub)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		
		// 3 download threads run below normal priority, and LIFO order starts the most recently
		// requested images first. The downloader uses a 10000 ms connect and 60000 ms read
		// timeout. The disk cache is 50*1024*1024 = 52,428,800 bytes, and images saved to it are
		// limited to 480x800. The weak memory cache lets bitmaps be reclaimed, and only one
		// decoded size is kept per URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		.threadPoolSize(3)
		.memoryCache(new WeakMemoryCache())
		.imageDownloader(new BaseImageDownloader(getApplicationContext(),10000, 60000))
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50*1024*1024)
		.diskCacheExtraOptions(480, 800, null)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.defaultDisplayImageOptions(options)
		.build();
		
		// Must run before any screen loads images. The options above (stub placeholder, RGB_565,
		// exact scaling) apply to every call that passes no options of its own.
		ImageLoader.getInstance().init(config);
		
		// 创建存储图片文件的文件夹
		CreateSDCardFile();

		// Weex版本：引擎与原生模块
		WXSDKEngine.initialize(this, new InitConfig.Builder().build());
		// The names are the keys Weex scripts use to reach these modules. A WXException is only
		// printed, so registrations after a failing one are skipped and startup continues.
		try {
			WXSDKEngine.registerModule("event", WXEventModule.class);
			WXSDKEngine.registerModule("picker", WXPickerModule.class);
			WXSDKEngine.registerModule("storage", WXStorageModule.class);
		} catch (WXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建手机内SDcard中存储图片文件的文件目录
	 */
	public static void CreateSDCardFile() {
		// 查看手机的SDcard中的图片文件目录是否存在，不存在就创建该目录
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String sFolderSDcard = sdcardDir.getPath() + "/Merchant/Images/";
			saveImagesFilePath = new File(sFolderSDcard);
			// Repeated calls do no harm: mkdirs only runs when the folder is missing, although the
			// field is reassigned each time.
			if (!saveImagesFilePath.exists()) {
				saveImagesFilePath.mkdirs();
			}
		}
	}

	/**
	 * Pixels captured in onCreate; 0 if read before then.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}
	
	public JSONObject getLoginMessageJsonObject() {
		return loginMessageJsonObject;
	}

	/**
	 * Kept only in memory, so the value is null again after the process restarts.
	 */
	public void setLoginMessageJsonObject(JSONObject loginMessageJsonObject) {
		this.loginMessageJsonObject = loginMessageJsonObject;
	}

	public JSONObject getMerchantMessageJsonObject() {
		return merchantMessageJsonObject;
	}

	public void setMerchantMessageJsonObject(JSONObject merchantMessageJsonObject) {
		this.merchantMessageJsonObject = merchantMessageJsonObject;
	}
	
}
