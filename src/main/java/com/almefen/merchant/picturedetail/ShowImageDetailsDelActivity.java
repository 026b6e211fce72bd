/*
 * Shows a swipeable gallery of images read from the androidImg storage item, and lets the user
 * save the current image to the device or delete it on the server. onCreate parses the stored JSON
 * array into images and collects each entry's IMAGE or PATH into imageUrlHD, which initWidget
 * hands to the pager adapter as its backing list. A confirmed delete sends removeMixedImages for
 * the entry at position2. On success, abSoapUpdateListener removes the matching entry from images,
 * writes the array back to storage and removes the page. Saving runs networkTask on a worker
 * thread, which reports back through handler to show a toast.
 */
package com.almefen.merchant.picturedetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.soap.AbSoapListener;
import com.almefen.merchant.R;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.CustomDialogButtonClickListener;
import com.almefen.merchant.utils.DialogUtil;
import com.almefen.merchant.utils.QsNetUtil;
import com.almefen.merchant.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情（可删除）
 */
public class ShowImageDetailsDelActivity extends Activity {
    private ImageViewTouchViewPager pager;
    private TextView tv_indicator;
    /**
     * After initWidget the adapter holds this same list, so adapter.removeItem also shrinks it,
     * and the indexes that networkTask uses stay aligned with the pages.
     */
    private ArrayList<String> imageUrlHD = new ArrayList<String>();// 高清图地址
    /**
     * Page to open in initWidget; initWidget then increments it to form the 1-based number shown
     * in the indicator.
     */
    private int position;
    private ShowImageDetailsDelAdapter adapter;
    private Context mContext;
    private ImageView back;
    private ImageView delete; //删除
    /**
     * Index of the page last reported by onPageSelected. The delete action reads the entry at this
     * index in images, which relies on images and the pages sharing order.
     */
    private int position2 = 0;
    /**
     * Page index set by the adapter's save callback and read by networkTask to pick the URL to
     * download.
     */
    private int downId = 0; // 下载图片id

