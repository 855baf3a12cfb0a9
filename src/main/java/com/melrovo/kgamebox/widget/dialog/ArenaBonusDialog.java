/*
 * Keeps the list passed in. Once the view is created, it fills the layout's list container with
 * one TextView per item in list order; the remaining callbacks do nothing.
 */
package com.melrovo.kgamebox.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.ArenaBonusInfoRes.ArenaBonusItem;
import com.melrovo.kgamebox.widget.BaseDialog;

import java.util.List;

/**
 * 段位奖励
 * One line per tiny tier: its name and the bonus text of that tier. Back or a tap outside closes it.
 */
public class ArenaBonusDialog extends BaseDialog {
    /**
     * Stored as passed; a null list leaves the dialog's list empty.
     */
    private final List<ArenaBonusItem> bonusItems;

    public ArenaBonusDialog(Context context, List<ArenaBonusItem> bonusItems) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.bonusItems = bonusItems;
        setContentLayout(R.layout.dialog_arena_bonus);
    }

    @Override
    protected void onViewCreated(View dialogView) {
        LinearLayout listLayout = (LinearLayout) dialogView.findViewById(R.id.layout_bonus_list);
        // The container is looked up first, but with a null list nothing is added.
        if (bonusItems == null) {
            return;
        }
        for (ArenaBonusItem item : bonusItems) {
            TextView row = new TextView(mContext);
            // Two spaces separate the tier name from the extra text. A null extra shows the name
            // alone.
            row.setText(item.getExtra() != null ? item.getTinyTierName() + "  " + item.getExtra() : item.getTinyTierName());
            listLayout.addView(row);
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void onPause() {

    }

    @Override
    public void onClick(View v) {

    }
}
