/*
 * Shows the werewolf kill board: one cell per WereWolfKillModel with the player's avatar, seat
 * number, lover and werewolf badges, and a small grid listing the model's killedBy integers.
 * Checking a player's avatar sends a kill request for that user in the current room. Only when the
 * server reports success does updateSelection store that position and redraw, so the checked state
 * follows selectedPosition rather than the tap itself. The context must be both a BaseRoomActivity
 * and a BaseActivity, because the request reads the room key from it and passes it to the
 * callback.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.model.WereWolfKillModel;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.BoardHeaderView;
import com.melrovo.kgamebox.widget.CheckableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WereWolfKillAdapter extends BaseHeightAdapter {

    private Context context;
    private List<WereWolfKillModel> players;
    /**
     * A list position, -1 when nothing is selected; each bind checks only the avatar at this
     * position.
     */
    private int selectedPosition = -1;

    public WereWolfKillAdapter(List<WereWolfKillModel> players, Context context) {
        this.players = players;
        this.context = context;
    }

    @Override
    public int getCount() {
        return players.size();
    }

    @Override
    public Object getItem(int position) {
        return players.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_view_werewolf_kill, null);
            holder = new ViewHolder();
            holder.seatHeader = (BoardHeaderView) convertView.findViewById(R.id.seat_header);
            holder.gridView = (GridView) convertView.findViewById(R.id.grid_view);
            holder.indexText = holder.seatHeader.getTvIndex();
            holder.headerImage = holder.seatHeader.getImgHeader();

            holder.headerImage.setEnableClickCover(true);
            holder.headerImage.setCheckable(false);
            // Each row owns its own killedBy list and ArrayAdapter, so refilling one row's grid
            // never touches another; 6 is only the initial capacity.
            holder.killedBy = new ArrayList<>(6);
            holder.killedByAdapter = new ArrayAdapter(context,
                    R.layout.text_view_werewolf_index, R.id.text_view, holder.killedBy);
            holder.gridView.setAdapter(holder.killedByAdapter);
            // Runs only when a row is first inflated, not on each rebind of a recycled view.
            measureHeight(holder.seatHeader, holder.seatHeader); // 测量选项高度
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final WereWolfKillModel killModel = players.get(position);
        if (killModel != null) {
            final WereWolfPlayerModel player = killModel.getPlayer();
            if (player != null) {
                if (player.isLoverFlag()) {
                    holder.seatHeader.getImgLover().setVisibility(View.VISIBLE);
                } else {
                    holder.seatHeader.getImgLover().setVisibility(View.GONE);
                }
                holder.seatHeader.setBoundIsMe(player.getUserId() == MApplication.getUid());
                ImageLoader.getInstance().displayImage(player.getHeaderThumb(), holder.headerImage,
                        ImageLoaderUtil.getVacancyOptions());
                holder.indexText.setText(String.valueOf(player.getSeatNum()));
                // Cleared and refilled in place because the ArrayAdapter wraps this same list
                // object; notifying it then redraws the grid with the new entries.
                holder.killedBy.clear();
                holder.killedBy.addAll(killModel.getKilledBy());
                holder.killedByAdapter.notifyDataSetChanged();
                // The checked state is re-applied from selectedPosition on every bind, so a
                // recycled view does not keep the check of another position.
                holder.headerImage.setChecked(position == selectedPosition);
                holder.headerImage.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CheckableImageView checkView, boolean isChecked) {
                        // Only a check sends a request; unchecking does nothing here and never
                        // clears selectedPosition.
                        if (isChecked) {
                            GameApi.werewolfKill(((BaseRoomActivity) context).getRoomKey(), player.getUserId(), new ResponseCallback<UniversalResponse>((BaseActivity) context) {
                                @Override
                                public Class<UniversalResponse> getModelClass() {
                                    return UniversalResponse.class;
                                }

                                @Override
                                protected void onSuccess(UniversalResponse response) {
                                    // A null response or a false result leaves the selection
                                    // unchanged and skips the redraw.
                                    if (response != null && response.isResult()) {
                                        updateSelection(true, position);
                                    }
                                }

                                @Override
                                protected void onError(ErrorResponse response, Throwable error) {

                                }
                            });
                        }
                    }
                });
                // Identity type 2 shows the werewolf badge on the header.
                if (killModel.getIdentityType() == 2) {
                    holder.seatHeader.getImgWerewolf().setVisibility(View.VISIBLE);
                } else {
                    holder.seatHeader.getImgWerewolf().setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Selecting replaces any earlier selection, so at most one position is selected. Deselecting
     * clears only a matching position: with 3 selected, updateSelection(false, 5) keeps 3. Both
     * paths redraw the list.
     */
    private void updateSelection(boolean isSelected, int position) {
        if (isSelected) {
            selectedPosition = position;
        } else {
            if (position == selectedPosition) {
                selectedPosition = -1;
            }
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not redraw; call notifyDataSetChanged afterwards for the change to show.
        this.selectedPosition = selectedPosition;
    }

    private class ViewHolder {
        private TextView indexText;
        private BoardHeaderView seatHeader;
        private CheckableImageView headerImage;
        private GridView gridView;
        private List<Integer> killedBy;
        private ArrayAdapter killedByAdapter;
    }
}
