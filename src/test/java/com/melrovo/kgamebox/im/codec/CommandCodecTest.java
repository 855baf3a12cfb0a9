/*
 * Round-trips a CommandProto holding one chat item through CommandCodec and the ImPacket byte
 * form. It also checks that a body that does not parse decodes to null instead of throwing.
 */
package com.melrovo.kgamebox.im.codec;

import com.google.protobuf.ByteString;
import com.melrovo.kgamebox.im.proto.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommandCodecTest {

    @Test
    public void imPacketCarryingChatMessageRoundTrips() throws Exception {
        Protocol.ChatMessage chat = Protocol.ChatMessage.newBuilder().setMsgId("m-1").setFrom("1001")
                .setTo("1002").setMessageType(1).setContent("hello").setTime(1234L).build();
        Protocol.CommandProto command = Protocol.CommandProto.newBuilder().setUnread(1)
                .addItems(Protocol.ChatItemProto.newBuilder().setTimestamp(1234L).setMessage(chat)).build();
        CommandCodec codec = new CommandCodec();

        // serialize turns the command into a body and encode wraps it under a header for
        // codec.getType(); toByteArray then parseFrom stands for the bytes crossing the network.
        Protocol.ImPacket sent = codec.encode(codec.getType(), codec.serialize(command));
        Protocol.ImPacket received = Protocol.ImPacket.parseFrom(sent.toByteArray());

        // The header must carry module 800, command 107 and the codec's own user id.
        assertEquals(800, received.getHeader().getModuleId());
        assertEquals(107, received.getHeader().getCmdId());
        assertEquals(codec.getUserId(), received.getHeader().getUserId());
        Protocol.CommandProto back = codec.parseCommand(received.getBody());
        // The nested ChatMessage must come back equal field for field, and the unread count must
        // survive too.
        assertEquals(chat, back.getItems(0).getMessage());
        assertEquals(1, back.getUnread());
    }

    @Test
    public void malformedBodyDecodesToNull() {
        assertNull(new CommandCodec().parseCommand(ByteString.copyFrom(new byte[]{(byte) 0xff, 0x01})));
    }
}
