/*
 * Cancelable dialog for inviting contacts or the current guild, or for making a call-up, with each
 * action handed to a ContactSelectListener. On every show it loads users from DatabaseManager2,
 * signals the controller with MSG_REFRESH so the adapter updates, and rebuilds the guild header
 * from GuildCache. An action counts only when the listener returns true. The dialog then records
 * it and arms a one-shot 60-second Timer, whose reset clears all records and restores the buttons.
 */
package com.melrovo.kgamebox.widget;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.adapter.ContactSelectAdapter;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 选择好友添加到房间
 */

public class ContactSelectDialog extends BaseDialog {

    /**
     * Sent by loadUsers once the list has been filled, and handled in handleMessage, which
     * notifies the adapter and switches the empty state to 1.
     */
    private static final int MSG_REFRESH = 0;
    private static final long REFRESH_INTERVAL_MS = 60000;
    /**
     * Static, so the check-and-fill step in loadUsers is serialized across all instances of this
     * dialog.
     */
    private static final Object sLock = new Object();
    private List<UserBasicInfoRes> mUsers;
    private View mHeader;
    private ImageView mAvatar;
    private TextView mNickname;
    private Button mInviteButton;
    private ImageView mInvitedIcon;
    private TextView mPermissionText;
    private EmptyDataViewHolder mEmptyState;
    private GuildBasicInfoRes mGuild;
    private ContactSelectAdapter mAdapter;
    private BaseActivity mActivity;
    private Timer mTimer;
    /**
     * True from scheduling until the timer task runs; while it is set, scheduleReset adds no
     * second timer.
     */
    private boolean mTimerRunning;
    /**
     * Drives the enabled state of the call-up button; it is cleared after a successful call-up and
     * restored by resetInvites.
     */
    private boolean mCallUpEnabled = true;
    /**
     * User ids whose invite the listener accepted since the last reset; containsInvited reads it.
     */
    private List<Long> mInvitedIds;
    /**
     * Guild ids whose invite was accepted since the last reset; it decides whether the header
     * shows the invite button or the invited icon.
     */
    private List<Long> mGuildInvitedIds;
    private ContactSelectListener mListener;
    private Button mCallUpButton;

    public ContactSelectDialog(BaseActivity activity, ContactSelectListener listener) {
        super(activity, R.style.ContactSelectDialog);
        setCancelable(true);
        mActivity = activity;
        mListener = listener;
        // setContentLayout runs onViewCreated at once, so mActivity must already be set for the
        // adapter. The invite lists are created afterwards because onViewCreated only captures
        // them in listeners.
        setContentLayout(R.layout.dialog_contact_select);
        mInvitedIds = new ArrayList<>();
        mGuildInvitedIds = new ArrayList<>();
    }


    public boolean containsInvited(long userId) {
        return mInvitedIds.contains(userId);
    }

    private boolean containsGuildInvite(long guildId) {
        return mGuildInvitedIds.contains(guildId);
    }

    private void resetInvites() {
        mCallUpEnabled = true;
        if (mInvitedIds != null) {
            mInvitedIds.clear();
        }

        if (mGuildInvitedIds != null) {
            mGuildInvitedIds.clear();
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        if (mCallUpButton != null) {
            updateCallUpButton();
        }

        if (mHeader != null) {
            refreshGuildHeader();
        }
    }

    protected void onViewCreated(View dialogView) {
        ListView listView = (ListView) dialogView.findViewById(R.id.lv_dialog_contact_select);
        mHeader = findViewById(R.id.layout_guild_invite_header);
        initGuildHeaderViews();
        mEmptyState = new EmptyDataViewHolder(dialogView.findViewById(R.id.list_empty_frame));
        mEmptyState.getItemView()
                .setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        listView.setEmptyView(mEmptyState.getItemView());
        ((ImageButton) dialogView.findViewById(R.id.btn_close)).setOnClickListener(this);
        mCallUpButton = (Button) findViewById(R.id.btn_call_up);
        mCallUpButton.setOnClickListener(this);
        mUsers = new ArrayList<>();
        mAdapter = new ContactSelectAdapter(mActivity, mUsers, this);
        listView.setAdapter(mAdapter);
        // A row's invite sends a one-element id list and no guild id; the id is recorded and the
        // reset timer armed only when the listener returns true.
        mAdapter.setListener(new ContactSelectAdapter.OnInviteListener() {
            public void onInvite(int position, long userId) {
                List<Long> userIds = new ArrayList();
                userIds.add(userId);
                if ((mListener != null) && (mListener.onInvite(ContactSelectDialog.this, userIds,
                        null))) {
                    mInvitedIds.add(userId);
                    scheduleReset();
                }
            }
        });
        // State 0 is shown until loadUsers finishes and handleMessage switches it to state 1.
        mEmptyState.setState(0);
    }

    private void initGuildHeaderViews() {
        mAvatar = mHeader.findViewById(R.id.riv_guild_select_header);
        mNickname = mHeader.findViewById(R.id.tv_guild_select_nickname);
        mInviteButton = mHeader.findViewById(R.id.btn_guild_invite);
        mInvitedIcon = mHeader.findViewById(R.id.tv_guild_invited);
        mPermissionText = mHeader.findViewById(R.id.tv_guild_permission);
        mInviteButton.setOnClickListener(this);
    }

    private void loadUsers() {
        Runnable task = new Runnable() {
            public void run() {
                List<UserBasicInfoRes> users = DatabaseManager2.initDefaultDbName().clearDaos();
                if (users == null) {
                    users = new ArrayList();
                }
                synchronized (sLock) {

                    // Fills only an empty list, so showing the dialog again does not add the users
                    // a second time. The refresh goes through the controller, so the adapter is
                    // notified in handleMessage rather than directly from this task.
                    if ((mUsers != null) && (mUsers.size() == 0)) {
                        mUsers.addAll(users);
                        getController().sendEmptyMessage(MSG_REFRESH);
                    }
                    return;
                }
            }
        };
        DatabaseManager2.runInline(task);
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                break;
            case MSG_REFRESH:
                mAdapter.notifyDataSetChanged();
                mEmptyState.setState(1);
        }
    }

