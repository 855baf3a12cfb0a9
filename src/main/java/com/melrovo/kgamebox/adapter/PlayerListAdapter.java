/*
 * Lists werewolf-game players as seat tiles with an avatar, seat number, werewolf and lover
 * badges, and a marker for the current user. Selection is optional and capped at maxSelected.
 * Checked positions are kept in the order they were chosen, and checking past the cap drops the
 * oldest. Every selection change rebinds all rows, so the checkboxes follow the list.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.WereWolfPlayerModel;
import com.melrovo.kgamebox.widget.BoardHeaderView;
import com.melrovo.kgamebox.widget.CheckableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends BaseHeightAdapter {
    
    private Context context;
    
    /**
     * Cap on selected positions; zero or less turns selection off, and the two-argument
     * constructor uses 1.
     */
    private int maxSelected;
    
    public PlayerListAdapter(Context context, List<WereWolfPlayerModel> players) {
        this(context, players, 1);
    }
    
    public PlayerListAdapter(Context context, List<WereWolfPlayerModel> players, int maxSelected) {
        this.context = context;
        this.players = players;
        this.maxSelected = maxSelected;
        selectedPositions = new ArrayList<>();
    }
    
    private List<WereWolfPlayerModel> players;
    
    /**
     * Selected positions in the order chosen, oldest first.
     */
    private List<Integer> selectedPositions;
    
    @Override
    public int getCount() {
        return players == null ? 0 : players.size();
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
        PlayerViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_langren_player, null);
            holder = new PlayerViewHolder();
            // The inflated root is itself the BoardHeaderView.
            holder.header = (BoardHeaderView) convertView;
            holder.indexView = holder.header.getTvIndex();
            holder.headerImage = holder.header.getImgHeader();
            holder.headerImage.setEnableClickCover(true);
            measureHeight(holder.header, holder.header);
            convertView.setTag(holder);
        } else {
            holder = (PlayerViewHolder)convertView.getTag();
        }
        
        WereWolfPlayerModel playerModel = players.get(position);
        if (playerModel.getIdentityType() == 2) {
            holder.header.getImgWerewolf().setVisibility(View.VISIBLE);
        } else {
            holder.header.getImgWerewolf().setVisibility(View.GONE);
        }

        if (playerModel.isLoverFlag()) {
            holder.header.getImgLover().setVisibility(View.VISIBLE);
        } else {
            holder.header.getImgLover().setVisibility(View.GONE);
        }
    
        // Marks the tile whose player is the logged-in user.
        holder.header.setBoundIsMe(playerModel.getUserId() == MApplication.getUid());
        holder.indexView.setText(String.valueOf(playerModel.getSeatNum()));
        ImageLoader.getInstance().displayImage(playerModel.getHeaderThumb(), holder.headerImage);
        
        if (maxSelected <= 0) {
            holder.headerImage.setClickable(false);
        } else {
            // Clears the listener before restoring the checked state, so a recycled view does not
            // call toggleSelection for the row it showed before.
            holder.headerImage.setOnCheckedChangeListener(null);
            holder.headerImage.setChecked(selectedPositions.contains(position));
            // The listener captures this row's position, which is why the parameter is final.
            holder.headerImage.setOnCheckedChangeListener(new CheckableImageView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CheckableImageView view, boolean isChecked) {
                    toggleSelection(isChecked, position);
                }
            });
        }
    
        return convertView;
    }
    
    /**
     * For example, with maxSelected 2 and [1,4] selected, checking 6 gives [1,4,6] and then [4,6].
     * The refresh shows seat 1 unchecked again. Casting to Integer makes remove act on the value,
     * not an index.
     */
    private void toggleSelection(boolean isChecked, int position) {
        if (isChecked) {
            selectedPositions.add(position);
            if (selectedPositions.size() > maxSelected) {
                selectedPositions.remove(0);
            }
        } else {
            if (selectedPositions.contains(position)) {
                selectedPositions.remove((Integer)position);
            }
        }
        
        notifyDataSetChanged();
    }
    
    public int getFirstSelectedPosition() {
        // Returns -1 when nothing is selected; otherwise the oldest selection still held.
        return selectedPositions.isEmpty() ? -1 : selectedPositions.get(0);
    }
    
    public List<Integer> getSelectedPositions() {
        // Returns the live list itself, which toggleSelection keeps changing.
        return selectedPositions;
    }
    
    private static class PlayerViewHolder {
        BoardHeaderView header;
        TextView indexView;
        CheckableImageView headerImage;
    }
}
