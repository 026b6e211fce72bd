/*
 * Wraps a MyPaintLayout as a Weex component: the layout's callback is relayed to the page as a
 * saveBack event, two props pass a task id and a title into the layout, and a JS method stores the
 * page's callback in the shared Constants.jscallback.
 */
package com.almefen.merchant.component;

import android.content.Context;
import android.view.View;

import com.almefen.merchant.utils.Constants;
import com.almefen.merchant.utils.FireEventCallBack;
import com.almefen.merchant.utils.MyPaintLayout;

import java.util.Map;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.bridge.JSCallback;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXComponentProp;
import org.apache.weex.ui.component.WXVContainer;

public class MyPaintView extends WXComponent {
    public MyPaintView(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    private MyPaintLayout myPaintLayout;

    @Override
    protected View initComponentHostView(Context context) {
        // The layout is built on Constants.crtContext, not the context argument, and reports back
        // through the callback given here.
        myPaintLayout = new MyPaintLayout(Constants.crtContext, new FireEventCallBack() {
            @Override
            public void back(Map<String, Object> params) {
                fireEvent("saveBack", params);
            }
        });
        return myPaintLayout;
    }

    @WXComponentProp(name = "taskid")
    public void taskid(String val) {
        myPaintLayout.setTaskId(val);
    }

    @WXComponentProp(name = "tvtitle")
    public void tvtitle(String val) {
        myPaintLayout.setTvTitle(val);
    }

    @JSMethod
    public void saveBack(JSCallback jsCallback) {
        // Only the latest callback is kept, in a field shared across the app; the method itself
        // sends nothing back to JS.
        Constants.jscallback = jsCallback;
    }

}
