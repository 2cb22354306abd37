/*
 * Base screen that inflates the shared ui_base frame in onCreate and binds its title bar, content
 * container, loading overlay, load-failed and inline input views. Subclasses add their own layout
 * through showContent, addContentLayout or setContentLayout. parseResponse and checkResponse
 * schedule the loading views to hide, and on failure they start network polling and log or toast.
 * showInput, hideInput and onBackPressed share lastTextView and lastTextColor to restore a
 * highlighted field's colour when input ends. Every view field stays null until initViews runs, so
 * methods that touch views need onCreate to have run first.
 */
package com.pellator.merchantclient.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pellator.merchantclient.R;
import com.pellator.merchantclient.model.RefreshListener;
import com.pellator.merchantclient.task.DelayTask;
import com.pellator.merchantclient.util.AppHelper;
import com.pellator.merchantclient.util.DataUtils;
import com.pellator.merchantclient.util.NetworkUtils;
import com.pellator.merchantclient.util.StringUtils;
import com.pellator.merchantclient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面基类, 包含加载动画和toast等基础功能.
 */
public class BaseActivity extends Activity {

    protected boolean loaded = false;

    public static String APP_TAG = "JJH";
    /**
     * Set through setRefreshListener and read by BaseSubmitListener when the load-failed layout is
     * clicked.
     */
    RefreshListener refreshListener;
    /**
     * Records whether showContent started the loading animation, so that a retry click starts it
     * again.
     */
    boolean animatingLoading = false;
    /**
     * Loading overlay that startLoadingAnimation makes visible. hideLoadingDelayed schedules it to
     * hide later.
     */
    View loadingLayout;
    private LinearLayout contentContainer;
    private View contentView;
    private ImageView favoriteImage;
    private TextView loadFailedTextView;
    private TextView loadFailedText;
    View loadingFaceLayout;
    private TextView loadingFaceText;
    protected View favoriteLayout;
    protected View shareLayout;
    protected View qrCodeLayout;
    private View backButton;
    protected View backLayout;
    public LoadingDialog loadingHelper;
    public View sendButton;
    private TextView sendText;
    private View loadFailedLayout;
    private TextView titleText;
    private View titleLayout;
    protected SimpleAdapter menuAdapter;
    protected ArrayList menuItems;
    /**
     * Colour to restore on lastTextView when input ends. The value -1 means no colour is stored,
     * and then nothing is restored.
     */
    private int lastTextColor = -1;
    /**
     * Field most recently passed to showInput. It keeps its highlight until another field is
     * opened or input ends.
     */
    private TextView lastTextView;
    View inputLayout;
    private TextView inputLabel;
    EditText inputEditText;
    private Button inputOkButton;
    /**
     * Stored by showInput for the input panel; each call replaces the previous callback.
     */
    ValueCallback inputCallback;
    /**
     * Inflated once from the stub_menu ViewStub. Later showMenu calls only make it visible again,
     * so the first call's entries and listener stay in place.
     */
    View menuView;

    public BaseActivity() {
        super();
    }

    /**
     * Adds a yuan sign to the trimmed price and passes 0 as the default to the conversion. For
     * example, 12.50 formats as 12.50, is trimmed to 12.5 and gives ¥12.5.
     */
    public static String formatPrice(Object price) {
        return new StringBuilder("¥").append(formatPriceTrimmed(price, 0D)).toString();
    }

    /**
     * Rounds to two decimals with Locale.US, so the separator is always a dot. A value such as
     * -0.004 prints as -0.00, which is folded to 0.00.
     */
    public static String formatMoney(Object priceDouble, double defValue) {
        String priceString = String.format(Locale.US, "%.2f", DataUtils.toDouble(priceDouble, defValue));
        if (priceString.equals("-0.00")) {
            priceString = "0.00";
        }
        return priceString;
    }

