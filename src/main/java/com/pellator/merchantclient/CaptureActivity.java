/*
 * Screen opened when a scan is asked for: it shows a fixed message centred on screen and sets a
 * canceled result at once, so leaving it in any way reports no scan to the caller.
 */
package com.pellator.merchantclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the QR code scanner (started for result with op=SCAN). Scanning needs the camera
 * device, which this build does not drive: the screen only says so, and back returns
 * RESULT_CANCELED with no scan result.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("扫描二维码需要摄像头，当前设备无法扫描。\n请按返回键退出。");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
