/*
 * Builds custom AlertDialogs from the dialog_base layout, filling in the title and message views
 * and using the layout's own positive and negative text views as buttons. showMessage hides the
 * negative view and lets the positive one just cancel. showConfirm wires both buttons to listeners
 * that cancel the dialog and then report to the caller's listener which button was tapped. The
 * public positiveText and negativeText fields, when non-empty, replace the button labels in
 * showConfirm only, and they stay in effect for later calls.
 */
package com.pellator.merchantclient.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.StringUtils;

/**
 * 对话框帮助类
 */
public class DialogHelper {

    public String positiveText,negativeText;
    private Context context;

    public DialogHelper(Context context){
        this.context =context;
    }

    /**
     * 显示消息，只含确定按钮
     * @param title 标题
     * @param message 消息
     */
    public void showMessage(String title,String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_base, null);
        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        TextView txtContent = (TextView) view.findViewById(R.id.txt_content);
        txtContent.setText(message);
        txtContent.setVisibility(View.VISIBLE);

        builder.setView(view);
        // The dialog is created before the click listeners are attached because each listener
        // needs this instance to cancel it.
        AlertDialog dialog = builder.create();
        View txtPositive = view.findViewById(R.id.txt_positive);
        txtPositive.setOnClickListener(new CancelClickListener(this, dialog));
        View txtNegative = view.findViewById(R.id.txt_negative);
        // With the negative view gone, only the positive view remains, and it just cancels the
        // dialog.
        txtNegative.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * 确认对话框
     * @param title 标题
     * @param message 消息
     * @param listener 按钮点击侦听器
     */
    public void showConfirm(String title, String message,final DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = View.inflate(context, R.layout.dialog_base,null);
        TextView txtTitle = (TextView)view.findViewById(R.id.txt_title);
        txtTitle.setText(title);

        TextView txtContent = (TextView)view.findViewById(R.id.txt_content);
        txtContent.setText(message);
        txtContent.setVisibility(View.VISIBLE);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        TextView txtPositive = (TextView)view.findViewById(R.id.txt_positive);
        txtPositive.setOnClickListener(new PositiveClickListener(this,dialog, listener));
        if (!StringUtils.isEmpty(positiveText)) {
            txtPositive.setText(positiveText);
        }

        TextView txtNegative = (TextView)view.findViewById(R.id.txt_negative);
        // listener may be null; in that case both click handlers only cancel the dialog.
        txtNegative.setOnClickListener(new NegativeClickListener(this,dialog, listener));
        if (!StringUtils.isEmpty(negativeText)) {
            txtNegative.setText(negativeText);
        }

        dialog.show();
    }

}