    /**
     * Drops a .00 tail or one trailing zero. For example, 3.00 gives 3, 3.50 gives 3.5, and 3.25
     * stays the same. The integer part never holds a dot, so .00 can only match at the end.
     */
    public static String formatPriceTrimmed(Object priceDouble, double defValue) {
        String priceString = formatMoney(priceDouble, defValue);
        if (priceString.contains(".00")) {
            priceString = priceString.substring(0, priceString.length() - 3);
        } else if (priceString.charAt(priceString.length() - 1) == '0') {
            priceString = priceString.substring(0, priceString.length() - 1);
        }

        return priceString;
    }

    /**
     * If any of favorite, share, QR code or send is visible, the second back layout is set to
     * GONE. With none visible it becomes INVISIBLE and still keeps its space. This needs initViews
     * to have found all five views.
     */
    private void updateBackVisibility() {
        int visibilityCount = 0;
        if (favoriteLayout.getVisibility() == View.VISIBLE) {
            visibilityCount++;
        }
        if (shareLayout.getVisibility() == View.VISIBLE) {
            visibilityCount++;
        }
        if (qrCodeLayout.getVisibility() == View.VISIBLE) {
            visibilityCount++;
        }
        if (sendButton.getVisibility() == View.VISIBLE) {
            visibilityCount++;
        }
        if (visibilityCount > 0) {
            backLayout.setVisibility(View.GONE);
        } else {
            backLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 处理刷新事件
     */
    public void onRetry() {
    }

    /**
     * 添加内容视图.
     * 
     * @param resId 资源ID
     * @param animLoading 是否有加载动画
     */
    public void showContent(int resId, boolean animLoading) {
        // Each call inflates and adds one more view after any earlier ones in the container and
        // replaces contentView. It never removes the earlier views.
        contentView = AppHelper.inflateView(this, resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        contentView.setBackgroundDrawable(null);
        if (contentContainer != null) {
            contentContainer.addView(contentView);
        }

        animatingLoading = animLoading;
        if (animLoading) {
            startLoadingAnimation();
        } else {
            // Without the animation, the overlay is still scheduled to hide.
            hideLoadingDelayed();
        }

    }

    /**
     * Opens the shared input panel with the given input type, label and starting text, and stores
     * the callback. The previous field gets its saved colour back unless it is the same view; then
     * clickedView and keepColor become the ones to restore later.
     */
    public void showInput(TextView clickedView, int keepColor, String label, String defText, int inputType,
            ValueCallback callback) {
        inputEditText.setInputType(inputType);
        inputLabel.setText(label);
        inputEditText.setText(defText);
        inputLayout.setVisibility(View.VISIBLE);
        inputCallback = callback;
        // Selecting all text lets typing replace the default value at once.
        inputEditText.selectAll();
        inputEditText.requestFocusFromTouch();
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's visibility rather than forcing it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // Skipped when the same view is clicked again, so that view keeps its highlight.
        if (lastTextView != null && lastTextView != clickedView && lastTextColor != -1) {
            lastTextView.setTextColor(lastTextColor);
        }
        lastTextView = clickedView;
        lastTextColor = keepColor;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        // Needs initViews to have run, because loadFailedLayout is found there.
        loadFailedLayout.setOnClickListener(new BaseSubmitListener(this));
    }

    /**
     * 设置顶部标题
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * 设置扫描二维码按钮是否可见
     */
    public void setQrCodeVisible(boolean value) {
        if (value) {
            qrCodeLayout.setVisibility(View.VISIBLE);
        } else {
            qrCodeLayout.setVisibility(View.GONE);
        }
        updateBackVisibility();
    }

    /**
     * 设置发送按钮是否可见
     */
    public void setSendButtonVisible(boolean value, String text) {
        setSendButton(value, text, -1);
    }

    /**
     * Sets the text only when it is non-empty, and the size in sp only when it is positive, so -1
     * keeps the current size. The back layout is refreshed afterwards.
     */
    public void setSendButton(boolean value, String text, int textSize) {
        if (value) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(text) == false) {
            sendText.setText(text);
        }
        if (textSize > 0) {
            sendText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        updateBackVisibility();
    }

    /**
     * Does nothing for a null array or listener, or when every entry is empty. Otherwise it builds
     * a list without the empty entries, so Edit, empty, Delete gives two rows. fixWidth fixes the
     * list at 168 dp.
     */
    protected void showMenu(String[] menus, AdapterView.OnItemClickListener clickListener, boolean fixWidth) {
        if (menus == null || clickListener == null) {
            return;
        }
        int count = 0;
        for (String item : menus) {
            if (StringUtils.isEmpty(item) == false) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }

        // On later calls the new entries and listener are ignored; the existing menu is just shown
        // again.
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
            return;
        }

        ViewStub mViewStub = (ViewStub) this.findViewById(R.id.stub_menu);
        // A ViewStub can be inflated only once and then leaves the hierarchy, which is why
        // menuView is kept for reuse. If the layout has no stub_menu, nothing is shown.
        if (mViewStub != null) {
            menuView = mViewStub.inflate();
            menuView.setOnClickListener(new HideViewClickListener(this));
            ListView menuList = (ListView) menuView.findViewById(R.id.list_menu);

            if (fixWidth) {
                ViewGroup.LayoutParams params = menuList.getLayoutParams();
                params.width = DataUtils.dpToPx(this, 168);
                menuList.setLayoutParams(params);
            }
            menuList.setDividerHeight(0);
            menuItems = new ArrayList();
            for (String item : menus) {
                if (StringUtils.isEmpty(item) == false) {
                    HashMap hashItem = new HashMap();
                    hashItem.put("menu", item);
                    menuItems.add(hashItem);
                }
            }
            menuAdapter = new SimpleAdapter(this, menuItems, R.layout.item_text, new String[] { "menu" },
                    new int[] { R.id.text });
            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(new FilterItemClickListener(this, clickListener));

        }
    }

    /**
     * 检查请求结果，错误信息为空且返回内容不为空时视为成功，否则弹出提示.
     * 
     * @param errorMessage 错误信息
     * @param successMessage 成功提示
     * @param hideLoading 是否隐藏加载状态
     * @return 是否成功
     */
    public boolean checkResponse(String errorMessage, String successMessage, boolean hideLoading) {
        boolean rsSucc = false;
        // A finishing activity returns false without touching any views and without showing a
        // toast.
        if (this.isFinishing() == false) {
            if (hideLoading) {
                hideLoadingDelayed();
                hideLoadingTextDelayed();
                hideLoadFailed();
            }
            // Success needs an empty error and a non-empty success message. Any failure also calls
            // NetworkUtils.startNetworkPolling.
            if (StringUtils.isEmpty(errorMessage) && !StringUtils.isEmpty(successMessage)) {
                rsSucc = true;
            }
            else {
                NetworkUtils.startNetworkPolling();
                // An empty message falls back to the retry warning, so every failure gets toast
                // text unless that text begins with a brace.
                if (StringUtils.isEmpty(successMessage)) {
                    successMessage = this.getString(R.string.warn_loaddata_failed_refresh);
                }
                if (!successMessage.startsWith("{")) {
                    this.showToast(successMessage);
                }
            }
        }
        return rsSucc;
    }

    /**
     * 显示带有自定义内容的提示.
     * 
     * @param message 提示信息
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设置分享按钮是否可见
     */
    public void setShareVisible(boolean value) {
        if (value) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        updateBackVisibility();
    }

    /**
     * 添加内容视图.
     * 
     * @param resId 资源ID
     */
    public void addContentLayout(int resId) {
        // Works like showContent but leaves the loading overlay alone. It also adds one more view
        // on each call.
        contentView = AppHelper.inflateView(this, resId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        contentView.setBackgroundDrawable(null);
        if (contentContainer != null) {
            contentContainer.addView(contentView);
        }
    }

    /**
     * 解析请求结果
     * <p>
     * 出错时记录日志并返回null，否则返回服务器响应的文本.
     * 
     * @param errorMessage 错误信息
     * @param responseText 服务器响应的文本
     */
    public String parseResponse(String errorMessage, String responseText) {
        // Returns null while finishing, when there is any error message, or when the response is
        // empty. A non-empty response that comes with an error is logged but not returned.
        if (this.isFinishing()) {
            return null;
        }
        // The loading layout is scheduled to hide on every path except a finishing activity.
        hideLoadingDelayed();
        if (StringUtils.isEmpty(errorMessage) == false || StringUtils.isEmpty(responseText)) {
            NetworkUtils.startNetworkPolling();
            if (StringUtils.isEmpty(responseText)) {
                // The fallback warning takes the place of an empty body, so the log entries below
                // still have text.
                responseText = this.getResources().getString(R.string.warn_loaddata_failed_refresh);
            }
            try {
                // A body that is not valid JSON is logged an extra time under the checkResponse
                // tag.
                JSONObject errorJson = new JSONObject(responseText);
                errorJson.optInt("error");
            } catch (JSONException e) {
                Log.e("checkResponse", "resultMessage = " + responseText);
            }

            this.logError(responseText);
            return null;
        }
        return responseText;
    }

    /**
     * 显示带有指定资源内容的提示.
     * 
     * @param resId 提示资源ID
     */
    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void logError(String errorMessage) {
        // The tag is the runtime subclass name, so each entry shows which screen logged it.
        Log.e(this.getClass().getName(), errorMessage);
    }

    /**
     * 设置收藏按钮是否可见
     */
    public void setFavoriteVisible(boolean value) {
        if (value) {
            favoriteLayout.setVisibility(View.VISIBLE);
        } else {
            favoriteLayout.setVisibility(View.GONE);
        }
        updateBackVisibility();
    }

    /**
     * 设置发送按钮是否可见
     */
    public void setSendButtonVisible(boolean value) {
        setSendButton(value, null, -1);
    }

    /**
     * 检查请求结果并隐藏加载状态.
     * 
     * @param errorMessage 错误信息
     * @param successMessage 成功提示
     * @return 是否成功
     */
    public boolean checkResponseAndClose(String errorMessage, String successMessage) {
        return checkResponse(errorMessage, successMessage, true);
    }

    protected void close() {
        // Called by BaseBackListener when the back button is clicked; subclasses can override it
        // to change that behaviour.
        this.finish();
    }

    public void setTitleLayoutVisible(boolean value) {
        if (value) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始视图
     */
    void initViews() {

        // Must run after setContentView with ui_base, because every lookup expects that layout's
        // ids. onCreate keeps this order.
        qrCodeLayout = this.findViewById(R.id.base_lay_qr_code);
        shareLayout = this.findViewById(R.id.base_lay_button_share);
        favoriteLayout = this.findViewById(R.id.base_lay_botton_favorite);
        sendButton = this.findViewById(R.id.base_button_send);
        backLayout = this.findViewById(R.id.base_lay_back_2);
        contentContainer = (LinearLayout) this.findViewById(R.id.linearlayout_view);
        titleText = (TextView) this.findViewById(R.id.base_txt_title);
        backButton = this.findViewById(R.id.base_lay_back);
        favoriteImage = (ImageView) this.findViewById(R.id.base_image_favorite);

        loadingHelper = new LoadingDialog(this);
        BaseLongClickListener longClickListener = new BaseLongClickListener(this);
        shareLayout.setOnLongClickListener(longClickListener);
        favoriteLayout.setOnLongClickListener(longClickListener);
        qrCodeLayout.setOnLongClickListener(longClickListener);
        backButton.setOnClickListener(new BaseBackListener(this));
        qrCodeLayout.setOnClickListener(new ScanClickListener(this));

        // Needs the four action views and the back layout found above, so it comes after those
        // lookups.
        updateBackVisibility();

        inputLayout = this.findViewById(R.id.base_input_layout);
        inputLabel = (TextView) this.findViewById(R.id.input_textview_1);
        inputEditText = (EditText) this.findViewById(R.id.input_edit);
        inputOkButton = (Button) this.findViewById(R.id.input_button_ok);
        inputOkButton.setOnClickListener(new SearchClickListener(this));

        sendText = (TextView) this.findViewById(R.id.base_button_send_text);
        // 加载动画
        loadingLayout = this.findViewById(R.id.base_loading_lay);
        loadingLayout.setOnClickListener(new NoOpClickListener(this));
        loadFailedLayout = this.findViewById(R.id.load_failed_lay);
        loadingFaceLayout = this.findViewById(R.id.base_loading_face_lay);
        loadFailedText = (TextView) this.findViewById(R.id.load_failed_text_2);
        loadingFaceText = (TextView) this.findViewById(R.id.base_loading_face_text);
        loadFailedTextView = (TextView) this.findViewById(R.id.load_failed_text);
        titleLayout = this.findViewById(R.id.base_lay_title);

        // 修改音量控制
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Restores the highlighted field's colour and hides the keyboard and the panel. Unlike
     * onBackPressed, it also hides the keyboard.
     */
    public void hideInput() {
        if (lastTextView != null && lastTextColor != -1) {
            lastTextView.setTextColor(lastTextColor);
        }
        AppHelper.hideKeyboard(this, inputEditText);
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * 页面加载动画
     */
    public void startLoadingAnimation() {
        // Measures the circle with no constraints and then sets its layout size to 2.2 times that.
        ImageView circle = (ImageView) loadingLayout.findViewById(R.id.base_loading_img_circle);
        circle.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        int top = 0;
        int left = 0;
        int right = circle.getMeasuredWidth();
        int bottom = circle.getMeasuredHeight();
        circle.layout(left, top, right, bottom);
        int imgWidth = circle.getMeasuredWidth();
        int imgHeight = circle.getMeasuredHeight();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
        // The int cast truncates, so for example 45 px gives 99 px.
        lp.width = (int) (imgWidth * 2.2);
        lp.height = (int) (imgHeight * 2.2);
        circle.setLayoutParams(lp);
        Animation circleAnimation = AnimationUtils.loadAnimation(this, R.anim.acti_loanding);
        circle.startAnimation(circleAnimation);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingDelayed() {
        // Hiding is deferred through a DelayTask with delay 150, and each call starts a new task.
        new DelayTask(new HideLoadingListener(this), 150).execute();
    }

    public void showLoadingText() {
        loadingFaceText.setText(getResources().getString(R.string.string_loading));
        loadingFaceLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingTextDelayed() {
        // Defers HideViewListener through a DelayTask with delay 100.
        new DelayTask(new HideViewListener(this), 100).execute();
    }

    public void showLoadFailed() {
        // Schedules both loading views to hide, then shows the failure layout right away.
        hideLoadingDelayed();
        hideLoadingTextDelayed();
        loadFailedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Also sets loadFailedText visible, so it is shown the next time the layout appears.
     */
    public void hideLoadFailed() {
        loadFailedLayout.setVisibility(View.GONE);
        loadFailedText.setVisibility(View.VISIBLE);
    }

    /**
     * 返回上一页
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open input panel and restores the field's colour, which uses up the
        // press. Only when the panel is hidden does the activity handle back normally. The
        // keyboard is not hidden here.
        if (inputLayout.getVisibility() == View.VISIBLE) {
            inputLayout.setVisibility(View.GONE);
            if (lastTextView != null && lastTextColor != -1) {
                lastTextView.setTextColor(lastTextColor);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty here, so results from ScanClickListener's request code 1 reach only subclasses that
     * override this.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base layout goes in first and then initViews runs, so subclasses that call
        // super.onCreate can add content right after.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ui_base);
        this.initViews();
    }

    /**
     * Takes a view that is already built instead of a resource id. The view must not have a parent
     * yet, or addView throws.
     */
    public void setContentLayout(View contentView) {
        this.contentView = contentView;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.contentView.setLayoutParams(params);
        this.contentView.setBackgroundDrawable(null);
        if (contentContainer != null) {
            contentContainer.addView(this.contentView);
        }
    }

}
