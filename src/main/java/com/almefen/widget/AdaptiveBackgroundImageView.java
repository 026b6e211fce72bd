/*
 * ImageView that sizes itself to the aspect ratio of its bitmap background. Each constructor
 * records that bitmap's pixel size, and onMeasure uses it to derive the height from the width it
 * is offered.
 */
package com.almefen.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdaptiveBackgroundImageView extends ImageView {

	/**
	 * Both stay 0 unless the background is a BitmapDrawable when the view is constructed; a
	 * background set later is not picked up.
	 */
	private int imageWidth;
    private int imageHeight;
	
	public AdaptiveBackgroundImageView(Context context) {
		super(context);
		getImageSize();
	}

	public AdaptiveBackgroundImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		getImageSize();
	}

	public AdaptiveBackgroundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getImageSize();

	}
	
	 /**
	  * Only the constructors with attributes can see a background from layout XML; the
	  * plain-context constructor finds none, so that view measures normally.
	  */
	 private void getImageSize() {
	        Drawable background = getBackground();
	        if (background instanceof BitmapDrawable) {
	            Bitmap bitmap = ((BitmapDrawable)background).getBitmap();
	            imageWidth = bitmap.getWidth();
	            imageHeight = bitmap.getHeight();
	        }
	   
	 }

	 @Override  
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
         // Either dimension being 0 would make the ratio meaningless or divide by zero, so the
         // default measuring is used instead.
         if (imageWidth != 0 && imageHeight != 0) {
             // Only the size part of the width spec is used; its mode is not consulted.
             int width = MeasureSpec.getSize(widthMeasureSpec);
             // Multiplying before dividing keeps precision in integer math: width 1080 with a
             // 600×300 bitmap gives 1080*300/600 = 540.
             int height = width * imageHeight / imageWidth; //父控件原则:  按图片长宽比,宽度填充满整个父控件
             setMeasuredDimension(width, height);
         } else {
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
         }
     }
}
