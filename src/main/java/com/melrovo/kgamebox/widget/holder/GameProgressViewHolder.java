/*
 * Runs the game-progress bar of a LangRenRoomActivity room. It slides the bar in and out, shows
 * the round or death label, and counts down the seconds of the current waiting phase. Showing and
 * hiding share the hiding flag, so a bar that is still animating out counts as not shown and can
 * be brought back at once. The context must implement View.OnClickListener, because the delay
 * button's listener is cast from it. When the context is a LangRenRoomActivity, the holder
 * collapses the activity's header on hide and passes it the measured bar height on show; reset
 * drops the context, which ends both of those calls.
 */
package com.melrovo.kgamebox.widget.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.anim.AnimSpeed;
import com.melrovo.kgamebox.anim.TranslateAnimator;
import com.melrovo.kgamebox.langren.LangRenController;
import com.melrovo.kgamebox.model.langrenmodel.PlayerWaiting;

import java.util.Locale;

public class GameProgressViewHolder extends BaseViewHolder {

    private TextView turnsText;

    private TextView descriptionText;

    private TextView timeText;

    private ImageButton delayButton;

    private View layout;

    private CountDownTimer countDownTimer;

    private String timeFormat;

    private Context context;

    /**
     * The distance in pixels that the bar slides, taken from the gameProgressHeight dimension.
     */
    private int progressHeight;

    /**
     * 104 dp converted to pixels; it is subtracted from the measured bar height before that height
     * is handed to prepareTempImages.
     */
    private int offset;

    /**
     * True from the start of a slide-out until that animation ends or is cancelled; while it is
     * true, isShown reports false even though the layout is still VISIBLE.
     */
    private boolean hiding;

