/*
 * Splash-screen handler: message 1 opens IndexTabActivity and finishes MainActivity, so Back does
 * not return to it.
 */
package com.pellator.merchantclient;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 启动界面消息处理器
 */
class MainRedirectHandler extends Handler {
	final MainActivity activity;
	
	MainRedirectHandler(MainActivity activity) {
		this.activity = activity;
	}
		
	@Override
    public void handleMessage(Message msg) {
        // Removing queued messages with the same what keeps repeated posts from opening the tab
        // screen twice.
        removeMessages(msg.what);
        switch (msg.what) {
            case 1:
                // 进入选项卡标签界面
                Intent intent = new Intent(activity, IndexTabActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
