/*
 * Base FragmentActivity that gives subclasses network checks and simple dialog helpers.
 * checkNetwork and noNetwork are static and need only a Context. The instance helpers keep the
 * last OkDialog and OkCancleDialog they built in fields, so the matching end method can dismiss
 * them later. Each show call replaces the stored dialog, so an end call only dismisses the most
 * recent one.
 */
package com.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dialog.OkCancleDialog;
import com.dialog.OkDialog;

public class LibBaseFragmentActiviy extends FragmentActivity {

	private OkDialog okDialog;
	private OkCancleDialog okCancleDialog;
	
	/**
	 * Returns true only when an active network exists, reports connected and has state CONNECTED.
	 * A null manager or any exception during the query yields false, and the exception is logged.
	 */
	public static boolean checkNetwork(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) context
			.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cwjManager != null) {
				NetworkInfo info = cwjManager.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						connected = true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return connected;
	}
	
	
	public static void noNetwork(final Context context,int resId){
		// Held in a local variable, not the okCancleDialog field, so endOkCancelDialog cannot
		// dismiss it. The cancel listener captures it so the dialog can dismiss itself.
		final OkCancleDialog okCancleDialog = new OkCancleDialog(context,"温馨提示", "暂无可用网络连接，请确定好网络设置后再试", "设置","取消");
		okCancleDialog.setImageBitmap(resId);
		okCancleDialog.setButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Above API 10 the general settings screen opens and a failure to start it is
				// ignored. Older versions open wireless settings directly.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {   
					try {
						context.startActivity(new Intent ( Settings.ACTION_SETTINGS)); 
					} catch (Exception e) { 
					} 
				} 
				else { 
					context.startActivity(new Intent ( Settings.ACTION_WIRELESS_SETTINGS)); 
				} 
				
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				okCancleDialog.dismiss();
			}
		}).show();
	}
	
	public void showOKDialog(Context context,String title,String message,String btnText,int resID,View.OnClickListener okClickListener){
		okDialog = new OkDialog(context,title, message,btnText);
		// setImageBitmap returns the dialog, which lets the listener and show calls chain on it.
		okDialog.setImageBitmap(resID).setButtonListener(okClickListener).show();
		
	}
	public void endOKDialog(){
		if(okDialog!=null&&okDialog.isShowing())
			okDialog.dismiss();
	}
	
	public void showOkCancelDialog(String title,String message,String okText,String cancelText,int resId,
			View.OnClickListener okListener,View.OnClickListener cancelListener){
		okCancleDialog = new OkCancleDialog(this, title, message, okText,cancelText);
		okCancleDialog.setImageBitmap(resId);
		okCancleDialog.setButtonListener(okListener, cancelListener).show();
	}
	
	Button menu1,menu2;
	/**
	 * Same as the overload above, but the key listener is installed before show so it receives key
	 * events while the dialog is displayed.
	 */
	public void showOkCancelDialog(String title,String message,String okText,String cancelText,int resId,
			View.OnClickListener okListener,View.OnClickListener cancelListener,DialogInterface.OnKeyListener onKeyListener){
		okCancleDialog = new OkCancleDialog(this, title, message, okText,cancelText);
		okCancleDialog.setImageBitmap(resId);
		okCancleDialog.setOnKeyListener(onKeyListener);
		okCancleDialog.setButtonListener(okListener, cancelListener).show();
		
	}
	
	public void endOkCancelDialog(){
		if(okCancleDialog!=null&&okCancleDialog.isShowing())
			okCancleDialog.dismiss();
	}
	
	public static void showToast(Context context,String text){
		Toast.makeText(context, text,200).show();
	}
}
