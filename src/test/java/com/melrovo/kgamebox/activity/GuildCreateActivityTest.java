package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * Creating a guild from the guild list, from README's start: the icon is picked from the album,
 * cropped and uploaded to the HTTP stand-in before the guild is created with it; creating costs
 * the creator gold, and the server refuses a creator whose balance is short. A camera opened
 * and cancelled after the crop leaves the cropped icon as it is.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class GuildCreateActivityTest {

    @After
    public void end() {
        StartHost.endProcess();
    }

    @Test
    public void createsTheGuildWithItsUploadedIconForItsFee() throws Exception {
        StartHost.startStandIns();
        long uid = StartHost.saveAccount("13800230071", "pw");
        StartHost.http.setBalance(uid, 100);
        StartHost host = StartHost.launch();
        GuildListActivity guilds = GuildSteps.guildList(host);
        guilds.findViewById(R.id.tv_guild_create).performClick();
        host.step();
        host.waitFor(() -> host.top() instanceof GuildCreateActivity);
        Activity create = host.top();
        // the fee is shown beside the coin
        TextView createButton = create.findViewById(R.id.btn_create_guild);
        ImageSpan[] coin = ((Spanned) createButton.getText()).getSpans(0, createButton.length(), ImageSpan.class);
        assertEquals(R.mipmap.ic_coin, shadowOf(coin[0].getDrawable()).getCreatedFromResId());
        ((EditText) create.findViewById(R.id.edt_create_guild_name)).setText("Icon230");

        // the icon: from the album, then cropped
        File photo = new File(create.getExternalFilesDir(null), "icon.png");
        Bitmap red = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.findViewById(R.id.img_create_guild_icon).performClick();
        host.step();
        GuildSteps.pick(host, "从相册选择");
        host.step();
        Intent album = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.step();
        host.waitFor(() -> "CropImageActivity".equals(host.top().getClass().getSimpleName()));
        Activity crop = host.top();
        host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the picture is loaded
        crop.findViewById(R.id.btn_done).performClick();
        // the crop is saved on a background thread, which finishes the screen and then posts its
        // clean-up to the main thread: a device closes the screen after that
        for (long end = System.currentTimeMillis() + 10000; !crop.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        host.waitFor(() -> host.top() == create);
        // then opens the camera for another icon and cancels it: the cropped icon stays
        create.findViewById(R.id.img_create_guild_icon).performClick();
        host.step();
        GuildSteps.pick(host, "拍照");
        host.step();
        Intent camera = host.outside.get(host.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(create).receiveResult(camera, Activity.RESULT_CANCELED, null);
        host.step();
        assertTrue(new File(((GuildCreateActivity) create).currentShowPath).exists());

        // the server's balance fell short since the app asked it: the server refuses
        StartHost.http.setBalance(uid, 99);
        create.findViewById(R.id.btn_create_guild).performClick();
        confirm(host);
        host.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.findViewById(R.id.btn_create_guild).isEnabled());
        assertEquals(99, StartHost.http.balanceOf(uid), 0);

        StartHost.http.setBalance(uid, 100);
        create.findViewById(R.id.btn_create_guild).performClick();
        confirm(host);
        host.waitFor(() -> host.top() instanceof GuildHomeActivity);
        assertEquals("公会创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StartHost.http.balanceOf(uid), 0);
        host.waitFor(() -> BalanceManager.getInstance().getBalance().getBalance() == 0); // the server tells the app
        GuildBasicInfoRes guild = (GuildBasicInfoRes) host.top().getIntent().getSerializableExtra("guildBasicInfo");
        assertEquals("Icon230", guild.getGuildName());
        // the icon is the cropped picture, as uploaded and served by the stand-in
        try (InputStream in = new URL(guild.getGuildIcon()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(((GuildCreateActivity) create).currentShowPath).toPath()),
                    in.readAllBytes());
        }
    }

    /** The user confirms the fee in the dialog shown last. */
    private static void confirm(StartHost host) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }
}
