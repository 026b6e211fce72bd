/*
 * Asks a SOAP service for the photos already recorded for a task, builds two lists of photo
 * categories from the reply, and shows them in two grid views over a CameraView preview. The top
 * list holds the reply's IMAGE_INC types followed by free-car-qm; the bottom list holds the
 * thirteen fixed types of types2, matched by index to four drawable arrays. A tap in either grid
 * sets postiontop or postionbot and resets the other to -1, and every later step compares the two
 * to find the active category. On confirm, the captured bytes are written to a file and handed to
 * Utils.compress, and the returned id is appended to that category's IMAGES. The thumbnail opens a
 * detail screen whose edited list comes back through WXStorageModule in onActivityResult; the
 * request reply must arrive before initView runs, since views and adapters stay null until then.
 */
package com.almefen.merchant.takephoto;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.cameraview.AspectRatio;
import com.google.android.cameraview.CameraView;
import com.ab.soap.AbSoapListener;
import com.almefen.app.MyApplication;
import com.almefen.merchant.R;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.merchant.picturedetail.ShowImageDetailsDelActivity;
import com.almefen.merchant.ui.BaseActivity;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.DialogUtil;
import com.almefen.merchant.utils.QsNetUtil;
import com.almefen.merchant.utils.UploadBack;
import com.almefen.merchant.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in fields that the grid listeners, the shutter, the upload callback and
 * onActivityResult read when they run. Rebinding views in initView therefore keeps the category
 * arrays and the current selection.
 */
public class MyCameraActivity extends BaseActivity {

    private static final String TAG = "MyCameraActivity";
    private CameraView mCameraView;
    private Button take_picture, complete;
    private GridView gridView, gridView2;
    private ImageView cancel, confirm, landzc, back, godetail, arrow;
    private RelativeLayout take_picture_rl, cancel_rl, use_rl, rl1;
    /**
     * Image bytes of the latest shot, as delivered to onPictureTaken; confirm writes exactly these
     * bytes to the output file.
     */
    private byte[] tempData = null;
    private ImageAdapter adapter;
    private ImageAdapter2 adapter2;
    /**
     * Top categories, one JSONObject per entry with TYPE, TYPE_NAME, IMAGES and CHECKED.
     * ImageAdapter2 and the listeners read and change these entries in place.
     */
    private JSONArray arrayTop;
    /**
     * Bottom categories, with the same keys as arrayTop, in types2 order. Entry i pairs with index
     * i of qimianImages, qimianImagesc, landZhe and portZhe.
     */
    private JSONArray arrayBottom;
    /**
     * Unchecked icons for the bottom grid, indexed like types2. ImageAdapter uses this entry when
     * the category's CHECKED is false.
     */
    private int[] qimianImages = {R.mipmap.land_1_qbxg, R.mipmap.land_2_hbxg,
            R.mipmap.land_3_zqm, R.mipmap.land_4_zhm, R.mipmap.land_5_yqm,
            R.mipmap.land_6_yhm, R.mipmap.land_7_zqyzb, R.mipmap.land_8_zhyzb,
            R.mipmap.land_9_yqyzb, R.mipmap.land_10_yhyzb,
            R.mipmap.land_11_cd, R.mipmap.land_12_hbxg, R.mipmap.land_13_yqg};
    /**
     * Checked icons for the bottom grid, in the same order as qimianImages. All four drawable
     * arrays must keep the length and order of types2, or a tap reads a wrong or missing drawable.
     */
    private int[] qimianImagesc = {R.mipmap.land_1_qbxg_c,
            R.mipmap.land_2_hbxg_c, R.mipmap.land_3_zqm_c,
            R.mipmap.land_4_zhm_c, R.mipmap.land_5_yqm_c,
            R.mipmap.land_6_yhm_c, R.mipmap.land_7_zqyzb_c,
            R.mipmap.land_8_zhyzb_c, R.mipmap.land_9_yqyzb_c,
            R.mipmap.land_10_yhyzb_c, R.mipmap.land_11_cd_c,
            R.mipmap.land_12_hbxg_c, R.mipmap.land_13_yqg_c};

