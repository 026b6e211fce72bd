/*
 * Supplies the pages for the image pager, one page per URL in the list. instantiateItem inflates
 * the page, shows the image fit-to-screen and zoomable, and loads it through ImageLoader, with a
 * spinner that stays visible until loading ends. A long press opens a one-item dialog whose choice
 * sends the page position to the registered callback. A single tap closes the host activity. When
 * isShilitu is set, the first five pages get fixed captions.
 */
package com.almefen.merchant.picturedetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.almefen.merchant.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;

public class ShowImageDetailsAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The caller's list is held by reference, since addData assigns it directly; getCount and
     * instantiateItem read from it.
     */
    private ArrayList<String> imageUrl;
    private Activity currentActivity;
    private onClickMyTextView onClickMyTextView;
    /**
     * When true, positions 0 to 4 get a fixed caption in instantiateItem; when false, the caption
     * view is hidden.
     */
    private boolean isShilitu = false;
    private View mCurrentView;

    public ShowImageDetailsAdapter(Context mContext, Activity currentActivity) {
        super();
        this.mContext = mContext;
        this.currentActivity = currentActivity;
        inflater = LayoutInflater.from(this.mContext);
        imageUrl = new ArrayList<>();
    }

    /**
     * Both overloads replace the list and call notifyDataSetChanged so the pager reads getCount
     * again; this overload leaves isShilitu as it was.
     */
    public void addData(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<String> imageUrl, boolean isShilitu) {
        this.imageUrl = imageUrl;
        this.isShilitu = isShilitu;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return imageUrl.size();
    }

    public interface onClickMyTextView {
        public void myTextViewClick(int position);
    }

    public void setOnClickMyTextView(onClickMyTextView onClickMyTextView) {
        this.onClickMyTextView = onClickMyTextView;
    }

    /**
     * Returning null means the adapter keeps no state of its own for the pager to restore.
     */
    @Override public Parcelable saveState() {
        return null;
    }

    /**
     * instantiateItem returns the inflated layout itself as the page key, so a view matches a key
     * only when it is that same object.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * 自定义的方法，用于获取当前显示的View
     */
    public View getPrimaryItem() {
        return this.mCurrentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager passes the key from instantiateItem, which is the page layout, so
        // getPrimaryItem returns the layout of the page now shown.
        this.mCurrentView = (View)object;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override public Object instantiateItem(final ViewGroup container, final int position) {
        View imageLayout = inflater.inflate(R.layout.show_image_details_pager_item, container, false);
        ImageViewTouch imageView = (ImageViewTouch) imageLayout.findViewById(R.id.image);
        imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // Returning true consumes the long press. Picking the dialog item passes this page's
        // captured position to the callback, and does nothing when no callback is set.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                String[] items = {"保存"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (onClickMyTextView != null) {
                            onClickMyTextView.myTextViewClick(position);
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
        TextView tv_name = (TextView) imageLayout.findViewById(R.id.tv_name);
        // Captions depend only on position; with the flag set, positions above 4 reach default and
        // keep the layout's own text.
        if (this.isShilitu) {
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
            }
        } else {
            tv_name.setVisibility(View.GONE);
        }
        // A single tap closes the host activity with a fade in place of the default transition.
        imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override public void onSingleTapConfirmed() {
                currentActivity.finish();
                currentActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The spinner is hidden on both completion and failure, so a failed load leaves an empty
        // image view rather than a spinning one.
        ImageLoader.getInstance().displayImage(imageUrl.get(position), imageView,
                new SimpleImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) {
                        spinner.setVisibility(View.VISIBLE);
                    }

                    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        spinner.setVisibility(View.GONE);
                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        spinner.setVisibility(View.GONE);
                    }
                });
        // The tag carries the position, for example image#3 for the fourth page.
        imageView.setTag("image#" + position);
        // PagerAdapter expects the page to be added to the container here; the same layout is
        // returned as its key.
        container.addView(imageLayout);
        return imageLayout;
    }
}
