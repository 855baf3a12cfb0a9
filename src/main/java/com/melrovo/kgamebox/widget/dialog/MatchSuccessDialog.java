/*
 * Shows a ready prompt for a matched room. The count line shows how many of the match's users are
 * ready out of the total. A timer started on show counts down the match's ready time, and the
 * dialog closes when it finishes. Tapping ready disables the button and sends a ready request for
 * the room, re-enabling it only on error. The owner passes notifications to onNotify, which
 * updates the ready set and redraws the count.
 */
package com.melrovo.kgamebox.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.notify.BaseNotify;
import com.melrovo.kgamebox.model.notify.MatchingInfoNotify;
import com.melrovo.kgamebox.model.notify.QualifyingReadyNotify;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.UniversalResponseCallback;
import com.melrovo.kgamebox.widget.BaseDialog;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 匹配成功
 * Each matched player confirms being ready before the countdown ends; the ready notifications of
 * the match's room update the count, and this user's own one locks the button.
 */
public class MatchSuccessDialog extends BaseDialog {
    private final MatchingInfoNotify matchInfo;
    /**
     * User ids reported ready. As a set, repeated ready notices for one user count once.
     */
    private final Set<Long> readyUsers = new HashSet<>();
    private TextView readyCountText;
    private TextView readyTimeText;
    private Button readyButton;

    public MatchSuccessDialog(Context context, MatchingInfoNotify matchInfo) {
        super(context);
        this.matchInfo = matchInfo;
        setContentLayout(R.layout.dialog_arena_match_success);
    }

    @Override
    protected void onViewCreated(View dialogView) {
        readyCountText = (TextView) dialogView.findViewById(R.id.tv_match_ready_count);
        readyTimeText = (TextView) dialogView.findViewById(R.id.tv_match_ready_time);
        readyButton = (Button) dialogView.findViewById(R.id.btn_match_ready);
        readyButton.setOnClickListener(this);
        showReadyCount();
    }

    private void showReadyCount() {
        // Total is the matched user count, or 0 if the list is null. For example, 3 ready of 4
        // users fills the format with 3 and 4.
        int total = matchInfo.getUserIds() != null ? matchInfo.getUserIds().size() : 0;
        readyCountText.setText(String.format(Locale.getDefault(), mContext.getString(R.string.matchReadyCountFormat), readyUsers.size(), total));
    }

    @Override
    protected void onShow() {
        startTimer(matchInfo.getReadyTime());
    }

    @Override
    protected void onTick2(long millisUntilFinished) {
        // Whole seconds, truncated: 4500 ms left shows 4.
        readyTimeText.setText(String.format(Locale.getDefault(), mContext.getString(R.string.matchReadyTimeFormat), millisUntilFinished / 1000));
    }

    @Override
    protected void onFinish2() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_match_ready) {
            // Disabled at once so repeated taps send one request. A ready notice for this user
            // later sets the button from the reported state.
            readyButton.setEnabled(false);
            // The 1 matches the readied value that onNotify counts as ready.
            GameApi.setRoomReady(matchInfo.getRoomKey(), 1, new UniversalResponseCallback() {
                @Override
                protected void onError(ErrorResponse err, Throwable throwable) {
                    readyButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Takes the QUALIFY_READY notifications of this match's room.
     */
    public void onNotify(BaseNotify notify) {
        QualifyingReadyNotify ready = notify.transform();
        // Notices for other rooms are ignored, as is every notice when this match has no room key.
        if (matchInfo.getRoomKey() == null || !matchInfo.getRoomKey().equals(ready.getRoomKey())) {
            return;
        }
        // Any readied value other than 1 removes the user, so an un-ready notice lowers the count.
        if (ready.getReadied() == 1) {
            readyUsers.add(ready.getUserId());
        } else {
            readyUsers.remove(ready.getUserId());
        }
        // Only the signed-in user's own notice changes the button, and it is enabled again if that
        // user is marked not ready.
        if (ready.getUserId() == MApplication.getUid()) {
            readyButton.setEnabled(ready.getReadied() != 1);
        }
        showReadyCount();
    }

    @Override
    protected void onPause() {

    }
}
