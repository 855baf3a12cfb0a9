/*
 * Dialog fragment that collects an SMS verification code. onCreate reads the arguments, and
 * initView wires the buttons and starts a 60-second countdown that locks the send button. The send
 * button requests a code through SmsCode and restarts the countdown on success. Confirm passes the
 * typed text to the listener; close dismisses the dialog and reports a cancel. The countdown
 * Subscription is kept in a field so that dismiss and cancel can stop it.
 */
package com.dalvatra.lib.smscaptcha;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.request.RequestParams;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Non-cancelable SMS code dialog. It is the caller's job to set a listener first, because
 * cancel calls it without a null check; the close button and confirm skip a missing one.
 */
public class SmsDialog extends DialogFragment implements View.OnClickListener {

    public static final String PHONE_NUMBER = "phone_number";
    public static final String SMS_CONTENT = "sms_content";
    public static final String SMS_LENGTH = "sms_length";
    public static final String ENABLE_LENGTH = "enable_length";

    private EditText smsCode;
    private Button sendSms;
    private Button confirmSms;

    private SmsListener listener;
    private String phoneNumber;
    private String smsContent;
    private int smsLength;
    private int btnEnableLength;

    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: null strings and zero lengths, which
        // mean no input limit and confirm enabled by any text change.
        if (getArguments() != null) {
            phoneNumber = getArguments().getString(PHONE_NUMBER);
            smsContent = getArguments().getString(SMS_CONTENT);
            smsLength = getArguments().getInt(SMS_LENGTH);
            btnEnableLength = getArguments().getInt(ENABLE_LENGTH);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sms_captcha_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window only exists once the dialog is created, so sizing is applied here rather than
        // in onCreateView.
        if (getDialog() != null && getDialog().getWindow() != null) {
            setDialog(getDialog(), getDialog().getWindow());
        }
    }

    private void setDialog(Dialog dialog, Window window) {
        // Back presses and outside touches no longer cancel the dialog, so close and confirm are
        // the normal ways out.
        setCancelable(false);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sms_get){
            // 获取短信验证码
            RequestParams param = null;
            if (phoneNumber != null){
                param = new RequestParams();
                param.put("phoneNumber", phoneNumber);
            }
            NetClient.request(new SmsCode(), param, new BaseResponse<SmsResult>() {
                @Override
                protected void onSuccess(SmsResult response) {
                    //开启验证码倒计时提示
                    countdownCode(60);
                }

                @Override
                protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                    // A failure without an ErrorModel shows nothing to the user.
                    if (errorModel != null){
                        ToastUtil.showShort(errorModel.getErrorMsg());
                    }
                }
            });
        }else if (v.getId() == R.id.sms_confirm){
            // 点击确定按钮
            checkValidateResult();
        }else if (v.getId() == R.id.close){
            // 取消对话框
            dismissAllowingStateLoss();
            if (listener != null){
                listener.onCancel();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, so the timer stops and no longer updates the views of a closed
        // dialog.
        super.onDismiss(dialog);
        if (subscription != null){
            subscription.unsubscribe();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (subscription != null){
            subscription.unsubscribe();
        }
        listener.onCancel();
    }

    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    /**
     * 将输入的验证码交给监听器并关闭对话框
     */
    private void checkValidateResult(){
        // With no listener, the typed code is dropped, but the dialog still closes.
        if (listener != null){
            listener.onSuccess(smsCode.getText().toString());
        }
        dismissAllowingStateLoss();
    }

    /**
     * 初始化控件
     * @param view DialogFragment根view
     */
    private void initView(View view){
        smsCode = view.findViewById(R.id.sms_edit);
        sendSms = view.findViewById(R.id.sms_get);
        confirmSms = view.findViewById(R.id.sms_confirm);
        ImageView close = view.findViewById(R.id.close);
        TextView showContent = view.findViewById(R.id.sms_number);

        // A null or empty content string hides the text view entirely.
        if (TextUtils.isEmpty(smsContent)){
            showContent.setVisibility(View.GONE);
        }else {
            showContent.setText(smsContent);
        }

        sendSms.setOnClickListener(this);
        close.setOnClickListener(this);
        confirmSms.setOnClickListener(this);
        // Confirm starts disabled until the watcher sees enough characters. With enable_length 4
        // it turns on at the fourth character and off again if the text drops below four.
        confirmSms.setEnabled(false);
        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmSms.setEnabled(s.length() >= btnEnableLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Zero means no limit; for example, 6 caps input at six characters.
        if (smsLength != 0){
            smsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(smsLength)});
        }
        // The countdown starts as soon as the view is built, so the send button is locked for the
        // first 60 seconds.
        countdownCode(60);
    }

    /**
     * 开启短信倒计时提示
     * @param seconds 秒
     */
    private void countdownCode(final int seconds) {
        // Disabled at once, so the button cannot be pressed before the first tick arrives.
        sendSms.setEnabled(false);
        // Ticks 0, 1, 2, ... start immediately and run on the io scheduler. They are observed on
        // the main thread so the button can be changed.
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // For 60, ticks 0 through 60 pass and tick 61 ends the stream; hiding the
                        // dialog also ends it early.
                        return aLong <= seconds && getDialog().isShowing();
                    }
                })
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Shows the seconds left: tick 15 of 60 shows 45, and the last tick shows
                        // 0.
                        disableCode((int) (seconds - aLong));
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ILogger.getLogger(SmsConstant.MODULE).warn(throwable.toString());
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        ILogger.getLogger(SmsConstant.MODULE).debug("on complete");
                        // Runs on either end, whether the count ran out or the dialog was hidden;
                        // enableCode itself skips hidden dialogs.
                        enableCode();
                    }
                });
    }

    /**
     * 恢复按钮的点击，文本显示为“重新获取”
     */
    private void enableCode() {
        // Leaves the button alone when the dialog is not showing.
        if (!getDialog().isShowing()){
            return;
        }
        sendSms.setEnabled(true);
        sendSms.setText(R.string.sms_resend);
    }

    /**
     * 禁用按钮，文本显示为“重新获取（seconds）”
     * @param seconds 秒
     */
    private void disableCode(int seconds) {
        if (!getDialog().isShowing()){
            return;
        }
        sendSms.setEnabled(false);
        // Appends the remaining seconds in parentheses to the resend label, for example "(45)".
        sendSms.setText(String.format(Locale.getDefault(),"%s(%d)", getString(R.string.sms_resend), seconds));
    }

}
