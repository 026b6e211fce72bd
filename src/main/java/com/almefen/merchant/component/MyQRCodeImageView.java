/*
 * Shows a QR code in an ImageView: both the val and makeCode props encode their string at a size
 * of 290 dp converted to pixels for the current screen and replace the displayed image.
 */
package com.almefen.merchant.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.DisplayUtil;
import com.almefen.merchant.utils.Utils;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;

public class MyQRCodeImageView extends WXComponent {
    public MyQRCodeImageView(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

    }

    private ImageView mImageView;

    @Override
    protected View initComponentHostView(Context context) {
        mImageView = new ImageView(Constants.crtContext);
        return mImageView;
    }


    @WXComponentProp(name = "val")
    public void val(String val) {
        try {
            // An encoding failure is only logged, leaving the previous image in place.
            mImageView.setImageBitmap(Utils.createQRCode(val, DisplayUtil.dip2px(Constants.crtContext, 290)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @WXComponentProp(name = "makeCode")
    public void makeCode(String val) {
        try {
            // Same work as val; whichever of the two props arrives last decides the image.
            mImageView.setImageBitmap(Utils.createQRCode(val, DisplayUtil.dip2px(Constants.crtContext, 290)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
