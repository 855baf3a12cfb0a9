/*
 * Wraps the shared IMController singleton with methods that send chat, group-history, recall and
 * query packets, and that turn the replies into updates on MMessage objects. Each send builds a
 * request proto, serializes and encodes it with a codec, and hands the packet to the controller
 * together with the codec's request key and a TimedCallback. The returned ErrorCode reports only
 * that hand-off. Replies arrive through AbstractResponseHandler subclasses built around the same
 * codec. Data replies copy server fields onto the message and persist its extra model on the
 * database thread, error replies log and may toast, and each case then forwards to the caller's
 * SendCallback.
 */
package com.melrovo.kgamebox.im.helper;

import android.content.Context;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.activity.ChatGroupActivity;
import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.im.listener.AbstractResponseHandler;
import com.melrovo.kgamebox.im.listener.TimedCallback;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.codec.ChatListCodec;
import com.melrovo.kgamebox.im.codec.ChatMessageCodec;
import com.melrovo.kgamebox.im.codec.ChatMessageParser;
import com.melrovo.kgamebox.im.codec.ChatRecallParser;
import com.melrovo.kgamebox.im.codec.ModelProtoMapper;
import com.melrovo.kgamebox.im.codec.StringMessageCodec;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.BaseMsgExtra;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * 方便提供工具方法。
 */
public class IMHelper {

  /**
   * Eagerly created single instance; the private constructor leaves getInstance as the only way to
   * obtain it.
   */
  private static IMHelper instance = new IMHelper();
  private static String TAG = "IMHelper";
  /**
   * Assigned in init from IMController.getInstance(); the send methods below call getInstance()
   * themselves rather than reading this field.
   */
  private IMController connection;

  private IMHelper() {

  }

  public IMController getConnection() {
    return IMController.getInstance();
  }

  /**
   * Initializes the controller with the given context and logs the name of the ErrorCode it
   * returns; nothing is returned to the caller, so a startup result shows only in the log.
   */
  public void init(final Context context) {
    connection = IMController.getInstance();
    ErrorCode code = connection.init(context);
    ActivityStack.log('i', TAG, "start code-->" + code.name());
  }

  public static IMHelper getInstance() {
    return instance;
  }

  /**
   * Result hook for the send methods: onSuccess receives the message after server data has been
   * applied; onError receives the message (or null from sendMessageAndSyncExtra) and the server
   * error packet, which is null when the request failed without a reply.
   */
  public interface SendCallback<T extends BaseModel> {
    void onSuccess(T t);

    void onError(T t, Protocol.ErrorPacket errorPacket);
  }

  /**
   * Treats a failure like an error with no packet; sendMessageWithCc calls it with a null message,
   * so handleError returns at its null check and shows no toast.
   */
  private void handleSendFailure(MMessage msg) {
    handleError(msg, null);
  }

  private void handleError(final MMessage msg, Protocol.ErrorPacket errorPacket) {
    if (errorPacket != null) {
      ActivityStack.log('e',TAG, "error code --> " + errorPacket.getErrorCode());
    }
    // The error code is logged before this check, so a null message still leaves a trace in the
    // log.
    if (msg == null) return;
    String toast = null;
    // Only message type 5 produces a toast: the server's error text when a packet arrived,
    // otherwise the fixed fallback text; other types leave toast null and nothing is shown.
    switch (msg.getMessageType()) {
      case 5:
        toast = errorPacket != null ? errorPacket.getErrorMessage() : "赠送失败";
        break;
    }
    if (toast != null) {
      ToastUtil.showToast(toast);
    }
  }

  /**
   * Applies a sendMessageWithCc reply: the modify stamp is always copied, and for type 5 the
   * reply's present payload is mapped, keyed by the message id, into an extra model that is saved
   * and attached. A null result leaves the message untouched.
   */
  private void applyCcResult(MMessage msg, Protocol.ChatMessage result) {
    if (result == null) {
      return;
    }
    msg.setModifyStamp(result.getModifyStamp());
    switch (msg.getMessageType()) {
      case 5:
        BaseMsgExtra extra = ModelProtoMapper.toPresentModel(msg.getMessageId(), result.getPresent());
        saveExtraModel(msg, extra);
        break;
    }
  }

