/*
 * Renders the seats of a werewolf room, one cell per RoomSeatRes, using a SeatHeaderView whose
 * sub-views carry the badges. The speaking, lover and elect id lists are held by reference, so
 * changes the owner makes to them show on the next notifyDataSetChanged. myUserId and sergeantId
 * are plain values set through setters. Each bind clears the name, then draws either an occupied
 * seat (avatar, name and one badge per condition) or an empty seat (vacancy image, badges hidden,
 * and a cover that depends on seat status). The context must be a LangRenRoomActivity because the
 * owner badge asks it whether the game is running.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.LangRenRoomActivity;
import com.melrovo.kgamebox.model.RoomMemberRes;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.SeatHeaderView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RoomSeatAdapter extends BaseAdapter {

    /**
     * 0 until setMyUserId is called; used only to show needSpeakImage on the viewer's own seat.
     */
    private long myUserId;
    private List<RoomSeatRes> seats;
    private Context context;

    private List<Long> speakingIds;
    private List<Long> loverIds;
    private List<Long> electIds;
    /**
     * 0 until setSergeantId is called; the seat whose member id equals it shows the sergeant
     * badge.
     */
    private long sergeantId;

    public RoomSeatAdapter(Context context, List<RoomSeatRes> seats, List<Long> speakingIds, List<Long> loverIds,
            List<Long> electIds) {
        this.context = context;
        this.seats = seats;
        this.speakingIds = speakingIds;
        this.loverIds = loverIds;
        this.electIds = electIds;
    }

    public void setMyUserId(long myUserId) {
        this.myUserId = myUserId;
    }

    @Override
    public int getCount() {
        return seats.size();
    }

    @Override
    public Object getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views inside the SeatHeaderView are fetched through its getters and the rest by id
            // from the row; the holder keeps both, so a recycled row skips the lookups.
            convertView = View.inflate(context, R.layout.item_room_member_view, null);
            holder = new ViewHolder();
            holder.seatHeader = (SeatHeaderView) convertView.findViewById(R.id.seat_header);
            holder.coverImage = (ImageView) convertView.findViewById(R.id.img_room_member_cover);
            holder.speakImage = holder.seatHeader.getImgSpeak();
            holder.headerImage = holder.seatHeader.getImgHeader();
            holder.indexText = holder.seatHeader.getTvIndex();
            holder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            holder.masterImage = holder.seatHeader.getImgMaster();
            holder.readyImage = holder.seatHeader.getImgReady();
            holder.werewolfImage = holder.seatHeader.getImgWerewolf();
            holder.deadImage = holder.seatHeader.getImgDead();
            holder.needSpeakImage = (ImageView) convertView.findViewById(R.id.img_room_member_is_need_speaking);
            holder.electImage = (ImageView) convertView.findViewById(R.id.img_room_member_is_elect);
            holder.sergeantImage = (ImageView) convertView.findViewById(R.id.img_room_member_is_sergeant);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared first because an empty seat never sets a name, and a recycled view would
        // otherwise still show the previous occupant's.
        holder.nameText.setText("");
        RoomSeatRes seatRes = seats.get(position);
        if (seatRes != null) {
            // Seat status 2 hides the seat number; any other status shows it.
            if (seatRes.getStatus() == 2) {
                holder.indexText.setVisibility(View.GONE);
            } else {
                holder.indexText.setVisibility(View.VISIBLE);
                holder.indexText.setText(String.valueOf(seatRes.getSeatNum()));
            }
            RoomMemberRes member = seatRes.getRoomMember();
            if (member != null) {
                holder.nameText.setText(member.getNickName());
                holder.coverImage.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(member.getHeaderThumb(), holder.headerImage,
                        ImageLoaderUtil.getDefaultAvatarOptions(0));
                // The speaking icon's drawable is cast to AnimationDrawable and started or stopped
                // along with its visibility, so the layout must give it an animation-list
                // drawable.
                if (speakingIds.contains(member.getUserId())) {
                    holder.speakImage.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.speakImage.getDrawable()).start();
                } else {
                    holder.speakImage.setVisibility(View.GONE);
                    ((AnimationDrawable) holder.speakImage.getDrawable()).stop();
                }
                // This compares against myUserId from the setter, while the number badge below
                // uses MApplication.getUid.
                if (member.getUserId() == myUserId) {
                    holder.needSpeakImage.setVisibility(View.VISIBLE);
                } else {
                    holder.needSpeakImage.setVisibility(View.GONE);
                }
                // A langrenType of 2 shows the werewolf badge.
                if (member.getLangrenType() == 2) {
                    holder.werewolfImage.setVisibility(View.VISIBLE);
                } else {
                    holder.werewolfImage.setVisibility(View.GONE);
                }

                if (loverIds.contains(member.getUserId())) {
                    holder.seatHeader.getImgLover().setVisibility(View.VISIBLE);
                } else {
                    holder.seatHeader.getImgLover().setVisibility(View.GONE);
                }
                if (electIds.contains(member.getUserId())) {
                    holder.electImage.setVisibility(View.VISIBLE);
                } else {
                    holder.electImage.setVisibility(View.GONE);
                }
                if (sergeantId == member.getUserId()) {
                    holder.sergeantImage.setVisibility(View.VISIBLE);
                } else {
                    holder.sergeantImage.setVisibility(View.GONE);
                }
                if (member.isDead()) {
                    holder.deadImage.setVisibility(View.VISIBLE);
                } else {
                    holder.deadImage.setVisibility(View.GONE);
                }
                // Member status 1 shows the ready badge, but the next check may hide it again for
                // the room owner.
                if (member.getStatus() == 1) {
                    holder.readyImage.setVisibility(View.VISIBLE);
                } else {
                    holder.readyImage.setVisibility(View.GONE);
                }
                // Member type 0 swaps the ready badge for the owner badge, but only while the game
                // is not running.
                if (member.getMemberType() == 0
                        && !((LangRenRoomActivity) context).isGameRunning()) {
                    holder.readyImage.setVisibility(View.GONE);
                    holder.masterImage.setVisibility(View.VISIBLE);
                } else {
                    holder.masterImage.setVisibility(View.GONE);
                }
                // The viewer's own seat number gets a distinct background, matched against the
                // application's uid.
                if (member.getUserId() == MApplication.getUid()) {
                    holder.indexText.setBackgroundResource(R.mipmap.icon_number_me);
                } else {
                    holder.indexText.setBackgroundResource(R.mipmap.icon_number);
                }
            } else {
                // For an empty seat, every badge a previous occupant may have left on a recycled
                // view is reset and the vacancy image is shown.
                holder.indexText.setBackgroundResource(R.mipmap.icon_number);

                holder.werewolfImage.setVisibility(View.GONE);
                holder.deadImage.setVisibility(View.GONE);
                holder.speakImage.setVisibility(View.GONE);
                holder.headerImage.setImageResource(R.mipmap.icon_vacancy);
                holder.readyImage.setVisibility(View.GONE);
                holder.masterImage.setVisibility(View.GONE);
                holder.needSpeakImage.setVisibility(View.GONE);
                holder.seatHeader.getImgElect().setVisibility(View.GONE);
                holder.seatHeader.getImgLover().setVisibility(View.GONE);
                holder.seatHeader.getImgSergeant().setVisibility(View.GONE);
                // An empty seat with status 1 shows no cover; any other status shows the cover
                // image over it.
                if (seatRes.getStatus() == 1) {
                    holder.coverImage.setVisibility(View.GONE);
                } else {
                    holder.coverImage.setVisibility(View.VISIBLE);
                }
            }
        }
        return convertView;
    }

    public void setSergeantId(long sergeantId) {
        this.sergeantId = sergeantId;
    }

    private class ViewHolder {
        private TextView indexText;
        private TextView nameText;
        private SeatHeaderView seatHeader;
        private ImageView coverImage;
        private ImageView headerImage;
        private ImageView readyImage;
        private ImageView masterImage;
        private ImageView speakImage;
        private ImageView needSpeakImage;
        private ImageView werewolfImage;
        private ImageView deadImage;
        private ImageView electImage;
        private ImageView sergeantImage;
    }
}
