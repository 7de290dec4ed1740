/*
 * Wraps a ProgressDialog that cannot be dismissed by touching outside it and starts with the
 * cls_loading text. show can swap in a new message and showLoading uses a fixed loading text.
 * Every call catches and prints exceptions instead of throwing them.
 */
package app.scanner;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import cn.evledex.cloudscanner.R;

/**
 * 加载进度框
 */
public class LoadingDialog {
    public ProgressDialog dialog = null;
    public String message;

    public LoadingDialog(Context context){
        this.dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        this.message = context.getString(R.string.cls_loading);
        dialog.setMessage(message);
    }

    /**
     * 关闭dialog
     */
    public void dismiss(){
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 显示dialog
     */
    public void show(String msg){
        try {
            if (dialog != null) {

                // An empty or null msg keeps the previous message, so show(null) just redisplays
                // the last text.
                if (!TextUtils.isEmpty(msg)) {
                    this.message = msg;
                    dialog.setMessage(msg);
                }
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 展示加载状态
     */
    public void showLoading(){
        try {
            if (dialog != null) {
                // The fixed text is applied only while the dialog is hidden, so a dialog already
                // on screen keeps its current message.
                if (!dialog.isShowing()) {
                    dialog.setMessage("正在加载中...");
                    dialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
