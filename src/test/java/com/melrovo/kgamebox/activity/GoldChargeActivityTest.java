package com.melrovo.kgamebox.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * A gold charge from the game list's gold, from README's start: a recharge package of the HTTP
 * stand-in, the payment channel it lists, and the payment stand-in's unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GoldChargeActivityTest {

    @Test
    public void aPackageStartsAPaymentThatStaysUnpaid() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800220041", "secret41");
        StartHost host = StartHost.launch();
        // runUntil blocks until the home page is on top, so the gold area exists before it is
        // clicked.
        host.runUntil("HomePageActivity", 20000).findViewById(R.id.layout_games_my_gold).performClick();
        host.waitFor(() -> host.top() instanceof GoldChargeActivity);
        GoldChargeActivity screen = (GoldChargeActivity) host.top();
        GridView packages = screen.findViewById(R.id.gv_coin_charge_list);
        host.waitFor(() -> packages.getAdapter().getCount() == 2);
        // The row is built straight from the adapter with no recycled view, so its value can be
        // read even if the grid has not laid out its children.
        View first = packages.getAdapter().getView(0, null, packages);
        assertEquals("60", ((TextView) first.findViewById(R.id.tv_coin_charge_item_value)).getText().toString());
        first.performClick();
        screen.findViewById(R.id.btn_gold_charge).performClick();

        // The channel choice is shown as a dialog held in currentDialog, and the test reads it
        // from there.
        host.waitFor(() -> screen.currentDialog != null && screen.currentDialog.isShowing());
        ListView channels = screen.currentDialog.getListView();
        assertEquals("支付宝", ((TextView) channels.getAdapter().getView(0, null, channels)).getText().toString());
        shadowOf(channels).performItemClick(0);

        // currentDialog is replaced by a plain message dialog with no list once the payment answer
        // arrives, so a null list view on the top screen marks that answer.
        host.waitFor(() -> host.top() == screen && screen.currentDialog.getListView() == null);
        assertEquals(screen.getString(R.string.accountPayFailed),
                ((TextView) screen.currentDialog.findViewById(android.R.id.message)).getText().toString());
        String texts = StartHost.print(screen).toString();
        // The screen's texts are passed as the failure message, so a wrong balance prints
        // everything shown.
        assertTrue(texts, texts.contains("余额：0"));
    }
}
