/*
 * Same loading dialog as CustomLoading, built from the dialog_show_loading layout and centered,
 * except that touching outside it is switched off. Build it once, then call setHintString, Show
 * and Dismiss on that instance.
 */
package com.almefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.merchant.R;

/**
 * 
 * 描述 
 *      自定义Loading
 */
public class CustomLoadingNew {
  
   private Context mContext;
   private Dialog loadingDialog;
   private TextView tv_hint_textview;
   
  
   public CustomLoadingNew(Context mContext,boolean isCancelable,String hintString) {
       
       this.mContext = mContext;
       
       loadingDialog = new Dialog(mContext,R.style.noDialogTheme);
       LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       LinearLayout mylinearlayout = (LinearLayout)layoutInflater.inflate(R.layout.dialog_show_loading,null);
       tv_hint_textview = (TextView) mylinearlayout.findViewById(R.id.tv_content);
       tv_hint_textview.setText(hintString);
       
       Window w=loadingDialog.getWindow();  
       WindowManager.LayoutParams lp=w.getAttributes();  
       lp.gravity=Gravity.CENTER;  
       loadingDialog.onWindowAttributesChanged(lp);
       // With touch-outside closing off, isCancelable only decides whether the back key can cancel
       // the dialog.
       loadingDialog.setCanceledOnTouchOutside(false);
       loadingDialog.setContentView(mylinearlayout);
       loadingDialog.setCancelable(isCancelable);
   }
   
   public void setHintString(String hintString)
   {
       // Updates the kept TextView in place, so a dialog already showing gets the new text.
       tv_hint_textview.setText(hintString);
   }
   
   public void Show()
   {
       loadingDialog.show();
   }
   

   public void Dismiss()
   {
       // Hides the dialog; Show can bring the same instance back afterwards.
       loadingDialog.dismiss();

   }
   
}
