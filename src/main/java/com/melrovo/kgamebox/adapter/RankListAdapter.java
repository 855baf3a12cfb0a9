/*
 * Shows a ranking list from a list of rank entries plus a config that supplies the prefix for each
 * entry's value. A row's views are looked up once into a RankViewHolder kept in the view's tag.
 * Each bind sets the avatar, a medal or numeric rank, nickname, value text and level. The first
 * three list positions get medal icons whatever their rank number; every other row shows the
 * entry's own rank number as text.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.model.RankListConfigRes;
import com.melrovo.kgamebox.model.RankListRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	private ArrayList<RankListRes> rankList;
	private BaseActivity activity;
	private RankListConfigRes config;

	public RankListAdapter(BaseActivity activity, ArrayList<RankListRes> rankList, RankListConfigRes config) {
		this.activity = activity;
		this.rankList = rankList;
		this.config = config;
	}

	@Override
	public int getCount() {
		// Assumes a non-null list, unlike UserPresentAdapter.
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_rank_list_normal, null);
			holder = new RankViewHolder();
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_rank_user_head);
			holder.numImage = (ImageView) convertView.findViewById(R.id.img_rank_list_num);
			holder.nickText = (TextView) convertView.findViewById(R.id.tv_user_nick_name);
			holder.numText = (TextView) convertView.findViewById(R.id.rank_list_num);
			holder.attrText = (TextView) convertView.findViewById(R.id.tv_attr_name);
			holder.levelText = (TextView) convertView.findViewById(R.id.tv_user_level);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		RankListRes rank = rankList.get(position);
		// A null entry returns the view without rebinding, so a recycled view keeps whatever it
		// last showed.
		if (rank == null) {
			return convertView;
		}
		ImageLoader.getInstance().displayImage(rank.getHeaderThumb(), holder.headImage,
				ImageLoaderUtil.getDefaultAvatarOptions(0));
		int rankIcon = 0;
		// Medals follow list position, not rank.getRank(); position 0 gets the first-place icon
		// even if its rank field says otherwise.
		switch (position) {
			case 0:
				rankIcon = R.mipmap.ic_rank_1st;
				break;
			case 1:
				rankIcon = R.mipmap.ic_rank_2nd;
				break;
			case 2:
				rankIcon = R.mipmap.ic_rank_3rd;
				break;
		}
		if (rankIcon != 0) {
			holder.numText.setVisibility(View.GONE);
			holder.numImage.setVisibility(View.VISIBLE);
			holder.numImage.setImageResource(rankIcon);
		} else {
			// INVISIBLE keeps the medal's space so the number lines up with medal rows.
			holder.numImage.setVisibility(View.INVISIBLE);
			holder.numText.setVisibility(View.VISIBLE);
			holder.numText.setText(String.valueOf(rank.getRank()));
		}
		holder.nickText.setText(rank.getNickName());
		// The config's rank text is concatenated directly with the value, with no separator.
		holder.attrText.setText(config.getRankContent() + rank.getRankValue());
		// The userLv string resource is used as the format pattern, with the level as its
		// argument.
		holder.levelText.setText(String.format(activity.getString(R.string.userLv), rank.getLevel()));
		return convertView;
	}

	private class RankViewHolder {
		ImageView headImage;
		TextView numText;
		ImageView numImage;
		TextView nickText;
		TextView attrText;
		TextView levelText;
	}
}