  /**
   * Same pattern as applyCcResult for sendMessage replies, except that type 5 maps the proto's
   * game room invite instead of a present.
   */
  private void applyAcResult(MMessage msg, Protocol.ChatMessageProto proto) {
    if (proto == null) {
      return;
    }
    msg.setModifyStamp(proto.getModifyStamp());
    switch (msg.getMessageType()) {
      case 5:
        BaseMsgExtra extra = ModelProtoMapper.toGameRoomInvite(msg.getMessageId(), proto.getGameRoomInvite());
        saveExtraModel(msg, extra);
        break;
    }
  }

  /**
   * The database write is queued on the database thread, while the extra model is set on the
   * message at once, so callers see the new extra before it is persisted.
   */
  private void saveExtraModel(final MMessage msg, final BaseMsgExtra extra) {
    DatabaseManager2.runOnDbThread(new Runnable() {
      @Override
      public void run() {
        DatabaseManager2.initDefaultDbName().saveMessageExtra(msg, extra);
      }
    });
    msg.setExtraModel(extra);
  }

  /**
   * Sends with ChatMessageCodec; a data reply goes through applyAcResult, an error reply or a
   * failure without a reply goes through handleError, and the optional callback is told in each
   * case.
   */
  public ErrorCode sendMessage(final MMessage message, final SendCallback<MMessage> callback) {
    ErrorCode code;
    final ChatMessageCodec codec = new ChatMessageCodec();
    code = sendBySender(message, codec, new AbstractResponseHandler<ChatMessageCodec, Protocol.ChatMessageProto>(codec) {
      @Override
      public void onDataResult(Protocol.ConfirmRequest request, Protocol.ChatMessageProto data) {
        ActivityStack.log('i',TAG, "onReceiveSuccess-->" + message.getMessageId());
        applyAcResult(message, data);
        if (callback != null) callback.onSuccess(message);
      }

      @Override
      public void onResult(Protocol.ConfirmRequest request, Protocol.ErrorPacket errorResult) {
        ActivityStack.log('w',TAG, "onReceiveError-->" + message.getMessageId());
        handleError(message, errorResult);
        if (callback != null) callback.onError(message, errorResult);
      }

      @Override
      public void onFailure() {
        ActivityStack.log('e',TAG, "onFailed-->" + message.getMessageId());
        handleError(message, null);
        if (callback != null) callback.onError(message, null);
      }
    });
    ActivityStack.log('i',"IMHelper", "send msg code-->" + code.name());
    return code;
  }

  /**
   * 发送消息tcp，获取cc返回结果。然后保存
   */
  public ErrorCode sendMessageWithCc(final MMessage message, final SendCallback<MMessage> callback) {
    ErrorCode code;
    final ChatMessageParser parser = new ChatMessageParser();
    code = sendByCcSender(message, parser, new AbstractResponseHandler<ChatMessageParser, Protocol.ChatMessage>(parser) {
      @Override
      public void onDataResult(Protocol.ConfirmRequest request, Protocol.ChatMessage data) {
        ActivityStack.log('i',TAG, "onReceiveSuccess-->" + message.getMessageId());
        // The stamp and the type-5 present extra come from the ChatMessage reply, not from the
        // ChatMessageProto used by sendMessage.
        applyCcResult(message, data);
        if (callback != null) callback.onSuccess(message);
      }

      @Override
      public void onResult(Protocol.ConfirmRequest request, Protocol.ErrorPacket errorResult) {
        ActivityStack.log('w',TAG, "onReceiveError-->" + message.getMessageId());
        handleError(message, errorResult);
        if (callback != null) callback.onError(message, errorResult);
      }

      @Override
      public void onFailure() {
        ActivityStack.log('e',TAG, "onFailed-->" + message.getMessageId());
        // Passing null rather than the message means no toast is shown for this failure, unlike in
        // sendMessage; the callback still receives the message with a null error packet.
        handleSendFailure(null);
        if (callback != null) callback.onError(message, null);
      }
    });
    ActivityStack.log('i',"IMHelper", "send msg code-->" + code.name());
    return code;
  }

