/*
 * Shows a swipeable, zoomable gallery of merchant images and lets the user save one to the device.
 * onCreate reads a JSON string kept under the storage key "merchantImgs", collects one URL per
 * entry of its images array, and takes the optional index as the starting page before initWidget
 * builds the pager. A long-press save chosen in ShowImageDetailsAdapter comes back through the
 * callback as a page position. That position is stored in downId, and a new thread runs
 * networkTask, which downloads the URL to a timestamped PNG and posts the result text to handler
 * for a Toast.
 */
package com.almefen.merchant.picturedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.almefen.merchant.R;
import com.almefen.merchant.module.WXStorageModule;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageDetailsActivity extends Activity {
    private ShowImageDetailsAdapter adapter;
    private ImageViewTouchViewPager pager;
    private TextView tv_indicator;
    private WXStorageModule wXStorageModule;
    private Context mContext;
    private Intent intent;
    private ArrayList<String> imageUrlHD = new ArrayList<>();
    private int position;
    private boolean isShilitu;//勾选图片是来自示例图的
    /**
     * Index into imageUrlHD of the image to save; it is written on the main thread just before the
     * worker thread starts, and networkTask reads it there.
     */
    private int downId = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_image_details_activity);
        mContext = this;
        intent = getIntent();
        if (wXStorageModule==null) {
            wXStorageModule = new WXStorageModule();
        }

        // The data entry of the stored item must be JSON text with an images array and,
        // optionally, an index; the parsing below depends on that shape.
        String imageUrlHD_json = wXStorageModule.getItem("merchantImgs", null).get("data").toString(); // 高清图列表
        position = 0;
        try {
            JSONObject jsonObject = new JSONObject(imageUrlHD_json);
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // Each entry gives one URL, from IMAGE when present and otherwise from PATH; an entry
            // with neither makes getString throw, which ends the loop and skips reading index.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject image = jsonArray.getJSONObject(i);
                String imageUrlThumbnail = null;
                if (image.has("IMAGE")) {
                    imageUrlThumbnail = image.getString("IMAGE");
                } else {
                    imageUrlThumbnail = image.getString("PATH");
                }
                imageUrlHD.add(imageUrlThumbnail);
            }
            if (jsonObject.has("index")) {
                position = jsonObject.optInt("index", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initWidget();
    }

    private void initWidget() {
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        pager = (ImageViewTouchViewPager) findViewById(R.id.pager);
        adapter = new ShowImageDetailsAdapter(mContext, this);
        adapter.setOnClickMyTextView(new ShowImageDetailsAdapter.onClickMyTextView() {
            @Override
            public void myTextViewClick(final int position) {
                // The dialog click runs on the main thread, so this Handler posts there;
                // long-pressing the third page (position 2) sets downId to 2 and saves
                // imageUrlHD.get(2).
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        downId = position;
                        new Thread(networkTask).start();
                    }
                }, 10);
            }
        });
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);
        adapter.addData(imageUrlHD, isShilitu);

        pager.setCurrentItem(this.position);

        // The indicator is one-based: start position 2 with 5 images gives the arguments 3 and 5.
        // With one image or none the text is never set.
        final String text = getString(R.string.viewpager_indicator, this.position + 1, pager.getAdapter().getCount());
        if (pager.getAdapter().getCount() > 1) {
            tv_indicator.setText(text);
        }
        pager.setOnPageSelectedListener(new ImageViewTouchViewPager.OnPageSelectedListener() {
            @Override public void onPageSelected(int position) {
                final String text = getString(R.string.viewpager_indicator, position + 1, pager.getAdapter().getCount());
                if (pager.getAdapter().getCount() > 1) {
                    tv_indicator.setText(text);
                }
            }
        });
    }

    /**
     * 定义一个Handler，显示保存结果
     */
    Handler handler = new Handler() {
        // This Handler is created as a field on the main thread, so messages sent from the
        // download thread are handled on the UI thread, where the Toast can be shown.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            String val = data.getString("value");
            Log.i("mylog", "请求结果为-->" + val);
            Toast.makeText(mContext, val, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * 开启新的线程用于下载保存图片
     */
    Runnable networkTask = new Runnable() {

        @Override
        public void run() {
            Message msg = new Message();
            Bundle data = new Bundle();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date currentTime = new Date();
            String simpleComDate = sdf.format(currentTime);
            String toPath = Constants.saveImagesFilePath.toString() + "/" + "IMG_" + simpleComDate + ".png";
            // Only after a successful download is the media scanner told about the new file, so it
            // appears in the gallery; in both cases one message with the outcome text goes to
            // handler.
            if (Utils.download(imageUrlHD.get(downId), toPath)) {
                data.putString("value", "图片已保存至" + toPath);
                // 最后通知图库更新
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(toPath))));
            } else {
                data.putString("value", "图片保存失败");
            }
            msg.setData(data);
            handler.sendMessage(msg);
        }

    };
}
