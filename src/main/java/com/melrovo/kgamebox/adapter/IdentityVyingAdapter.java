/*
 * Lists the identities offered for purchase in a game and lets the player buy one. Each row shows
 * the identity's card, name and current/total count, plus a buy button enabled only while
 * selectedIndex is at most 0 and copies remain. A click checks the local balance, disables the
 * button and sends the request through GameApi. The callback stores the identity type the server
 * granted in selectedIndex and redraws every row, which disables all buy buttons and marks the won
 * row.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.VyingIdentityModel;
import com.melrovo.kgamebox.model.langrenmodel.BaseLangRen;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.library.RoomManager;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.AmountFormatter;
import com.melrovo.kgamebox.util.ToastUtil;

import java.util.List;
import java.util.Locale;

public class IdentityVyingAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts at -1; after a successful purchase it holds the granted identity type, not a list
     * position, and getView compares it against identity types.
     */
    private int selectedIndex;
    private List<VyingIdentityModel> identities;
    private String gameId;

    public IdentityVyingAdapter(Context context, List<VyingIdentityModel> identities, String gameId) {
        this.context = context;
        this.identities = identities;
        this.gameId = gameId;
        // Negative means nothing bought yet, which lets getView's first branch enable buying.
        selectedIndex = -1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return identities.size();
    }

    @Override
    public Object getItem(int position) {
        return identities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final VyingIdentityModel identity = identities.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vying_identity, null);
            holder = new ViewHolder();
            holder.identityText = (TextView) convertView.findViewById(R.id.identity_show);
            holder.buyButton = (ViewGroup) convertView.findViewById(R.id.identity_buy_btn);
            holder.priceText = (TextView) convertView.findViewById(R.id.identity_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder buyHolder = holder;
        // The card background depends on the identity type and on whether any copies remain, so a
        // sold-out identity gets a different card.
        int background = BaseLangRen.getIdentityBuyCard(identity.getIdentityType(), identity.getCurrentCount() > 0);
        holder.identityText.setBackgroundResource(background);
        // Once selectedIndex rises above 0 after a purchase, every row takes the disabled branch,
        // so only one identity can be bought.
        if (selectedIndex <= 0 && identity.getCurrentCount() > 0) {
            holder.buyButton.setEnabled(true);
            holder.buyButton.setBackgroundResource(R.mipmap.rob_button_buy);
            holder.priceText.setText(AmountFormatter.getInstance().format(identity.getPrice()));
            holder.priceText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_coin, 0, 0, 0);
        } else {
            holder.buyButton.setEnabled(false);
            holder.buyButton.setBackgroundResource(R.mipmap.rob_button_buy_no);
            // The row whose type matches the purchased identity shows a status text in place of
            // the price and drops the coin icon.
            if (selectedIndex == identity.getIdentityType()) {
                holder.priceText.setText("已抢到");
                holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if (identity.getCurrentCount() <= 0) {
                holder.priceText.setText("已被抢光");
                holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        int identityNameId = BaseLangRen.getIdentityBuyName(identity.getIdentityType());
        // Kept as the label when getIdentityBuyName returns 0 or less for this type.
        String identityName = "???";
        if (identityNameId > 0) {
            identityName = context.getString(identityNameId);
        }
        holder.identityText.setText(formatIdentityLabel(identityName, identity));
        // A fresh listener is set on every bind, so a recycled row's button acts on the identity
        // it now shows, not the one it held before.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The price is checked against the local balance first, so a shortfall shows a
                // toast without any network call.
                if (!BalanceManager.getInstance().hasEnoughBalance(identity.getPrice())) {
                    ToastUtil.show("余额不足");
                    return;
                }
                // Disabling the button before the request goes out blocks repeated taps while it
                // is pending; the redraw in either callback restores whatever state getView
                // computes.
                buyHolder.buyButton.setEnabled(false);
                GameApi.identityVying(identity.getIdentityType(), gameId, new ResponseCallback<UniversalResponse>() {
                    @Override
                    public Class<UniversalResponse> getModelClass() {
                        return UniversalResponse.class;
                    }

                    @Override
                    protected void onSuccess(UniversalResponse response) {
                        // Uses the type the server returned, which may differ from the one
                        // requested. A type with no name resource is treated as sold out and
                        // leaves selectedIndex unchanged.
                        int identityNameId = BaseLangRen.getIdentityBuyName(response.getIdentityType());
                        if (identityNameId > 0) {
                            ToastUtil.show(String.format("抢到%s身份", context.getString(identityNameId)));
                            selectedIndex = response.getIdentityType();
                            RoomManager.playSound("BG-paymoney.mp3");
                        } else {
                            ToastUtil.show("遗憾，被抢完了");
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(ErrorResponse response, Throwable error) {
                        // A failure shows nothing, but the redraw re-enables the button if the
                        // identity is still buyable.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return convertView;
    }

    private String formatIdentityLabel(String identityName, VyingIdentityModel identity) {
        // Example: name X with 3 of 5 left gives "X  3/5", with two spaces before the counts;
        // digits follow the default locale.
        return String.format(Locale.getDefault(), "%s  %d/%d", identityName, identity.getCurrentCount(),
                identity.getTotalCount());
    }

    private static class ViewHolder {
        private TextView identityText;
        private TextView priceText;
        private ViewGroup buyButton;
    }
}
