/*
 * Lets the user buy gold coins, either from preset packs or as a typed custom amount, and runs the
 * payment. initData loads the recharge config (coin packs, bonus-rate tiers, rule text) into the
 * grid. Both a pack choice (onRechargeConfigSelected) and the text watcher (updateCashAmount)
 * write the shared coinCount through setCoinCount. On charge, a config flag picks a path: the
 * account order endpoint with two payment SDKs, or a server-sent channel list followed by a Ping++
 * charge whose result comes back in onActivityResult. A success on either path schedules a balance
 * reload one second later that redraws the balance text.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.RechargeAdapter;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.DataListener;
import com.melrovo.kgamebox.enums.Platform;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.model.Balance;
import com.melrovo.kgamebox.model.PaymentChannelRes;
import com.melrovo.kgamebox.model.RechargeConfigRes;
import com.melrovo.kgamebox.model.RechargeRateConfigRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.PaymentChannelResNet;
import com.melrovo.kgamebox.model.netresponse.RechargeConfigNetRes;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.sdk.SdkHelper;
import com.melrovo.kgamebox.util.AmountFormatter;
import com.melrovo.kgamebox.util.CacheJsonHelper;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.PreferencesUtil;
import com.melrovo.kgamebox.util.ToastUtil;
import com.app.pay.api.PaySdk;
import com.app.pay.core.ResultCallback;
import com.pingplusplus.android.Pingpp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldChargeActivity extends BaseActivity {

    private static final int DEFAULT_CHANNEL_TYPE = 1;

    private InputMethodManager inputMethodManager;
    private TextView balanceView;
    private View contentLayout;
    private ProgressBar progressBar;
    private TextView otherAmountView;
    private View cashInputLayout;
    private EditText cashInput;
    private Button chargeButton;
    private TextView coinHintView;

    /**
     * Bonus tiers from the recharge config. The list is replaced whole on load and may end up
     * null, which is why updateCashAmount checks it before looping.
     */
    private List<RechargeRateConfigRes> rateConfigs;
    /**
     * Coin packs shown in the grid. coinAdapter was built with this list, so it is refilled in
     * place and then followed by notifyDataSetChanged.
     */
    private List<RechargeConfigRes> coinConfigs;
    private RechargeAdapter coinAdapter;

    private TextView rmbValueView;
    private View rmbValueLayout;
    private TextView extraHintView;

    /**
     * Smallest purchase the charge button accepts. With 9 coins the click only shows a toast and
     * sends no request.
     */
    private static final int MIN_COINS = 10;

    /**
     * Amount in coins that both payment paths send. It is written only through setCoinCount, so
     * the charge button's enabled state always follows it.
     */
    private int coinCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_charge);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.goldChargeTitle);
    }

    @Override
    protected void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        rateConfigs = new ArrayList<>();
        coinConfigs = new ArrayList<>();

        // initViews sets this adapter on the grid, so it must exist before that call.
        coinAdapter = new RechargeAdapter(this, coinConfigs);

        loadRechargeConfig();
    }

    private void loadRechargeConfig() {
        // The request takes no parameters. The spinner is hidden on success and on error, while
        // the content layout appears only when a non-null response arrives.
        ApiClient.subscribeRequest(ApiEndpoint.ACCOUNT_RECHARGE_CONFIG, null, new ResponseCallback<RechargeConfigNetRes>(this) {
            @Override
            public Class<RechargeConfigNetRes> getModelClass() {
                return RechargeConfigNetRes.class;
            }

            @Override
            protected void onSuccess(RechargeConfigNetRes res) {
                if (res != null) {
                    rateConfigs = res.getRechargeRateConfigs();
                    setRuleText(res.getRule());
                    // Clearing and refilling, rather than assigning a new list, keeps the adapter
                    // pointing at the same data it was constructed with.
                    coinConfigs.clear();
                    coinConfigs.addAll(res.getRechargeConfigs());
                    coinAdapter.notifyDataSetChanged();
                    contentLayout.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            protected void onError(ErrorResponse response, Throwable e) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setRuleText(String rule) {
        coinHintView.setText(rule);
    }

    @Override
    protected void initViews() {
        balanceView = (TextView) findViewById(R.id.tv_gold_charge_balance);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_charge);
        contentLayout = findViewById(R.id.layout_charge);
        GridView listView = (GridView) findViewById(R.id.gv_coin_charge_list);
        cashInputLayout = findViewById(R.id.layout_cash_input);
        cashInput = (EditText) findViewById(R.id.et_cash_input);
        otherAmountView = (TextView) findViewById(R.id.tv_other_amount);
        chargeButton = (Button) findViewById(R.id.btn_gold_charge);
        coinHintView = (TextView) findViewById(R.id.tv_coin_charge_hint);
        rmbValueView = (TextView) findViewById(R.id.tv_recharge_rmb_value);
        rmbValueLayout = findViewById(R.id.layout_recharge_rmb_value);
        extraHintView = (TextView) findViewById(R.id.tv_recharge_extra_hint);
        listView.setAdapter(coinAdapter);

        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current text is fed to updateCashAmount on every edit, so coinCount follows
                // the field as the user types.
                String str = s.toString();
                if (str.startsWith(".")) {
                    str = "" + str;
                    cashInput.setText(str);
                    cashInput.setSelection(str.length());
                    return;
                }
                // Limits the fraction to two digits. For "12.345" the split gives "12" and "345",
                // the field is rewritten to "12.34" and the cursor is moved to its end.
                // updateCashAmount parses whole numbers only, so any text containing a point
                // yields 0 coins there.
                if (str.contains(".")) {
                    String[] split = str.split("\\.");
                    // A trailing point such as "12." splits into just one piece, because split
                    // drops trailing empty strings. Such text is therefore left unchanged.
                    if (split.length == 2) {
                        String one = split[0];
                        String two = split[1];
                        if (two.length() > 2) {
                            one = one + "." + two.substring(0, 2);
                            cashInput.setText(one);
                            cashInput.setSelection(one.length());
                        }
                    }
                }
                updateCashAmount(str);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        otherAmountView.setOnClickListener(this);
        cashInputLayout = findViewById(R.id.layout_cash_input);
        // Enter, D-pad centre and numpad Enter hide the keyboard on key release and are consumed.
        // Every other key returns false so the EditText still handles it.
        cashInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果cash输入中点击回车或确认按钮，则隐藏软键盘
                if (event.getAction() == KeyEvent.ACTION_UP &&
                        (keyCode == KeyEvent.KEYCODE_ENTER ||
                                keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    inputMethodManager.hideSoftInputFromWindow(cashInput.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        chargeButton.setOnClickListener(this);
        // 请求账户余额
        BalanceManager.getInstance().addBalanceListener(this, new DataListener<Balance>() {
            // Redraws from BalanceManager's stored balance rather than from the passed data.
            // Errors leave the old text in place.
            @Override
            public void onSuccess(Balance data) {
                refreshBalance();
            }

            @Override
            public void onError(ErrorResponse errorResponse, Throwable e) {
            }
        });
    }

    /**
     * A null balance leaves the previous text untouched. Otherwise the value is put into the
     * localized balance format.
     */
    private void refreshBalance() {
        Balance balance = BalanceManager.getInstance().getBalance();
        if (balance != null) {
            balanceView.setText(String.format(Locale.getDefault(),
                    getString(R.string.balanceFormat), Balance.getBalanceFormat(balance.getBalance())));
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGoldCharge);
    }

    @Override
    public void onClick(View v) {
        // The "other amount" view opens the custom input. The charge button enforces MIN_COINS and
        // then selects a payment path.
        switch (v.getId()) {
            case R.id.tv_other_amount:
                setCashInputVisible(true);
                break;
            case R.id.btn_gold_charge:
                if (coinCount < MIN_COINS) {
                    String toastEmpty = String.format(Locale.getDefault(), "", MIN_COINS);
                    ToastUtil.show(toastEmpty);
                    return;
                }

                // Only the exact config value "true" selects the account order path. Any other
                // value goes to the channel picker.
                if (ConfigManager.getInstance().getString("").equals("true")) {
                    payWithAccount();
                } else {
                    payWithChannel();
                }
                break;
        }
    }

    /**
     * Creates an order for coinCount. The reply is a JSON object, one of whose fields holds a
     * second JSON string carrying gameorderId. If parsing fails at either level, the exception is
     * only logged and neither SDK is called.
     */
    private void payWithAccount() {
        RequestParams params = new RequestParams();
        params.putInt("coins", coinCount);
        params.put("channel", "");
        ApiClient.subscribeRequest(ApiEndpoint.ACCOUNT_RECHARGE_A8ORDER, params,
                new ResponseCallback<String>(GoldChargeActivity.this) {
                    @Override
                    public Class<String> getModelClass() {
                        return String.class;
                    }

                    @Override
                    protected void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String temp = jsonObject.getString("");
                            JSONObject json = new JSONObject(temp);
                            String gameOrderId = json.getString("gameorderId");
                            // An empty order id also skips both SDK calls.
                            if (!TextUtils.isEmpty(gameOrderId)) {
                                // For 100 coins, money is 10.0 for SdkHelper.pay, while PaySdk's
                                // first argument is coinCount * 10, giving "1000".
                                double money = 0.1 * coinCount;
                                SdkHelper.pay(gameOrderId, money, 1, "",
                                        getString(R.string.ware), "", "");
                                PaySdk.pay(String.valueOf(coinCount * 10), String.valueOf(MApplication.getUid()),
                                        getString(R.string.app_name), "",
                                        getString(R.string.ware), "", "",
                                        "", gameOrderId, GoldChargeActivity.this,
                                        new ResultCallback() {
                                            @Override
                                            public void onResult(int code, String result) {
                                                String toast = "";
                                                // Result code 0 shows the success text and schedules
                                                // a balance reload. Code 1 shows the failure text.
                                                // Any other code leaves the toast text empty, but
                                                // showToast is still called.
                                                switch (code) {
                                                    case 0:
                                                        toast = getString(R.string.accountPaySuccess);
                                                        // Waits 1000 ms, then registers a fresh balance
                                                        // listener whose success redraws balanceView.
                                                        getActivityHelper().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // 延迟主动查询账户余额
                                                                BalanceManager.getInstance().addBalanceListener(GoldChargeActivity.this, new DataListener<Balance>() {
                                                                    @Override
                                                                    public void onSuccess(Balance data) {
                                                                        refreshBalance();
                                                                    }

                                                                    @Override
                                                                    public void onError(ErrorResponse errorResponse, Throwable e) {
                                                                    }
                                                                });
                                                            }
                                                        }, 1000);
                                                        break;
                                                    case 1:
                                                        toast = getString(R.string.accountPayFailed);
                                                        break;
                                                }
                                                showToast(toast);
                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable e) {

                    }
                });
    }

    /**
     * Fetches the Android payment channels and lets the user pick one, which then starts a Ping++
     * charge. Each non-null channel list is cached in preferences under "payment_channel_config".
     */
    private void payWithChannel() {
        showLoading();
        final RequestParams params = new RequestParams();
        params.putInt("deviceType", Platform.ANDROID.getValue());
        ApiClient.subscribeRequest(ApiEndpoint.SYSTEM_PAYMENT_CHANNEL_CONFIG, params,
                new ResponseCallback<PaymentChannelResNet>(GoldChargeActivity.this) {
                    @Override
                    public Class<PaymentChannelResNet> getModelClass() {
                        return PaymentChannelResNet.class;
                    }

                    @Override
                    protected void onSuccess(PaymentChannelResNet data) {
                        List<PaymentChannelRes> entities;
                        SharedPreferences sharedPreferences = PreferencesUtil.getDefaultInstance().getImPreferences();
                        // A null response falls back to the cached list. A response whose channel
                        // list is null neither writes the cache nor shows the dialog.
                        if (data != null) {
                            entities = data.getChannels();
                            if (entities != null) {
                                CacheJsonHelper.saveList(entities, sharedPreferences, "payment_channel_config");
                            }
                        } else {
                            entities = CacheJsonHelper.loadList(sharedPreferences, "payment_channel_config");
                        }

                        if (entities != null) {
                            final List<PaymentChannelRes> paymentChannels = entities;
                            // The dialog title means "choose payment method". Its items come from
                            // channelNames in the same order as entities, so `which` indexes
                            // straight into paymentChannels.
                            GoldChargeActivity.this.showListDialog(0, "选择支付方式", channelNames(entities), true, new ConfirmDialogListener() {
                                @Override
                                public void onItemSelected(int requestCode, int which) {
                                    PaymentChannelRes paymentChannel = paymentChannels.get(which);
                                    // coinCount is read when the user picks a channel, so the
                                    // charge uses the amount current at that moment.
                                    startPingPlusPlusPay(paymentChannel, coinCount);
                                }
                            });
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable e) {

                    }
                });
    }

    /**
     * The coinCount parameter shadows the field, so this request always uses the value passed in
     * by the caller.
     */
    private void startPingPlusPlusPay(PaymentChannelRes paymentChannel, int coinCount) {
        RequestParams params = new RequestParams();
        params.putInt("coins", coinCount);
        params.put("channel", paymentChannel.getChannel());
        ApiClient.subscribeRequest(ApiEndpoint.ACCOUNT_RECHARGE_PING_PLUS_PLUS, params,
                new ResponseCallback<String>(GoldChargeActivity.this) {
                    @Override
                    public Class<String> getModelClass() {
                        return String.class;
                    }

                    @Override
                    protected void onSuccess(String data) {
                        // The server reply is a JSON object. Its "charge" field, as a string, is
                        // handed to Ping++, whose outcome returns through onActivityResult with
                        // REQUEST_CODE_PAYMENT.
                        String charge = extractChargeString(data);
                        // 调用Pingpp SDK支付
                        Pingpp.createPayment(GoldChargeActivity.this, charge);
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse, Throwable e) {

                    }
                });
    }

    /**
     * Returns null when data is not valid JSON or has no "charge" key. In both cases the exception
     * is only logged.
     */
    private String extractChargeString(String data) {
        String charge = null;
        try {
            JSONObject json = new JSONObject(data);
            charge = json.getString("charge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return charge;
    }

    /**
     * Shows the message in a confirm dialog with no listener, so dismissing it has no further
     * effect.
     */
    private void showToast(String content) {
        showConfirmDialog(0, "", content, "", null);
    }

    /**
     * Keeps the order of entities so dialog indices match list indices. An empty list gives an
     * empty array.
     */
    private String[] channelNames(List<PaymentChannelRes> entities) {
        String[] result = new String[entities.size()];
        for (int i = 0, size = entities.size(); i < size; i++) {
            result[i] = entities.get(i).getChannelName();
        }
        return result;
    }

    /**
     * 控制金额输入框的显示
     */
    public void setCashInputVisible(boolean isVisible) {
        // Showing the input re-runs updateCashAmount on the text already in the field and clears
        // the grid selection, so the typed amount replaces any chosen pack. Hiding the input does
        // not reset coinCount.
        if (isVisible) {
            // 显示输入框
            otherAmountView.setVisibility(View.GONE);
            cashInputLayout.setVisibility(View.VISIBLE);
            // 自动获取焦点，弹出软键盘
            cashInput.requestFocus();
            inputMethodManager.showSoftInput(cashInput, 0);
            updateCashAmount(cashInput.getText().toString());
            coinAdapter.clearSelection();
        } else {
            // 隐藏输入框
            otherAmountView.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the layout's space, so views around it do not
            // shift.
            cashInputLayout.setVisibility(View.INVISIBLE);
            // 隐藏软键盘
            inputMethodManager.hideSoftInputFromWindow(cashInput.getWindowToken(), 0);
        }
    }

    /**
     * The cast drops any fractional part of the pack's coin value.
     */
    public void onRechargeConfigSelected(RechargeConfigRes coinConfig) {
        setCoinCount((int) coinConfig.getCoins());
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Text that is empty, contains a point, or is beyond int range parses to 0, which also
     * disables the charge button. The RMB value is count / 10, so 150 coins displays the formatted
     * 15.0.
     */
    private void updateCashAmount(String charSequence) {
        int count;
        try {
            count = Integer.parseInt(charSequence);
        } catch (NumberFormatException e) {
            count = 0;
        }
        setCoinCount(count);
        if (count > 0) {
            rmbValueView.setText(AmountFormatter.getInstance().format(count / 10d));
            rmbValueLayout.setVisibility(View.VISIBLE);
        } else {
            rmbValueLayout.setVisibility(View.GONE);
        }
        extraHintView.setVisibility(View.GONE);
        if (rateConfigs != null) {
            // Uses the first tier whose inclusive [minCount, maxCount] range contains count. If no
            // tier matches, the bonus hint stays hidden.
            for (RechargeRateConfigRes rateConfig : rateConfigs) {
                if (count >= rateConfig.getMinCount() && count <= rateConfig.getMaxCount()) {
                    // The rate goes through the formatted percent string, so the bonus uses the
                    // same rounded value the hint shows. For example, a rate formatting to "5" on
                    // 150 coins gives 150 * 5 / 100 = 7.5, which the cast truncates to 7.
                    BigDecimal bigDecimal = new BigDecimal(AmountFormatter.getInstance().formatPercent(rateConfig.getAddRatePercent()));
                    double v = bigDecimal.doubleValue();
                    int extraCoinCount = (int) (count * v / 100);
                    extraHintView.setVisibility(View.VISIBLE);
                    extraHintView.setText(String.format(Locale.getDefault(),
                            getString(R.string.extraCoinFormat2),
                            AmountFormatter.getInstance().formatCoin(extraCoinCount),
                            AmountFormatter.getInstance().formatPercent(rateConfig.getAddRatePercent())));
                    break;
                }
            }
        }
    }

    /**
     * The charge button is enabled only for a positive count. The MIN_COINS check happens
     * separately on click.
     */
    private void setCoinCount(int count) {
        coinCount = count;
        chargeButton.setEnabled(count > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Pingpp 处理支付结果
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only a Ping++ payment that returns RESULT_OK is handled. Other request or result
            // codes do nothing beyond the superclass call.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 * "cancel"  - 取消支付
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

                ActivityStack.log('d', logTag,
                        String.format("result-->%s\nerrorMsg-->%s\nextraMsg-->%s", result, errorMsg, extraMsg));
                // Maps "success" to 0, "cancel" to 1 and "fail" to 2. An empty or unknown result
                // stays -1, which leads to an empty toast text.
                int state = -1;
                if(!TextUtils.isEmpty(result)){
                    switch (result) {
                        case "success":
                            state = 0;
                            break;
                        case "cancel":
                            state = 1;
                            break;
                        case "fail":
                            state = 2;
                            break;
                    }
                }
                String toast = "";
                switch (state) {
                    case 0:
                        toast = getString(R.string.accountPaySuccess);
                        // Same delayed balance reload as the account path: after 1000 ms a new
                        // listener redraws balanceView.
                        getActivityHelper().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 延迟主动查询账户余额
                                BalanceManager.getInstance().addBalanceListener(GoldChargeActivity.this, new DataListener<Balance>() {
                                    @Override
                                    public void onSuccess(Balance data) {
                                        refreshBalance();
                                    }

                                    @Override
                                    public void onError(ErrorResponse errorResponse, Throwable e) {
                                    }
                                });
                            }
                        }, 1000);
                        break;
                    case 1:
                        toast = getString(R.string.accountPayCancel);
                        break;
                    case 2:
                        toast = getString(R.string.accountPayFailed);
                        break;
                }
                showToast(toast);
            }
        }
    }
}
