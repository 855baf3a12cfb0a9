package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.TestGameServer;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gold charge through a Ping++ channel, on the game server stand-in: the payment stand-in answers
 * unpaid and the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoldChargeActivityTest {
    private GameServerStub server;

    @Before
    public void start() throws Exception {
        server = TestGameServer.start();
        TestGameServer.onTop(GoldChargeActivity.class);
    }

    @Test
    public void pingppChargeAnswersUnpaid() throws Exception {
        server.addUser("13800000009", "secret", "Payer");
        assertTrue(TestGameServer.logsIn("13800000009", "secret"));

        final GoldChargeActivity screen = Robolectric.buildActivity(GoldChargeActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_cash_input)).setText("100");
        screen.findViewById(R.id.btn_gold_charge).performClick();

        // the channel list from the server; the user picks the first channel
        TestGameServer.waitFor(() -> screen.currentDialog != null && screen.currentDialog.isShowing());
        ListView channels = screen.currentDialog.getListView();
        assertEquals("支付宝", ((TextView) channels.getAdapter().getView(0, null, channels)).getText().toString());
        shadowOf(channels).performItemClick(0);

        ShadowActivity shadow = shadowOf(screen);
        TestGameServer.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult payment = shadow.getNextStartedActivityForResult();
        assertNotNull(payment.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));

        // the payment screen runs and hands its answer back, as Android does
        Activity pay = Robolectric.buildActivity(PaymentActivity.class, payment.intent).create().get();
        Intent result = shadowOf(pay).getResultIntent();
        shadow.receiveResult(payment.intent, shadowOf(pay).getResultCode(), result);

        AlertDialog answer = screen.currentDialog;
        assertTrue(answer.isShowing());
        assertEquals(screen.getString(R.string.accountPayFailed),
                ((TextView) answer.findViewById(android.R.id.message)).getText().toString());
    }
}