    protected void onPause() {
    }

    protected void onShow() {
        loadUsers();

        // Re-reads GuildCache on every show, so a change of current guild since the last show is
        // reflected.
        refreshGuildHeader();
    }

    private void refreshGuildHeader() {
        GuildRelationInfo relation = GuildCache.getCurrentGuild();
        if (relation != null) {
            mGuild = relation.getGuildBasic();
            showGuildHeader();
        } else {
            mHeader.setVisibility(View.GONE);
        }
    }

    private void showGuildHeader() {
        if (mGuild != null) {
            updateGuildInviteState();

            ImageLoader.getInstance().displayImage(mGuild.getGuildIcon(), mAvatar);
            mNickname.setText(
                    String.format(Locale.getDefault(), mActivity.getString(R.string.guildInviteFormat),
                            mGuild.getGuildName()));
        }
    }

    private void updateGuildInviteState() {
        if (mGuild != null) {
            GuildRelationInfo guildRelation = GuildCache.loadGuildRelation(mGuild.getGuildId());
            mHeader.setVisibility(View.VISIBLE);
            // Titles 1 and 2 may invite the guild: they see the invite button, or the invited icon
            // once this guild id has been accepted. Any other title sees only the permission text.
            if ((guildRelation.getTitleNumber() == 1) || (guildRelation.getTitleNumber() == 2)) {
                mPermissionText.setVisibility(View.INVISIBLE);
                if (containsGuildInvite(mGuild.getGuildId())) {
                    mInviteButton.setVisibility(View.INVISIBLE);
                    mInvitedIcon.setVisibility(View.VISIBLE);
                } else {
                    mInviteButton.setVisibility(View.VISIBLE);
                    mInvitedIcon.setVisibility(View.INVISIBLE);
                }
            } else {
                mPermissionText.setVisibility(View.VISIBLE);
                mInviteButton.setVisibility(View.INVISIBLE);
                mInvitedIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            mHeader.setVisibility(View.GONE);
        }
    }

    private void scheduleReset() {
        // While a timer is pending, new actions share it, so the reset comes 60 s after the first
        // action of a batch; e.g. invites at 0 s and 50 s are both cleared at 60 s.
        if ((mTimer != null) && (mTimerRunning)) {
            return;
        }

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimerRunning = true;
        mTimer = new Timer();
        // Timer runs on its own thread, so resetInvites, which touches views, is posted to the
        // activity's UI thread.
        mTimer.schedule(new TimerTask() {
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        resetInvites();
                    }
                });
                // Cleared on the timer thread right after posting, possibly before the reset
                // itself has run.
                mTimerRunning = false;
            }
        }, REFRESH_INTERVAL_MS);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.btn_close:
                dismiss();
                return;
            case R.id.btn_call_up:
                // Call-up needs a BaseRoomActivity for the room key; on success the button stays
                // disabled until the next reset.
                if ((mListener != null) && ((mActivity instanceof BaseRoomActivity))) {
                    BaseRoomActivity roomActivity = (BaseRoomActivity) mActivity;
                    if (mListener.onSearch(roomActivity.getRoomKey())) {
                        mCallUpEnabled = false;
                        scheduleReset();
                        updateCallUpButton();
                    }
                }
                return;
            case R.id.btn_guild_invite:
                if (mGuild != null) {
                    long guildId = mGuild.getGuildId();
                    // A guild invite sends an empty user list plus the guild id; on success the
                    // header switches to the invited icon at once.
                    if ((mListener != null) && (mListener.onInvite(this, new ArrayList(), guildId))) {
                        mGuildInvitedIds.add(guildId);
                        scheduleReset();
                        updateGuildInviteState();
                    }
                }
        }
    }

    public void cancelResetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    private void updateCallUpButton() {
        mCallUpButton.setEnabled(mCallUpEnabled);
    }

    /**
     * Both methods return whether the action went through; only a true result makes the dialog
     * record the invite or disable call-up.
     */
    public interface ContactSelectListener {
        boolean onInvite(ContactSelectDialog dialog, List<Long> userIdList, Long guildId);

        boolean onSearch(String roomKey);
    }
}
