/*
 * Runs the payment screen. onCreate reads a PayOrder and a JSON list of pay items from the launch
 * intent and normalises the amount and labels. loadPayItems parses the items, and setupViews
 * inflates one form per item type and shows the index view. A submitted form reaches startPay,
 * which starts a channel-specific task chosen by payType and then calls resetPayState. Results
 * come back through handleQueryResult, onPayStatus, onActivityResult and the listener objects, and
 * all of them lead to onPaySuccess, retryPay or onPayFinished, which share the payCompleted,
 * resultHandled, retryTimes and billSend flags. returnResultAndFinish reports a JSON summary to
 * the static resultCallback and then closes the activity.
 */
package com.app.pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.pay.channel.alipay.client.AlipayPayment;
import com.app.pay.channel.bank.BankPayTask;
import com.app.pay.channel.card.CardPayTask;
import com.app.pay.channel.szf.SzfPayTask;
import com.app.pay.channel.wx.WxPayThread;
import com.app.pay.common.HttpClient;
import com.app.pay.common.OrderListAdapter;
import com.app.pay.common.PayItem;
import com.app.pay.common.SdkUtils;
import com.app.pay.core.MListView;
import com.app.pay.core.PayOrder;
import com.app.pay.core.PhonePayment;
import com.app.pay.core.ResultCallback;
import com.app.pay.request.PayStatusHelper;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.d_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPayMainActivity extends Activity {
	/**
	 * Static, so it is shared by every instance. returnResultAndFinish reports through it, so it
	 * must be assigned before a result is delivered.
	 */
	public static ResultCallback resultCallback;
	/**
	 * Grows by payAmount, truncated to int, on each onPaySuccess call, and is reported as "amount"
	 * in the result JSON.
	 */
	private int totalPaid;
	private MListView menuList;
	private Button backButton;
	LinearLayout contentLayout;
	View orderView;
	View indexView;
	View alipayView;
	View creditCardView;
	View bankView;
	View szfView0;
	View szfView1;
	View szfView2;
	View phoneView;
	View card3ndView;
	View mo9View;
	View alipayView2;
	View spareView;
	Activity context = this;
	LayoutInflater inflater;
	ProgressDialog progressDialog;
	String subChannelId;
	private String payItemsJson = null;
	String tradeNo;
	String orderNo;
	/**
	 * Zero switches bindAmountSection to free-input mode. Otherwise the fixed amount is shown
	 * read-only.
	 */
	private int amountCents;// 充值金额,单位分
	private float amountYuan; // 充值金额,单位元
	/**
	 * Derived in onCreate from amountCents; for example, rawAmount "1250" gives 1250 / 100F = 12.5
	 * and the text "12.5".
	 */
	private String amountText = "";

	int payType;
	float payAmountValue = 0;
	String payChannel;
	private String rawAmount = "";

	String productName;
	String gameName;
	String accountName;
	String spareInfo;
	PayOrder payInfo;
	int menuIndex = 0;
	MenuAdapter menuAdapter = null;
	List menuIds = new ArrayList<>();
	List menuNames = new ArrayList<>();
	private List menuItems = new ArrayList<>();

	/**
	 * Time of the last unconfirmed back press, used by onKeyDown for its two-second confirm
	 * window.
	 */
	long lastBackPressTime = 0;
	boolean firstRun = true;

	/**
	 * Set true by onPayFinished. While it is true, startPayByType does nothing and onPayFinished
	 * skips retryPayQuery, until resetPayState clears it.
	 */
	private boolean resultHandled = false;
	/**
	 * Starts at 1. startPay for type 8 sets it to 0, after which retryPay finishes directly
	 * instead of re-requesting. It is also copied into the result JSON.
	 */
	int billSend = 1;
	/**
	 * Counts automatic re-requests made by retryPay. After two, the user is asked instead.
	 */
	int retryTimes = 0;
	float payAmount = 0;
	String payExtra;
	
	boolean payCompleted = false;
	/**
	 * Must stay positive for requestPay and retryPayQuery to start their threads. Nothing in this
	 * class changes them.
	 */
	int requestRetries = 3;
	int resultRetries = 3;
	private boolean menuLoaded = false;
	private String balanceFirst;
	private String balanceSecond;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so its lifetime matches the activity.
	 */
	private WxPayReceiver payReceiver;

	private Intent launchIntent;

	ResultCallback payListener;

	Handler uiHandler = new PayHandler(this);

	/**
	 * 生成订单号: 子渠道号 + 时间串 + 3位随机串
	 */
	String buildOrderNo() {
		String time = SdkUtils.getTimeString();
		String random = SdkUtils.getRandomString(3);
		// Stored as well as returned, so startPay for type 8 can copy it into the PayOrder. Both
		// use the same time and random values, so they match.
		this.orderNo = this.subChannelId + time + random;
		return this.subChannelId + time + random;
	}

	/**
	 * Restarts the status request for tradeNo by mapping payType to the code passed to
	 * StartRequestThread: 1→"0", 2 and 3→"2", 4 to 6→"1", 7→"3", 9→"4", anything else, including
	 * 10→"5". Type 8 instead starts a PayQueryThread, and only while billSend is positive.
	 */
	private void startPayByType(int payType,String tradeNo){
		if(!resultHandled){
			switch (payType) {
			case 1:
				startRequest("0",tradeNo);
				break;
			case 2:
				startRequest("2",tradeNo);
				break;
			case 3:
				startRequest("2",tradeNo);
				break;
			case 4:
				startRequest("1",tradeNo);
				break;
			case 5:
				startRequest("1",tradeNo);
				break;
			case 6:
				startRequest("1",tradeNo);
				break;
			case 7:
				startRequest("3",tradeNo);
				break;
			case 8:
				if(billSend > 0){
					// The shared dialog stays up until onPayFinished dismisses it.
					progressDialog.show();
					new PayQueryThread(AppPayMainActivity.this,tradeNo).start();
				}
				break;
			case 9:
				startRequest("4",tradeNo);
				break;
			default:
				startRequest("5",tradeNo);
				break;
			}
		}
	}

	/**
	 * Used for types 4 to 6, which alone need the card spinners in addition to the amount, tips
	 * and submit bindings.
	 */
	private void bindPayView(View commonPayView,PayItem item){
		bindAmountSection(commonPayView, item);
		bindCardSpinners(commonPayView,item);

		bindTips(commonPayView, item);
		bindSubmitButton(commonPayView, item);
	}

	/**
	 * Passes payCompleted as the text "true" or "false". A failure to build or start the thread is
	 * only logged.
	 */
	void requestPay(View paymentView, PayItem paymentItem) {
		if (requestRetries > 0) {
			try {
				new PayRequestThread(this, "payRequest", tradeNo, Boolean.toString(payCompleted), paymentView,
						paymentItem).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps 0 to finish, 1 to success and 2 to retry, and treats any other code as finished. A null
	 * status throws when it is unboxed for the switch.
	 */
	void onPayStatus(Integer status) {
		switch (status) {
		case 0:
			onPayFinished();
			break;
		case 1:
			onPaySuccess();
			break;
		case 2:
			retryPay();
			break;
		default:
			onPayFinished();
			break;
		}
	}

	void disableFirstRun(boolean flag) {
		this.firstRun = false;
	}

	/**
	 * Shows the shared progress dialog before the thread starts. Every result path ends in
	 * onPayFinished, which dismisses it.
	 */
	private void startRequest(String payType,String tradeNo){
		progressDialog.show();
		new StartRequestThread(AppPayMainActivity.this,payType,tradeNo).start();
	}

	private void showPayDialog(String title,String msg,boolean flag){
		AlertDialog.Builder builder = new AlertDialog.Builder(AppPayMainActivity.this);
		builder.setTitle(title);
		builder.setMessage(msg);
		// Not cancelable, so the user has to pick one of the two buttons to leave the dialog.
		builder.setCancelable(false);
		builder.setPositiveButton("继续等待结果", new WaitResultClickListener(this));
		builder.setNegativeButton("取消", new CancelClickListener(this));
		builder.show();
	}

	private static long lastClickTime;
	/**
	 * The window is static and synchronized, so it is shared across instances and threads. For
	 * example, a call at 10000 ms returns false and records the time, a call at 11500 returns true
	 * without updating it, and a call at 12100 returns false again.
	 */
	public static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();   
		if ( time - lastClickTime < 2000) {   
			return true;   
		}   
		lastClickTime = time;   
		return false;   
	 }
	
	/**
	 * Requires all four card fields to be non-empty. The face value is multiplied by 100 and must
	 * not be below payAmount; for example, face "50" gives 5000, so payAmount "6000" is rejected.
	 * A parse error is logged and leaves rst as it was.
	 */
	private boolean checkPayAmount(PayItem payItem,String payAmount){
		boolean rst = true;
		if(isNotEmpty(payItem.getCardNo())
				&& isNotEmpty(payItem.getFaceValue())
				&& isNotEmpty(payItem.getCardPassword())
				&& isNotEmpty(payItem.getCardSerial())){
			try {
				//校验充值卡面额和支付金额是否一致
				if(isNotEmpty(payItem.getFaceValue()) && (Integer.parseInt(payItem.getFaceValue()) * 100 < Integer.parseInt(payAmount))){
					rst = false;
					PayStatusHelper.showToast("充值卡面额小于支付金额,无法支付。", context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			rst = false;
			PayStatusHelper.showToast("充值卡信息不正确,请核对。", context);
		}
		return rst;
	}
	/**
	 * menuLoaded is set before parsing starts, so it stays true even if parsing throws.
	 */
	final void loadPayItems() {
		this.menuLoaded = true;
		try {
			// Any failure, such as null JSON or a missing key, ends the loop. Items already added
			// stay, a toast is shown, and setupViews still runs.
			JSONArray jsonArray = new JSONArray(this.payItemsJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				PayItem payItem = new PayItem();
				payItem.setMenuId(Integer.parseInt(jsonObj.getString("menuId")));
				// The result is discarded, but getString throws when the key is absent, so
				// "menuName", "gold" and "goldName" must be present in every entry.
				jsonObj.getString("menuName");
				payItem.setFeeList(jsonObj.getString("feeList"));
				payItem.setTypeItem(jsonObj.getString("typeItem"));
				payItem.setDenoItem(jsonObj.getString("denoItem"));
				jsonObj.getString("gold");
				jsonObj.getString("goldName");
				payItem.setTip1(jsonObj.getString("tip1"));
				payItem.setTip2(jsonObj.getString("tip2"));
				payItem.setTip3(jsonObj.getString("tip3"));
				this.menuItems.add(payItem);
				// menuItems, menuIds and menuNames are appended together, so one index refers to
				// the same menu entry in all three lists.
				this.menuIds.add(jsonObj.getString("menuId"));
				this.menuNames.add(jsonObj.getString("menuName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			PayStatusHelper.showToast("信息获取失败.", this.context);
		}
		setupViews();
	}

	/**
	 * Each form's "submit" button gets its own listener holding that form and its item.
	 */
	private void bindSubmitButton(View paymentView, PayItem paymentItem) {
		Button submitButton = (Button) paymentView.findViewById(HttpClient
				.getIdRes(this.context, "submit"));
		submitButton.setOnClickListener(new SubmitClickListener(this,
				paymentView, paymentItem));
	}

	/**
	 * 按支付方式发起支付
	 */
	void startPay(View paymentView, PayItem paymentItem) {
		Log.i("a8", "startPay");
		// Dispatches on the payType field, not on the item's type. Every known branch ends with
		// resetPayState, so flags and retry counts start fresh for the new attempt.
		switch (this.payType) {
		case 1: {
			new AlipayPayment(this.context).pay(this.productName, this.gameName,
					Float.toString(this.payAmountValue), this.tradeNo, this.payListener);
			resetPayState();
			break;
		}
		case 2:
		case 3: {
			// The float is truncated toward zero; for example, 12.9 becomes "12".
			String amount = Integer.toString((int) this.payAmount);
			ProgressDialog dialog = ProgressDialog.show(this.context, "提示", "请求支付中...", true, false);
			new Thread(new BankPayTask(dialog, this.context, this.tradeNo, amount, this.productName,
					this.payListener)).start();
			resetPayState();
			break;
		}
		case 4:
		case 5:
		case 6: {
			String amount = Integer.toString((int) this.payAmount);
			ProgressDialog dialog = ProgressDialog.show(this.context, "提示", "请求支付中...", true, false);
			new Thread(new SzfPayTask(dialog, this.context, this.tradeNo, amount, paymentItem.getFaceValue(),
					paymentItem.getCardPassword(), paymentItem.getCardSerial(), paymentItem.getCardNo(),
					this.payListener)).start();
			resetPayState();
			break;
		}
		case 7: {
			ProgressDialog dialog = ProgressDialog.show(this.context, "", "请求支付中...", true, false);
			new Thread(new CardPayTask(dialog, this.context, this.tradeNo, this.payAmountValue, true, "",
					this.gameName, this.productName, paymentItem.getFaceValue(), paymentItem.getCardPassword(),
					paymentItem.getCardSerial(), paymentItem.getCardNo(), this.accountName, "", this.payListener))
					.start();
			resetPayState();
			break;
		}
		case 8: {
			PayOrder order = this.payInfo;
			// Zeroing billSend makes a later retryPay finish at once instead of polling with
			// PayQueryThread.
			this.billSend = 0;
			PhonePayCallback phonePayCallback = new PhonePayCallback(this);
			// Copies the number made by buildOrderNo into the order. If buildOrderNo was never
			// called, orderNo is null here.
			order.orderNo = this.orderNo;
			new PhonePayment(this.context).pay(order, phonePayCallback);
			resetPayState();
			break;
		}
		case 9: {
			String amount = Float.toString(this.payAmountValue);
			this.progressDialog.show();
			new Mo9RequestThread(this, this.tradeNo, this.tradeNo, this.accountName, "CN", amount,
					this.productName).start();
			resetPayState();
			break;
		}
		case 10: {
			String amount = Float.toString(this.payAmountValue);
			Log.i("a8", "startWXPay");
			// Unlike the other branches, this dialog can be dismissed with back but not by
			// touching outside it.
			ProgressDialog dialog = new ProgressDialog(this.context);
			dialog.setProgressStyle(0);
			dialog.setMessage("请求支付中...");
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.show();
			new WxPayThread(dialog, this.context, "and", this.gameName, amount, this.tradeNo,
					new WxPayCallback(this)).start();
			resetPayState();
			break;
		}
		// Unknown types start nothing and do not reset the pay state.
		default:
			break;
		}
	}

	/**
	 * Wraps payData in a d_2 request for MktPayment. Its result arrives in onActivityResult under
	 * request code 1002.
	 */
	void startMokreditPay(String payData) {
		d_2 request = new d_2(payData);
		Intent intent = new Intent();
		intent.setClass(this, MktPayment.class);
		intent.putExtra("mokredit_android", request);
		startActivityForResult(intent, 1002);
	}

	/**
	 * 创建后的视图设置
	 */
	private void setupViews() {
		// Every view is found by name through HttpClient.getIdRes, so the layouts must define
		// these ids.
		this.menuList = ((MListView) findViewById(HttpClient.getIdRes(
				this.context, "list_menu")));
		this.menuAdapter = new MenuAdapter(this);
		this.menuList.setAdapter(this.menuAdapter);
		this.menuList.setOnItemClickListener(new MenuItemClickListener(this));
		this.backButton = ((Button) findViewById(HttpClient.getIdRes(
				this.context, "btn_back")));
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.contentLayout = ((LinearLayout) findViewById(HttpClient
				.getIdRes(this.context, "ly_content")));
		this.inflater = LayoutInflater.from(this);
		this.indexView = this.inflater.inflate(
				HttpClient.getLayoutRes(this.context, "app_pay_index"), null);
		// The retry prompt and its refresh button are set up only when menuLoaded is false.
		if(!this.menuLoaded){
			TextView refreshTv = (TextView) this.indexView.findViewById(HttpClient.getIdRes(
					this.context, "tv_index_tip"));
			Button refreshPayBtn = (Button) this.indexView.findViewById(HttpClient.getIdRes(
					this.context, "btn_refresh_network"));
			refreshTv.setText("亲,网络不给力啊...");
			refreshPayBtn.setVisibility(0);
			refreshPayBtn.setOnClickListener(new RefreshClickListener(this));
		}
		Button accountInfoBtn = (Button) this.findViewById(HttpClient.getIdRes(
				this.context, "btn_info"));
		accountInfoBtn.setOnClickListener(new InfoClickListener(this));
		// One form is built per item type. Two items with the same type leave only the later form
		// in the field.
		for (int i = 0; i < this.menuItems.size(); i++) {
			PayItem payItem = (PayItem) this.menuItems.get(i);
			try {
				switch (payItem.getType()) {
				case 1:
					this.alipayView = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_alipay"),null);
					View alipayView = this.alipayView;
					bindAmountSection(alipayView, payItem);
					bindTips(alipayView, payItem);
					bindSubmitButton(alipayView, payItem);
					break;
				case 2:
					this.bankView = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_bank"),null);
					View bankView = this.bankView;
					bindAmountSection(bankView, payItem);
					bindTips(bankView, payItem);
					bindSubmitButton(bankView, payItem);
					break;
				case 3:
					this.creditCardView = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_credit_card"),null);
					View creditCardView = this.creditCardView;
					bindAmountSection(creditCardView, payItem);
					bindTips(creditCardView, payItem);
					bindSubmitButton(creditCardView, payItem);
					break;
				case 4:
					// Types 4, 5 and 6 share the app_pay_szf layout. They differ only by the
					// szfType "0", "1" or "2" set before binding.
					this.szfView0 = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_szf"),null);
					payItem.setSzfType("0");
					bindPayView(szfView0,payItem);
					break;
				case 5:
					this.szfView1 = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_szf"),null);
					payItem.setSzfType("1");
					bindPayView(szfView1,payItem);
					break;
				case 6:
					this.szfView2 = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_szf"),null);
					payItem.setSzfType("2");
					bindPayView(szfView2,payItem);
					break;
				case 7:
					this.card3ndView = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_card_3nd"),null);
					View card3ndView = this.card3ndView;
					bindAmountSection(card3ndView, payItem);
					bindCardSpinners(card3ndView, payItem);
					bindTips(card3ndView, payItem);
					bindSubmitButton(card3ndView, payItem);
					break;
				case 8: // 话费支付
					this.phoneView = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_phone"),null);
					View phoneView = this.phoneView;
					bindAmountSection(phoneView, payItem);
					bindTips(phoneView, payItem);
					bindSubmitButton(phoneView, payItem);
					break;
				case 9:
					this.mo9View = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_mo9"),null);
					View mo9View = this.mo9View;
					bindAmountSection(mo9View, payItem);
					bindTips(mo9View, payItem);
					bindSubmitButton(mo9View, payItem);
					break;
				case 10:
					// Type 10 reuses the app_pay_alipay layout but keeps its own field, so it does
					// not overwrite type 1's form.
					this.alipayView2 = this.inflater.inflate(HttpClient.getLayoutRes(this.context, "app_pay_alipay"),null);
					View alipayView2 = this.alipayView2;
					bindAmountSection(alipayView2, payItem);
					bindTips(alipayView2, payItem);
					bindSubmitButton(alipayView2, payItem);
					break;
				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only the index view is shown here. The item forms are kept in fields but are not added
		// here.
		this.contentLayout.removeAllViews();
		this.contentLayout.addView(this.indexView);
	}

	private void bindAmountSection(View paymentView, PayItem paymentItem) {
		String fees;
		// The second test compares a String with a boxed int and so never matches. Only zero
		// selects free-input mode.
		if ((this.amountCents == 0) || ("".equals(this.amountCents))) {
			LinearLayout inputLayout = (LinearLayout) paymentView
					.findViewById(HttpClient.getIdRes(this.context,
							"pay_model_input_money"));
			inputLayout.setVisibility(0);
			fees = paymentItem.getFeeList();
			String[] feeList = fees.split(",");
			// "".split(",") yields a single empty string, so an empty fee list falls back to the
			// eight defaults.
			if ((feeList.length == 0) || ("".equals(feeList[0]))) {
				feeList = new String[] { "10", "20", "30", "50", "100", "200",
						"300", "500" };
			}
			EditText inputMoney = (EditText) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "input_money"));
			TextView balanceTextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "tv_balance"));
			TextView payMoneyTextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_money"));
			// The balance rows appear only when both balance strings are non-empty. Two of the
			// four labels get text, and the other two are only made visible.
			if(this.isNotEmpty(this.balanceFirst) && this.isNotEmpty(this.balanceSecond)){
				TextView balanceFirstTextView = (TextView)paymentView.findViewById(HttpClient
						.getIdRes(this.context, "tv_balance_0"));
				TextView balanceSecondTextView = (TextView)paymentView.findViewById(HttpClient
						.getIdRes(this.context, "tv_balance_1"));
				TextView balanceThirdTextView = (TextView)paymentView.findViewById(HttpClient
						.getIdRes(this.context, "tv_balance_2"));
				TextView balanceFourTextView = (TextView)paymentView.findViewById(HttpClient
						.getIdRes(this.context, "tv_balance_3"));
				balanceFirstTextView.setVisibility(0);
				balanceSecondTextView.setVisibility(0);
				balanceThirdTextView.setVisibility(0);
				balanceFourTextView.setVisibility(0);
				balanceSecondTextView.setText(this.balanceFirst);
				balanceThirdTextView.setText(this.balanceSecond);
			}
			
			inputMoney.addTextChangedListener(new AmountWatcher(this, balanceTextView,
					payMoneyTextView));
			
			Button payFee1Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee1"));
			Button payFee2Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee2"));
			Button payFee3Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee3"));
			Button payFee4Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee4"));
			Button payFee5Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee5"));
			Button payFee6Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee6"));

			Button payFee7Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee7"));
			Button payFee8Button = (Button) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_fee8"));

			FeeClickListener feeClickListener = new FeeClickListener(this,
					inputMoney, balanceTextView, payMoneyTextView);
			int feeNums = feeList.length;
			// Four or fewer fees fit in the first row, so the second row of buttons is hidden.
			if(feeNums <= 4){
				LinearLayout feeLayout2 = (LinearLayout) paymentView.findViewById(HttpClient
						.getIdRes(this.context, "pay_model_input_money_ly2"));
				feeLayout2.setVisibility(View.GONE);
			}
			// i walks the eight button slots while feeNums counts the entries left, so the loop
			// stops at whichever runs out first. For example, three fees show pay_fee1 to
			// pay_fee3, and ten fees show all eight buttons and ignore the last two.
			for(int i=0;i<=7 && feeNums > 0;i++,--feeNums){
				switch (i) {
				case 0:
					payFee1Button.setText(feeList[i]);
					payFee1Button.setVisibility(0);
					payFee1Button.setOnClickListener(feeClickListener);
					break;
				case 1:
					payFee2Button.setText(feeList[i]);
					payFee2Button.setVisibility(0);
					payFee2Button.setOnClickListener(feeClickListener);
					break;
				case 2:
					payFee3Button.setText(feeList[i]);
					payFee3Button.setVisibility(0);
					payFee3Button.setOnClickListener(feeClickListener);
					break;
				case 3:
					payFee4Button.setText(feeList[i]);
					payFee4Button.setVisibility(0);
					payFee4Button.setOnClickListener(feeClickListener);
					break;
				case 4:
					payFee5Button.setText(feeList[i]);
					payFee5Button.setVisibility(0);
					payFee5Button.setOnClickListener(feeClickListener);
					break;
				case 5:
					payFee6Button.setText(feeList[i]);
					payFee6Button.setVisibility(0);
					payFee6Button.setOnClickListener(feeClickListener);
					break;
				case 6:
					payFee7Button.setText(feeList[i]);
					payFee7Button.setVisibility(0);
					payFee7Button.setOnClickListener(feeClickListener);
					break;
				case 7:
					payFee8Button.setText(feeList[i]);
					payFee8Button.setVisibility(0);
					payFee8Button.setOnClickListener(feeClickListener);
					break;
				default:
					break;
				}
			}
		}else{
			// Fixed-amount mode shows a read-only summary. pay_money gets the bare amount, and
			// pay_price gets it followed by " 元".
			LinearLayout inputLayout = (LinearLayout) paymentView
					.findViewById(HttpClient.getIdRes(this.context,
							"pay_model_info"));
			inputLayout.setVisibility(View.VISIBLE);
			TextView productNameTextView = ((TextView) paymentView
					.findViewById(HttpClient.getIdRes(this.context, "pay_money")));
			TextView payMoneyTextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_price"));
			TextView gameNameTextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_gameName"));
			TextView accountNameTextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_accounts"));
			TextView waresIdView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_ware"));

			productNameTextView.setText(this.amountText);
			payMoneyTextView.setText(this.amountText + " 元");
			gameNameTextView.setText(this.gameName);
			accountNameTextView.setText(this.accountName);
			waresIdView.setText(this.productName);
		}
	}

	/**
	 * orderView must already be set, which onQueryOrderClick does. An empty parse result shows the
	 * "pay_no_order" label instead of the list.
	 */
	void showOrderList(String orders) {
		List orderList = SdkUtils.parseOrderList(orders);
		if (orderList.size() <= 0) {
			((TextView) this.orderView.findViewById(HttpClient.getIdRes(this.context, "pay_no_order")))
					.setVisibility(0);
		} else {
			((ListView) this.orderView.findViewById(HttpClient.getIdRes(this.context, "lv")))
					.setAdapter(new OrderListAdapter(this.context, orderList));
		}
	}

	/**
	 * Card types are comma-separated "value|name" pairs; for example, "1|A, 2|B" gives values [1,
	 * 2] and names [A, B]. An entry without "|" throws ArrayIndexOutOfBoundsException, which
	 * setupViews catches, leaving the form partly bound.
	 */
	private void bindCardSpinners(View paymentView, PayItem paymentItem) {
		String cardTypeStr = paymentItem.getCardTypes();
		String denoStr = paymentItem.getCardDenos();
		cardTypeStr = cardTypeStr.trim();
		denoStr = denoStr.trim();
		String cardTypeArray[] = cardTypeStr.split(",");
		String denoArray[] = denoStr.split(",");
		if ((cardTypeArray.length > 0) && (!"".equals(cardTypeArray[0]))) {
			LinearLayout cardTypeLayout = (LinearLayout) paymentView
					.findViewById(HttpClient.getIdRes(this.context,
							"pay_model_spinner_card_type"));
			cardTypeLayout.setVisibility(0);
			Spinner cardTypeSpinner = (Spinner) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "card_type"));
			cardTypeSpinner.setVisibility(0);
			List cardTypeValues = new ArrayList<>();
			List cardTypeNames = new ArrayList<>();
			for (int i = 0; i < cardTypeArray.length; i++) {
				String[] cardTypeItemArray = cardTypeArray[i].trim().split("\\|");
				cardTypeValues.add(cardTypeItemArray[0]);
				cardTypeNames.add(cardTypeItemArray[1]);
			}

			ArrayAdapter cardTypeAdapter = new ArrayAdapter<>(this.context, HttpClient.getLayoutRes(this.context, "app_pay_model_spinner_item"), cardTypeNames);
			cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cardTypeSpinner.setAdapter(cardTypeAdapter);
			// The listener receives the values list built in step with the names, so a spinner
			// position maps to its value.
			cardTypeSpinner.setOnItemSelectedListener(new CardTypeSelectListener(this, paymentItem, cardTypeValues));
		}
		if ((denoArray.length > 0) && (!"".equals(denoArray[0]))) {
			LinearLayout denoLayout = (LinearLayout) paymentView
					.findViewById(HttpClient.getIdRes(this.context,
							"pay_model_spinner_card_deno"));
			denoLayout.setVisibility(0);
			Spinner denoSpinner = (Spinner) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "card_deno"));

			ArrayAdapter denoAdapter = new ArrayAdapter<>(this.context, HttpClient.getLayoutRes(this.context, "app_pay_model_spinner_item"), denoArray);
			denoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			denoSpinner.setAdapter(denoAdapter);
			// The denomination listener gets the adapter itself, so it can read the selected text.
			denoSpinner.setOnItemSelectedListener(new CardDenoSelectListener(this, paymentItem, denoAdapter));
		}
	}

	/**
	 * A tip view is shown only when its text is non-empty. Otherwise it keeps the visibility set
	 * in its layout.
	 */
	private void bindTips(View paymentView, PayItem paymentItem) {
		if (isNotEmpty(paymentItem.getTip1())) {
			TextView tip1TextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_tip1"));
			tip1TextView.setText(paymentItem.getTip1());
			tip1TextView.setVisibility(0);
		}
		if (isNotEmpty(paymentItem.getTip2())) {
			TextView tip2TextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_tip2"));
			tip2TextView.setText(paymentItem.getTip2());
			tip2TextView.setVisibility(0);
		}
		if (isNotEmpty(paymentItem.getTip3())) {
			TextView tip3TextView = (TextView) paymentView.findViewById(HttpClient
					.getIdRes(this.context, "pay_tip3"));
			tip3TextView.setText(paymentItem.getTip3());
			tip3TextView.setVisibility(0);
		}
	}

	/**
	 * Both null and "" count as empty. Whitespace-only text counts as non-empty.
	 */
	private static boolean isNotEmpty(String value) {
		return (value != null) && (!"".equals(value));
	}

	void resetRetryTimes(int times) {
		this.retryTimes = 0;
	}

	/**
	 * 查询结果处理: -1/其他 重试, 0 成功, 1 结束
	 */
	void handleQueryResult(String status) {
		int code;
		try {
			// null, "" or non-numeric text becomes -1 and so triggers a retry, as does any code
			// other than 0 or 1, such as "2".
			code = isNotEmpty(status) ? Integer.parseInt(status) : -1;
		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		switch (code) {
		case -1:
			retryPay();
			break;
		case 0:
			onPaySuccess();
			break;
		case 1:
			onPayFinished();
			break;
		default:
			retryPay();
			break;
		}
	}

	/**
	 * retryTimes goes 0→1→2 with a re-request at each step. The third call shows the
	 * wait-or-cancel dialog instead. Once billSend is 0, it finishes without retrying.
	 */
	final void retryPay(){
		if(billSend > 0){
			if (this.retryTimes < 2) {
				++this.retryTimes;
				startPayByType(this.payType,this.tradeNo);
			} else {
				if (this.payType == 8) {
					showPayDialog("提示", "支付没有完成...", false);
				} else {
					showPayDialog("提示", "支付没有完成...", false);
				}
			}
		}else{
			onPayFinished();
		}
	}
	final void resetPayState() {
		this.payCompleted = false;
		this.resultHandled = false;
		this.retryTimes = 0;
	}
	
	final void onPayFinished(){
		// Always dismisses the shared dialog and then sets resultHandled. Only a completed payment
		// reports and closes the activity; otherwise the screen stays open for another attempt.
		this.progressDialog.dismiss();
		try {
			if (this.payCompleted) {
				if(!resultHandled){
					// Starts one more result query before finishing, but only the first time a
					// completed payment is handled.
					retryPayQuery();
				}
				returnResultAndFinish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.resultHandled = true;
	}
	
	final void retryPayQuery(){
		if(resultRetries > 0){
			try {
				new PayResultThread(this,"payResult",tradeNo,Boolean.toString(payCompleted)).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * totalPaid is increased before onPayFinished, so the reported amount includes this payment;
	 * for example, payAmount 30.7 adds 30.
	 */
	final void onPaySuccess(){
		this.totalPaid += (int) payAmount;
		this.payCompleted = true;
		this.onPayFinished();
	}
	/**
	 * resultCode is 0 with a success text when payCompleted is true and 1 otherwise, as happens
	 * when back is pressed twice before paying. The finally block closes the activity even if
	 * building the JSON or the callback throws, but in that case no result is delivered.
	 */
	final void returnResultAndFinish(){
		try {
			String desc = "";
			int resultCode = -1;
			if(this.payCompleted){
				resultCode = 0;
				desc = "支付成功";
			}else{
				resultCode = 1;
				desc = "支付失败";
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tradeNo", tradeNo);
			jsonObject.put("billSend", billSend);
			jsonObject.put("amount", totalPaid);//返回实际支付金额
			jsonObject.put("desc", desc); 
			String result = jsonObject.toString();				
			resultCallback.onResult(resultCode, result);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}finally{
			finish();
		}	
	}
	/**
	 * The argument is stored as orderView for showOrderList. Without network the query is skipped
	 * and only a toast is shown.
	 */
	public final void onQueryOrderClick(View moo9TabButton) {
		if(new PayStatusHelper(this.context).isAvailable()){
			this.progressDialog.show();
			new QueryOrderThread(this, this.accountName, this.tradeNo, "1")
			.start();
			this.orderView = moo9TabButton;
		}else{
			PayStatusHelper.showToast(
					"亲!网络不给力啊,信息获取失败.", this.context);
		}
	}

	/**
	 * activity 回调处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1002 is the request code used by startMokreditPay: result code 10 retries, and any other
		// code finishes.
		switch (requestCode) {
			case 1002: //Mokredit回调
				if(resultCode == 10){
					retryPay(); 
				}else{
					this.onPayFinished();
				}
				break;
			case 10:
   				// A null intent does nothing. "pay_result" is compared ignoring case, and a value
   				// other than success, fail or cancel does nothing either.
   				if (data != null) {
					Bundle bundle = data.getExtras();
					String payResultT = bundle.getString("pay_result");
					if (payResultT.equalsIgnoreCase("success")) { 
						onPaySuccess();
					} else if (payResultT.equalsIgnoreCase("fail")) {
						onPayFinished();
					} else if (payResultT.equalsIgnoreCase("cancel")) { 
						//通知支付失败
						onPayFinished();
					}
				}
				break;
			default:
				break;
			}
   			// super runs for every request code, including the two handled above.
   			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				
		}
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
		   
		}else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
		   
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launch intent must carry a PayOrder under "payInfo", or reading payChannel throws.
		// The receiver and dialog are set up before loadPayItems because later result paths use
		// them.
		super.onCreate(savedInstanceState);
		setContentView(HttpClient.getLayoutRes(this.context,
				"app_pay_main_activity"));
		//注册微信支付接收器
		payReceiver = new WxPayReceiver(this);
		IntentFilter payFilter = new IntentFilter("com.a8.zyfc.sdk.wxpay");
		if (Build.VERSION.SDK_INT >= 33) {
			// 4: Context.RECEIVER_NOT_EXPORTED, 仅接收本应用发送的广播
			registerReceiver(payReceiver, payFilter, 4);
		} else {
			registerReceiver(payReceiver, payFilter);
		}

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setMessage("处理中...");
		this.progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot close it while a request runs. Only onPayFinished
		// dismisses it.
		this.progressDialog.setCancelable(false);
		this.launchIntent = getIntent();
		this.payInfo = (PayOrder) this.launchIntent.getParcelableExtra("payInfo");
		this.payItemsJson = this.launchIntent.getStringExtra("payItem");
		this.subChannelId = SdkUtils.getConfigValue(this.context, "csdkSubChannelId");
		this.payChannel = this.payInfo.payChannel;
		this.rawAmount = this.payInfo.rawAmount;

		this.productName = this.payInfo.productName;
		this.gameName = this.payInfo.gameName;
		this.accountName = this.payInfo.accountName;
		this.balanceSecond = this.payInfo.balanceSecond;
		this.balanceFirst = this.payInfo.balanceFirst;
		this.spareInfo = this.payInfo.spareInfo;
		this.tradeNo = this.payInfo.tradeNo;
		try {
			// "1250" parses to 1250. Null or "12.5" throws, which gives 0 and the free-input mode.
			this.amountCents = Integer.parseInt(this.rawAmount);
		} catch (Exception e) {
			e.printStackTrace();
			this.amountCents = 0;
		}
		this.amountYuan = this.amountCents / 100.0F;
		this.amountText = Float.toString(this.amountYuan);
		// Empty labels get defaults, which are written back into payInfo so the PhonePayment call
		// in startPay sees the same values.
		this.productName = isNotEmpty(this.productName) ? this.productName : "商品";
		this.gameName = isNotEmpty(this.gameName) ? this.gameName : "应用";
		this.accountName = isNotEmpty(this.accountName) ? this.accountName : "当前帐号";
		this.payInfo.productName = this.productName;
		this.payInfo.gameName = this.gameName;
		this.payInfo.accountName = this.accountName;
		
		this.payListener = new PayListenerImpl(AppPayMainActivity.this);
		// Runs last because it builds the views from the fields set above.
		loadPayItems();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(payReceiver);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the first press shows a toast, and a second within 2000 ms
		// reports and closes. For example, presses at 5000 and 6500 close the screen, while a
		// press at 8000 after one at 5000 only shows the toast again. Other keys go to super.
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if(System.currentTimeMillis() - this.lastBackPressTime > 2000){
				PayStatusHelper.showToast("再按一次退出支付界面", this.context);
				this.lastBackPressTime = System.currentTimeMillis();
			}else{
				returnResultAndFinish();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
