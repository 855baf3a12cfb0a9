package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.RoomSeatRes;

/**
 * A game room: the room chat of {@link BaseRoomActivity} with the seats, the game's own tool bar
 * and the server requests every game room makes (room info, seats, ready, start, end of a turn).
 * The room's views are built in two steps: {@link #initView()} for the game's own views, and
 * {@link #initListViews()} for the message list and input bar inside it.
 */
public abstract class BaseGameRoomActivity extends BaseRoomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data and views are set up only if the activity is not already finishing after
        // super.onCreate.
        super.onCreate(savedInstanceState);
        // The game's initToolbar only binds its tool bar buttons, so the data and views are set
        // up here.
        if (!isFinishing()) {
            initData();
            initViews();
        }
    }

    @Override
    protected boolean initExtras() {
        if (!super.initExtras()) {
            return false;
        }
        // Looked up by id, so every game layout needs a view with the id tool_bar.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        return true;
    }

    @Override
    protected String getPageName() {
        return getGameTitle();
    }

    /** The game binds its own tool bar buttons in initToolbar. */
    @Override
    protected void setupActionBar() {
    }

    @Override
    protected int getLayoutId() {
        return getLayoutResId();
    }

    @Override
    protected void initViews() {
        // initViews goes through initView, so a game that overrides initView must call
        // super.initView() or the base views are never built.
        initView();
    }

    /**
     * Builds the room's views; a game first makes what its message list needs, then calls this.
     */
    protected void initView() {
        super.initViews();
    }

    @Override
    protected void initMessageList() {
        // The base's message list setup is left entirely to the game's initListViews.
        initListViews();
    }

    @Override
    protected boolean isGameStarted() {
        return isGameRunning();
    }

    /** The game follows its own signals; entering, leaving, start and end need no extra step. */
    @Override
    protected void onGameStart() {
    }

    @Override
    protected void onGameEnd() {
    }

    @Override
    protected void onRoomEnter() {
    }

    @Override
    protected void onRoomExit() {
    }

    @Override
    protected void scrollToBottom(boolean force) {
        // Scrolls only when forced or when the list was already at the bottom, and only if there
        // are messages. With 5 items it selects index 4.
        if ((force || atBottom) && messageAdapter != null && messageAdapter.getCount() > 0) {
            messageListView.setSelection(messageListView.getCount() - 1);
        }
    }

    /** A recorded voice message of this room. */
    @Override
    protected MMessage createMessage() {
        return createVoiceMessage();
    }

    @Override
    protected String getTargetName() {
        return getRoomKeyName();
    }

    @Override
    protected String getSessionId() {
        return getRoomIdKey();
    }

    @Override
    protected int getChatType() {
        return getSubType();
    }

    /** Handler of this screen for the room's timers; its messages reach handleMessage. */
    protected Handler getRoomKeyHandler() {
        return getActivityHelper();
    }

    /** The title: the game's name and the room's. */
    protected String getTitleText() {
        String name = roomInfo.getRoomName();
        // A null or empty room name gives just the game title; otherwise the two names are joined
        // by a space.
        return name == null || name.isEmpty() ? getGameTitle() : getGameTitle() + " " + name;
    }

    /** Opens or closes an empty seat (host only). */
    protected void switchSeat(RoomSeatRes seat) {
        // Delegates to the base's seat click handling.
        onSeatClicked(seat);
    }

    protected void showHelp() {
        // Every game opens LangRenDictionaryActivity as its help page.
        startActivity(new Intent(this, LangRenDictionaryActivity.class));
    }

    protected void closeInputPanel() {
        inputPanel.hidePanel();
    }

    protected abstract int getLayoutResId();

    protected abstract boolean isGameRunning();

    protected abstract void initListViews();

    protected abstract String getRoomKeyName();

    protected abstract String getRoomIdKey();

    protected abstract int getSubType();

    protected abstract MMessage createVoiceMessage();

    protected abstract void loadRoomInfo();

    protected abstract void loadSeats();

    protected abstract void setSeatReady(boolean ready);

    protected abstract void startGame();

    protected abstract void endSpeaking();

    protected abstract String getGameTitle();

}
