package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.manager.ReconnectManagerTest;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.photopicker.PhotoPickerActivity;
import com.melrovo.kgamebox.stub.SecondUser;
import com.melrovo.kgamebox.util.StorageUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.PullToLoadListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The private chat, from README's start: the user and a second user logged in through the
 * stand-ins; pictures and voice go through the HTTP stand-in's upload and come back from it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class ChatUserActivityTest {
    private SecondUser peer;
    private StartHost host;
    private long uid;

    /** The saved account at home and online; the peer's first message opened in the one-to-one chat. */
    private ChatUserActivity chatFromPeer(String phone, String peerPhone, String firstText) throws Exception {
        StartHost.startStandIns();
        // uid and peer are kept in fields: the test uses uid, and @After closes peer.
        uid = StartHost.saveAccount(phone, "pw");
        peer = SecondUser.login(peerPhone, "pw");
        // The photo is set before the app starts, so the messages list never draws the peer
        // without one.
        withPhoto(peer);
        host = ReconnectManagerTest.onlineAtHome(uid);
        Activity home = host.top();
        // The peer's first message creates the conversation the user then opens.
        ChatSteps.send(peer, uid, 1, firstText, null, 0);
        return ChatSteps.openConversation(host, home, peer.uid);
    }

    @After
    public void end() {
        StartHost.endProcess();
        // peer is null when the test failed before the second user logged in.
        if (peer != null) {
            peer.close();
        }
    }

    @Test
    public void textEmojiPictureAndVoiceReachThePeer() throws Exception {
        ChatUserActivity chat = chatFromPeer("13800210001", "13800210002", "hi");

        TextView edit = (TextView) chat.findViewById(R.id.im_message_edit);
        edit.setText("hello peer");
        chat.findViewById(R.id.im_tool_bar_send).performClick();
        assertEquals("hello peer", ChatSteps.message(host, peer).getContent());

        // an emoji from the face panel
        chat.findViewById(R.id.im_btn_emotions).performClick();
        // The face panel is laid out only after a step, so its grid has no children before.
        host.step();
        GridView emojis = (GridView) chat.findViewById(R.id.im_emoji_grid);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String emoji = edit.getText().toString();
        // An emoji from the panel begins with a surrogate, so it lies outside the basic plane; a
        // plain letter here would mean the panel inserted something else.
        assertTrue(emoji, Character.isSurrogate(emoji.charAt(0)));
        chat.findViewById(R.id.im_tool_bar_send).performClick();
        assertEquals(emoji, ChatSteps.message(host, peer).getContent());

        // a picture from the gallery: uploaded, then sent with the address the stand-in serves it at
        StartHost.putPhotos(greenPicture(chat).getAbsolutePath());
        chat.findViewById(R.id.im_btn_select_image).performClick();
        host.step();
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 must be the gallery entry; the check stops the click from landing on another
        // source if the order changes.
        assertEquals("从相册选择", sources.getItemAtPosition(1));
        sources.performItemClick(sources.getChildAt(1), 1, 1);
        host.waitFor(() -> host.top() instanceof PhotoPickerActivity);
        LinearLayout picker = (LinearLayout) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
        // In the picker's layout the second child is the photo grid; its first child is clicked to
        // finish the pick.
        GridView photos = (GridView) picker.getChildAt(1);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        picker.getChildAt(0).performClick();
        Protocol.ChatMessage picture = ChatSteps.message(host, peer);
        assertEquals(MMessage.MessageType.PICTURE, picture.getMessageType());
        try (InputStream in = new URL(picture.getRemotePath()).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            // The served picture is 40x30 like greenPicture's, so the upload kept its size.
            assertEquals(40, served.getWidth());
            assertEquals(30, served.getHeight());
        }

        // a voice message: held to talk for more than the shortest length, then released
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // a few samples at a time: the encoder stand-in writes them uncompressed, and the
                // recording stays under the uploader's single-request size
                try {
                    // Each read sleeps 20 ms and gives at most 100 samples, so the recording takes
                    // real time and stays small.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                int n = Math.min(size, 100);
                // Samples of 1000, not zero, so the recording holds sound.
                Arrays.fill(data, offset, offset + n, (short) 1000);
                return n;
            }
        });
        chat.findViewById(R.id.im_btn_mode_voice).performClick();
        host.step();
        View talk = chat.findViewById(R.id.im_voice_area);
        RectF area = ToastUtil.getViewRect(talk);
        // A touch down and a long click start the recording; the touch up at the same point ends
        // and sends it.
        touch(talk, MotionEvent.ACTION_DOWN, area);
        talk.performLongClick();
        // The loop goes by wall time because the recording runs in real time; 1500 ms passes the
        // shortest length.
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            host.step();   // the microphone is allowed; the recording runs
        }
        touch(talk, MotionEvent.ACTION_UP, area);
        Protocol.ChatMessage voice = ChatSteps.message(host, peer);
        assertEquals(MMessage.MessageType.VOICE, voice.getMessageType());
        // A hold of 1.5 s must give a length of at least 1.
        assertTrue(voice.getLength() >= 1);
        try (InputStream in = new URL(voice.getRemotePath()).openStream()) {
            // The served voice file is not empty.
            assertTrue(in.read(new byte[4096]) > 0);
        }
    }

    @Test
    public void whatThePeerSendsShowsWithPictureAndVoiceFromTheStandIn() throws Exception {
        // The text holds a surrogate pair, to show it survives the trip into the list.
        ChatUserActivity chat = chatFromPeer("13800210003", "13800210004", "hi \uD83D\uDE00");

        File picture = greenPicture(chat);
        String pictureUrl = peer.upload(picture);
        ChatSteps.send(peer, uid, MMessage.MessageType.PICTURE, "[图片]", pictureUrl, 0);
        File voice = new File(chat.getExternalFilesDir(null), "voice");
        // Eight bytes, the length the played file is waited for.
        Files.write(voice.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        // Length 2 is shown on the row as 2".
        ChatSteps.send(peer, uid, MMessage.MessageType.VOICE, "[语音]", peer.upload(voice), 2);

        final ListView list = ((PullToLoadListView) chat.findViewById(R.id.list)).getRefreshableView();
        // The voice message was sent last, so once it is listed the text and picture are too.
        row(host, list, MMessage.MessageType.VOICE);   // all three have come
        assertTrue(StartHost.texts(row(host, list, MMessage.MessageType.TEXT)).contains("hi \uD83D\uDE00"));
        // the picture is downloaded from the stand-in as its row shows
        row(host, list, MMessage.MessageType.PICTURE);
        // The picture is compared only once the image loader's disk cache holds the whole file.
        host.waitFor(() -> ImageLoader.getInstance().getDiskCache().get(pictureUrl).exists());
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(ImageLoader.getInstance().getDiskCache().get(pictureUrl).toPath()));
        // the voice is downloaded from the stand-in when tapped
        View voiceRow = row(host, list, MMessage.MessageType.VOICE);
        assertEquals("2\"", ((TextView) voiceRow.findViewById(R.id.chat_from_audio_length)).getText().toString());
        voiceRow.findViewById(R.id.chat_content_area).performClick();
        // The file the player downloads a tapped voice into.
        final File played = new File(StorageUtil.getInstance().getMemoryRoot() + "voices/audio_play_source");
        // Waits until all eight bytes are written, not just until the file exists.
        host.waitFor(() -> played.length() == 8);
        assertArrayEquals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(played.toPath()));
    }

    @Test
    public void thePeersRoomInvitationTappedSeatsTheUserInTheRoom() throws Exception {
        ChatUserActivity chat = chatFromPeer("13800210005", "13800210006", "hi");

        // the peer's room; the stand-in sends its invitation to the user (IM 800/100, type 6)
        String key = peer.post("room/create", "gameRoomType", "1").getAsJsonObject("room").get("roomKey").getAsString();
        peer.post("room/" + key + "/invite", "userIds", String.valueOf(uid));
        final ListView list = ((PullToLoadListView) chat.findViewById(R.id.list)).getRefreshableView();
        row(host, list, 6).findViewById(R.id.layout_game_room_invite).performClick();
        host.waitFor(() -> host.top() instanceof LangRenRoomActivity && StartHost.print(host.top()).contains("player13800210005"));

        // both leave the room, the user as a user does (back, then confirm)
        peer.post("room/" + key + "/quit");
        Activity room = host.top();
        // Back asks to confirm leaving; the positive button confirms, and the room must then leave
        // the top.
        host.back();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.top() != room);
    }

    /** Once a message of type is listed, the list scrolls to the first one; its row. */
    private static View row(final StartHost host, final ListView list, final int type) throws Exception {
        final View[] row = {null};
        host.waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof MMessage && ((MMessage) item).getMessageType() == type) {
                    if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
                        list.smoothScrollBy(0, 0);   // the chat's own smooth scroll to the newest stops first
                        list.setSelection(i);
                        host.step();
                    }
                    // The child index is relative to the first visible row; a null child returns
                    // false and is tried again.
                    return (row[0] = list.getChildAt(i - list.getFirstVisiblePosition())) != null;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * The second user has a profile photo, as users of the real server have (a row of the
     * messages list without one asks for its user again each time it is drawn).
     */
    private static void withPhoto(SecondUser user) throws Exception {
        user.post("users/me/setting", "headerPhoto", user.upload(greenPicture(RuntimeEnvironment.getApplication())));
    }

    private static void touch(View view, int action, RectF area) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's centre, inside its area, with the same time for down and
        // event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, area.centerX(), area.centerY(), 0));
    }

    private static File greenPicture(Context screen) throws Exception {
        // A nanoTime name makes every picture a new file, so an upload never reuses an old one.
        File photo = new File(screen.getExternalFilesDir(null), "photo" + System.nanoTime() + ".png");
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }
}