  /**
   * 按消息id查询并同步扩展字段。
   */
  public ErrorCode sendMessageAndSyncExtra(final MMessage message, final SendCallback<MMessage> callback) {
    ErrorCode errorCode;
    final StringMessageCodec codec = new StringMessageCodec();
    // The query carries only the message id; the reply's ChatMessage result is merged into the
    // message by ChatMessageParser.applyExtras.
    errorCode = sendByStringAndDigest(message.getMessageId(), codec, new AbstractResponseHandler<StringMessageCodec, Protocol.StringQueryResponseProto>(codec) {
      @Override
      public void onDataResult(Protocol.ConfirmRequest request, Protocol.StringQueryResponseProto data) {
        ActivityStack.log('i',TAG, "onReceiveSuccess-->" + message.getMessageId());
        Protocol.ChatMessage messageResult = data.getMessageResult();
        ChatMessageParser.applyExtras(message, messageResult);
        // Persists whatever extra model the message holds after the merge, on the database thread;
        // the success callback may run before this write finishes.
        DatabaseManager2.runOnDbThread(new Runnable() {
          @Override
          public void run() {
            DatabaseManager2.initDefaultDbName().saveMessageExtra(message, message.getExtraModel());
          }
        });
        if (callback != null) callback.onSuccess(message);
      }

      @Override
      public void onResult(Protocol.ConfirmRequest request, Protocol.ErrorPacket errorResult) {
        ActivityStack.log('w',TAG, "onReceiveError-->" + message.getMessageId());
        // This path neither calls handleError nor shows a toast.
        ActivityStack.log('w',TAG, "onReceiveError-->errorMsg" + errorResult.getErrorMessage());
        // Unlike the other send methods, both error paths pass null instead of the message to the
        // callback, so callers need their own reference to it.
        if (callback != null) callback.onError(null, errorResult);
      }

      @Override
      public void onFailure() {
        ActivityStack.log('w',TAG, "onFailed-->" + message.getMessageId());
        if (callback != null) callback.onError(null, null);
      }
    });
    ActivityStack.log('i',"IMHelper", "send msg code-->" + errorCode.name());
    return errorCode;
  }

  /**
   * Requests a page of group chat history: the sync state supplies uid, guild id, last stamp and
   * page size, with a fixed true passed to buildRequest; the caller supplies the codec and
   * callback and decodes the ChatPacket reply itself.
   */
  public ErrorCode sendGroupMessage(ChatGroupActivity.ChatSyncState param, ChatListCodec codec,
                                    TimedCallback<Protocol.ChatPacket> callback) {
    Protocol.ImPacket packet = codec.encode(codec.getType(),
            codec.serialize(ChatListCodec.buildRequest(param.uid, param.guildId, param.lastStamp, true, param.pageSize)));
    return IMController.getInstance().sendMessage(packet, codec.getRequestKey(), callback);
  }
  /**
   * Converts the message with ChatMessageCodec.toProto, then frames it with the codec's own type
   * and sends it under that codec's request key.
   */
  private ErrorCode sendBySender(MMessage message, ChatMessageCodec codec,
          TimedCallback<Protocol.ChatPacket> callback) {
    Protocol.ImPacket packet = codec.encode(codec.getType(),
            codec.serialize(ChatMessageCodec.toProto(message)));
    return IMController.getInstance().sendMessage(packet, codec.getRequestKey(), callback);
  }

  private ErrorCode sendByCcSender(MMessage message, ChatMessageParser codec,
                                   TimedCallback<Protocol.ChatPacket> callback) {
    Protocol.ImPacket packet = codec.encode(codec.getType(),
            codec.serialize(ChatMessageParser.toChatProto(message)));
    return IMController.getInstance().sendMessage(packet, codec.getRequestKey(), callback);
  }

  /**
   * Builds a recall request for the given model id with the caller's ChatRecallParser and follows
   * the same encode-then-send steps as the other senders.
   */
  public ErrorCode sendByStringAndRequest(String modelId, ChatRecallParser codec,
          TimedCallback<Protocol.ChatPacket> callback) {
    Protocol.ImPacket packet = codec.encode(codec.getType(),
            codec.serialize(codec.buildRecallRequest(modelId)));
    return IMController.getInstance().sendMessage(packet, codec.getRequestKey(), callback);
  }

  /**
   * The query by message id used by sendMessageAndSyncExtra; it is public, so callers may pass
   * their own handler.
   */
  public ErrorCode sendByStringAndDigest(String messageId, StringMessageCodec codec,
          TimedCallback<Protocol.ChatPacket> callback) {
    Protocol.ImPacket packet = codec.encode(codec.getType(),
            codec.serialize(StringMessageCodec.buildQuery(messageId)));
    return IMController.getInstance().sendMessage(packet, codec.getRequestKey(), callback);
  }

  /**
   * Disconnects the shared controller; this helper instance and its connection field are left as
   * they are.
   */
  public void shutdown() {
    IMController.getInstance().disconnect();
  }
}
