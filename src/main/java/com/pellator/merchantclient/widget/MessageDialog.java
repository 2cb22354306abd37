/*
 * Custom alert dialog with four factory variants: a one-button alert, a two-button confirm, a
 * text-input prompt and a one-button message. Each factory inflates a layout, fills in the title,
 * message and button labels, and wires the buttons to small listener classes in this package.
 * Those classes read and write the package-private fields context, inputText, inputEdit and
 * confirmed. The inflated view is attached only in show or showContent, after the platform dialog
 * is shown. Callers read results afterwards through getInputText and isConfirmed.
 */
package com.pellator.merchantclient.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.StringUtils;

public class MessageDialog extends AlertDialog {

    /**
     * These fields are package-private so the listener classes can use the context for toasts and
     * the keyboard service, and can store results in inputText and confirmed.
     */
    Context context;
    String inputText;
    EditText inputEdit;
    /**
     * Starts false and is set to true by InputConfirmCallbackListener once an OK click passes
     * validation.
     */
    boolean confirmed = false;
    private Button okButton;
    private Button cancelButton;
    private TextView messageText;
    private View titleLayout;
    private View contentView;
    private TextView titleText;

    /**
     * Leaves contentView unset; each factory assigns it, and show and showContent need it.
     */
    protected MessageDialog(Context context) {
        super(context);
    }

