/*
 * Builds and shows a one-button message dialog as soon as it is constructed. It passes the title,
 * the message, a fixed button label and the cancelable flag to MessageDialog.createMessage, so
 * creating an instance is all a caller has to do.
 */
package com.pellator.merchantclient.widget;

import android.content.Context;

public class ConfirmDialog {
    private String message;
    private Context context;

    private String title;
    private boolean cancelable = true;

    private MessageDialog dialog;

    public ConfirmDialog(Context context,String title,String message){
        this.context =context;
        this.title = title;
        this.message = message;
        showDialog();
    }

    private void showDialog(){
        dialog = MessageDialog.createMessage(context,title,message,"确定",cancelable);
        dialog.show();
    }
}
