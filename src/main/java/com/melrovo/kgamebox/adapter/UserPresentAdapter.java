/*
 * Lists gifts a user has received, newest-first ordering being whatever the given list holds. Each
 * row shows the gift thumbnail, the giver's name, gift name and count, creation time and
 * popularity change. Only the first row shows the section title. Rows from private givers show a
 * fixed placeholder name in black and ignore taps. Other rows show the giver's name in link
 * colour, and tapping it opens that user's home page. Views are looked up once into a
 * ReceiveGiftHolder kept in the row's tag.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.model.UserPresentRes;
import com.melrovo.kgamebox.util.AmountFormatter;
import com.melrovo.kgamebox.util.DateFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserPresentAdapter extends BaseAdapter {
	private BaseActivity activity;
	private List<UserPresentRes> gifts;

	public UserPresentAdapter(BaseActivity activity, List<UserPresentRes> gifts) {
		this.activity = activity;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// A null list yields no rows, but getItem still expects a non-null list.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReceiveGiftHolder holder;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_receive_gift, null);
			holder = new ReceiveGiftHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_receive_gift_img);
			holder.userName = (TextView) convertView.findViewById(R.id.item_receive_gift_username);
			holder.countView = (TextView) convertView.findViewById(R.id.item_receive_gift_num);
			holder.timeView = (TextView) convertView.findViewById(R.id.item_receive_gift_time);
			holder.popularityView = (TextView) convertView.findViewById(R.id.item_receive_gift_popularity);
			convertView.setTag(holder);
		} else {
			holder = (ReceiveGiftHolder) convertView.getTag();
		}
		final UserPresentRes present = gifts.get(position);
		// The title is set in both branches, because a recycled first row may land at another
		// position.
		if (position == 0) {
			convertView.findViewById(R.id.item_receive_gift_title).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.item_receive_gift_title).setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(present.getPresentThumb(), holder.imageView);
		// Private gifts hide the sender behind a fixed name in black text; named senders use the
		// link colour.
		if (present.isPrivateGive()) {
			holder.userName.setText("神秘人");
			holder.userName.setTextColor(activity.getResources().getColor(R.color.black));
		} else {
			holder.userName.setText(present.getUserName());
			holder.userName.setTextColor(activity.getResources().getColor(R.color.link));
		}
		// Renders as the gift name, a space, then x and the count, so 3 of a gift shows as "<name>
		// x3".
		holder.countView.setText(String.format(Locale.getDefault(), "%1$s x%2$d", present.getPresentName(),
				present.getCount()));
		holder.timeView.setText(DateFormatter.formatDateTime(new Date(present.getCreateTime())));
		// Only a popularity above 0 gets a leading plus sign; 0 or less uses the pattern without
		// it.
		String format = present.getPopularity() > 0? "人气值+%s":"人气值%s";
		holder.popularityView.setText(String.format(Locale.getDefault(), format,
				AmountFormatter.getInstance().formatAmount(present.getPopularity())));
		// A new listener is built on each bind, capturing this row's present, so recycled rows
		// open the right user. Private gifts do nothing when tapped.
		holder.userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!present.isPrivateGive()) {
					activity.startActivity(PersonHomeActivity.intentForUserId(activity, present.getUserId()));
				}
			}
		});
		return convertView;
	}

	private class ReceiveGiftHolder {
		ImageView imageView;
		TextView userName;
		TextView timeView;
		TextView countView;
		TextView popularityView;
	}

}
