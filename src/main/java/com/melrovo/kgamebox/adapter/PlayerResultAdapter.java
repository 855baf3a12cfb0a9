/*
 * Lists game results, one row per player, with seat number, avatar and a marker for the current
 * user. When showIdentity is set, each row also shows the role name, built by LangRenFactory from
 * the result's identity type. Rows are recycled through a ResultViewHolder tag.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.langren.LangRenFactory;
import com.melrovo.kgamebox.model.WereWolfResultModel;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;
import com.melrovo.kgamebox.widget.BoardHeaderView;
import com.melrovo.kgamebox.widget.CheckableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayerResultAdapter extends BaseHeightAdapter {
    
    private Context context;
    
    private List<WereWolfResultModel> results;
    
    /**
     * Fixed at construction; decides for every row whether the role label is shown.
     */
    private boolean showIdentity;
    
    public PlayerResultAdapter(Context context, List<WereWolfResultModel> results, boolean showIdentity) {
        this.context = context;
        this.results = results;
        this.showIdentity = showIdentity;
    }
    
    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }
    
    @Override
    public Object getItem(int position) {
        return results.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_item_langren_player_result, null);
            holder = new ResultViewHolder();
            // Unlike the player list, the header is a child of the row, found by id.
            holder.header = (BoardHeaderView) convertView.findViewById(R.id.seat_header);
            holder.indexView = holder.header.getTvIndex();
            holder.headerImage = holder.header.getImgHeader();
            holder.identityView = (TextView) convertView.findViewById(R.id.tv_item_player_identity);
            measureHeight(holder.header, holder.header);
            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder)convertView.getTag();
        }
        
        WereWolfResultModel resultModel = results.get(position);
        // Rows without a player skip the seat number, the user marker and the avatar.
        if (resultModel.getPlayer() != null) {
            holder.indexView.setText(String.valueOf(resultModel.getPlayer().getSeatNum()));
            holder.header.setBoundIsMe(resultModel.getPlayer().getUserId() == MApplication.getUid());
            ImageLoader.getInstance().displayImage(resultModel.getPlayer().getHeaderThumb(), holder.headerImage);
        }
        
        // The factory may return null for an identity type it does not map; the label is then
        // empty.
        BaseLangRen langRen = LangRenFactory.createLangRen(resultModel.getIdentityType());
        if (showIdentity) {
            String identity = langRen != null ? langRen.getName(context) : "";
            holder.identityView.setText(identity);
            holder.identityView.setVisibility(View.VISIBLE);
        } else {
            holder.identityView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    private static class ResultViewHolder {
        BoardHeaderView header;
        TextView indexView;
        CheckableImageView headerImage;
        TextView identityView;
    }
}
