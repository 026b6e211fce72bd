/*
 * Pager adapter that builds one zoomable page per image URL for ShowImageDetailsDelActivity and
 * loads each image with Glide. It keeps the list passed to addData by reference, and
 * getItemPosition makes every notifyDataSetChanged rebuild all pages, which is how removeItem
 * shows up on screen. Long-pressing a page offers a save option that reports the page index
 * through the onClickMyTextView callback. A single tap closes the owning activity with a result.
 */
package com.almefen.merchant.picturedetail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.almefen.merchant.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class ShowImageDetailsDelAdapter extends PagerAdapter {

    /**
     * When true, pages 0 to 4 each get a fixed caption, and later pages get none.
     */
    private boolean isShilitu=false;
    private ArrayList<String> imageUrl;
    private LayoutInflater inflater;
    private DisplayImageOptions options;
    private Context mContext;

    private int mChildCount = 0;
    /**
     * Page the pager last marked as primary; getPrimaryItem returns it.
     */
    private View mCurrentView;
    private onClickMyTextView onClickMyTextView;
    private ShowImageDetailsDelActivity currentActivity;

    public void setOnClickMyTextView(ShowImageDetailsDelAdapter.onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }
    public static interface onClickMyTextView {
        public void myTextViewClick(int index);
    }

    public ShowImageDetailsDelAdapter(Context mContext, ShowImageDetailsDelActivity activity) {
        this.mContext = mContext;
        currentActivity = activity;
        this.inflater = LayoutInflater.from(this.mContext);
        this.imageUrl = new ArrayList<String>();
    }

    /**
     * 添加数据源
     */
    public void addData(ArrayList<String> array) {
        // Keeps the caller's list, not a copy, so later changes to either side are shared.
        this.imageUrl = array;
        notifyDataSetChanged();
    }
    public void addData(ArrayList<String> array,boolean isShilitu) {
        this.imageUrl = array;
        this.isShilitu=isShilitu;
        notifyDataSetChanged();
    }

    /**
     * Removes the URL from the shared list, and the refresh re-creates every page, so captions and
     * indexes follow the new order.
     */
    public void removeItem(int position) {
        imageUrl.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrl.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View imageLayout = inflater.inflate(R.layout.show_image_details_pager_item, view, false);
        ImageViewTouch imageTouch = (ImageViewTouch) imageLayout.findViewById(R.id.image);
        imageTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        imageTouch.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(mContext);
                mAlertDialog.setItems(new String[]{"保存"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position is the index captured when this page was built, and it matches
                        // the list again after a removal because every page is rebuilt.
                        if (onClickMyTextView != null)
                            onClickMyTextView.myTextViewClick(position);
                    }

                });
                mAlertDialog.show();
                return true;
            }
        });
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        TextView tv_name = (TextView) imageLayout.findViewById(R.id.tv_name);
        if(isShilitu){
            tv_name.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    tv_name.setText("含车牌整车45度");
                    break;
                case 1:
                    tv_name.setText("保单");
                    break;
                case 2:
                    tv_name.setText("行驶证");
                    break;
                case 3:
                    tv_name.setText("受损前照片");
                    break;
                case 4:
                    tv_name.setText("工单");
                    break;
                default:
                    break;
            }
        }else{
            tv_name.setVisibility(View.GONE);
        }

        imageTouch.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {

                Intent backIntent = new Intent();
                backIntent.putExtra("ok", "ok");
                // Returns the same result as the activity's back button, and closes with a fade
                // animation.
                currentActivity.setResult(0, backIntent);
                currentActivity.finish();
                currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });

        if(imageUrl.get(position).indexOf("storage/")>-1){
            Log.i("33333", position + "position-->" + imageUrl.get(position));
            // Uses the same placeholder and error image; GlideDrawableImageViewTarget with 1 plays
            // an animated image only once.
            Glide.with(mContext).load(imageUrl .get(position)).placeholder(R.mipmap.loading_empty_square).error(R.mipmap.loading_empty_square).into(new GlideDrawableImageViewTarget(imageTouch, 1));

        }else{
            Glide.with(mContext).load(imageUrl .get(position)).placeholder(R.mipmap.loading_empty_square).error(R.mipmap.loading_empty_square).into(new GlideDrawableImageViewTarget(imageTouch, 1));
        }

        // The tag lets an image view be found later by its page index.
        imageTouch.setTag("image#" + position);
        view.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Returns no state, so the pager restores nothing from this adapter when it is recreated.
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so notifyDataSetChanged destroys and re-instantiates all
        // live pages instead of keeping views bound to old positions.
        return POSITION_NONE;
    }
}
