/*
 * Pages gift configs into grids, each backed by a PresentConfigAdapter that shares the selection.
 * After a tap it selects the gift, then reports the gift to selectListener if the selection still
 * holds it, and null if not.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;

import com.melrovo.kgamebox.model.PresentConfig;

import java.util.List;

/** 礼物列表 桥接器 */
public class PresentListAdapter extends PagedGridAdapter<PresentConfig> {

	public PresentListAdapter(Context context, List<PresentConfig> values) {
		super(context, values);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager recreate every page on notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	protected BaseModelAdapter createGridAdapter(Context context, List<PresentConfig> items) {
		return new PresentConfigAdapter(context, items, selection);
	}

	@Override
	protected void onItemSelected(int position, List<PresentConfig> presentList) {
		PresentConfig present = presentList.get(position);
		selection.select(present);
		if (selectListener != null) {
			selectListener.onConfigLoaded(selection.isSelected(present) ? present : null);
		}
	}

}
