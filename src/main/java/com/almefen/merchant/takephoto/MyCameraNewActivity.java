/*
 * Lets a user photograph vehicle pictures by type for one task and upload them. On start it
 * requests the task's image types and existing images. A successful reply builds two cell lists:
 * arrayTop from the server's type list plus a "更多" cell, and arrayBottom from 13 fixed types. Only
 * then does initView bind the grids, the camera and the buttons. Tapping a cell selects it through
 * postiontop or postionbot, which decide the mask, the thumbnail and where a new photo goes; a
 * confirmed shot is written to a file, handed to Utils.compress and, on success, added to that
 * cell. The thumbnail opens a detail screen whose result, read back through WXStorageModule,
 * replaces that cell's images.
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
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;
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
 * Selection state lives in postiontop and postionbot. The code tells which grid is selected by
 * comparing the two, so the grid that is not selected must hold -1.
 */
public class MyCameraNewActivity extends BaseActivity {
    private final static String TAG = "MyCameraActivity";
    protected Context mContext;
    private String lastRedirectUrl = "";
    private boolean isLoadPayRedirectUrl = false;
    private final int GET_PERMISSION_REQUEST = 100;
    private boolean granted = false;
    /**
     * Stays null until a successful image reply runs initView; the lifecycle methods and
     * onConfigurationChanged check for null, so they do nothing with the camera before that.
     */
    private CameraView mCameraView = null;
    /**
     * Bytes of the last shot from onPictureTaken, which the confirm button writes to a file. A new
     * shot overwrites them; cancel leaves them in place.
     */
    private byte[] tempData = null;
    private Button take_picture;
    private RelativeLayout take_picture_rl;
    private RelativeLayout cancel_rl;
    private RelativeLayout use_rl;
    private ImageView cancel;
    private ImageView confirm;
    private Button complete;
    private TextView tv_titlebar_middle;
    private GridView gridView;
    private GridView gridView2;
    private ImageView back;
    private ImageView landzc;
    private RelativeLayout rl1;
    private LinearLayout rqimian;
    private LinearLayout ll_img_home;
    private LinearLayout img_home;
    /**
     * Bottom-grid icons. Index i of this array, of qimianImagesc, landZhe and portZhe, and the
     * i-th entry of types2 all describe the same cell. All five must keep 13 entries in the same
     * order, because ImageAdapter and the click handler index them by grid position without a
     * bounds check.
     */
    private int[] qimianImages = {
            R.mipmap.land_1_qbxg,
            R.mipmap.land_2_hbxg,
            R.mipmap.land_3_zqm,
            R.mipmap.land_4_zhm,
            R.mipmap.land_5_yqm,
            R.mipmap.land_6_yhm,
            R.mipmap.land_7_zqyzb,
            R.mipmap.land_8_zhyzb,
            R.mipmap.land_9_yqyzb,
            R.mipmap.land_10_yhyzb,
            R.mipmap.land_11_cd,
            R.mipmap.land_12_hbxg,
            R.mipmap.land_13_yqg
    };
    /**
     * Icons drawn instead of qimianImages for the bottom cell whose CHECKED flag is true.
     */
    private int[] qimianImagesc = {
            R.mipmap.land_1_qbxg_c,
            R.mipmap.land_2_hbxg_c,
            R.mipmap.land_3_zqm_c,
            R.mipmap.land_4_zhm_c,
            R.mipmap.land_5_yqm_c,
            R.mipmap.land_6_yhm_c,
            R.mipmap.land_7_zqyzb_c,
            R.mipmap.land_8_zhyzb_c,
            R.mipmap.land_9_yqyzb_c,
            R.mipmap.land_10_yhyzb_c,
            R.mipmap.land_11_cd_c,
            R.mipmap.land_12_hbxg_c,
            R.mipmap.land_13_yqg_c
    };
    /**
     * Split on commas in dealImage2Data into the 13 bottom-cell types. None of them has a label in
     * getImage1TypeName, so every bottom cell gets an empty TYPE_NAME.
     */
    private String types2 =
            "free-car-qm-qb," +
                    "free-car-qm-hb," +
                    "free-car-qm-zqm," +
                    "free-car-qm-zhm," +
                    "free-car-qm-yqm," +
                    "free-car-qm-yhm," +
                    "free-car-qm-zqy," +
                    "free-car-qm-zhy," +
                    "free-car-qm-yqy," +
                    "free-car-qm-yhy," +
                    "free-car-qm-cd," +
                    "free-car-qm-hg," +
                    "free-car-qm-qg";
    /**
     * Indexed by postionbot or by the tapped bottom position, and shown in landzc when the device
     * is in landscape.
     */
    private int[] landZhe = {
            //横屏下显示的拍照遮罩图
            R.mipmap.qbxg_1_land,
            R.mipmap.hbxg_2_land,
            R.mipmap.zqm_3_land,
            R.mipmap.zhm_4_land,
            R.mipmap.yqm_5_land,
            R.mipmap.yhm_6_land,
            R.mipmap.zqyzb_7_land,
            R.mipmap.zhyzb_8_land,
            R.mipmap.yqyzb_9_land,
            R.mipmap.yhyzb_10_land,
            R.mipmap.cd_11_land,
            R.mipmap.hbxg_12_land,
            R.mipmap.yqg_13_land
    };
    /**
     * Uses the same index as landZhe, for any orientation other than landscape.
     */
    private int[] portZhe = {
            //竖屏下显示的拍照遮罩图
            R.mipmap.qbxg_1_port,
            R.mipmap.hbxg_2_port,
            R.mipmap.zqm_3_port,
            R.mipmap.zhm_4_port,
            R.mipmap.yqm_5_port,
            R.mipmap.yhm_6_port,
            R.mipmap.zqyzb_7_port,
            R.mipmap.zhyzb_8_port,
            R.mipmap.yqyzb_9_port,
            R.mipmap.yhyzb_10_port,
            R.mipmap.cd_11_port,
            R.mipmap.hbxg_12_port,
            R.mipmap.yqg_13_port
    };
    /**
     * Rebuilt on every initView call over the same arrayBottom and arrayTop, so a layout change
     * keeps the cell data.
     */
    private ImageAdapter adapter;
    private ImageAdapter2 adapter2;
    /**
     * The reply's "details" object, which dealImage1Data reads for IMAGE_INC and IMAGES.
     */
    private JSONObject imageData;
    /**
     * Every image record from the reply; getImageByType splits it into cells by INFO_TYPE. Later
     * uploads and detail-screen results update the cells' own lists, not this array.
     */
    private JSONArray imagesAll;
    /**
     * Cells for the top and bottom grids. Each cell is an object with TYPE, TYPE_NAME, IMAGES (a
     * JSON array of image records) and CHECKED. The click handlers keep at most one cell checked
     * across both arrays.
     */
    private JSONArray arrayTop;
    private JSONArray arrayBottom;
    /**
     * Request parameters taken from the launching intent and passed on to the image request, the
     * upload and the detail screen.
     */
    private String provSid = "";
    private String provUuid = "";
    private String taskId = "";
    private String token = "";
    private String userId = "";
    /**
     * Index of the selected top or bottom cell, or -1 for none. A tap on one grid sets its own
     * index and resets the other to -1, so postiontop > postionbot means a top cell is selected
     * and postiontop < postionbot means a bottom one. When both are -1, as at start, neither
     * branch matches. Example: tapping top cell 2 gives 2 and -1, and 2 > -1 routes the photo to
     * arrayTop[2].
     */
    private int postiontop = -1;
    private int postionbot = -1;
    /**
     * arrow slides the rqimian panel in and out; godetail shows a thumbnail of the selected cell
     * and opens the detail screen.
     */
    private ImageView arrow;
    private ImageView godetail;
    /**
     * Created lazily; its key "androidImg" carries the selected cell's images to the detail screen
     * and back.
     */
    private WXStorageModule wXStorageModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_camera_new);
        mContext = this;
        // Constants.loading is a shared dialog created here. initView, the shutter and confirm
        // show it and several callbacks dismiss it, so it must exist before any of them run.
        Constants.loading = DialogUtil.showLoadingDialogImg(mContext, "");
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras come back as null and are passed to the request unchanged.
            provSid = intent.getStringExtra("PROV_SID");
            taskId = intent.getStringExtra("TASK_ID");
            userId = intent.getStringExtra("USER_ID");
            provUuid = intent.getStringExtra("PROV_UUID");
            token = intent.getStringExtra("TOKEN");
            // This only starts the request; views are bound later, in the reply's success path.
            initCode();
        } else {
            Toast.makeText(mContext, "参数错误，请返回重试", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The new layout replaces every view, so the old camera view is closed before it is
        // dropped. initView then rebinds all views and listeners and reopens the camera. Fields
        // such as the arrays and positions are kept, so the selection, mask and thumbnail are
        // restored. Before the image request succeeds nothing is bound yet; its reply binds the new
        // layout.
        if (mCameraView != null && mCameraView.isOpened()) {
            mCameraView.close();
        }
        // Both branches set the same layout id; inflating it again lets resource lookup pick the
        // layout for the new orientation. Any other orientation value leaves the old views in
        // place for initView to rebind.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_my_camera_new);

        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_my_camera_new);
        }
        if (mCameraView != null) {
            initView();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the image request with the intent values; abSoapUpdateListener receives the reply.
     */
    private void initCode() {
        QsNetUtil.requestDate(mContext, "buOrderImagesBeforeSrv", QsNetUtil.cbuOrderImagesBeforeSrv(mContext, provSid, provUuid, taskId, token, userId), abSoapUpdateListener);

    }

    /**
     * Builds the top grid from the comma list in IMAGE_INC. "free-car-qm" is appended, so the last
     * cell is always the "更多" entry. Empty items are skipped, so "a,,b" gives two cells and an
     * empty or missing IMAGE_INC gives only "更多". This also sets imagesAll (empty when IMAGES is
     * missing), which dealImage2Data reads, so it must run first.
     */
    private void dealImage1Data() {
        try {
            String imageTypes1 = imageData.optString("IMAGE_INC") + ",free-car-qm";
            imagesAll = imageData.has("IMAGES") ? imageData.getJSONArray("IMAGES") : new JSONArray();
            String[] types1 = imageTypes1.split(",");
            arrayTop = new JSONArray();
            for (int i = 0; i < types1.length; i++) {
                if (!types1[i].equals("")) {

                    JSONObject cell = new JSONObject();
                    cell.put("TYPE", types1[i]);
                    cell.put("TYPE_NAME", getImage1TypeName(types1[i]));
                    // Holds only those records of imagesAll whose INFO_TYPE equals this cell's
                    // TYPE.
                    cell.put("IMAGES", getImageByType(types1[i], imagesAll));
                    cell.put("CHECKED", false);
                    arrayTop.put(cell);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the 13 bottom cells in types2 order with no empty-item check, since the fixed list
     * has no empty items. It reads imagesAll, so dealImage1Data has to run before it, as the reply
     * handler does.
     */
    private void dealImage2Data() {

        try {
            String imageTypes2 = types2;
            // From here on, this local array shadows the types2 field.
            String[] types2 = imageTypes2.split(",");
            arrayBottom = new JSONArray();
            for (int i = 0; i < types2.length; i++) {
                JSONObject cell = new JSONObject();
                cell.put("TYPE", types2[i]);
                cell.put("TYPE_NAME", getImage1TypeName(types2[i]));
                cell.put("IMAGES", getImageByType(types2[i], imagesAll));
                cell.put("CHECKED", false);
                arrayBottom.put(cell);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new array holding the records of images2 whose INFO_TYPE equals type, in their
     * original order; the record objects themselves are shared, not copied. Example: INFO_TYPE
     * values a, b, a with type a give the first and third records. A JSONException, such as a
     * record without INFO_TYPE, ends the scan and returns the matches found so far.
     */
    private JSONArray getImageByType(String type, JSONArray images2) {
        JSONArray resultImages = new JSONArray();
        try {
            JSONObject object;
            for (int i = 0; i < images2.length(); i++) {
                object = images2.getJSONObject(i);
                if (object.getString("INFO_TYPE").equals(type)) {
                    resultImages.put(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultImages;
    }

    /**
     * Adds an uploaded photo to the selected cell. IMAGE and LOCAL_PATH both hold the local file
     * path, and SID holds the id from the upload reply. images2 is the caller's parsed copy of the
     * cell's IMAGES; it is written back into the cell, the thumbnail switches to the new photo and
     * both grids refresh their count badges. The return value is imagesAll, which this method
     * leaves unchanged.
     */
    private JSONArray putImageByType(String sid, String path, JSONArray images2, String type) {
        try {
            JSONObject object = new JSONObject();
            object.put("IMAGE", path);
            object.put("LOCAL_PATH", path);
            object.put("INFO_TYPE", type);
            object.put("SID", sid);
            // For a top cell with a known label other than "更多", the first record is removed
            // before the new one is added, so a cell holding one photo gets it replaced: [A] plus
            // B gives [B]. "更多" and top cells with an empty label keep adding, so [A] plus B gives
            // [A, B].
            if (postiontop > postionbot) {
                if (!arrayTop.getJSONObject(postiontop).getString("TYPE_NAME").equals("") && !arrayTop.getJSONObject(postiontop).getString("TYPE_NAME").equals("更多")) {
                    images2.remove(0);
                }
                images2.put(object);
                arrayTop.getJSONObject(postiontop).put("IMAGES", images2);

                godetail.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path)
                        .transform(new RoundTransform(mContext, 10))
                        .error(R.mipmap.loading_empty_square)
                        .into(new GlideDrawableImageViewTarget(godetail, 1));

            } else if (postiontop < postionbot) {
                // Bottom cells keep every photo; nothing is removed.
                images2.put(object);
                arrayBottom.getJSONObject(postionbot).put("IMAGES", images2);

                godetail.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(path)
                        .transform(new RoundTransform(mContext, 10))
                        .error(R.mipmap.loading_empty_square)
                        .into(new GlideDrawableImageViewTarget(godetail, 1));
            }


            Log.i("mylog", "请求结果为--->" + arrayTop);
            adapter.notifyDataSetChanged();
            adapter2.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagesAll;
    }

    /**
     * Maps a type code to its display label by exact match. Any other code, including null and all
     * 13 bottom-grid types, gives an empty string. putImageByType checks for the "更多" label to let
     * a top cell hold several photos, so renaming that label changes that rule.
     */
    private String getImage1TypeName(String type) {
        String typeName = "";
        if ("free-car-insu".equals(type)) {
            typeName = "保单";
        } else if ("free-car-head".equals(type)) {
            typeName = "车牌号";
        } else if ("free-car-vincode".equals(type)) {
            typeName = "车架号";
        } else if ("free-car-mile".equals(type)) {
            typeName = "行驶公里数";
        } else if ("free-car-ticket".equals(type)) {
            typeName = "工单";
        } else if ("free-car-travel".equals(type)) {
            typeName = "行驶证";
        } else if ("assess-ticket".equals(type)) {
            typeName = "销案凭证";
        } else if ("free-car-head-travel".equals(type)) {
            typeName = "车牌+行驶证";
        } else if ("free-car-head-primer".equals(type)) {
            typeName = "车牌(含底漆)";
        } else if ("free-car-plate".equals(type)) {
            typeName = "铭牌";
        } else if ("free-car-releaseoil".equals(type)) {
            typeName = "放机油+车牌";
        } else if ("free-car-addoil".equals(type)) {
            typeName = "加机油+车牌";
        } else if ("free-car-service".equals(type)) {
            typeName = "服务过程中（含车牌号）";
        } else if ("free-car-45duin".equals(type)) {
            typeName = "服务前45度照片";
        } else if ("free-car-45duout".equals(type)) {
            typeName = "服务后45度照片";
        } else if ("assess-car".equals(type)) {
            typeName = "整车45度照(含车牌)";
        } else if ("assess-car-overview".equals(type)) {
            typeName = "受损远观照";
        } else if ("assess-car-spec".equals(type)) {
            typeName = "受损特写";
        } else if ("free-car-qm".equals(type)) {
            typeName = "更多";
        }
        return typeName;
    }

    /**
     * Binds the current layout's views, restores the mask and thumbnail for any saved selection,
     * attaches the camera listener and the click handlers, and opens the camera. It reads arrayTop
     * and arrayBottom without a null check, so it may run only after the reply has built them.
     * onConfigurationChanged calls it again only once mCameraView is set.
     */
    private void initView() {
        Constants.loading.show();
        mCameraView = (CameraView) findViewById(R.id.cameraview);
        mCameraView.setMode(Mode.PICTURE);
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
        // The loading dialog shown above is dismissed after a fixed 1000 ms, whether or not the
        // camera has opened by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Constants.loading.dismiss();
            }
        }, 1000);
        //获取屏幕方向
        int currentOrientation = getResources().getConfiguration().orientation;

        // In any orientation other than landscape, each grid is laid out as one row wide enough
        // for all its cells: width = (px for 100 dp − px for 1 dp) × cell count, with one column
        // per cell. For 4 top cells that is 4 × that per-cell width. Landscape keeps the sizes
        // from the layout.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams((MyCameraActivity.dip2px(this, 100) - MyCameraActivity.dip2px(this, 1)) * arrayTop.length(), LinearLayout.LayoutParams.MATCH_PARENT);

            gridView2.setLayoutParams(linearParams3); //使一行能够完整地显示所有的数据

            gridView2.setStretchMode(GridView.NO_STRETCH);

            gridView2.setNumColumns(arrayTop.length());

            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams((MyCameraActivity.dip2px(this, 100) - MyCameraActivity.dip2px(this, 1)) * qimianImages.length, LinearLayout.LayoutParams.MATCH_PARENT);

            gridView.setLayoutParams(linearParams2); //使一行能够完整地显示所有的数据

            gridView.setStretchMode(GridView.NO_STRETCH);

            gridView.setNumColumns(qimianImages.length);
        }

        Log.e(TAG, "55555==" + JSON.toJSONString(qimianImages));
        // The bottom adapter pairs the icon arrays with arrayBottom by index; the top adapter
        // shows arrayTop.
        adapter = new ImageAdapter(mContext, qimianImages, arrayBottom);
        adapter2 = new ImageAdapter2(mContext, arrayTop);

        gridView2.setAdapter(adapter2);
        gridView.setAdapter(adapter);
        try {
            // Restores a selection kept across a layout change. On the first call both positions
            // are -1 and nothing here runs.
            if (postionbot > postiontop) {
                landzc.setVisibility(View.VISIBLE);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int mask = landZhe[postionbot];
                    landzc.setImageResource(mask);
                } else {
                    int mask = portZhe[postionbot];
                    landzc.setImageResource(mask);
                }

                // getString on the IMAGES array returns its JSON text, which is parsed into a copy
                // here.
                String images = arrayBottom.getJSONObject(postionbot).getString("IMAGES");
                JSONArray jarray = new JSONArray(images);
                if (jarray.length() > 0) {
                    godetail.setVisibility(View.VISIBLE);
                    // Each load targets the same godetail view, so the last record in the list is
                    // the one that ends up shown.
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject image = jarray.getJSONObject(i);
                        Glide.with(mContext).load(image.getString("IMAGE"))
                                .transform(new RoundTransform(mContext, 10))
                                .error(R.mipmap.loading_empty_square)
                                .into(new GlideDrawableImageViewTarget(godetail, 1));
                    }
                } else {
                    godetail.setVisibility(View.GONE);
                }

            } else if (postionbot < postiontop) {
                // A top selection hides the mask; only bottom cells have masks.
                landzc.setVisibility(View.GONE);

                String images = arrayTop.getJSONObject(postiontop).getString("IMAGES");
                JSONArray jarray = new JSONArray(images);
                if (jarray.length() > 0) {
                    godetail.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject image = jarray.getJSONObject(i);
                        Glide.with(mContext).load(image.getString("IMAGE"))
                                .transform(new RoundTransform(mContext, 10))
                                .error(R.mipmap.loading_empty_square)
                                .into(new GlideDrawableImageViewTarget(godetail, 1));
                    }
                } else {
                    godetail.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCameraView.addCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraOptions options) {
                super.onCameraOpened(options);
            }

            @Override
            public void onCameraClosed() {
                super.onCameraClosed();
            }

            @Override
            public void onPictureTaken(PictureResult result) {
                // Keeps the shot for the confirm button and closes the camera until the user
                // either cancels or confirms; both of those reopen it.
                tempData = result.getData();
                mCameraView.close();
                try {
                    Handler handler = new Handler();
                    // After 100 ms the loading dialog from the shutter is dismissed and the
                    // shutter row is swapped for the cancel and use buttons.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (Constants.loading != null) {
                                Constants.loading.dismiss();
                            }
                            take_picture_rl.setVisibility(View.GONE);
                            cancel_rl.setVisibility(View.VISIBLE);
                            use_rl.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                } catch (Exception ignored) {
                }
            }
        });
        // initView can run again after a layout change, so the camera is opened only if it is not
        // open already.
        if (!mCameraView.isOpened()) {
            mCameraView.open();
        }

        take_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected cell the photo would have no type, so the shutter refuses.
                // The loading dialog shown after takePicture is dismissed in onPictureTaken.
                if (postiontop == -1 && postionbot == -1) {
                    Toast.makeText(mContext, "请先选择拍照类型", Toast.LENGTH_LONG).show();
                    return;
                }
                mCameraView.takePicture();
                Constants.loading.show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the shutter without using the shot; tempData is kept until the next
                // shot replaces it.
                mCameraView.open();
                take_picture_rl.setVisibility(View.VISIBLE);
                cancel_rl.setVisibility(View.GONE);
                use_rl.setVisibility(View.GONE);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.loading.show();
                // The file name carries the time only to the second, so it is unique only per
                // second.
                String timestamp = Utils.getCurrentTimes("yyyyMMdd_HHmmss");
                File file = new File(Constants.saveImagesFilePath, "EYCIMG_" + timestamp + ".jpg");
                // The file's URI is also published in a shared static field on MyApplication.
                MyApplication.mImageCaptureUri = Uri.fromFile(file);
                OutputStream outStream = null;
                try {
                    outStream = new FileOutputStream(file);
                    if (tempData != null && tempData.length != 0) {
                        // The stream is closed before the upload so that the file is complete. The
                        // finally block closes it again, which has no effect on an already closed
                        // stream.
                        outStream.write(tempData);
                        outStream.close();
                        // The upload parameters are localIds, holding the saved File, and types,
                        // holding the TYPE of the selected cell (chosen by the same position
                        // comparison used everywhere else). The intent's PROV_SID, TOKEN and
                        // TASK_ID are added as well.
                        Map<String, Object> params = new HashMap<>();
                        JSONArray localIds = new JSONArray();
                        localIds.put(file);
                        Log.e(TAG, "222222==" + file);
                        JSONArray types = new JSONArray();

                        if (postionbot > postiontop) {
                            types.put(arrayBottom.getJSONObject(postionbot).getString("TYPE"));
                        } else if (postionbot < postiontop) {
                            types.put(arrayTop.getJSONObject(postiontop).getString("TYPE"));
                        }
                        params.put("localIds", localIds);
                        params.put("PROV_SID", provSid);
                        params.put("TOKEN", token);
                        params.put("TASK_ID", taskId);
                        params.put("types", types);
                        Utils.compress(params, new UploadBack() {
                            @Override
                            public void upCallback(boolean pass, String data) {
                                if (pass) {
                                    try {
                                        // The first entry of the reply's "details" array is taken
                                        // as the new image's SID.
                                        JSONObject reply = new JSONObject(data);
                                        JSONArray details = reply.optJSONArray("details");
                                        String imgSID = String.valueOf(details.get(0));
                                        Log.e(TAG, "333333==" + details);
                                        if (postionbot > postiontop) {
                                            String images2 = arrayBottom.getJSONObject(postionbot).getString("IMAGES");
                                            // The cell's IMAGES text is reparsed into a copy,
                                            // which putImageByType changes and stores back into
                                            // the cell.
                                            JSONArray imageList = new JSONArray(images2);
                                            putImageByType(imgSID, String.valueOf(file), imageList, arrayBottom.getJSONObject(postionbot).getString("TYPE"));
                                        } else if (postionbot < postiontop) {
                                            String images1 = arrayTop.getJSONObject(postiontop).getString("IMAGES");
                                            JSONArray imageList = new JSONArray(images1);
                                            putImageByType(imgSID, String.valueOf(file), imageList, arrayTop.getJSONObject(postiontop).getString("TYPE"));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (Constants.loading != null) {
                                        Constants.loading.dismiss();
                                    }
                                    mCameraView.open();
                                    take_picture_rl.setVisibility(View.VISIBLE);
                                    cancel_rl.setVisibility(View.GONE);
                                    use_rl.setVisibility(View.GONE);
                                } else {
                                    if (Constants.loading != null) {
                                        Constants.loading.dismiss();
                                    }
                                    Log.e(TAG, "444444==");
                                    mCameraView.open();
                                    take_picture_rl.setVisibility(View.VISIBLE);
                                    cancel_rl.setVisibility(View.GONE);
                                    use_rl.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // Reached when no shot bytes are held, either null or empty.
                        Toast.makeText(mContext, "操作太快了，请重新拍照", Toast.LENGTH_LONG).show();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed write or a JSON error dismisses the loading dialog but leaves the
                    // cancel and use buttons showing, so the user can retry or cancel.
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
                    try {
                        if (outStream != null) {
                            outStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                }

            }
        });

        // Selecting a bottom cell shows its mask for the current orientation and marks only that
        // cell checked. The selection moves to postionbot with postiontop reset to -1, and the
        // thumbnail shows the cell's latest photo or is hidden. Every top cell is unchecked, and
        // both grids refresh.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                int currentOrientation = getResources().getConfiguration().orientation;
                landzc.setVisibility(View.VISIBLE);

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int mask = landZhe[position];
                    landzc.setImageResource(mask);
                } else {
                    int mask = portZhe[position];
                    landzc.setImageResource(mask);
                }
                try {
                    for (int i = 0; i < arrayBottom.length(); i++) {
                        if (i == position) {
                            boolean isCheck = arrayBottom.getJSONObject(position).getBoolean("CHECKED");
                            arrayBottom.getJSONObject(position).put("CHECKED", true);
                            postionbot = position;
                            postiontop = -1;

                            String images = arrayBottom.getJSONObject(position).getString("IMAGES");
                            JSONArray jarray = new JSONArray(images);
                            if (jarray.length() > 0) {
                                godetail.setVisibility(View.VISIBLE);
                                for (int m = 0; m < jarray.length(); m++) {
                                    JSONObject image = jarray.getJSONObject(m);

                                    Glide.with(mContext).load(image.getString("IMAGE"))
                                            .transform(new RoundTransform(mContext, 10))
                                            .error(R.mipmap.loading_empty_square)
                                            .into(new GlideDrawableImageViewTarget(godetail, 1));
                                }
                            } else {
                                godetail.setVisibility(View.GONE);
                            }
                        } else {
                            arrayBottom.getJSONObject(i).put("CHECKED", false);
                        }
                    }
                    for (int i = 0; i < arrayTop.length(); i++) {
                        arrayTop.getJSONObject(i).put("CHECKED", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        });

        // Selecting a top cell hides the mask, checks only this cell and unchecks every bottom
        // cell. The selection moves to postiontop with postionbot reset to -1.
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    landzc.setVisibility(View.GONE);
                    for (int i = 0; i < arrayTop.length(); i++) {
                        if (i == position) {
                            boolean isCheck = arrayTop.getJSONObject(position).getBoolean("CHECKED");
                            arrayTop.getJSONObject(position).put("CHECKED", true);
                        } else {
                            arrayTop.getJSONObject(i).put("CHECKED", false);
                        }
                    }
                    for (int i = 0; i < arrayBottom.length(); i++) {
                        arrayBottom.getJSONObject(i).put("CHECKED", false);
                    }
                    postiontop = position;
                    postionbot = -1;

                    // Shows the cell's last photo as the thumbnail, or hides the thumbnail when
                    // the cell has none.
                    String images = arrayTop.getJSONObject(position).getString("IMAGES");
                    JSONArray jarray = new JSONArray(images);
                    if (jarray.length() > 0) {
                        godetail.setVisibility(View.VISIBLE);
                        for (int m = 0; m < jarray.length(); m++) {
                            JSONObject image = jarray.getJSONObject(m);

                            Glide.with(mContext).load(image.getString("IMAGE"))
                                    .transform(new RoundTransform(mContext, 10))
                                    .error(R.mipmap.loading_empty_square)
                                    .into(new GlideDrawableImageViewTarget(godetail, 1));
                        }
                    } else {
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
                // Back and complete leave the screen the same way. finish() only schedules the
                // close, so setting Constants.refresh after it still happens while this screen is
                // up.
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
        // Toggles the rqimian panel. Landscape uses the anim_to_*2 animations; other orientations
        // use the plain ones.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rqimian.getVisibility() == View.VISIBLE) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_hide2);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();//清除刚才的动画
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(translateAnimation);
                        // Hiding marks the panel GONE right after starting the animation;
                        // clearAnimation at the animation's end drops the fill-after transform.
                        rqimian.setVisibility(View.GONE);

                    } else {
                        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_hide);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();//清除刚才的动画
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(translateAnimation);
                        rqimian.setVisibility(View.GONE);
                    }

                } else {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_show2);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();//清除刚才的动画
                                // When showing, the panel is set VISIBLE only after the animation
                                // has ended.
                                rqimian.setVisibility(View.VISIBLE);
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(translateAnimation);
                    } else {
                        Animation translateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_to_show);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            public void onAnimationEnd(Animation animation) {
                                rqimian.clearAnimation();//清除刚才的动画
                                rqimian.setVisibility(View.VISIBLE);
                            }

                            public void onAnimationRepeat(Animation animation) {

                            }

                            public void onAnimationStart(Animation animation) {

                            }
                        });
                        rqimian.startAnimation(translateAnimation);
                    }


                }
            }
        });

        godetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The store is created on first use, here or in onActivityResult.
                if (wXStorageModule == null) {
                    wXStorageModule = new WXStorageModule();
                }
                // Nothing opens without a selected cell. The selected cell's IMAGES text goes both
                // into the intent and under "androidImg" in the store. Request code 0 ties the
                // result to onActivityResult.
                if (postiontop != -1 || postionbot != -1) {
                    // The intent is built from Constants.crtContext rather than from this
                    // activity.
                    Intent intent = new Intent(Constants.crtContext, ShowImageDetailsDelActivity.class);
                    if (postiontop > postionbot) {
                        try {
                            intent.putExtra("images", arrayTop.getJSONObject(postiontop).getString("IMAGES"));
                            wXStorageModule.setItem("androidImg", arrayTop.getJSONObject(postiontop).getString("IMAGES"), Constants.jscallback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (postiontop < postionbot) {
                        try {
                            intent.putExtra("images", arrayBottom.getJSONObject(postionbot).getString("IMAGES"));
                            wXStorageModule.setItem("androidImg", arrayBottom.getJSONObject(postionbot).getString("IMAGES"), Constants.jscallback);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    intent.putExtra("PROV_SID", provSid);
                    intent.putExtra("TASK_ID", taskId);
                    intent.putExtra("TOKEN", token);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Handles the detail screen's return. When it returns data, the list stored under "androidImg"
     * is read back, and its "data" entry is parsed as a JSON array that replaces the selected
     * cell's IMAGES. The thumbnail and both grids' badges then follow the new list. A null data
     * intent leaves the cell untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (data != null) {
                if (wXStorageModule == null) {
                    wXStorageModule = new WXStorageModule();
                }
                String results = wXStorageModule.getItem("androidImg", null).get("data").toString();
                try {
                    if (postiontop > postionbot) {
                        JSONArray array = new JSONArray(results);
                        arrayTop.getJSONObject(postiontop).put("IMAGES", array);
                        if (array.length() > 0) {
                            godetail.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject image = array.getJSONObject(i);

                                Glide.with(mContext).load(image.getString("IMAGE"))
                                        .transform(new RoundTransform(mContext, 10))
                                        .error(R.mipmap.loading_empty_square)
                                        .into(new GlideDrawableImageViewTarget(godetail, 1));
                            }
                        } else {
                            godetail.setVisibility(View.GONE);
                        }
                    } else if (postiontop < postionbot) {
                        JSONArray array = new JSONArray(results);
                        arrayBottom.getJSONObject(postionbot).put("IMAGES", array);
                        if (array.length() > 0) {
                            godetail.setVisibility(View.VISIBLE);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject image = array.getJSONObject(i);

                                Glide.with(mContext).load(image.getString("IMAGE"))
                                        .transform(new RoundTransform(mContext, 10))
                                        .error(R.mipmap.loading_empty_square)
                                        .into(new GlideDrawableImageViewTarget(godetail, 1));
                            }
                        } else {
                            godetail.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("mylog", "请求结果为--->" + arrayTop);
                adapter.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
            }
        }
    }

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating; for a positive
     * value that rounds half up. Example: 1 dp at density 1.5 gives 1.5 + 0.5 = 2.0, so 2 px; 100
     * dp at density 2.75 gives 275.5, so 275 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reply handler for the image request started in initCode.
     */
    AbSoapListener abSoapUpdateListener = new AbSoapListener() {
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject json = new JSONObject(content);
                // A reply without "code" counts as -3. Only code 0 builds the grids and binds the
                // view, so on any other code the server's message is shown and the screen stays
                // unbound.
                Integer code = json.optInt("code", -3);
                if (code == 0) {
                    imageData = json.optJSONObject("details");
                    dealImage1Data();
                    dealImage2Data();
                    initView();
                } else {
                    Toast.makeText(mContext, json.optString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onStart() {
        }

        // The failure text is shown as it arrives. No view is bound, so mCameraView stays null and
        // the lifecycle methods skip the camera.
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinish() {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The camera closed in onPause opens again; until the image request succeeds there is none.
        if (mCameraView != null) {
            mCameraView.open();
        }
    }

    @Override

    protected void onRestart() {
        // Returning from the stopped state closes and reopens the camera; onResume, which follows,
        // calls open again.
        if (mCameraView != null) {
            mCameraView.close();
            mCameraView.open();
        }
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed while the screen is away, so other apps can use the camera.
        if (mCameraView != null) {
            mCameraView.close();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCameraView != null) {
            // Releases the camera view when the screen is destroyed; before a successful reply
            // there is none to release.
            mCameraView.destroy();
        }
    }

    /**
     * Adapter for the bottom grid. The cell count comes from the JSON array passed in, and the
     * icon for position i comes from qimianImages or qimianImagesc. The icon arrays must therefore
     * be at least as long as that array.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        boolean isCheck;
        private int[] qimianImages;
        private JSONArray jaImages;


        public ImageAdapter(Context context, int[] imagesInfo, String[] yuyuesj) {
            qimianImages = imagesInfo;
            layoutInflater = LayoutInflater.from(context);
        }

        public ImageAdapter(Context context, int[] imagesInfo, JSONArray imagesArray) {
            qimianImages = imagesInfo;
            jaImages = imagesArray;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jaImages.length();
        }

        @Override
        public Object getItem(int i) {
            try {
                return jaImages.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so no state
            // from a previous position carries over.
            view = layoutInflater.inflate(R.layout.grid_item, null);
            ImageView itemImageView = (ImageView) view.findViewById(R.id.ItemImage);
            TextView textView2 = (TextView) view.findViewById(R.id.ItemText);
            boolean checked;
            try {
                // The checked state is read from the arrayBottom field, which is the same array
                // initView passes in; a missing flag counts as unchecked.
                checked = arrayBottom.getJSONObject(i).getBoolean("CHECKED");
            } catch (JSONException e) {
                e.printStackTrace();
                checked = false;
            }
            if (checked) {
                itemImageView.setImageResource(qimianImagesc[i]);
            } else {
                itemImageView.setImageResource(qimianImages[i]);
            }

            try {
                JSONObject obj = jaImages.getJSONObject(i);
                // The badge shows the number of photos and is hidden at zero.
                if (obj.getJSONArray("IMAGES").length() > 0) {
                    textView2.setText("" + obj.getJSONArray("IMAGES").length());
                    textView2.setVisibility(View.VISIBLE);
                } else {
                    textView2.setVisibility(View.GONE);
                    textView2.setText("" + obj.getJSONArray("IMAGES").length());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return view;
        }

    }

    /**
     * Adapter for the top grid. Every cell shows the same add icon and its TYPE_NAME label, orange
     * when checked and white otherwise, plus the photo-count badge.
     */
    public class ImageAdapter2 extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private JSONArray jaImages;

        public ImageAdapter2(Context context, JSONArray imagesArray) {
            jaImages = imagesArray;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jaImages.length();
        }

        @Override
        public Object getItem(int i) {
            try {
                return jaImages.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            view = layoutInflater.inflate(R.layout.must_send_item, null);
            ImageView itemImageView = (ImageView) view.findViewById(R.id.ItemImage2);
            TextView textView2 = (TextView) view.findViewById(R.id.ItemText2);
            TextView textView3 = (TextView) view.findViewById(R.id.ItemText);
            itemImageView.setImageResource(R.mipmap.addimg);
            try {
                textView2.setText(jaImages.getJSONObject(i).getString("TYPE_NAME"));
                JSONObject object = jaImages.getJSONObject(i);
                // Read from the arrayTop field, which is the same array this adapter was given.
                boolean isCheck = arrayTop.getJSONObject(i).getBoolean("CHECKED");
                if (isCheck) {
                    textView2.setTextColor(getResources().getColor(R.color.orange_text));
                } else {
                    textView2.setTextColor(getResources().getColor(R.color.white));
                }
                if (object.getJSONArray("IMAGES").length() > 0) {
                    textView3.setText("" + object.getJSONArray("IMAGES").length());
                    textView3.setVisibility(View.VISIBLE);
                } else {
                    textView3.setVisibility(View.GONE);
                    textView3.setText("" + object.getJSONArray("IMAGES").length());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
