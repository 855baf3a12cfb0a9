/*
 * Maps game-room invite and present payloads between protobuf messages and the app's model
 * objects. Each proto-to-model method looks the model up by message id and fills that instance,
 * creating a new one only when none is found, so decoding the same message again updates a single
 * model. toPresentProto builds the outgoing proto from a model. The class keeps no state.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.model.GameRoomInvite;
import com.melrovo.kgamebox.model.PresentModel;

/**
 * description:pb 映射成 {@link GameRoomInvite}
 *
 */
public class ModelProtoMapper {

    /**
     * @param message 消息 id
     * @param gameRoomInviteProto pb
     * @return game room invite object
     */
    public  static GameRoomInvite toGameRoomInvite(String message, Protocol.GameRoomInviteProto gameRoomInviteProto) {
        // The first parameter is used only as the message id for the lookup; a newly created
        // invite gets no id here, so the caller sets it, as applyExtras does.
        GameRoomInvite gameRoomInvite = GameRoomInvite.getByMsgId(message, GameRoomInvite.class);
        if (gameRoomInvite == null) {
            gameRoomInvite = new GameRoomInvite();
        }
        gameRoomInvite.setFromUserId(gameRoomInviteProto.getFromUserId());
        gameRoomInvite.setToUserId(gameRoomInviteProto.getToUserId());
        gameRoomInvite.setRoomName(gameRoomInviteProto.getRoomName());
        gameRoomInvite.setRoomKey(gameRoomInviteProto.getRoomKey());
        gameRoomInvite.setSendContent(gameRoomInviteProto.getSendContent());
        gameRoomInvite.setReceiveContent(gameRoomInviteProto.getReceiveContent());
        gameRoomInvite.setRoomNum(gameRoomInviteProto.getRoomNum());
        gameRoomInvite.setGameRoomType(gameRoomInviteProto.getGameRoomType());
        return gameRoomInvite;
    }
    /**
     * 对象映射
     * @param msgId 消息 id
     * @param presentProto 礼物
     * @return 礼物模型
     */
    public static PresentModel toPresentModel(String msgId, Protocol.PresentProto presentProto){
        // Unlike the invite path, a newly created PresentModel receives the message id through its
        // constructor.
        PresentModel model = PresentModel.getByMsgId(msgId, PresentModel.class);
        if (model == null) {
            model = new PresentModel(msgId);
        }
        // Each copied field overwrites the model, so a stored copy takes the proto's values even
        // where the proto leaves a field at its default; presentKey is not among the fields copied
        // here.
        model.setAmount(presentProto.getAmount());
        model.setCount(presentProto.getCount());
        model.setEffect(presentProto.getEffect());
        model.setFromUserId(presentProto.getFromUserId());
        model.setPopularity(presentProto.getPopularity());
        model.setPresentConfigId(presentProto.getPresentConfigId());
        model.setPresentDynamicEffect(presentProto.getPresentDynamicEffect());
        model.setPresentName(presentProto.getPresentName());
        model.setPresentThumb(presentProto.getPresentThumb());
        model.setPrivateGive(presentProto.getPrivateGive());
        model.setToUserId(presentProto.getToUserId());
        return model;
    }

    public static Protocol.PresentProto toPresentProto(PresentModel model){
        Protocol.PresentProto.Builder builder = Protocol.PresentProto.newBuilder();
        // The outgoing proto also carries presentKey, which toPresentModel does not read back from
        // incoming protos.
        builder.setPresentConfigId(model.getPresentConfigId());
        builder.setPresentKey(model.getPresentKey());
        builder.setPresentName(model.getPresentName());
        builder.setEffect(model.getEffect());
        builder.setPresentThumb(model.getPresentThumb());
        builder.setPopularity(model.getPopularity());
        builder.setAmount(model.getAmount());
        builder.setFromUserId(model.getFromUserId());
        builder.setToUserId(model.getToUserId());
        builder.setCount(model.getCount());
        builder.setPrivateGive(model.getPrivateGive());
        builder.setPresentDynamicEffect(model.getPresentDynamicEffect());
        return builder.build();
    }
}
