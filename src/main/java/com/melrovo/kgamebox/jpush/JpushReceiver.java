/*
 * Handles push-service broadcasts, branching on the intent action. A custom message whose content
 * type is SYSTEM is stored as a system message and shown as a notification. A received
 * notification is only logged. An opened notification is reported back to the push service, and
 * the dispatch activity is started. Storing runs on the database thread, while the notification is
 * shown at once on the receiving thread.
 */
package com.melrovo.kgamebox.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.DispatchActivity;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.NotificationModel;
import com.melrovo.kgamebox.util.NotificationUtil;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * 接收自定义消息或者通知的广播。
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    /**
     * Only custom messages whose content type equals this exact value are kept; any other type is
     * dropped without a trace.
     */
    public static final String SYSTEM_TYPE = "SYSTEM";//表示为系统消息

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        ActivityStack.log('d',TAG, "onReceive - " + action);

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            ActivityStack.log('d',TAG, "接收到推送下来的自定义消息");
            handleCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            ActivityStack.log('d',TAG, "接收到推送下来的通知");
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            ActivityStack.log('d',TAG, "用户点击打开了通知");
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            JPushInterface.reportNotificationOpened(context, msgId);//报告打开推送信息发生的事件
            //打开自定义的Activity
            Intent i = createDispatchIntent(context);
            // When no dispatch intent is produced, opening the notification reports the event but
            // shows nothing.
            if(i != null) {
                context.startActivity(i);
            }

        }
    }

    private Intent createDispatchIntent(Context context) {
        Intent intent = DispatchActivity.createIntent(context);
        return intent;
    }



    private void handleAlert(Context context, Bundle bundle) {
        String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        saveSystemMessage(context, alert, false);
    }

    private void handleCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);

        String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
        // Calling equals on the constant means a missing (null) content type simply counts as not
        // a system message.
        if(SYSTEM_TYPE.equals(contentType)){
            saveSystemMessage(context, message, true);
        }
    }

    /**
     * 保存系统消息到本地，需要时显示通知
     */
    private void saveSystemMessage(Context context, String content, boolean showNotify){
        // The message is built once and held final so the database task and the notification use
        // the same instance and id.
        final MMessage message = MMessage.createReceiveMsg(ToastUtil.generateMessageId(),
                1, 3,
                1, "system",
                "system", MMessage.getMyId(), content,
                2);
        // The save is only queued, so the notification below can appear before the message is
        // written to the database.
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.initDefaultDbName().saveMessage
                        (message,false);
            }
        });
        if(showNotify) {
            NotificationModel notificationModel = NotificationModel.createModelByMessage(message,
                    null);
            // No notification is shown if no model can be built from the message.
            if (notificationModel != null) {
                NotificationUtil.getInstance().showNotification(context, notificationModel);
            }
        }
    }

}
