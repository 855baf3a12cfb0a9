/*
 * Builds a bottom popup for picking and sending a gift: a title, the picker fragment's view whose
 * pager holds one present page, and a send button. Each show() reloads the stored present configs
 * into that page and sets the receiver. Tapping a present stores it in picked through the page's
 * listener. The send button turns picked and the receiver ID into a gift message sent through
 * IMHelper; the window closes as soon as the send starts, and on success the message is saved
 * locally and a person home screen refreshes its popularity.
 */
package com.melrovo.kgamebox.widget;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.adapter.FragmentTitleAdapter;
import com.melrovo.kgamebox.callback.ConfigListener;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.fragment.GiftSelectPopupFragment;
import com.melrovo.kgamebox.fragment.PagerFragment;
import com.melrovo.kgamebox.fragment.PresentListFragment;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentConfig;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift picker over the bottom of a screen: the gift picker fragment, whose pager holds the paged
 * grid of the configured presents; sending the picked one delivers a gift message to the user on
 * show (in a chat, to that chat's session).
 */
public class GiftSelectPopupWindow extends PopupWindow {

    /**
     * Passed as the chat type of every gift message this window sends.
     */
    private static final int SINGLE_CHAT = 1;

    private final BaseActivity activity;
    private final String sessionId;
    /**
     * A showType of 2 sends -1 instead of 1 as the message's last creation argument.
     */
    private final int showType;
    private final PresentListFragment presentPage;
    private final TextView titleView;
    /**
     * The receiver's user ID as a string; it is also the session when no sessionId is given, and
     * it must parse as a long when sending.
     */
    private String targetName;
    private UserBasicInfoRes target;
    /**
     * The last present reported by the present page's listener; it is null until one is picked and
     * keeps its value when the window is reopened.
     */
    private PresentConfig picked;

    public GiftSelectPopupWindow(BaseActivity activity, View root, String sessionId, String targetName, int showType) {
        super(activity);
        this.activity = activity;
        this.sessionId = sessionId;
        this.targetName = targetName;
        this.showType = showType;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xEE222222);
        titleView = new TextView(activity);
        content.addView(titleView);
        // the picker fragment is the activity's, without a container: its view goes into this window
        GiftSelectPopupFragment picker = new GiftSelectPopupFragment();
        // commitNowAllowingStateLoss runs the transaction at once, so the picker's view and pager
        // exist for the lines below that use them.
        activity.getSupportFragmentManager().beginTransaction().add(picker, "gift_select").commitNowAllowingStateLoss();
        presentPage = new PresentListFragment();
        presentPage.setListener(new ConfigListener() {
            @Override
            public void onConfigLoaded(PresentConfig config) {
                picked = config;
            }
        });
        List<PagerFragment> pages = new ArrayList<>();
        pages.add(presentPage);
        picker.getViewPager().setAdapter(new FragmentTitleAdapter(picker, pages));
        // Zero height with weight 1 lets the picker fill whatever height the title and send button
        // leave.
        content.addView(picker.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button send = new Button(activity);
        send.setText("赠送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPicked();
            }
        });
        content.addView(send);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half the screen height, e.g. a 1920 px tall screen gives 960 px.
        setHeight(root.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable and outside-touchable with a transparent background, the window closes on a
        // tap outside it or on back.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public GiftSelectPopupWindow(BaseActivity activity, View root, UserBasicInfoRes target, int showType) {
        // A null target leaves targetName null, so sending only shows the pick prompt until show()
        // is given a receiver.
        this(activity, root, null, target == null ? null : String.valueOf(target.getUserId()), showType);
        this.target = target;
    }

    /**
     * Opens over the bottom of root for the given receiver, with the presents stored locally.
     */
    public void show(View root, UserBasicInfoRes receiver) {
        // A null receiver keeps the receiver set earlier.
        if (receiver != null) {
            target = receiver;
            targetName = String.valueOf(receiver.getUserId());
        }
        titleView.setText(target == null ? "" : "送给 " + target.getNickName());
        // Reloaded on every show, so presents stored since the last opening appear; a null result
        // shows an empty page.
        List<PresentConfig> stored = DatabaseManager2.initDaos().getPresentConfigs();
        presentPage.setItems(stored != null ? stored : new ArrayList<PresentConfig>());
        showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private void sendPicked() {
        // Nothing is sent unless there is both a picked present and a receiver.
        if (picked == null || targetName == null) {
            Toast.makeText(activity, "请选择礼物", Toast.LENGTH_SHORT).show();
            return;
        }
        // Without a chat session the receiver's ID serves as the session, e.g. user 1002 gives
        // session 1002.
        String session = sessionId != null ? sessionId : targetName;
        final MMessage message = MMessage.createSenderMsg(null, MMessage.MessageType.GIFT, 1, SINGLE_CHAT,
                session, MMessage.getMyId(), targetName, "[礼物]", showType == 2 ? -1 : 1);
        long myId = Long.parseLong(MMessage.getMyId());
        message.setExtraModel(new PresentModel(String.valueOf(picked.getPresentConfigId()), picked.getPresentConfigId(),
                picked.getPresentName(), picked.getPresentThumb(), picked.getEffect(), picked.getAmount(),
                myId, Long.parseLong(targetName), 1, picked.getPopularity(), false, 0));
        IMHelper.getInstance().sendMessageWithCc(message, new IMHelper.SendCallback<MMessage>() {
            @Override
            public void onSuccess(MMessage response) {
                DatabaseManager2.getInstance().saveMessage(message, false);
                if (activity instanceof PersonHomeActivity) {
                    // the receiver's home shows the popularity and recent presents the gift added
                    ((PersonHomeActivity) activity).refreshPopularity();
                }
            }

            @Override
            public void onError(MMessage response, Protocol.ErrorPacket error) {
                // IMHelper already shows a refusal's text; a failed send it leaves to this toast
                if (error == null) {
                    Toast.makeText(activity, "赠送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Dismisses right away; the send result arrives later in the callback, which uses activity
        // rather than this window.
        dismiss();
    }

    /**
     * Plays the present of a received gift message on the screen's gift view, when it has one.
     */
    public static void playGiftAnimation(BaseActivity activity, MMessage message) {
        // Nothing plays when the screen has no gift view or the message carries no present.
        GiftAnimatorView view = activity.getGiftAnimatorView();
        if (view != null && message.getExtraModel() instanceof PresentModel) {
            view.playGift((PresentModel) message.getExtraModel());
        }
    }
}
