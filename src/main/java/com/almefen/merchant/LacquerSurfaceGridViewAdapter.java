/*
 * Adapter for a grid of image paths, where setData appends a marker entry after the caller's
 * paths. getView inflates or reuses a cell through ViewHolder, uses FIT_XY for the marker and
 * CENTER_CROP for real images, and hands the path string to Universal Image Loader for display.
 * The two-argument setData also stores a map from path to status number.
 */
package com.almefen.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.soap.AbSoapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almefen.app.MyApplication;
import com.almefen.gallery.select.photo.OnDeleteImageClickListener;
import com.almefen.widget.SquareImageView;
import com.almefen.utils.RequestPostUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LacquerSurfaceGridViewAdapter extends BaseAdapter {
	private final String PATH = "drawable://2130837504"; //上传按钮
	private Context context;
	private LayoutInflater inflater;
	private ViewHolder holder;
	// 上传图片
	private ArrayList<String> imagePathStrings;
	private ArrayList<String> pathStringList;
	private OnDeleteImageClickListener deleteImageClickListener;
	protected  String PROV_UUID;

	// Token
	private String TOKEN;
	private String PROV_SID;
	// 任务ID
	private String taskId;
	private String codeString;
	private RequestPostUtils requestPostUtils;
	private MyApplication application;
	/**
	 * Starts as an empty map and is replaced only by the two-argument setData.
	 */
	private Map<String,Integer> pathStringListMap = new HashMap<String, Integer>();
	private QiMianCompleteAfterUploadImage act;
	/** AbSoapUtil */
	private AbSoapUtil mAbSoapUtil = null;
	
	public OnDeleteImageClickListener getDeleteImageClickListener() {
		return deleteImageClickListener;
	}

	public void setDeleteImageClickListener(OnDeleteImageClickListener deleteImageClickListener) {
		this.deleteImageClickListener = deleteImageClickListener;
	}

	/**
	 * imagePathStrings starts empty, so getCount is 0 until setData supplies a list.
	 */
	public LacquerSurfaceGridViewAdapter(Context context,String taskId, String TOKEN, String PROV_SID, String codeString) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imagePathStrings = new ArrayList<String>();
		this.taskId = taskId;
		this.TOKEN = TOKEN;
		this.PROV_SID = PROV_SID;
		this.codeString = codeString;
	}

	public void setData(ArrayList<String> imagePathStrings) {
		// The caller's list object itself is kept and the marker is appended to it, so the caller
		// also sees the extra entry: 2 paths become 3 items, the last being the marker.
		this.imagePathStrings = imagePathStrings;
		this.imagePathStrings.add(PATH); // 添加添加按钮
		notifyDataSetChanged();
	}
	public void setData(ArrayList<String> imagePathStrings,Map<String,Integer> pathStringListMap) {
		this.imagePathStrings = imagePathStrings;
		this.imagePathStrings.add(PATH); // 添加添加按钮
		this.pathStringListMap = pathStringListMap;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Includes the marker entry, so after setData this is the number of images plus one.
		return imagePathStrings.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathStrings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new cell is inflated and has its views looked up; a recycled cell already carries
		// its holder in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orders_comments_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_select_image = (SquareImageView) convertView.findViewById(R.id.iv_select_image);
			holder.jiaza = (RelativeLayout) convertView.findViewById(R.id.jiaza);
			holder.gan = (RelativeLayout) convertView.findViewById(R.id.gan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String filePathString = imagePathStrings.get(position);
		// The marker is stretched to fill the square cell, while photos are cropped to it without
		// distortion.
		if (PATH.equals(filePathString)) {
			holder.iv_select_image.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			holder.iv_select_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Runs on every bind, so a recycled cell is loaded with its new path.
		ImageLoader.getInstance().displayImage(filePathString, holder.iv_select_image);
		// 实例化对象
		if (mAbSoapUtil == null) {
			mAbSoapUtil = AbSoapUtil.getInstance(context);
		}
		requestPostUtils = new RequestPostUtils();
		return convertView;
	}

	class ViewHolder {
		SquareImageView iv_select_image; // 图片
		RelativeLayout jiaza,gan;
	}
}
