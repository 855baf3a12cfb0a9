/*
 * Base for game room screens built on the chat screen. It reads the room from the launch extras,
 * turns off the chat's history loading, drafts and local message storage, and sends room messages
 * straight through IMHelper. Leaving always goes through a confirm dialog whose text and seat flag
 * depend on whether the game has started and whether the player is dead. A static flag marks
 * whether a room screen is alive, and seat taps become open or close requests for subclasses.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol.ErrorPacket;
import com.melrovo.kgamebox.library.RoomManager;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.RoomInfoRes;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.sdk.SdkHelper;
import com.melrovo.kgamebox.util.ToastUtil;

public abstract class BaseRoomActivity extends BaseChatActivity {

    protected RoomInfoRes roomInfo;
    protected String password;
    protected int mode;

    /**
     * Set true in onCreate and false in onDestroy, and read through isActive.
     */
    private static boolean active;

    public static boolean isActive() {
        return active;
    }


    /**
     * 游戏是否在开始之后
     */
    protected abstract boolean isGameStarted();

    /**
     * 玩家是否已经死亡，如果为true,那么离开房间就需要提示不能再参加游戏
     */
    protected abstract boolean isPlayerDead();

    protected abstract void onGameStart();

    protected abstract void onGameEnd();

    protected abstract void onRoomEnter();

    protected abstract void onRoomExit();

    public abstract void onUserStatusChanged(long userId);

    protected abstract void onSeatStatusChanged(boolean ready, int seatNum);

    protected abstract void onSeatReadyChanged(boolean forced, boolean ban);

    protected abstract void scrollToBottom(boolean force);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        active = true;
        String extra = "0";
        // Reports game entry to SdkHelper with extra "0", followed by the user id, nickname and
        // level as strings.
        SdkHelper.enterGame(extra, "", String.valueOf(MApplication.getUid()),
            MApplication.getUserInfo().getUser().getUserBasicInfo().getNickName(), String
                .valueOf(MApplication.getUserInfo().getUser().getLevel()), "");
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        showQuitDialog((Intent) null);
    }

    private void showQuitDialog(final Intent intent) {
        String confirmHint;
        final boolean keepFlag;
        // There are three outcomes: not started gives gameQuit and false; started and dead gives
        // gameQuitStartedDie and false; started and alive gives gameQuitStarted and true.
        if (isGameStarted()) {
            if (isPlayerDead()) {
                confirmHint = getString(R.string.gameQuitStartedDie);
                keepFlag = false;
            } else {
                confirmHint = getString(R.string.gameQuitStarted);
                keepFlag = true;
            }
        } else {
            confirmHint = getString(R.string.gameQuit);
            keepFlag = false;
        }
        showTwoButtonDialog(0, null, confirmHint,
            getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialogListener() {
                @Override
                public void onIndexChanged(int index) {
                    // Only the confirm button acts here; keepFlag is passed as the second argument
                    // of onSeatReadyChanged, with the first argument true.
                    onSeatReadyChanged(true, keepFlag);
                    // Calls the parent's back handling directly, because calling onBackPressed
                    // here would open this dialog again.
                    BaseRoomActivity.super.onBackPressed();
                    if (intent != null) {
                        // quitToIntent supplies an intent that is started after leaving; plain
                        // back passes null.
                        startActivity(intent);
                    }
                }
            });
    }

    public void quitToIntent(Intent intent) {
        showQuitDialog(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    @Override
    protected void loadLocalMessages(boolean initial) {
        // Reports zero local messages with the flag true, so the room opens with no history.
        onMessagesLoaded(0, true, initial);
    }

    @Override
    protected void loadRemoteMessages(boolean initial) {
    }

    @Override
    protected void restoreDraft() {

    }

    @Override
    protected void saveDraft(String content) {

    }

    @Override
    protected boolean initExtras() {
        if (!super.initExtras()) {
            return false;
        }
        // extras is filled by the parent's initExtras, and mode comes from key mInt, which
        // Bundle.getInt returns as 0 when absent.
        roomInfo = (RoomInfoRes) extras.getSerializable("roomInfo");
        password = extras.getString("password");
        mode = extras.getInt("mInt");
        // Without roomInfo the screen closes, and false tells the caller to stop setup.
        if (roomInfo == null) {
            ToastUtil.showToast("参数错误");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        super.initData();
        // All paging flags are off, so the list never asks for older messages.
        hasMoreData = false;
        hasMoreLocal = false;
        hasMoreRemote = false;
        RoomManager.reset();
    }

    @Override
    protected void initViews() {
        super.initViews();
        loadListView.setScrollLoadEnabled(false);
        loadListView.setHasMoreData(false);
    }

    @Override
    protected void loadMoreRemote() {

    }

    @Override
    protected boolean canSendMessage(MMessage message) {
        // The message is added to the list before the parent check runs, so it is listed whatever
        // that check returns.
        messages.add(message);
        return super.canSendMessage(message);
    }

    @Override
    protected void saveMessage(MMessage message) {
        // do nothing here
    }

    @Override
    protected void updateMessage(MMessage message) {

    }

    @Override
    protected void deliverMessage(final MMessage msg) {

        // Only the message's extra model is written, on the database thread, before the message is
        // sent.
        DatabaseManager2.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DatabaseManager2.initDefaultDbName().saveMessageExtra(msg,
                    msg.getExtraModel());
            }
        });
        IMHelper.getInstance().sendMessage(msg, new IMHelper.SendCallback<MMessage>() {
            @Override
            public void onSuccess(MMessage message) {
                // Success and failure both report the original msg rather than the message the
                // callback receives.
                onSendSuccess(msg);
            }

            @Override
            public void onError(MMessage message, ErrorPacket error) {
                onSendFailed(msg, error);
            }
        });
    }

    public String getRoomKey() {
        // roomInfo is non-null once initExtras has returned true.
        return roomInfo.getRoomKey();
    }

    protected String getRoomName() {
        return roomInfo.getRoomName();
    }


    public void onSeatClicked(RoomSeatRes seat) {
        // Status 2 only shows a toast; status 1 requests false, status 0 requests true, and any
        // other value requests false. Example: a seat with status 0 and number 3 leads to
        // onSeatStatusChanged(true, 3).
        if (seat.getStatus() == 2) {
            ToastUtil.showToast("该座位不能被打开");
        } else {
            boolean open = false;

            if (seat.getStatus() == 1) {
                open = false;
            } else {
                if (seat.getStatus() == 0) {
                    open = true;
                }
            }
            onSeatStatusChanged(open, seat.getSeatNum());
        }

    }

}
