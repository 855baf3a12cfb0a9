/*
 * Adapts a game room's chat messages into list rows. It picks one of seven row layouts from the
 * message type and direction, then fills each row in stages. The message-type mapping in
 * getContentViewType picks the layout, and createContentView inflates it. bindBubble and bindExtra
 * cache that layout's views in a GameViewHolder. bindAvatar fills the sender header from the seat
 * lists, and bindSender fills the content. The seat lists are shared state: setSeats and
 * updateSeat change them, and findSeatByUserId reads them while rows are bound.
 */
package com.melrovo.kgamebox.adapter;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.callback.ResponseCallback;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.util.BubbleDrawableHelper;
import com.melrovo.kgamebox.widget.PopularityLevelView;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageAdapter3 extends BaseChatAdapter {

    /**
     * Main seat list, stored by reference from setSeats. bindAvatar binds nothing while it is null
     * or empty, and findSeatByUserId searches it before extraSeats.
     */
    private List<RoomSeatRes> seats;

    /**
     * Fallback seats, created on the first updateSeat call and searched only when seats has no
     * match for a user id.
     */
    private List<RoomSeatRes> extraSeats;

    public void setSeats(List<RoomSeatRes> seats) {
        this.seats = seats;

        notifyDataSetChanged();
    }

    /**
     * Inserts or replaces a seat by its member's user id, without refreshing the list. For
     * example, with [A(uid 5), B(uid 7)], an update for uid 5 gives [B, newA], so a replaced entry
     * moves to the end.
     */
    public void updateSeat(RoomSeatRes seat) {
        if(seat == null){
            return;
        }
        if(extraSeats == null){
            extraSeats = new ArrayList<>();
        }
        boolean isUpdate = false;
        for(int i = 0; i < extraSeats.size(); ++i){
            RoomSeatRes seatRes = extraSeats.get(i);
            // Entries with no room member are skipped, so they are never replaced, only added
            // after.
            if(seatRes.getRoomMember() != null && seatRes.getRoomMember().getUserId() == seat.getRoomMember().getUserId()){
                // Breaks right after changing the list, so the index loop never continues over the
                // shifted elements.
                extraSeats.remove(i);
                extraSeats.add(seat);
                isUpdate = true;
                break;
            }
        }
        if(!isUpdate){
            extraSeats.add(seat);
        }
    }

    /**
     * Linear search that returns the first seat whose member has this user id. A match in seats
     * hides any entry in extraSeats with the same id, and the result is null when neither list has
     * it.
     */
    private RoomSeatRes findSeatByUserId(long uid) {
        for (RoomSeatRes seat : seats) {
            if (seat.getRoomMember() != null && seat.getRoomMember().getUserId() == uid) {
                return seat;
            }
        }

        if(extraSeats != null) {
            for (RoomSeatRes seat : extraSeats) {
                if (seat.getRoomMember() != null && seat.getRoomMember().getUserId() == uid) {
                    return seat;
                }
            }
        }
        return null;
    }

    /**
     * Resolves colours and the recipient prefix once, so row binding reads fields instead of
     * resources.
     */
    public ChatMessageAdapter3(
            List<MMessage> messages, BaseChatActivity activity, ItemActionListener listener) {
        super(messages, activity, listener);
        Resources r = activity.getResources();
        nickColor = r.getColor(R.color.imUserNickName);
        stepColor = r.getColor(R.color.stepGoodType);
        gameTextColor = r.getColor(R.color.imGameTextColor);
        whiteColor = r.getColor(R.color.white);
        giftColor = r.getColor(R.color.giftEffectColor);
        presentFormat = r.getString(R.string.presentToUserNameFormat);
    }

    /**
     * Row kinds 0 to 6. Each value must stay below getViewTypeCount, because recycled views are
     * matched by type.
     */
    protected interface ViewType {
        int typeHint = 0;
        int typeUnknownSend = 1;
        int typeUnknownReceive = 2;
        int typeTextSend = 3;
        int typeTextReceive = 4;
        int typePresentSend = 5;
        int typePresentReceive = 6;
    }

    /**
     * Direction 1 means received; every other direction value is treated as sent.
     */
    private int defaultViewType(MMessage message) {
        return message.getDirection() == 1
                ? ViewType.typeUnknownReceive : ViewType.typeUnknownSend;
    }

    /**
     * Fallback for view types that no case matches: only typeUnknownSend gets the send layout, and
     * anything else gets the receive layout.
     */
    private View getItemView(int viewType) {
        return viewType == ViewType.typeUnknownSend
                ? inflater.inflate(R.layout.game_unknow_item_send, null)
                : inflater.inflate(R.layout.game_unknow_item_receive, null);
    }

    /**
     * Message type 1 is text, 2 is a hint with no direction, 5 is a present, and anything else is
     * unknown. For example, type 5 with direction 1 gives typePresentReceive (6), and type 9 with
     * direction 0 gives typeUnknownSend (1).
     */
    @Override
    protected int getContentViewType(MMessage message) {
        int viewType;
        switch (message.getMessageType()) {
            case 1:
                viewType = message.getDirection() == 1 ? ViewType.typeTextReceive : ViewType.typeTextSend;
                break;
            case 2:
                viewType = ViewType.typeHint;
                break;
            case 5:
                viewType = message.getDirection() == 1 ? ViewType.typePresentReceive : ViewType.typePresentSend;
                break;
            default:
                viewType = defaultViewType(message);
                break;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of ViewType constants; a new row kind needs this raised as well.
        return 7;
    }

    @Override
    protected View createContentView(int viewType) {
        View view;
        switch (viewType) {
            case ViewType.typeHint:
                view = inflater.inflate(R.layout.layout_chat_hint, null);
                break;
            case ViewType.typeUnknownSend:
                view = inflater.inflate(R.layout.game_unknow_item_send, null);
                break;
            case ViewType.typeUnknownReceive:
                view = inflater.inflate(R.layout.game_unknow_item_receive, null);
                break;
            case ViewType.typeTextSend:
                view = inflater.inflate(R.layout.game_text_item_send, null);
                break;
            case ViewType.typeTextReceive:
                view = inflater.inflate(R.layout.game_text_item_receive, null);
                break;
            case ViewType.typePresentSend:
                view = inflater.inflate(R.layout.game_present_item_send, null);
                break;
            case ViewType.typePresentReceive:
                view = inflater.inflate(R.layout.game_present_item_receive, null);
                break;
            default:
                view = getItemView(viewType);
                break;
        }
        return view;
    }

    private int stepColor;

    private int gameTextColor;

    private int whiteColor;

    private int giftColor;

    private int nickColor;

    @Override
    protected void bindBubble(BaseChatAdapter.ChatViewHolder holder, MMessage message, View convertView, int viewType) {
        // Hint rows (type 2) have no sender header, so the header lookups and the visibility
        // change are skipped for them.
        if(message.getMessageType() != 2){
            GameViewHolder viewHolder = (GameViewHolder) holder;
            viewHolder.userInfoLayout = (ViewGroup) convertView.findViewById(R.id.chat_group_user_info);
            viewHolder.userTypeView = (TextView) convertView.findViewById(R.id.chat_msg_user_type);
            viewHolder.systemTypeView = (ImageView) convertView.findViewById(R.id.chat_msg_system_type);
            viewHolder.nickNameView = (TextView) convertView.findViewById(R.id.chat_user_nick_name);
            viewHolder.popularityView = (PopularityLevelView) convertView.findViewById(R.id.popularity_level_view);
            // Forces the header visible again, whatever state the recycled view was left in.
            viewHolder.userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindExtra(BaseChatAdapter.ChatViewHolder holder, MMessage message, View view, int viewType) {
        GameViewHolder viewHolder = (GameViewHolder) holder;
        // Each layout uses its own view ids, so contentView points at a different id depending on
        // the row kind.
        switch (viewType) {
            case ViewType.typeHint:
                viewHolder.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                viewHolder.contentView = (TextView) view.findViewById(R.id.text_hint);
                // Hint text colour and background are set again on every bind, not only at
                // inflation.
                viewHolder.contentView.setTextColor(context.getResources().getColor(R.color.langrenTipsTextColor));
                viewHolder.contentView.setBackgroundResource(R.drawable.tips_langren_bg);
                break;
            case ViewType.typeUnknownSend:
                viewHolder.contentView = (TextView) view.findViewById(R.id.chat_item_text_content);
                viewHolder.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;
            case ViewType.typeUnknownReceive:
                viewHolder.contentView = (TextView) view.findViewById(R.id.chat_from_unknow_content);
                viewHolder.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;
            case ViewType.typeTextSend:
                viewHolder.contentView = (TextView) view.findViewById(R.id.chat_to_text_content);
                viewHolder.contentView.setTypeface(MApplication.getInstance().getTypeface());
                // Sent text rows hand the remaining lookups to the holder's bindViews instead of
                // finding the time view here.
                viewHolder.bindViews(view);
                break;
            case ViewType.typeTextReceive:
                viewHolder.contentView = (TextView) view.findViewById(R.id.chat_from_text_content);
                viewHolder.contentView.setTypeface(MApplication.getInstance().getTypeface());
                viewHolder.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                break;
            case ViewType.typePresentSend:
                // No break here: sent present rows run bindViews and then fall through to the
                // present lookups they share with received rows.
                viewHolder.bindViews(view);
            case ViewType.typePresentReceive:
                viewHolder.iconView = (ImageView) view.findViewById(R.id.chat_present_icon);
                viewHolder.timeView = (TextView) view.findViewById(R.id.chat_item_time);
                viewHolder.statusText = (TextView) view.findViewById(R.id.chat_present_name);
                viewHolder.extraText = (TextView) view.findViewById(R.id.chat_present_add);
                viewHolder.titleText = (TextView) view.findViewById(R.id.chat_present_effect);
                viewHolder.toUserNameView = (TextView) view.findViewById(R.id.chat_present_to_username);
                // The recipient line is shown in both directions; bindPresentMessage fills its
                // text.
                viewHolder.toUserNameView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected BaseChatAdapter.ChatViewHolder createViewHolder() {
        // Every cast to GameViewHolder in this adapter depends on this method returning that type.
        return new GameViewHolder();
    }

    @Override
    protected void bindContent(MMessage message, BaseChatAdapter.ChatViewHolder holder, int viewType, View view) {

    }

    /**
     * Adds the sender header views and the present recipient view to the base holder. Its model is
     * null, and its setup and click hooks do nothing.
     */
    private class GameViewHolder extends BaseChatAdapter.ChatViewHolder {

        TextView userTypeView;

        TextView nickNameView;

        ImageView systemTypeView;

        TextView toUserNameView;

        PopularityLevelView popularityView;

        ViewGroup userInfoLayout;

        private GameViewHolder() {
            super();
        }

        @Override
        protected BaseModel getModel() {
            return null;
        }

        @Override
        protected void setupContent() {

        }

        @Override
        protected void onItemClick(View view) {

        }
    }

    @Override
    protected void bindAvatar(MMessage msg, BaseChatAdapter.ChatViewHolder holder, int viewType, View view) {
        // While no seats are known, the header is left as it is.
        if(seats == null || seats.isEmpty()) {
        }else{
            GameViewHolder viewHolder = (GameViewHolder) holder;
            // fromType 1 marks a user and 0 marks the system; any other value leaves the recycled
            // header unchanged.
            switch (msg.getFromType()) {
                case 1:
                    viewHolder.userTypeView.setVisibility(View.VISIBLE);
                    viewHolder.popularityView.setVisibility(View.VISIBLE);
                    viewHolder.systemTypeView.setVisibility(View.GONE);
                    viewHolder.nickNameView.setTextColor(nickColor);
                    // The sender id is stored as a string and parsed to a long, so a non-numeric
                    // value throws NumberFormatException.
                    RoomSeatRes seat = findSeatByUserId(Long.parseLong(msg.getFrom()));
                    // When the sender is in neither seat list, the seat number and nickname are
                    // blanked and nothing more is bound.
                    if(seat == null){
                        viewHolder.nickNameView.setText("");
                        viewHolder.userTypeView.setText("");
                        return;
                    }
                    viewHolder.userTypeView.setText(String.valueOf(seat.getSeatNum()));
                    viewHolder.nickNameView.setText(seat.getRoomMember().getNickName());
                    viewHolder.popularityView.setPopularityLevel(seat.getRoomMember().getPopularityLevel());
                    break;
                case 0:
                    viewHolder.userTypeView.setVisibility(View.GONE);
                    viewHolder.popularityView.setVisibility(View.GONE);
                    viewHolder.systemTypeView.setVisibility(View.VISIBLE);
                    viewHolder.nickNameView.setTextColor(stepColor);
                    viewHolder.nickNameView.setText(R.string.imLangrenFromSystem);
                    // Only received text from the system gets the system bubble and white text.
                    if(msg.getDirection() == 1 && msg.getMessageType() == 1){
                        BubbleDrawableHelper.setBubbleBackground(viewHolder.contentView,R.mipmap.icon_chat_bubble_system);
                        viewHolder.contentView.setTextColor(whiteColor);
                    }
                    break;
            }
        }
    }

    @Override
    protected int getSendBubbleId(long uid) {
        // Each of these four overrides reads the game-specific bubble or colour from the per-user
        // chat resource.
        return getChatResource(uid).getGameSendBubble();
    }

    @Override
    protected int getSendColor2(long uid) {
        return getChatResource(uid).getGameSendColor();
    }

    @Override
    protected int getReceiveBubbleId(long uid) {
        return getChatResource(uid).getGameReceiveBubble();
    }

    @Override
    protected int getReceiveColor2(long uid) {
        return getChatResource(uid).getGameReceiveColor();
    }

    @Override
    protected void bindSender(MMessage message, BaseChatAdapter.ChatViewHolder holder, int viewType, View view) {
        // Follows the same message-type mapping as getContentViewType, so each binder finds the
        // holder views its layout set. The last argument to bindText is true only for system
        // senders (fromType 0).
        switch (message.getMessageType()) {
            case 1:
                bindText(message, holder, viewType, view, message.getFromType() == 0);

                break;
            case 2:
                bindTextMessage(message, holder, viewType, view);
                break;
            case 5:
                bindPresentMessage(message, holder, viewType, view);
                break;
            default:
                bindUnsupported(message, holder, viewType, view);
                break;
        }
    }

    /**
     * Prefix of the present recipient line, coloured with giftColor ahead of the nickname.
     */
    private String presentFormat;

    private void bindPresentMessage(MMessage message, BaseChatAdapter.ChatViewHolder holder, int viewType, View view) {
        // If the extra cannot be read as a PresentModel, the row is left unbound.
        PresentModel model = (PresentModel) getMsgExtra(message, PresentModel.class);
        if (model == null) {
            return;
        }
        // True for direction 0, the same direction getContentViewType maps to typePresentSend.
        boolean isReceiver = message.getDirection() == 0;
        UserBasicInfoRes userBasicInfoRes = UserBasicInfoRes.get(model.getToUserId());
        // A missing or incomplete cache entry triggers an HTTP fetch. On success, a refresh is
        // scheduled 500 ms later so the row rebinds with the name; errors are ignored.
        if(userBasicInfoRes == null || !userBasicInfoRes.isComplete()){
            UserBasicInfoRes.getByHttp(model.getToUserId(), new com.melrovo.kgamebox.callback.DataCallback<UserBasicInfoRes>() {
                @Override
                public void onSuccess(UserBasicInfoRes data) {
                    sendRefreshDelayed(500);
                }

                @Override
                public void onError(ErrorResponse errorRes, Throwable throwable) {

                }
            });
        }
        // Cached but incomplete info is still shown now, and the refresh may correct it later.
        if(userBasicInfoRes != null) {
            // Builds the prefix followed by the nickname, with only the prefix coloured. For
            // example, a 3-character prefix and "Ann" give a span over 0 to 3, and the name stays
            // in the default colour.
            SpannableStringBuilder sb = new SpannableStringBuilder(presentFormat);
            int toLen = sb.length();
            String nickName = userBasicInfoRes.getNickName();
            // A null nickname becomes empty so that append always gets a string.
            if(nickName == null){
                nickName = "";
            }
            sb.append(nickName);
            sb.setSpan(new ForegroundColorSpan(giftColor), 0, toLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((GameViewHolder)holder).toUserNameView.setText(sb);
        }
        bindPresent(model,
                isReceiver,
                holder.iconView,
                holder.statusText,
                holder.extraText,
                holder.titleText);
        // Send status is bound only for direction 0 rows.
        if (isReceiver) {
            bindSendStatus(message, holder, viewType);
        }
    }

}
