/*
 * Builds the title, text and notification id for a chat notification from an MMessage.
 * createModelByMessage picks title and id by conversationType, using user info or the guild cache,
 * and takes the text from getModelContent. When user info for a chat message is missing or
 * incomplete, it returns null at once and fetches the info over HTTP. The fetch callback then
 * rebuilds the model and shows the notification.
 */
package com.melrovo.kgamebox.model;

import android.text.TextUtils;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.util.NotificationUtil;

public class NotificationModel extends BaseModel {

    /**
     * Offset that sets guild notification ids apart from the small fixed ids and user ids used in
     * createModelByMessage.
     */
    private static final int MOD_BASE_GUILD = 1000000000;

    private String message;
    private String title;
    private int notificationId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public static int createGuildNotificationId(long guild) {
        // Example: guild 42 gives 1000000042. Guild ids above 1147483647 overflow the int cast and
        // wrap.
        return (int) (MOD_BASE_GUILD + guild);
    }

    public static NotificationModel createModelByMessage(MMessage message, UserBasicInfoRes userRes) {

        if (message != null) {

            // Applies to codes 1, 3 and -1. A caller-supplied userRes skips the cache lookup.
            if (MMessage.isUserChatMsg(message.getConversationType()) && userRes == null) {

                userRes = UserBasicInfoRes.get(message.getUserId());

                if (userRes == null || !userRes.isComplete()) {
                    // The caller receives null, and the notification is shown later from the HTTP
                    // callback if the fetch succeeds.
                    postNotification(message);
                    return null;
                }
            }

            NotificationModel model = new NotificationModel();
            // The app name stays the title for code -1 or unknown codes, which also leave the
            // notification id at 0.
            model.setTitle(MApplication.mContext.getString(R.string.app_name));
            switch (message.getConversationType()) {

                case 1:
                    model.setTitle(userRes.getNickName());
                    // The user id is narrowed to int to serve as the notification id.
                    model.setNotificationId((int) userRes.getUserId());
                    break;
                case 2:
                    model.setTitle(MApplication.mContext.getString(R.string.systemIM));
                    model.setNotificationId(11);
                    break;
                case 3:

                    long groupId = message.getGroupId();
                    GuildRelationInfo guildRelationInfo = GuildCache.getGuildRelation(groupId);

                    // Continues only when getNotificationSwitch() is false and getTitleNumber() is
                    // positive; otherwise it logs a warning and returns no model.
                    if (!guildRelationInfo.getNotificationSwitch() && guildRelationInfo.getTitleNumber() > 0) {

                        if (guildRelationInfo.getGuildBasic() != null) {
                            model.setTitle(guildRelationInfo.getGuildBasic().getGuildName());
                        }

                        model.setNotificationId(createGuildNotificationId(groupId));
                    }
                    else {
                        ActivityStack.log('w', "NotificationModel", "not guild member or notification switch is closed");
                        return null;
                    }

                    break;
                case 4:
                    model.setTitle(MApplication.mContext.getString(R.string.guildApplyTitle));
                    model.setNotificationId(13);
                    break;
            }

            // 获取实际内容
            String content = getModelContent(message, userRes);

            // An empty preview yields null, so nothing is shown.
            if (!TextUtils.isEmpty(content)) {
                model.setMessage(content);
                return model;
            }
            else {
                return null;
            }
        }

        return null;
    }

    private static void postNotification(final MMessage message) {
        UserBasicInfoRes.getByHttp(message.getUserId(), new DataCallback<UserBasicInfoRes>() {
            @Override
            public void onSuccess(UserBasicInfoRes result) {

                // A non-null result skips the cache check, so no second fetch starts. The built
                // model may still be null, and it is passed on as is. Errors are ignored.
                NotificationModel model = createModelByMessage(message, result);

                NotificationUtil.getInstance().showNotification(MApplication.mContext, model);
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable e) {

            }
        });
    }

    private static String getModelContent(MMessage message, UserBasicInfoRes userBasicInfoRes) {

        String content = message.getContentByType();

        // 群聊中的非系统消息前加上发送者昵称
        if (MMessage.isGroupChatMsg(message.getConversationType()) && message.getMessageType() != MMessage.MessageType.SYSTEM) {
            // Adds the sender's nickname and a full-width colon for group codes 3 and -1: nickname
            // N and content "hi" give "N：hi". userBasicInfoRes must be non-null here.
            content = String.format("%s：%s", userBasicInfoRes.getNickName(), content);
        }

        return content;
    }

}
