package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Gifts, from README's start: the user and a second user logged in through the stand-ins; the
 * HTTP stand-in's presents are a rose (10 gold) and a cake (100 gold).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GiftTest {
    private SecondUser peer;
    private long ownUid;

    @After
    public void end() {
        StartHost.endProcess();
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void theReceiversGiftListShowsTheGift() throws Exception {
        StartHost host = start("13800240001", "13800240002");
        give(peer, ownUid, 1);
        PresentListActivity list = openOwnGiftList(host);
        // Both gifts are listed: the cake given at the start and the rose given here.
        assertTrue(StartHost.print(list).containsAll(Arrays.asList("蛋糕 x1", "player13800240002")));
        // each gift's row, the newest first, shows its giver, present and count
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // The rose came last, so it is row 0 and the cake is row 1.
        assertTrue(StartHost.texts(rows.getChildAt(0)).containsAll(Arrays.asList("player13800240002", "玫瑰 x1")));
        assertTrue(StartHost.texts(rows.getChildAt(1)).containsAll(Arrays.asList("player13800240002", "蛋糕 x1")));
    }

    @Test
    public void aGiftFromThePersonHomeSpendsTheSendersGold() throws Exception {
        StartHost host = start("13800240003", "13800240004");
        // the giver's name in the gift list leads to the giver's home
        PresentListActivity list = openOwnGiftList(host);
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(0).findViewById(R.id.item_receive_gift_username).performClick();
        // The user's own home is already on the stack; the giver's name tells the new home from
        // it.
        host.waitFor(() -> host.top() instanceof PersonHomeActivity && host.top() != list
                && StartHost.print(host.top()).contains("player13800240004"));
        PersonHomeActivity home = (PersonHomeActivity) host.top();

        // a balance short of the cake: the server refuses, the app says why
        StartHost.http.setBalance(ownUid, 50);
        // The toast count from before the send lets the test check that only one toast appears.
        int toasts = ShadowToast.shownToastCount();
        sendCake(host, home, true);
        host.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // One more step, so a second toast would show before the count is checked.
        host.step();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The refused gift leaves the balance at 50.
        assertEquals(50, StartHost.http.balanceOf(ownUid), 0);
        // Nothing reached the peer.
        assertNull(peer.take(800, 100));

        // with enough gold the cake, still picked, reaches the peer
        StartHost.http.setBalance(ownUid, 150);
        // Not picked again: the cake stays chosen from the refused attempt.
        sendCake(host, home, false);
        Protocol.ChatMessage gift = ChatSteps.message(host, peer);
        assertEquals(5, gift.getMessageType());
        assertEquals("蛋糕", gift.getPresent().getPresentName());
        // 150 less the cake's 100 leaves 50.
        assertEquals(50, StartHost.http.balanceOf(ownUid), 0);
        host.waitFor(() -> StartHost.print(home).containsAll(Arrays.asList("120", "蛋糕")));
        // The peer's received presents name the user as giver.
        assertTrue(peer.get("present/" + peer.uid + "/").toString().contains("player13800240003"));
    }

    /** Both users log in; the second user, with gold, gives the first a cake. */
    private StartHost start(String phone, String peerPhone) throws Exception {
        StartHost.startStandIns();
        ownUid = StartHost.saveAccount(phone, "pw");
        peer = SecondUser.login(peerPhone, "pw");
        StartHost host = ReconnectManagerTest.onlineAtHome(ownUid);
        // Every test starts with one cake received, so the gift list is never empty.
        give(peer, ownUid, 2);
        return host;
    }

    /** The giver, with the gold for it, gives the user one present: 1 a rose, 2 a cake. */
    static void give(SecondUser giver, long uid, long presentConfigId) throws Exception {
        // 100 gold, enough for one cake or one rose; reset on every call.
        StartHost.http.setBalance(giver.uid, 100);
        giver.send(800, 100, Protocol.ChatMessage.newBuilder().setMsgId("g" + System.nanoTime())
                .setTime(System.currentTimeMillis()).setFrom(String.valueOf(giver.uid)).setTo(String.valueOf(uid))
                .setMessageType(5).setContent("[礼物]").setPresent(Protocol.PresentProto.newBuilder()
                        .setPresentConfigId(presentConfigId).setCount(1).setFromUserId(giver.uid).setToUserId(uid)).build().toByteString());
        // The server's answer code must be 0, or the gift was not given.
        assertEquals(0, giver.next(800, 100).getHeader().getCode());
    }

    /** From the game list, the user's own home, then the presents received there. */
    private PresentListActivity openOwnGiftList(StartHost host) throws Exception {
        Activity home = host.top();
        home.findViewById(R.id.vg_user_info_area).performClick();
        host.waitFor(() -> host.top() instanceof PersonHomeActivity
                && host.top().findViewById(R.id.layout_received_present).isShown());
        host.top().findViewById(R.id.layout_received_present).performClick();
        host.waitFor(() -> host.top() instanceof PresentListActivity && ((ListView) ((ViewGroup) host.top()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildCount() > 0);
        return (PresentListActivity) host.top();
    }

    /** The present button, the cake in the picker's grid (if pick), then "send". */
    private static void sendCake(StartHost host, PersonHomeActivity home, boolean pick) throws Exception {
        home.findViewById(R.id.present_btn).performClick();
        host.waitFor(() -> home.presentDialog != null && home.presentDialog.isShowing()
                && home.presentDialog.getContentView().findViewById(R.id.gift_select_grid) != null
                && ((GridView) home.presentDialog.getContentView().findViewById(R.id.gift_select_grid)).getChildCount() == 2);
        GridView grid = (GridView) home.presentDialog.getContentView().findViewById(R.id.gift_select_grid);
        if (pick) {
            // Index 1 is the cake, index 0 the rose.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
        }
        ViewGroup content = (ViewGroup) home.presentDialog.getContentView();
        // The send button is the content's last child; the text check guards that layout.
        View send = content.getChildAt(content.getChildCount() - 1);
        assertEquals("赠送", ((Button) send).getText().toString());
        send.performClick();
        // A step lets the click's request start before the caller checks.
        host.step();
    }
}