    /**
     * Always uses the title-less layout. It shows the single-button row (layout 1) and hides the
     * two-button row (layout 2). An empty title hides the title row; otherwise the title text is
     * set. A null or empty okText keeps the layout's default label.
     */
    public static MessageDialog createAlert(Context context, String title, String message, String okText) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.context = context;
        dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_message_apple);
        dialog.contentView.findViewById(R.id.message_layout_1).setVisibility(View.VISIBLE);
        dialog.contentView.findViewById(R.id.message_layout_2).setVisibility(View.GONE);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        if ( StringUtils.isEmpty(title) ) { // 没有标题
            dialog.titleLayout = dialog.contentView.findViewById(R.id.message_layout_title);
            dialog.titleLayout.setVisibility(View.GONE);
        }else{
            dialog.titleText = (TextView) dialog.contentView.findViewById(R.id.message_txt_title);
            dialog.titleText.setText(title);
        }
        dialog.okButton = (Button) dialog.contentView.findViewById(R.id.message_button_ok_1);


        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        dialog.messageText.setText(message);

        if ( !StringUtils.isEmpty(okText) ) {
            dialog.okButton.setText(okText);
        }
        dialog.okButton.setOnClickListener(new AlertOkListener(dialog));
        return dialog;
    }

    /**
     * Chooses the layout by title: the simple layout when the title is empty, otherwise the titled
     * one; it then shows the two-button row. Cancel dismisses the dialog, while OK calls cancel(),
     * which unlike dismiss also fires any OnCancelListener. Callers can replace both handlers
     * through setOkListener and setCancelListener.
     */
    public static MessageDialog createConfirm(Context context, String title, String message, String okText, String cancelText) {
        MessageDialog dialog = new MessageDialog(context);
        if( StringUtils.isEmpty(title) ) {
            dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_message_apple);
        }else{
            dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_message);
        }
        dialog.context = context;
        dialog.contentView.findViewById(R.id.message_layout_1).setVisibility(View.GONE);
        dialog.contentView.findViewById(R.id.message_layout_2).setVisibility(View.VISIBLE);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        if ( StringUtils.isEmpty(title) ) { // 没有标题
            dialog.titleLayout = dialog.contentView.findViewById(R.id.message_layout_title);
            dialog.titleLayout.setVisibility(View.GONE);
        }else{
            dialog.titleText = (TextView) dialog.contentView.findViewById(R.id.message_txt_title);
            dialog.titleText.setText(title);
        }
        dialog.okButton = (Button) dialog.contentView.findViewById(R.id.message_button_ok_2);
        dialog.cancelButton = (Button) dialog.contentView.findViewById(R.id.message_button_cancel);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        dialog.messageText.setText(message);
        if ( !StringUtils.isEmpty(cancelText) ) {
            dialog.cancelButton.setText(cancelText);
        }
        dialog.cancelButton.setOnClickListener(new DialogDismissListener(dialog));
        if ( !StringUtils.isEmpty(okText) ) {
            dialog.okButton.setText(okText);
        }
        dialog.okButton.setOnClickListener(new InputConfirmWithCancelListener(dialog));
        return dialog;
    }

    /**
     * Null until an initial value is passed to createInput or an OK click stores trimmed text.
     */
    public String getInputText() {
        return inputText;
    }

    /**
     * A negative inputType keeps the field's type from the layout; for example, -1 skips
     * setInputType.
     */
    public static MessageDialog createInput(Context context, String message, String value, String okText, String cancelText, int inputType) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.context = context;
        dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_input_apple);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        dialog.inputEdit = (EditText) dialog.contentView.findViewById(R.id.input_edit);
        if (inputType >= 0) {
            dialog.inputEdit.setInputType(inputType);
        }

        dialog.okButton = (Button) dialog.contentView.findViewById(R.id.message_button_ok);
        dialog.cancelButton = (Button) dialog.contentView.findViewById(R.id.message_button_cancel);

        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        dialog.messageText.setText(message);

        // show keyboard when dialog is showing
        dialog.setOnShowListener(new ShowKeyboardListener(dialog));
        // hide keyboard when dialog is closing
        dialog.setOnDismissListener(new HideKeyboardListener(context));

        // inputText is set together with the field because ShowKeyboardListener raises the
        // keyboard only when inputText is non-null. With an empty initial value, the keyboard is
        // therefore not opened on show.
        if (!StringUtils.isEmpty(value)) {
            dialog.inputEdit.setText(value);
            dialog.inputText = value;
        }

        if (!StringUtils.isEmpty(cancelText)) {
            dialog.cancelButton.setText(cancelText);
        }
        dialog.cancelButton.setOnClickListener(new DismissButtonListener(dialog));

        if (!StringUtils.isEmpty(okText)) {
            dialog.okButton.setText(okText);
        }
        // OK stores the trimmed entry and cancels; the cancel button only dismisses, leaving
        // inputText at its initial value.
        dialog.okButton.setOnClickListener(new InputConfirmListener(dialog));

        return dialog;
    }

    /**
     * Like createAlert, but it picks the titled layout when a title is given and its single button
     * cancels the dialog. cancelable governs only touches outside the dialog; setCancelable is not
     * called.
     */
    public static MessageDialog createMessage(Context context, String title, String message, String okText, boolean cancelable) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (StringUtils.isEmpty(title)) {
            dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_message_apple);
        }else{
            dialog.contentView = AppHelper.inflateView(context, R.layout.dialog_message);
        }
        dialog.context = context;
        dialog.contentView.findViewById(R.id.message_layout_1).setVisibility(View.VISIBLE);
        dialog.contentView.findViewById(R.id.message_layout_2).setVisibility(View.GONE);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        if ( StringUtils.isEmpty(title) ) { // 没有标题
            dialog.titleLayout = dialog.contentView.findViewById(R.id.message_layout_title);
            dialog.titleLayout.setVisibility(View.GONE);
        }else{
            dialog.titleText = (TextView) dialog.contentView.findViewById(R.id.message_txt_title);
            dialog.titleText.setText(title);
        }
        dialog.okButton = (Button) dialog.contentView.findViewById(R.id.message_button_ok_1);
        dialog.messageText = (TextView) dialog.contentView.findViewById(R.id.message_text_content);
        dialog.messageText.setText(message);
        if ( !StringUtils.isEmpty(okText) ) {
            dialog.okButton.setText(okText);
        }
        dialog.okButton.setOnClickListener(new SingleButtonCancelListener(dialog));
        return dialog;
    }

    /**
     * Replaces the factory's OK handler with a wrapper that validates input, sets confirmed and
     * cancels before calling the given listener. It needs okButton, so it must be called on a
     * factory-built dialog.
     */
    public void setOkListener(View.OnClickListener onClickListener) {
        okButton.setOnClickListener(new InputConfirmCallbackListener(this, onClickListener));
    }

    /**
     * Same as show, then clears FLAG_ALT_FOCUSABLE_IM again once the content view is in place, so
     * fields inside it can open the keyboard.
     */
    public void showContent(){
        super.show();
        this.getWindow().setContentView(this.contentView);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Only confirm and input dialogs set cancelButton. On alert and message dialogs it stays null,
     * and this call throws NullPointerException.
     */
    public void setCancelListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(new DismissCallbackListener(this, onClickListener));
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * The content view is set after super.show() because AlertDialog installs its own layout
     * during its first creation; setting it afterwards replaces that layout with contentView.
     */
    @Override
    public void show() {
        super.show();
        this.getWindow().setContentView(this.contentView);
    }
}
