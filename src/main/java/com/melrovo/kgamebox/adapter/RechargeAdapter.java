/*
 * Shows recharge options with a price, a coin value and an optional bonus hint, and keeps at most
 * one option selected by position. Tapping a row stores its position and, when the host is
 * GoldChargeActivity, hides the cash input and passes it the chosen config. Every row is then
 * redrawn, so the highlight moves from the old row to the new one.
 */
package com.melrovo.kgamebox.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.GoldChargeActivity;
import com.melrovo.kgamebox.model.Balance;
import com.melrovo.kgamebox.model.RechargeConfigRes;
import com.melrovo.kgamebox.util.AmountFormatter;

import java.util.List;
import java.util.Locale;

public class RechargeAdapter extends BaseAdapter {

    /**
     * -1 means nothing is selected; getView compares each row's position against it.
     */
    private int selectedPosition = -1;

    private BaseActivity activity;
    private List<RechargeConfigRes> recharges;

    public RechargeAdapter(BaseActivity activity, List<RechargeConfigRes> recharges) {
        this.activity = activity;
        this.recharges = recharges;
    }

    @Override
    public int getCount() {
        return recharges == null ? 0 : recharges.size();
    }

    @Override
    public Object getItem(int position) {
        return recharges.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.layout_coin_charge_item, null);
            holder = new ViewHolder();
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_coin_charge_item_price);
            holder.valueView = (TextView) convertView.findViewById(R.id.tv_coin_charge_item_value);
            holder.hintView = (TextView) convertView.findViewById(R.id.tv_coin_charge_item_value_hint);
            holder.checkedView = (ImageView) convertView.findViewById(R.id.iv_coin_charge_item_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RechargeConfigRes recharge = recharges.get(position);
        // The price is prefixed with the RMBSymbol string, and coins go through the shared
        // AmountFormatter.
        holder.priceView.setText(formatAmount(recharge.getAmount()));
        holder.valueView.setText(AmountFormatter.getInstance().formatNumber(recharge.getCoins()));
        // The hint appears only for a positive bonus percent and shows the percent and the extra
        // coins. It is hidden otherwise because the row may be recycled.
        if (recharge.getAddRatePercent() > 0) {
            holder.hintView.setVisibility(View.VISIBLE);
            holder.hintView.setText(String.format(Locale.getDefault(), activity.getString(R.string.extraCoinFormat)
                    , AmountFormatter.getInstance().formatPercent(recharge.getAddRatePercent())
                    , AmountFormatter.getInstance().formatNumber(recharge.getAddRateCoins())));
        } else {
            holder.hintView.setVisibility(View.GONE);
        }
        // One flag drives three things: the check icon, the background stroke and the selected
        // state. INVISIBLE keeps the icon's space so the row layout does not shift.
        boolean checked = position == selectedPosition;
        if (checked) {
            holder.checkedView.setVisibility(View.VISIBLE);
            convertView.setBackgroundResource(R.drawable.shape_coin_charge_stroke_checked);
        } else {
            holder.checkedView.setVisibility(View.INVISIBLE);
            convertView.setBackgroundResource(R.drawable.shape_coin_charge_stroke_normal);
        }
        convertView.setSelected(checked);
        // The listener is reassigned on each bind and captures this row's position and config.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Only a GoldChargeActivity host is told about the choice; any other host just
                // sees the highlight move.
                if (activity instanceof GoldChargeActivity) {
                    GoldChargeActivity chargeActivity = (GoldChargeActivity) activity;
                    chargeActivity.setCashInputVisible(false);
                    chargeActivity.onRechargeConfigSelected(recharge);
                }
                // Redraws every row so the previously selected one loses its highlight.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        // With -1 no position matches, so every row draws unchecked.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * The symbol is joined into the format string, and the amount is pre-formatted by
     * Balance.getBalanceFormat.
     */
    private String formatAmount(double amount) {
        return String.format(Locale.getDefault(), activity.getString(R.string.RMBSymbol) + "%s",
                Balance.getBalanceFormat(amount));
    }

    private static class ViewHolder {
        private TextView priceView;
        private TextView valueView;
        private TextView hintView;
        private ImageView checkedView;
    }
}
