package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.photopicker.PhotoPickerActivity;
import com.melrovo.kgamebox.stub.SecondUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The private chat, from README's start: the user and a second user logged in through the
 * stand-ins; files go through the HTTP stand-in's upload and come back from it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ChatUserActivityTest {
    private SecondUser peer;

    @After
    public void end() {
        StartHost.endProcess();
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void textAndPictureReachThePeer() throws Exception {
        StartHost.startStandIns();
        final long uid = StartHost.saveAccount("13800210001", "pw");
        peer = SecondUser.login("13800210002", "pw");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        host.waitFor(() -> StartHost.im.isOnline(uid));
        ChatSteps.send(peer, uid, 1, "hi", null, 0);
        ChatUserActivity chat = ChatSteps.openConversation(host, home, peer.uid);

        ((TextView) chat.findViewById(R.id.im_message_edit)).setText("hello peer");
        chat.findViewById(R.id.im_tool_bar_send).performClick();
        assertEquals("hello peer", ChatSteps.message(host, peer).getContent());

        // a picture from the gallery: uploaded, then sent with the address it is served at
        File photo = new File(chat.getExternalFilesDir(null), "photo.png");
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StartHost.putPhotos(photo.getAbsolutePath());
        chat.findViewById(R.id.im_btn_select_image).performClick();
        host.step();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("从相册选择", sources.getItemAtPosition(1));
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        host.waitFor(() -> host.top() instanceof PhotoPickerActivity);
        LinearLayout picker = (LinearLayout) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        GridView photos = (GridView) picker.getChildAt(1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        picker.getChildAt(0).performClick();
        Protocol.ChatMessage picture = ChatSteps.message(host, peer);
        assertEquals(4, picture.getMessageType());
        try (InputStream in = new URL(picture.getRemotePath()).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(40, served.getWidth());
            assertEquals(30, served.getHeight());
        }
    }
}