    /**
     * Comma-separated bottom category types in fixed order. The position of a type here is the
     * index into the drawable arrays and into arrayBottom.
     */
    private String types2 = "free-car-qm-qb,free-car-qm-hb,free-car-qm-zqm,free-car-qm-zhm,free-car-qm-yqm,free-car-qm-yhm,free-car-qm-zqy,free-car-qm-zhy,free-car-qm-yqy,free-car-qm-yhy,free-car-qm-cd,free-car-qm-hg,free-car-qm-qg";
    /**
     * Overlay drawn into landzc for the selected bottom category while the screen is landscape,
     * indexed like types2.
     */
    private int[] landZhe = {R.mipmap.qbxg_1_land,R.mipmap.hbxg_2_land,R.mipmap.zqm_3_land,R.mipmap.zhm_4_land,R.mipmap.yqm_5_land,R.mipmap.yhm_6_land,R.mipmap.zqyzb_7_land,R.mipmap.zhyzb_8_land,R.mipmap.yqyzb_9_land,R.mipmap.yhyzb_10_land,R.mipmap.cd_11_land,R.mipmap.hbxg_12_land,R.mipmap.yqg_13_land};
    /**
     * Overlay drawn into landzc for the selected bottom category in any other orientation, indexed
     * like types2.
     */
    private int[] portZhe = {R.mipmap.qbxg_1_port,R.mipmap.hbxg_2_port,R.mipmap.zqm_3_port,R.mipmap.zhm_4_port,R.mipmap.yqm_5_port,R.mipmap.yhm_6_port,R.mipmap.zqyzb_7_port,R.mipmap.zhyzb_8_port,R.mipmap.yqyzb_9_port,R.mipmap.yhyzb_10_port,R.mipmap.cd_11_port,R.mipmap.hbxg_12_port,R.mipmap.yqg_13_port};
    /**
     * Selected index in arrayTop and arrayBottom; -1 means none. A grid tap makes one non-negative
     * and the other -1, so postiontop > postionbot means a top category is active. Example:
     * tapping bottom cell 4 gives postionbot 4 and postiontop -1, so the bottom branches run. With
     * both at -1, every comparing branch is skipped.
     */
    private int postiontop = -1, postionbot = -1;
    /**
     * Every photo record from the reply's IMAGES. getImageByType splits it by INFO_TYPE into both
     * category lists.
     */
    private JSONArray imagesAll;
    /**
     * The details object of a successful reply, read by dealImage1Data.
     */
    private JSONObject imageData;
    /**
     * The next five values come from the launching intent and are sent back with the request, the
     * upload and the detail screen. getStringExtra gives null for an absent extra, replacing the
     * empty default.
     */
    private String provSid = "";
    private String provUuid = "";
    private String taskId = "";
    private String token = "";
    private String userId = "";
    private TextView tv_titlebar_middle;
    private LinearLayout ll_img_home;
    private LinearLayout img_home;
    private LinearLayout rqimian;
    private final int GET_PERMISSION_REQUEST = 100;
    private boolean granted = false;
    protected Context mContext;
    private String lastRedirectUrl="";
    private boolean isLoadPayRedirectUrl=false;
    /**
     * Created on the first thumbnail tap or result. It carries the active IMAGES string to the
     * detail screen and back under the key androidImg.
     */
    private WXStorageModule wXStorageModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera);
        mContext = this;
        // The loading dialog is stored in a shared static. initView, the shutter and the upload
        // callback show and dismiss this same instance, so it has to exist before any of them run.
        Constants.loading = DialogUtil.showLoadingDialogImg(mContext, "");
        // 获取activity接收传值
        Intent intent = getIntent();
        // Without an intent no request is sent, and the screen stays without bound views or a
        // started camera.
        if (intent != null) {
            provSid=intent.getStringExtra("PROV_SID");
            taskId = intent.getStringExtra("TASK_ID");
            userId = intent.getStringExtra("USER_ID");
            provUuid = intent.getStringExtra("PROV_UUID");
            token = intent.getStringExtra("TOKEN");
            // Only starts the request; the grids and the camera are set up in the reply handler.
            initCode();
        }else{
            Toast.makeText(mContext,"参数错误，请返回重试", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The same layout id is set in either orientation, and setContentView resolves it against
        // the new configuration. The old camera view is stopped before it is dropped, and initView
        // then rebinds every view, because the old references belong to the replaced hierarchy.
        // Before the data request succeeds nothing is bound yet; its reply binds the new layout.
        if (mCameraView != null) {
            mCameraView.stop();
        }
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_my_camera);
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_my_camera);
        }
        if (mCameraView != null) {
            initView();// 数据填充与绑定onclick事件
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the buOrderImagesBeforeSrv call with parameters built from the five intent values.
     * abSoapUpdateListener receives the outcome, and only a success reply leads to initView.
     */
    private void initCode() {
        QsNetUtil.requestDate(mContext, "buOrderImagesBeforeSrv", QsNetUtil.cbuOrderImagesBeforeSrv(mContext,provSid,provUuid,taskId,token,userId), abSoapUpdateListener);
    }

    /**
     * 处理顶部图片类型数据
     */
    private void dealImage1Data() {
        try {
            // The fixed type is appended after the server's list, so the top grid ends with it.
            String types="free-car-qm";
            // 获取图片类型
            types = imageData.optString("IMAGE_INC")+ "," +types;
            // dealImage2Data filters imagesAll, so this method must run first. A missing IMAGE_INC
            // reads as empty, and missing IMAGES as no photos.
            imagesAll = imageData.has("IMAGES") ? imageData.getJSONArray("IMAGES") : new JSONArray();
            String typeList[] = types.split(",");
            arrayTop = new JSONArray();
            JSONObject newImages = new JSONObject();
            for (int i = 0; i < typeList.length; i++) {
                // Skips empty pieces, such as the leading one from an empty IMAGE_INC or one from
                // doubled commas. The empty piece is dropped rather than added as a nameless
                // category.
                if(typeList[i].equals("")){
                    continue;
                }
                newImages = new JSONObject();
                newImages.put("TYPE", typeList[i]);
                newImages.put("TYPE_NAME", getImage1TypeName(typeList[i]));
                // IMAGES holds copies of the references in imagesAll whose INFO_TYPE equals this
                // TYPE, in their original order.
                newImages.put("IMAGES", getImageByType(typeList[i],imagesAll));
                newImages.put("CHECKED", false);
                arrayTop.put(newImages);
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, so arrayTop keeps only the entries built before it.
            e.printStackTrace();
        }
    }

    /**
     * 处理底部图片类型数据
     */
    private void dealImage2Data() {
        try {
            // Splits the fixed list into thirteen types. Index i here becomes index i of
            // arrayBottom and of every drawable array.
            String typeList[]=types2.split(",");
            arrayBottom= new JSONArray();
            JSONObject newImages = new JSONObject();
            for (int i = 0; i < typeList.length; i++) {
                newImages = new JSONObject();
                newImages.put("TYPE", typeList[i]);
                // None of the types2 entries appear in getImage1TypeName's table, so each bottom
                // TYPE_NAME is empty. The bottom grid shows icons instead of names.
                newImages.put("TYPE_NAME", getImage1TypeName(typeList[i]));
                newImages.put("IMAGES", getImageByType(typeList[i],imagesAll));
                newImages.put("CHECKED", false);
                arrayBottom.put(newImages);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据图片类型解析出图片数据
     *
     * @param type
     *            图片类型
     * @param allImages
     *            所有图片数据
     * @return 该图片类型的所有数据
     */
    private JSONArray getImageByType(String type, JSONArray allImages) {
        // Scans the whole array and collects records whose INFO_TYPE exactly equals type. Example:
        // records with INFO_TYPE a, b, a give two records for a, in that order. A record without
        // INFO_TYPE throws, which ends the scan with the matches found so far.
        JSONArray tmp = new JSONArray();
        try {
            for (int j = 0; j < allImages.length(); j++) {
                JSONObject image = allImages.getJSONObject(j);
                if (image.getString("INFO_TYPE").equals(type)) {
                    tmp.put(image);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Builds a record for a just-uploaded photo, with the local path as both IMAGE and LOCAL_PATH
     * and the server id as SID. It then appends the record to jarr and stores jarr as the active
     * category's IMAGES.
     */
    private JSONArray putImageByType(String sid,String tpath, JSONArray jarr,String type) {
        try {
            JSONObject newObj = new JSONObject();
            newObj.put("IMAGE", tpath);
            newObj.put("LOCAL_PATH", tpath);
            newObj.put("INFO_TYPE", type);
            newObj.put("SID", sid);
            // Only the active list is updated. With both positions at -1, neither branch runs and
            // only the grids are refreshed.
            if (postiontop > postionbot){
                // A top category whose name is empty or equals the name given for free-car-qm
                // keeps collecting photos. Any other named top type drops its first record before
                // the new one is added. Example: a type holding one photo still holds one after an
                // upload, the new one. On an empty array, remove(0) leaves it empty, so that type
                // ends with one record.
                if (arrayTop.getJSONObject(postiontop).getString("TYPE_NAME").equals("")||arrayTop.getJSONObject(postiontop).getString("TYPE_NAME").equals("更多")){
                }else {
                    jarr.remove(0);
                }
                jarr.put(newObj);
                arrayTop.getJSONObject(postiontop).put("IMAGES",jarr);
                // The thumbnail switches to the photo just added, with rounded corners and a
                // placeholder on load error.
                godetail.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(tpath).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square).into(new GlideDrawableImageViewTarget(godetail, 1));
            } else if (postiontop < postionbot) {
                // Bottom categories always accumulate; no record is removed before appending.
                jarr.put(newObj);
                arrayBottom.getJSONObject(postionbot).put("IMAGES",jarr);
                godetail.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(tpath).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square).into(new GlideDrawableImageViewTarget(godetail, 1));
            }
            Log.i("mylog", "请求结果为--->" + arrayTop);
            // Both grids redraw so that their count badges reflect the new IMAGES length.
            adapter.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callers ignore the returned value.
        return imagesAll;
    }

    /**
     * 根据type查询图片名称
     *
     * @param type
     *            图片类型
     */
    private String getImage1TypeName(String type) {
        // Maps a type to its display name through chained exact, case-sensitive comparisons. An
        // unknown type yields "", and putImageByType treats that empty name as a category that
        // collects photos.
        return "free-car-insu".equals(type) ? "保单" : "free-car-head"
                .equals(type) ? "车牌号" : "free-car-vincode".equals(type) ? "车架号"
                : "free-car-mile".equals(type) ? "行驶公里数"
                : "free-car-ticket".equals(type) ? "工单"
                : "free-car-travel".equals(type) ? "行驶证"
                : "assess-ticket".equals(type) ? "销案凭证"
                        : "free-car-head-travel".equals(type) ? "车牌+行驶证"
                        : "free-car-head-primer".equals(type) ? "车牌(含底漆)"
                        : "free-car-plate".equals(type) ? "铭牌"
                        : "free-car-releaseoil".equals(type) ? "放机油+车牌"
                        : "free-car-addoil".equals(type) ? "加机油+车牌"
                        : "free-car-service".equals(type) ? "服务过程中（含车牌号）"
                        : "free-car-45duin".equals(type) ? "服务前45度照片"
                        : "free-car-45duout".equals(type) ? "服务后45度照片"
                        : "assess-car".equals(type) ? "整车45度照(含车牌)"
                        : "assess-car-overview".equals(type) ? "受损远观照"
                        : "assess-car-spec".equals(type) ? "受损特写"
                        : "free-car-qm".equals(type) ? "更多"
                        : "";
    }

    public static int dip2px(Context context, float dpValue) {
        // density is pixels per dp for the current display.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive value to the nearest pixel. Example: 1dp at
        // density 1.5 gives 1.5 + 0.5 = 2.0, so 2px.
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Looks up every view again and builds new adapters over the existing category arrays. It is
     * called once after the reply and again after a configuration change. Both arrays must already
     * be filled, since the grid sizing and the adapters read them.
     */
    private void initView() {
        Constants.loading.show();
        mCameraView = (CameraView) findViewById(R.id.cameraview);
        cancel = (ImageView) findViewById(R.id.cancel);
        confirm = (ImageView) findViewById(R.id.confirm);
        take_picture = (Button) findViewById(R.id.take_picture);
        take_picture_rl = (RelativeLayout) findViewById(R.id.take_picture_rl);
        cancel_rl = (RelativeLayout) findViewById(R.id.cancel_rl);
        use_rl = (RelativeLayout) findViewById(R.id.use_rl);
        complete = (Button) findViewById(R.id.complete);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView2 = (GridView) findViewById(R.id.gridview2);
        landzc = (ImageView) findViewById(R.id.landzc);
        back = (ImageView) findViewById(R.id.back);
        arrow = (ImageView) findViewById(R.id.arrow);
        godetail = (ImageView) findViewById(R.id.godetail);
        rqimian = (LinearLayout) findViewById(R.id.rqimian);
        rl1 = (RelativeLayout) findViewById(R.id.rl1);

        // The dialog shown above is dismissed after a fixed one second, whether or not the preview
        // has started.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Constants.loading.dismiss();
            }
        }, 1000);
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        // Outside landscape, both grids are laid out as a single row. Each column is 100dp minus
        // 1dp wide and the grid width is that times the column count. Example: at density 2, a
        // column is 200 - 2 = 198px, so the thirteen bottom columns need 2574px.
        if (getResources().getConfiguration().orientation!= Configuration.ORIENTATION_LANDSCAPE){
            int itemWidth = dip2px(this,100);
            int itemMargin = dip2px(this,1);
            int width = itemWidth - itemMargin;
            // The top row has one column per top category, so its width follows the server's
            // IMAGE_INC count.
            int len = arrayTop.length();
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    (width) * len, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView2.setLayoutParams(params2);
            gridView2.setStretchMode(GridView.NO_STRETCH);
            gridView2.setNumColumns(len);
            int itemWidth1 = dip2px(this,100);
            int itemMargin1 = dip2px(this,1);
            int width1 = itemWidth1 - itemMargin1;
            // The bottom row width comes from the icon array, which has as many entries as types2
            // and thus as arrayBottom.
            int len1 = qimianImages.length;
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    (width1) * len1, LinearLayout.LayoutParams.MATCH_PARENT);
            gridView.setLayoutParams(params1);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(len1);
        }
        Log.e("MyCameraActivity","55555=="+ JSON.toJSONString(qimianImages));
        // The adapters hold the same array objects the listeners edit, so a change to an entry
        // shows after notifyDataSetChanged without a new adapter.
        adapter = new ImageAdapter(mContext, qimianImages, arrayBottom);
        adapter2 = new ImageAdapter2(mContext, arrayTop);

        gridView2.setAdapter(adapter2);
        gridView.setAdapter(adapter);
        //根据数据填充界面
        try {
                // Restores the overlay and thumbnail for a selection made before a rebind, for
                // example after rotation. On the first call both positions are -1, so neither
                // branch runs.
                if (postionbot>postiontop){
                    landzc.setVisibility(View.VISIBLE);
                    if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                        int src=landZhe[postionbot];
                        landzc.setImageResource(src);
                    }else {
                        int src=portZhe[postionbot];
                        landzc.setImageResource(src);
                    }
                    // The stored IMAGES array is read as a string and parsed into a fresh array
                    // before its records are loaded.
                    String shimageStr = arrayBottom.getJSONObject(postionbot).getString("IMAGES");
                    JSONArray shimageArr = new JSONArray(shimageStr);
                    if (shimageArr.length()>0) {
                        godetail.setVisibility(View.VISIBLE);
                        // Every record is loaded into the same thumbnail view. Each request
                        // replaces the previous one, so the last record's image is the one left
                        // showing.
                        for (int i = 0; i < shimageArr.length(); i++) {
                            JSONObject mObject = shimageArr.getJSONObject(i);
                            Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                    .into(new GlideDrawableImageViewTarget(godetail, 1));
                        }
                    }else {
                        godetail.setVisibility(View.GONE);
                    }

                }else if (postionbot<postiontop){
                    // Top categories have no overlay drawable, so the overlay is hidden for them.
                    landzc.setVisibility(View.GONE);
                    String shimageStr = arrayTop.getJSONObject(postiontop).getString("IMAGES");
                    JSONArray shimageArr = new JSONArray(shimageStr);
                    if (shimageArr.length()>0) {
                        godetail.setVisibility(View.VISIBLE);
                        for (int i = 0; i < shimageArr.length(); i++) {
                            JSONObject mObject = shimageArr.getJSONObject(i);
                            Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                    .into(new GlideDrawableImageViewTarget(godetail, 1));
                        }
                    }else {
                        godetail.setVisibility(View.GONE);
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        mCameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
                // Runs each time the camera opens, including after every restart. It requests a
                // 16:9 ratio (1920:1080 reduces to 16:9), a picture size of that resolution, and
                // continuous autofocus.
                mCameraView.setAspectRatio(AspectRatio.of(1920, 1080));
                mCameraView.setPictureSize(1920, 1080);
                mCameraView.setAutoFocus(true);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                // Keeps the photo bytes for confirm and stops the preview until cancel or the
                // upload callback starts it again. tempData is cleared when the next shot is taken.
                tempData = data;
                mCameraView.stop();
            }
        });
        // Starts the preview as soon as the views are bound; onResume and onPause then start and
        // stop it with the activity.
        mCameraView.start();
        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A shot needs a selected category, since the upload type and the list the photo
                // joins come from it.
                if (postiontop==-1&&postionbot==-1){
                    Toast.makeText(mContext,"请先选择拍照类型",Toast.LENGTH_LONG).show();
                }else {
                    try {
                        // A shot taken before is never confirmed in place of this one.
                        tempData = null;
                        // The bytes arrive later through onPictureTaken, which also stops the
                        // preview.
                        mCameraView.takePicture();
                        Constants.loading.show();
                        // After a fixed two seconds, the shutter row is swapped for the cancel and
                        // use rows even if no bytes have arrived. Confirm's check on tempData
                        // covers that case.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (Constants.loading != null) {
                                    Constants.loading.dismiss();
                                }
                                take_picture_rl.setVisibility(View.GONE);
                                cancel_rl.setVisibility(View.VISIBLE);
                                use_rl.setVisibility(View.VISIBLE);
                            }
                        }, 2000);
                    } catch (Exception e) {

                    }
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the preview stopped by onPictureTaken and returns to the shutter row.
                // tempData keeps the discarded bytes until the next shot clears it.
                mCameraView.start();
                take_picture_rl.setVisibility(View.VISIBLE);
                cancel_rl.setVisibility(View.GONE);
                use_rl.setVisibility(View.GONE);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called from a click handler, which already runs on the main thread, so
                // runOnUiThread runs the block at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Until the shot's bytes have arrived there is nothing to save or upload.
                        if (tempData == null || tempData.length == 0) {
                            Toast.makeText(mContext, "操作太快了，请重新拍照", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Constants.loading.show();
                        String curTime = Utils.getCurrentTimes("yyyyMMdd_HHmmss");
                        // The file is named from the current time to the second, in the shared
                        // save directory.
                        File file = new File(Constants.saveImagesFilePath, "EYCIMG_" + curTime + ".jpg");
                        // The file's URI is published in a shared static on MyApplication.
                        MyApplication.mImageCaptureUri = Uri.fromFile(file);
                        OutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(file);
                            // The captured bytes are there, as checked above.
                            if (tempData != null && tempData.length != 0) {
                                outputStream.write(tempData);
                            }
                            // The stream is closed before the upload, so the file is complete on
                            // disk. The second close in finally has no further effect on an
                            // already closed FileOutputStream.
                            outputStream.close();
                            Map<String, Object> params = new HashMap<>();
                            JSONArray list_paths = new JSONArray();
                            // localIds carries the File object itself, as a one-element array.
                            list_paths.put(file);
                            Log.e("MyCameraActivity","222222=="+file);
                            JSONArray types = new JSONArray();        // types
                            // 根据类别
                            if (postionbot>postiontop){
                                types.put(arrayBottom.getJSONObject(postionbot).getString("TYPE"));
                            }else if (postionbot<postiontop){
                                types.put(arrayTop.getJSONObject(postiontop).getString("TYPE"));
                            }
                            params.put("localIds", list_paths);
                            params.put("PROV_SID", provSid);
                            params.put("TOKEN", token);
                            params.put("TASK_ID", taskId);
                            params.put("types", types);
                            // Utils.compress gets the file list, the task values and the type. Its
                            // UploadBack reports whether it succeeded and passes a JSON string.
                            Utils.compress(params, new UploadBack() {
                                @Override
                                public void upCallback(boolean isOk, String jsonStr) {
                                    if (isOk) {
                                        try {
                                            // The first element of details, turned into a string,
                                            // becomes the new record's SID.
                                            JSONArray data = new JSONObject(jsonStr).optJSONArray("details");
                                            String imagesidString = String
                                                    .valueOf(data.get(0));
                                            Log.e("MyCameraActivity","333333=="+data);
                                            if (postionbot > postiontop){
                                                // The active category's IMAGES is parsed fresh and
                                                // passed with its TYPE to putImageByType.
                                                // putImageByType then stores the extended array back
                                                // into the category.
                                                String shimageStr = arrayBottom.getJSONObject(postionbot).getString("IMAGES");
                                                JSONArray shimageArr = new JSONArray(shimageStr);
                                                putImageByType(
                                                        imagesidString,
                                                        file+"", shimageArr,arrayBottom.getJSONObject(postionbot).getString("TYPE"));
                                            }else if (postionbot < postiontop){
                                                String shimageStr = arrayTop.getJSONObject(postiontop).getString("IMAGES");
                                                JSONArray shimageArr = new JSONArray(shimageStr);
                                                putImageByType(
                                                        imagesidString,
                                                        file+"", shimageArr,arrayTop.getJSONObject(postiontop).getString("TYPE"));
                                            }
                                            // 根据返回的图片sid列表生成图标并增加到图片列表
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (Constants.loading != null) {
                                            Constants.loading.dismiss();
                                        }
                                        // After a successful upload, the preview restarts and the
                                        // shutter row returns, ready for the next shot of the same
                                        // category.
                                        mCameraView.start();
                                        take_picture_rl
                                                .setVisibility(View.VISIBLE);
                                        cancel_rl
                                                .setVisibility(View.GONE);
                                        use_rl
                                                .setVisibility(View.GONE);
                                    } else {
                                        if (Constants.loading != null) {
                                            Constants.loading
                                                    .dismiss();
                                        }
                                        Log.e("MyCameraActivity","444444==");
                                        mCameraView.start();
                                        take_picture_rl
                                                .setVisibility(View.VISIBLE);
                                        cancel_rl
                                                .setVisibility(View.GONE);
                                        use_rl
                                                .setVisibility(View.GONE);
                                    }
                                }
                            });
                        } catch (IOException e) {
                            if (Constants.loading != null) {
                                Constants.loading.dismiss();
                            }
                            Log.w("TAG", "Cannot write to " + file, e);
                        } catch (JSONException e) {
                            if (Constants.loading != null) {
                                Constants.loading.dismiss();
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            if (Constants.loading != null) {
                                Constants.loading.dismiss();
                            }
                            e.printStackTrace();
                        } finally {
                            if (outputStream != null) {
                                try {
                                    outputStream.close();
                                } catch (IOException e) {
                                    // Ignore
                                }
                            }
                        }
                    }
                });
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A bottom tap shows the overlay matching both the tapped position and the current
                // orientation. position is at most twelve, the last index of both overlay arrays.
                int ori = getResources().getConfiguration().orientation; //获取屏幕方向
                landzc.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                    int src=landZhe[position];
                    landzc.setImageResource(src);
                }else {
                    int src=portZhe[position];
                    landzc.setImageResource(src);
                }
                try {
                    // Exactly one bottom entry ends CHECKED, the tapped one, and every top entry
                    // is cleared. This keeps the selection exclusive across both grids.
                    for (int i = 0; i < arrayBottom.length(); i++) {
                        if (i==position){
                            boolean selected = arrayBottom.getJSONObject(position).getBoolean("CHECKED");
                            arrayBottom.getJSONObject(position).put("CHECKED",true);
                            // postiontop is reset so that the comparisons elsewhere pick the
                            // bottom list.
                            postionbot = position;
                            postiontop = -1;
                            String shimageStr = arrayBottom.getJSONObject(position).getString("IMAGES");
                            JSONArray shimageArr = new JSONArray(shimageStr);
                            // The thumbnail shows the last photo of the tapped category, or is
                            // hidden when the category has none.
                            if (shimageArr.length()>0) {
                                godetail.setVisibility(View.VISIBLE);
                                for (int j = 0; j < shimageArr.length(); j++) {
                                    JSONObject mObject = shimageArr.getJSONObject(j);
                                    Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                            .into(new GlideDrawableImageViewTarget(godetail, 1));
                                }
                            }else {
                                godetail.setVisibility(View.GONE);
                            }
                        }else {
                            arrayBottom.getJSONObject(i).put("CHECKED",false);
                        }
                    }
                    for (int i = 0; i < arrayTop.length(); i++) {
                        arrayTop.getJSONObject(i).put("CHECKED",false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both grids are redrawn, since the tap changed CHECKED flags in both arrays.
                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        });
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Top categories have no overlay, so any overlay left from a bottom selection
                    // is hidden.
                    landzc.setVisibility(View.GONE);
                    // Marks only the tapped top entry and clears every bottom entry, mirroring the
                    // bottom grid's handler.
                    for (int i = 0; i < arrayTop.length(); i++) {
                        if (i==position){
                            boolean selected = arrayTop.getJSONObject(position).getBoolean("CHECKED");
                            arrayTop.getJSONObject(position).put("CHECKED",true);
                        }else {
                            arrayTop.getJSONObject(i).put("CHECKED",false);
                        }
                    }
                    for (int i = 0; i < arrayBottom.length(); i++) {
                        arrayBottom.getJSONObject(i).put("CHECKED",false);
                    }
                    // Setting postionbot to -1 makes postiontop the larger value, which selects
                    // the top list everywhere else.
                    postiontop = position;
                    postionbot = -1;
                    String shimageStr = arrayTop.getJSONObject(position).getString("IMAGES");
                    JSONArray shimageArr = new JSONArray(shimageStr);
                    if (shimageArr.length()>0) {
                        godetail.setVisibility(View.VISIBLE);
                        for (int i = 0; i < shimageArr.length(); i++) {
                            JSONObject mObject = shimageArr.getJSONObject(i);
                            Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                    .into(new GlideDrawableImageViewTarget(godetail, 1));
                        }
                    }else {
                        godetail.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter2.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back and complete close the screen and set Constants.refresh. finish only
                // schedules the close, so the flag is set within the same handler.
                finish();
                Constants.refresh = true;
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Constants.refresh = true;
            }
        });

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the rqimian panel with a hide or show animation that depends on
                // orientation.
                if (rqimian.getVisibility() == View.VISIBLE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_hide2);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(animation);
                        // Hiding sets GONE right after the animation starts, so the next tap takes
                        // the show branch.
                        rqimian.setVisibility(View.GONE);
                    } else {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_hide);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(animation);
                        rqimian.setVisibility(View.GONE);
                    }
                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 加载动画
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_show2);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();
                                rqimian.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(animation);
                    } else {
                        // 加载动画
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_show);
                        animation.setFillAfter(true);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();
                                rqimian.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(animation);
                    }
                }
            }
        });

        godetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage module is created lazily and shared with onActivityResult, which
                // reads back what this handler writes.
                if (wXStorageModule==null){
                    wXStorageModule = new WXStorageModule();
                }
                // With no category selected, there is no list to show.
                if (postiontop==-1&&postionbot==-1) return;
                JSONObject tempshVinImage= new JSONObject();
                // The detail screen receives the active IMAGES string as the "images" extra. The
                // same string is also stored under androidImg, where onActivityResult reads the
                // edited list back.
                Intent intent = new Intent(Constants.crtContext, ShowImageDetailsDelActivity.class);
                if (postiontop > postionbot){
                    try {
                        intent.putExtra("images",arrayTop.getJSONObject(postiontop).getString("IMAGES"));
                        wXStorageModule.setItem("androidImg", arrayTop.getJSONObject(postiontop).getString("IMAGES"), Constants.jscallback);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (postiontop < postionbot){
                    try {
                        intent.putExtra("images",arrayBottom.getJSONObject(postionbot).getString("IMAGES"));
                        wXStorageModule.setItem("androidImg", arrayBottom.getJSONObject(postionbot).getString("IMAGES"), Constants.jscallback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("PROV_SID",provSid);
                intent.putExtra("TASK_ID", taskId);
                intent.putExtra("TOKEN", token);
                // Request code 0 is the only code onActivityResult acts on.
                startActivityForResult(intent, 0);
            }
        });
    }


    @Override
    protected void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
        // Only the result's presence is checked; its extras are not read. The edited list comes
        // from the storage entry androidImg that the detail screen shares.
        if (0 == arg0) {
            if (arg2 != null) {
                if (wXStorageModule==null){
                    wXStorageModule = new WXStorageModule();
                }
                // Reads the data entry of what getItem returns for androidImg and takes its string
                // form as the new IMAGES list.
                String shVinImage = wXStorageModule.getItem("androidImg", null).get("data").toString();

                JSONObject imagesAlls = new JSONObject();
                try {
                    // The stored list fully replaces the active category's IMAGES, so deletions
                    // made on the detail screen take effect here.
                    if (postiontop > postionbot){
                        JSONArray jarr = new JSONArray(shVinImage);
                        arrayTop.getJSONObject(postiontop).put("IMAGES", jarr);
                        if (jarr.length()>0) {
                            godetail.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject mObject = jarr.getJSONObject(i);
                                Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                        .into(new GlideDrawableImageViewTarget(godetail, 1));
                            }
                        }else {
                            godetail.setVisibility(View.GONE);
                        }
                    }else if (postiontop < postionbot){
                        JSONArray jarr = new JSONArray(shVinImage);
                        arrayBottom.getJSONObject(postionbot).put("IMAGES", jarr);
                        if (jarr.length()>0) {
                            godetail.setVisibility(View.VISIBLE);
                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject mObject = jarr.getJSONObject(i);
                                Glide.with(mContext).load(mObject.getString("IMAGE")).transform(new RoundTransform(mContext, 10)).error(R.mipmap.loading_empty_square)
                                        .into(new GlideDrawableImageViewTarget(godetail, 1));
                            }
                        }else {
                            godetail.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("mylog", "请求结果为--->" + arrayTop);
                // Both grids are redrawn so their count badges match the replaced list.
                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera released in onPause starts again; until the data arrive there is none.
        if (mCameraView != null) {
            mCameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released while the screen is away, so other apps can use the camera.
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 数据请求失败时界面未初始化，相机可能为空
        if (mCameraView != null) {
            mCameraView.stop();
        }
    }

    /**
     * SoapListener, soap请求监听
     */
    AbSoapListener abSoapUpdateListener = new AbSoapListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                // A reply that is not a JSON object ends in the catch below with a failure toast.
                JSONObject result = new JSONObject(content);
                // A missing code reads as -3, so only an explicit 0 builds the screen. Any other
                // code shows the server's message and leaves the views unbound and the camera
                // unstarted.
                int code = result.optInt("code", -3);
                if (code == 0) {
                    // dealImage1Data must run before dealImage2Data, which reads the imagesAll it
                    // fills. Both must finish before initView sizes the grids and builds the
                    // adapters.
                    imageData = result.optJSONObject("details");
                    dealImage1Data();
                    dealImage2Data();
                    initView();
                } else {
                    Toast.makeText(mContext, result.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, String content,
                              Throwable error) {
            // A failed request shows the returned content as a toast. The views stay unbound and
            // the camera unstarted.
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * Adapter for the bottom grid. It draws each category's checked or unchecked icon and a badge
     * with the number of photos in its IMAGES.
     */
    public class ImageAdapter extends BaseAdapter {
        private int[] qimianImages;
        private LayoutInflater layoutInflater;
        private JSONArray jaImages;
        boolean isCheck;

        public ImageAdapter(Context context, int[] qimianImages, String[] aimanImages1) {
            this.qimianImages = qimianImages;
            layoutInflater = LayoutInflater.from(context);
        }

        public ImageAdapter(Context context, int[] simanImages,
                            JSONArray jaImages) {
            qimianImages = simanImages;
            this.jaImages = jaImages;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count follows the JSON array, which initView passes as arrayBottom with
            // thirteen entries.
            return jaImages.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return jaImages.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = layoutInflater.inflate(R.layout.grid_item, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.ItemImage);
            TextView textView = (TextView) v.findViewById(R.id.ItemText);
            boolean checked = false;
            try {
                // CHECKED is read from the activity's arrayBottom, the same array initView passed
                // as jaImages.
                checked = arrayBottom.getJSONObject(position).getBoolean("CHECKED");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (checked){
                // The checked icon comes from the activity's qimianImagesc, the unchecked one from
                // the array given to the constructor.
                imageView.setImageResource(qimianImagesc[position]);
            }else {
                imageView.setImageResource(qimianImages[position]);
            }

            try {
                JSONObject ob = jaImages.getJSONObject(position);

                // The badge shows the photo count when there is at least one photo and is hidden
                // at zero.
                if (ob.getJSONArray("IMAGES").length() > 0) {
                    textView.setText("" + ob.getJSONArray("IMAGES").length());
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    textView.setText("" + ob.getJSONArray("IMAGES").length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Adapter for the top grid. Every cell shows the same add icon, the category's TYPE_NAME and a
     * photo-count badge.
     */
    public class ImageAdapter2 extends BaseAdapter {
        private LayoutInflater layoutInflater2;
        private JSONArray jaImages;

        public ImageAdapter2(Context context, JSONArray jaImages) {
            this.jaImages = jaImages;
            layoutInflater2 = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return jaImages.length();
        }

        @Override
        public Object getItem(int position) {
            try {
                return jaImages.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = layoutInflater2.inflate(R.layout.must_send_item, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.ItemImage2);
            TextView textView2 = (TextView) v.findViewById(R.id.ItemText2);
            TextView textView = (TextView) v.findViewById(R.id.ItemText);

            imageView.setImageResource(R.mipmap.addimg);
            try {
                textView2.setText(jaImages.getJSONObject(position).getString("TYPE_NAME"));
                JSONObject ob = jaImages.getJSONObject(position);
                // CHECKED is read from the activity's arrayTop, the same array initView passed as
                // jaImages. A checked category gets an orange label, any other a white one.
                if (arrayTop.getJSONObject(position).getBoolean("CHECKED")) {
                    textView2.setTextColor(getResources().getColor(R.color.orange_text));
                }else{
                    textView2.setTextColor(getResources().getColor(R.color.white));
                }
                // As in the bottom grid, the badge is visible only for a category that already has
                // photos.
                if (ob.getJSONArray("IMAGES").length() > 0) {
                    textView.setText("" + ob.getJSONArray("IMAGES").length());
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                    textView.setText("" + ob.getJSONArray("IMAGES").length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

}