    public GameProgressViewHolder(View view, Context context) {
        super(view);
        layout = view.findViewById(R.id.layout_game_progress);
        turnsText = (TextView) view.findViewById(R.id.room_turns);
        descriptionText = (TextView) view.findViewById(R.id.tv_game_progress_description);
        timeText = (TextView) view.findViewById(R.id.tv_game_progress_time);
        delayButton = (ImageButton) view.findViewById(R.id.btn_game_progress_delay);
        this.context = context;
        timeFormat = context.getString(R.string.secondFormat);
        // The cast throws ClassCastException if the context does not implement
        // View.OnClickListener.
        delayButton.setOnClickListener((View.OnClickListener) context);
        progressHeight = context.getResources().getDimensionPixelSize(R.dimen.gameProgressHeight);
        // applyDimension multiplies by the display density; for example, at density 2.0 this gives
        // 104 × 2.0 = 208 px.
        offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 104,
                context.getResources().getDisplayMetrics());
    }

    public void showTurns(String turnsContent) {
        turnsText.setVisibility(View.VISIBLE);
        turnsText.setText(turnsContent);
    }

    /**
     * Only the text changes here, so the label becomes visible only if an earlier showTurns call
     * made it visible.
     */
    public void showDeath() {
        turnsText.setText("你已死亡");
    }

    /** A dead player's own turn: the bar comes back, labelled for the last words. */
    public void showLastWords() {
        // isShown is false both when the bar is gone and when it is sliding out, so in either case
        // the bar slides back in before the label is set.
        if (!isShown()) {
            showLayout();
        }
        showTurns("发表遗言");
    }

    public void updateState(LangRenController.GameStatus status) {
        // Only a living player in a running game brings the bar back; any other status leaves the
        // bar as it is, and this method never hides it.
        if (!status.die && status.playing) {
            if (!isShown()) {
                showLayout();
            }
        }
    }

    public void showWaiting(PlayerWaiting waiting) {
        if (!isShown()) {
            showLayout();
        }
        descriptionText.setText(waiting.getContent());
        // Cancelling first means only one timer writes to timeText when a new wait replaces one
        // that has not finished.
        cancelTimer();
        // The extra 100 ms keeps the whole-second display from falling short. For a 15 s wait the
        // timer runs 15,100 ms; the first tick reads 15,100 / 1000 = 15, the ticks count down to
        // 1, and onFinish shows 0. Without the margin, a tick at 14,999 ms would already read 14.
        countDownTimer = new CountDownTimer(waiting.getCountDown() * 1000 + 100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The seconds are passed as a String, so timeFormat must use a %s-style
                // placeholder; a %d placeholder would throw at format time.
                String text = String.format(Locale.getDefault(), timeFormat, String.valueOf(millisUntilFinished / 1000));
                timeText.setText(text);
            }

            @Override
            public void onFinish() {
                timeText.setText(String.format(Locale.getDefault(), timeFormat, String.valueOf(0)));
            }
        };
        countDownTimer.start();
    }

    public void setDelayVisible(boolean visible) {
        if (visible) {
            delayButton.setVisibility(View.VISIBLE);
        } else {
            delayButton.setVisibility(View.GONE);
        }
        // Every call re-enables the button, so a delay that was disabled earlier becomes usable
        // again whenever the button is shown or hidden.
        setDelayEnabled(true);
    }

    public void setDelayEnabled(boolean enabled) {
        delayButton.setEnabled(enabled);
    }

    /**
     * After reset, context is null, so later shows and hides skip the LangRenRoomActivity calls;
     * the views and the click listener stay in place.
     */
    public void reset() {
        cancelTimer();
        countDownTimer = null;
        context = null;
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public boolean isShown() {
        // A bar that is sliding out is still VISIBLE but reports not shown, so callers show it
        // again instead of waiting for it to disappear.
        return layout.getVisibility() == View.VISIBLE && !hiding;
    }

    public void hide() {
        hideLayout();
        // Hiding also removes the delay button, while showing the bar leaves the button as
        // setDelayVisible last set it.
        delayButton.setVisibility(View.GONE);
    }

    private void hideLayout() {
        // The hide starts only if the bar is VISIBLE; when the bar is already gone, hide neither
        // animates nor collapses the header.
        if (layout.getVisibility() == View.VISIBLE) {
            // Slides the bar up by its height, and sets it to GONE whether the animation ends or
            // is cancelled, unless the bar was shown again meanwhile.
            hiding = true;
            TranslateAnimator.create(AnimSpeed.of(2)).values(0, -progressHeight)
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (hiding) {
                                layout.setVisibility(View.GONE);
                                hiding = false;
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (hiding) {
                                layout.setVisibility(View.GONE);
                                hiding = false;
                            }
                        }
                    }).start(layout);
            // The header collapses as soon as the slide starts, not when it ends.
            if (context instanceof LangRenRoomActivity) {
                ((LangRenRoomActivity) context).collapseHeader();
            }
        }
    }

    private void showLayout() {
        // This check is also true while the bar is hiding. Clearing hiding then makes the pending
        // hide listener skip its GONE step, and the new slide restarts from -progressHeight rather
        // than from the bar's current position.
        if (!isShown()) {
            hiding = false;
            layout.setVisibility(View.VISIBLE);
            TranslateAnimator.create(AnimSpeed.of(2)).values(-progressHeight, 0).start(layout);
            if (context instanceof LangRenRoomActivity) {
                // The height is read in a pre-draw listener because the bar has just been made
                // VISIBLE and is measured only in the next layout pass; before that pass getHeight
                // may still return 0.
                layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The context is checked again because reset may clear it before the first
                        // draw happens.
                        if (context instanceof LangRenRoomActivity) {
                            ((LangRenRoomActivity) context).prepareTempImages(
                                    getLayoutHeight() - offset);
                        }
                        // The listener removes itself, so prepareTempImages runs once per show;
                        // returning true lets the frame draw.
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Returns the bar's height in pixels as measured by the last layout; it is 0 before the bar's
     * first layout.
     */
    public int getLayoutHeight() {
        return layout.getHeight();
    }
}
