/*
 * Weex list component whose recycler view is built on the app-wide Constants.crtContext instead of
 * the context Weex passes in.
 */
package com.almefen.merchant.component;

import android.content.Context;

import com.almefen.merchant.utils.Constants;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXVContainer;
import org.apache.weex.ui.component.list.WXListComponent;
import org.apache.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class MyListView extends WXListComponent {
    private BounceRecyclerView mListView;

    public MyListView(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected BounceRecyclerView generateListView(Context context, int gravity) {
        // The context and gravity arguments are unused; the two integers go straight to
        // BounceRecyclerView and the view is kept in mListView.
        this.mListView = new BounceRecyclerView(Constants.crtContext, 1, 1);
        return mListView;
    }
}