    // intent传入的值
    private Intent intent;
    private String provSid = "";
    private String taskId = "";
    private String token = "";
    private String sid = "";
    private WXStorageModule wXStorageModule;
    /**
     * Parsed copy of the stored array. Entries are removed from it after a successful delete, and
     * the remainder is written back to storage.
     */
    private JSONArray images = null;
    private boolean isShilitu;
    /**
     * Created on the main thread as a field, so messages sent from networkTask are handled on the
     * UI thread, where the toast can be shown; it expects the text under the key value.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            super.handleMessage( msg );
            Bundle data = msg.getData();
            String val = data.getString( "value" );
            Log.i( "mylog" , "请求结果为-->" + val );
            Toast.makeText( mContext , val , Toast.LENGTH_LONG ).show();
        }
    };

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        //这里去除标题导航
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);//屏幕方向随传感器旋转
        setContentView( R.layout.show_image_details_del_activity);

        mContext = ShowImageDetailsDelActivity.this;
        intent = getIntent();
        position = 0;
        if (wXStorageModule == null) {
            wXStorageModule = new WXStorageModule();
        }
        // Reads the data field of the androidImg item; the string is parsed below as a JSON array
        // of image entries.
        String currentSelectTypeImages = wXStorageModule.getItem("androidImg", null).get("data").toString();

        try {
            if (intent != null) {
                provSid = intent.getStringExtra("PROV_SID");
                taskId = intent.getStringExtra("TASK_ID");
                token = intent.getStringExtra("TOKEN");

            }

            // A malformed string stops parsing here. The exception is only logged, and the gallery
            // is built from whatever URLs were collected so far.
            images = new JSONArray(currentSelectTypeImages);

            JSONObject image;
            for (int i = 0; i < images.length(); i++) {
                image = images.getJSONObject(i);
                // Prefers IMAGE and falls back to PATH; an entry with neither throws, which ends
                // the loop for the remaining entries.
                imageUrlHD.add(image.has("IMAGE") ? image.getString("IMAGE") : image.getString("PATH"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        initWidget();
    }

    /**
     * Loads the same way as onCreate, except that an entry whose SID equals the literal sid is
     * removed from images instead of being added as a page.
     */
    private void initView(String strData) {
        mContext = ShowImageDetailsDelActivity.this;
        intent = getIntent();
        if (wXStorageModule == null) {
            wXStorageModule = new WXStorageModule();
        }
        String currentSelectTypeImages = wXStorageModule.getItem("androidImg", null).get("data").toString();

        position = 0;

        try {
            if (intent != null) {
                provSid = intent.getStringExtra("PROV_SID");
                taskId = intent.getStringExtra("TASK_ID");
                token = intent.getStringExtra("TOKEN");

            }

            images = new JSONArray(currentSelectTypeImages);

            JSONObject image;
            for (int i = 0; i < images.length(); i++) {
                image = images.getJSONObject(i);
                if(image.getString("SID").equals("sid")){
                    images.remove(i);
                }else{
                    imageUrlHD.add(image.has("IMAGE") ? image.getString("IMAGE") : image.getString("PATH"));
                }



            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        initWidget();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        // Both orientations reload the same layout and rebuild the widgets and adapter from
        // imageUrlHD; the pager then opens at the index currently held in position.
        int mOrientation = getResources().getConfiguration().orientation;
        if( mOrientation == Configuration.ORIENTATION_LANDSCAPE ){
            setContentView( R.layout.show_image_details_del_activity);
            initWidget();

        }else if( mOrientation == Configuration.ORIENTATION_PORTRAIT ){
            setContentView( R.layout.show_image_details_del_activity);
            initWidget();

        }

        super.onConfigurationChanged( newConfig );

    }

    /**
     * 加载控件
     */
    private void initWidget() {
        tv_indicator = ( TextView ) findViewById( R.id.tv_indicator );
        pager = ( ImageViewTouchViewPager ) findViewById( R.id.pager );
        delete=( ImageView ) findViewById( R.id.delete );
        back = ( ImageView ) findViewById( R.id.back );
        adapter = new ShowImageDetailsDelAdapter( mContext ,ShowImageDetailsDelActivity.this );
        adapter.setOnClickMyTextView( new ShowImageDetailsDelAdapter.onClickMyTextView() {

            @Override
            public void myTextViewClick( int id ) {
                // The 10 ms post lets the save dialog's click return first, and the new thread
                // keeps the download call off the main thread.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        downId = id;
                        new Thread( networkTask ).start();
                    }
                } , 10 );
            }
        } );
        pager.setOffscreenPageLimit( 0 );
        pager.setAdapter( adapter );
        // Passes the list along with isShilitu, which turns on the adapter's fixed per-page
        // captions.
        adapter.addData( imageUrlHD ,isShilitu);
        pager.setCurrentItem( position );
        // Converts the zero-based page to the 1-based indicator number; e.g. position 0 with 4
        // images gives 1 and 4. With a single image the indicator text is left unset.
        position ++ ;
        String strIndicator = getString( R.string.viewpager_indicator,position, pager.getAdapter().getCount() );
        if (pager.getAdapter().getCount() > 1)
            tv_indicator.setText( strIndicator );
        pager.setOnPageSelectedListener( new ImageViewTouchViewPager.OnPageSelectedListener() {
            @Override
            public void onPageSelected( int position ) {
                // Remembered for the delete button; the indicator again uses position + 1.
                position2 = position;
                String strIndicator = getString( R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount() );
                if (pager.getAdapter().getCount() > 1)
                    tv_indicator.setText( strIndicator );
            }
        } );
        back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                Intent backIntent = new Intent();
                backIntent.putExtra("ok", "ok");
                // Result code 0 with the ok extra; the adapter's single-tap handler and the
                // last-image delete return the same result.
                ShowImageDetailsDelActivity.this.setResult(0, backIntent);
                ShowImageDetailsDelActivity.this.finish();

            }
        } );

        delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {

                DialogUtil.showHintDialog( mContext , false , "确定删除吗？", "" ,"yes" ,"取消" , "确定" , new CustomDialogButtonClickListener(){
                    @Override
                    public void leftButtonOnClickListener(Dialog dialog) {
                        dialog.dismiss();
                    }
                    @Override
                    public void rightButtonOnClickListener(Dialog dialog) {

                        try {
                            // Looks up the entry by the selected page index, so the server
                            // receives the SID and INFO_TYPE of the visible image. The SID is kept
                            // in a field so onSuccess can find the same entry.
                            JSONObject image = images.getJSONObject(position2);
                            sid = image.getString("SID");
                            // The response arrives in abSoapUpdateListener; the dialog is
                            // dismissed right after sending, without waiting for it.
                            QsNetUtil.requestDate(mContext, "removeMixedImages", QsNetUtil.removeMixedImages(mContext, provSid, sid, taskId, token, image.getString("INFO_TYPE")), abSoapUpdateListener);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dialog.dismiss();

                    }
                } );

            }
        } );

    }
    /**
     * 删除图片网络请求回调
     */
    AbSoapListener abSoapUpdateListener = new AbSoapListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing code counts as -3, so only an explicit 0 is treated as success; any
                // other code changes nothing.
                int code = jsonObject.optInt("code", -3);
                if (0 == code) {


                    Toast.makeText(Constants.crtContext, "删除成功", Toast.LENGTH_LONG).show();
                    // 删除数据
                    for (int i = 0; i < images.length(); i++) {
                        // Finds the deleted entry by SID. Its index i is also its page index,
                        // because onCreate fills images and imageUrlHD in the same order.
                        JSONObject imageObj = images.getJSONObject(i);
                        if (imageObj.getString("SID").equals(sid)) {
                            images.remove(i);

                            if (wXStorageModule == null) {
                                wXStorageModule = new WXStorageModule();
                            }

                            // Writes the shortened array back under androidImg, so later reads of
                            // that item no longer contain the deleted entry.
                            wXStorageModule.setItem("androidImg", images.toString(), Constants.jscallback);

                            // Count is checked before any removal; with one page left the activity
                            // closes instead of showing an empty pager.
                            if (pager.getAdapter().getCount() == 1) {
                                Intent backIntent = new Intent();
                                backIntent.putExtra("ok", "ok");
                                ShowImageDetailsDelActivity.this.setResult(0, backIntent);
                                ShowImageDetailsDelActivity.this.finish();
                            } else if (pager.getAdapter().getCount() > i + 1) {
                                // Handles a page that is not the last. E.g. deleting i = 0 of 3
                                // pages leaves 2, and the indicator shows i + 1 = 1 of 2, the page
                                // that moved into this slot.
                                adapter.removeItem(i);
                                if (pager.getAdapter().getCount() == 1) {
                                    tv_indicator.setVisibility(View.GONE);
                                } else {
                                    String strIndicator = getString(R.string.viewpager_indicator, i + 1, pager.getAdapter().getCount());
                                    if (pager.getAdapter().getCount() > 1)
                                        tv_indicator.setText(strIndicator);
                                }
                            } else if (pager.getAdapter().getCount() == i + 1) {
                                // Handles the last page. E.g. deleting i = 2 of 3 leaves 2, and
                                // the indicator shows i = 2 of 2, the new last page. Dropping to
                                // one page hides the indicator.
                                adapter.removeItem(i);
                                if (pager.getAdapter().getCount() == 1) {
                                    tv_indicator.setVisibility(View.GONE);
                                } else {
                                    String strIndicator = getString(R.string.viewpager_indicator, i, pager.getAdapter().getCount());
                                    if (pager.getAdapter().getCount() > 1)
                                        tv_indicator.setText(strIndicator);
                                }

                            }
                        }
                    }


                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            // Shows the failure content passed in by the request library as the toast text.
            Toast.makeText(mContext, content, Toast.LENGTH_LONG).show();

        }

        @Override
        public void onFinish() {
        }
    };


    //子线程的 定义
    Runnable networkTask = new Runnable() {
        @Override
        public void run() {

            Message msg = new Message();
            Bundle data = new Bundle();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyyMMdd_HHmmss" );
            String timeStamp = simpleDateFormat.format( new Date() );
            // The name is IMG_ plus the current time in yyyyMMdd_HHmmss form, so two saves within
            // the same second produce the same path.
            String filePath = Constants.saveImagesFilePath.toString() + "/IMG_" + timeStamp + ".png";
            if( Utils.download( imageUrlHD.get( downId ) , filePath )) {
                data.putString( "value" , "图片已保存至"+filePath );
                // Asks the media scanner to index the new file so that gallery apps list it.
                mContext.sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE , Uri.fromFile( new File( filePath ) ) ) );
            }else{
                data.putString( "value" , "图片保存失败" );
            }
            msg.setData( data );
            // In both outcomes the result text reaches the main thread through handler.
            handler.sendMessage( msg );
        }
    };
}
