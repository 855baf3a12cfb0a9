/*
 * Shows a dialog that stacks one web captcha view per configured id and, when an "sms" id is
 * present, an SMS-code panel, then reports the combined result through a ResultListener. The
 * setters must run before the dialog is created, because onCreate inflates the layout and calls
 * initDialog, which reads captchaIds, the position fields and the computed width. Each web view's
 * CaptchaListener appends an (id, validate) pair to validateIds and calls checkValidateResult.
 * That method fires onValidateSuccess and dismisses once every id is covered, letting non-empty
 * SMS input stand in for one missing entry. A failed attempt consults the FrequencyLimiter and can
 * cover the views with a lockout message, and an Rx interval drives the resend countdown until
 * dismiss unsubscribes it.
 */
package com.dalvatra.lib.captcha.yidun;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvatra.lib.captcha.R;
import com.dalvatra.lib.captcha.ResultListener;
import com.dalvatra.lib.captcha.SmsCode;
import com.dalvatra.lib.captcha.SmsResult;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.request.RequestParams;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.TextUtil;
import com.dalvatra.lib.util.ToastUtil;
import com.dalvatra.lib.util.limiter.FrequencyLimiter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CaptchaDialog extends Dialog implements View.OnClickListener
{
    private ResultListener listener;
    /**
     * Cached device id; while it is empty, getDeviceId tries to read it from TelephonyManager.
     */
    private String dDeviceId = "";
    private String dTitle = "";
    private boolean debug = false;
    /**
     * Ids from the caller: the literal "sms" stands for the SMS panel, and any other value is
     * passed to the web page as a captcha id.
     */
    private List<String> captchaIds;
    /**
     * Captcha id and validate token pairs from successful web captchas; their count is compared
     * with captchaIds to decide completion.
     */
    private List<Pair<String,String>> validateIds;
    /**
     * Own flag set in show and cleared in dismiss; the overridden isShowing returns it, and the
     * countdown and button updates stop on it.
     */
    private boolean isShowing = false;
    private ViewGroup root;
    private ViewGroup cover;
    /**
     * Content width in pixels from getDialogWidth; dScale keeps the display density for converting
     * it back to dp.
     */
    private int dWidth;
    private float dScale;
    private EditText smsCode;
    private Button sendSms;
    private Button confirmSms;
    private TextView failedTxt;
    private TextView yidunTitle;
    /**
     * -1 means unset: initDialog changes gravity and offset only for values other than -1, and
     * width or height only for positive values.
     */
    private int mPositionX =-1;
    private int mPositionY =-1;
    private int mPositionW =-1;
    private int mPositionH =-1;
    private String phoneNumber;
    private FrequencyLimiter limiter;
    private String smsContent;
    /**
     * Maximum SMS code length; 0 leaves the field without a length filter.
     */
    private int smsLength;
    private int btnEnableLength;//输入框输入长度大于等于该值时才可以提交
    /**
     * Current countdown subscription, replaced by each countdownCode call and unsubscribed in
     * dismiss.
     */
    private Subscription subscription;
    private Context dcontext = null;
    private ProgressDialog progressDialog = null;

    public CaptchaDialog(Context context)
    {
        super(context);
        dcontext = context;
    }

    public CaptchaDialog(Context context, int normalTutorialDialog)
    {
        super(context, R.style.DialogStyle);
        dcontext = context;
    }

    public void setLimiter(FrequencyLimiter limiter)
    {
        this.limiter = limiter;
    }

    public void setPosition(int x,int y, int widht, int height)
    {
        this.mPositionX=x;
        this.mPositionY=y;
        this.mPositionW=widht;
        this.mPositionH=height;
    }

    public CaptchaDialog setTitle(String title)
    {
        dTitle = title;
        return this;
    }

    public CaptchaDialog setCaptchaIds(List<String> captchaIds)
    {
        this.captchaIds = captchaIds;
        return this;
    }

    public CaptchaDialog setListener(ResultListener listener)
    {
        this.listener = listener;
        return this;
    }

    public CaptchaDialog setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public boolean isDebug()
    {
        return this.debug;
    }

    public CaptchaDialog setDebug(boolean isDebug)
    {
        this.debug = isDebug;
        return this;
    }

    private String getDeviceId()
    {
        try
        {
            // The lookup runs only while the id is still empty, so a value from setDeviceId or an
            // earlier lookup is reused; an exception is logged and the current value is returned.
            if (dDeviceId.equals(""))
            {
                TelephonyManager tm = (TelephonyManager) dcontext.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null)
                {
                    String ti = tm.getDeviceId();
                    dDeviceId = ti;
                }
            }
        }
        catch (Exception ex)
        {
            ILogger.getLogger("YiDunCaptcha").error("getImei failed");
        }

        return dDeviceId;
    }

    public CaptchaDialog setDeviceId(String deviceId)
    {
        dDeviceId = deviceId;
        return this;
    }

    public ProgressDialog getProgressDialog()
    {
        return progressDialog;
    }

    public CaptchaDialog setProgressDialog(ProgressDialog progressDialog)
    {
        // Only the first non-null progress dialog is kept, and later calls are ignored.
        if (this.progressDialog == null && progressDialog != null)
        {
            this.progressDialog = progressDialog;
        }
        return this;
    }

    @Override
    public boolean isShowing()
    {
        // Returns the flag kept by show and dismiss rather than the base Dialog state, so it is
        // already true before super.show runs.
        return isShowing;
    }

    private boolean hasSmsValidate()
    {
        // Linear scan for the literal "sms" entry.
        for (String id : captchaIds)
        {
            if ("sms".equals(id))
            {
                return true;
            }
        }
        return false;
    }

    //初始化 包含选项
    public void initDialog()
    {
        // Computes dWidth, adds views in captchaIds order, then applies the optional window
        // position and size; it reads root and yidunTitle, so it needs onCreate's lookups first.
        ILogger.getLogger("YiDunCaptcha").debug("start init dialog");
        getDialogWidth();
        // True whenever exactly one id is configured: with ["sms"] the SMS panel is added here,
        // while with more ids the panel waits until a web captcha validates (see onValidate).
        boolean hasOnlySms = captchaIds != null && captchaIds.size() == 1;
        if (this.captchaIds != null && this.captchaIds.size() > 0)
        {
            // A reused list is cleared so a rebuilt dialog starts with no collected tokens.
            if (validateIds != null)
            {
                validateIds.clear();
            }
            else
            {
                validateIds = new ArrayList<Pair<String,String>>();
            }
            for (String id : captchaIds)
            {
                if ("sms".equals(id) && hasOnlySms)
                {
                    root.addView(addSmsView(captchaIds.size() > 1), dWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                else if (!"sms".equals(id))
                {
                    yidunTitle.setVisibility(View.VISIBLE);
                    // A single configured id uses yidunTitle1 and several ids use yidunTitle2.
                    if (hasOnlySms)
                    {
                        yidunTitle.setText(R.string.yidunTitle1);
                    }
                    else
                    {
                        yidunTitle.setText(R.string.yidunTitle2);
                    }
                    root.addView(addWebView(id));
                }
            }
        }
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // X alone sets gravity LEFT and Y adds TOP, so lp.x and lp.y count from the left and top
        // edges.
        if (mPositionX != -1)
        {
            lp.gravity = Gravity.LEFT;
            lp.x = mPositionX;
        }
        if (mPositionY != -1)
        {
            lp.gravity = lp.gravity | Gravity.TOP;
            lp.y = mPositionY;
        }
        if (mPositionW > 0)
        {
            lp.width = mPositionW;
        }
        if (mPositionH > 0)
        {
            lp.height = mPositionH;
        }

        getWindow().setAttributes(lp);
    }

    private void getDialogWidth()
    {
        try
        {
            // Example: a 1080x1920 portrait screen at density 3 with dialog_padding 16px gives
            // newWidth 864, which is 288 dp, under 320, so newWidth becomes 960 and dWidth 960 -
            // 32 = 928.
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float density = displayMetrics.density;//dpi= density*160
            int padding = (int) getContext().getResources().getDimensionPixelSize(R.dimen.dialog_padding) * 2;
            dScale = density;
            // A caller width above 320 pixels is used as is; otherwise the width comes from the
            // screen size.
            if (mPositionW > 320)
            {
                dWidth = mPositionW;
            }
            else
            {
                // In landscape the base width is capped at three quarters of the height.
                if (height < width)
                {
                    width = (height * 3 / 4);
                }
                int newWidth = width * 4 / 5;
                int tdp = (int) ((float) newWidth / density);
                // Enforces at least 320 dp before the padding on both sides is subtracted.
                if (tdp < 320)
                {
                    newWidth = (int) ((float) 320 * density);
                }
                dWidth = newWidth - padding;
            }
        }
        catch (Exception ex)
        {
            ILogger.getLogger("YiDunCaptcha").error("getDialogWidth failed");
        }
    }

    private WebView addWebView(final String dCaptchaId)
    {
        // View changes from these callbacks are posted with runOnUiThread rather than made on the
        // calling thread.
        final CaptchaListener validateListener = new CaptchaListener()
        {
            @Override
            public void onReady(boolean display)
            {
                // A page reporting that it will not display ends the flow with
                // listener.onFailed(null).
                if (!display)
                {
                    listener.onFailed(null);
                }
            }

            @Override
            public void onValidate(String result, String validate, String message)
            {
                // A non-empty token counts as success: the pair is recorded, and if an "sms" id
                // exists but the panel is not built yet, it is added before completion is checked.
                if (validate != null && validate.length() > 0)
                {
                    validateIds.add(new Pair<String, String>(dCaptchaId, validate));
                    ((Activity)dcontext).runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if(CaptchaDialog.this.hasSmsValidate() && smsCode == null){
                                root.addView(addSmsView(captchaIds.size() > 1), dWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                            }
                            checkValidateResult();
                        }
                    });
                }
                else
                {
                    // An empty token is a failed attempt: each one calls limiter.acquire, and a
                    // positive result is divided by 60000 into whole minutes, e.g. 150000 gives 2.
                    if (limiter != null)
                    {
                        long minutes = limiter.acquire();
                        if (minutes > 0)
                        {
                            final int i = (int) (minutes / (60 * 1000));
                            ((Activity)dcontext).runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // The cover takes root's layout params so it overlays the
                                    // captcha area while the lockout text shows.
                                    cover.setVisibility(View.VISIBLE);
                                    cover.setLayoutParams(root.getLayoutParams());
                                    showFailed(i);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void closeWindow()
            {

            }

            @Override
            public void onError(String error)
            {

            }

            @Override
            public void onCancel()
            {

            }
        };
        // Converts the dp margins to pixels: 7 above, 17 on each side and 14 below.
        int webLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dcontext.getResources().getDisplayMetrics());
        int marginLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dcontext.getResources().getDisplayMetrics());
        int marginBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dcontext.getResources().getDisplayMetrics());
        CaptchaWebView webView = new CaptchaWebView(dcontext, validateListener, this);
        StringBuffer sb = new StringBuffer();
        // Page URL carrying the captcha id, device id, OS version, title and debug flag.
        sb.append("https://c.dun.163yun.com/api/v2/mobile.html").append("?captchaId=" + dCaptchaId)
                .append("&deviceId=" + getDeviceId())
                .append("&os=android")
                .append("&osVer=" + Build.VERSION.RELEASE)
                .append("&sdkVer=2.0")
                .append("&title=" + dTitle)
                .append("&debug=" + debug + "");
        // The page width is in dp: content width minus both side margins, divided by density, e.g.
        // (928 - 2*51) / 3 = 275 at density 3.
        sb.append("&width=" + (int) ((dWidth - marginLeft * 2) / dScale));
        String url = sb.toString();
        // The page's JavaScript bridge receives the same listener, so the onReady and onValidate
        // handling above applies to it.
        webView.addJavascriptInterface(new JSInterface(dcontext, validateListener, this), "JSInterface");
        webView.loadUrl(url);
        webView.buildLayer();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dWidth - marginLeft * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, webLeft, marginLeft, marginBottom);
        webView.setLayoutParams(params);
        return webView;
    }

    private void showFailed(int minute){
        // Formats R.string.validate with the minute count and colours the first occurrence of that
        // number with a highlight colour.
        String message = String.format(Locale.getDefault(),getContext().getString(R.string.validate), minute);
        String digit = String.valueOf(minute);
        int index = message.indexOf(digit);
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        builder.setSpan(new ForegroundColorSpan(0xfffe5001),index,index + digit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        failedTxt.setText(builder);
    }

    private View addSmsView(boolean isMultiple)
    {
        // Stores the panel's widgets in the fields used by onClick, checkValidateResult and the
        // countdown; a non-null smsCode marks the panel as built.
        View rootView = LayoutInflater.from(dcontext).inflate(R.layout.sms_dialog, null);
        smsCode = (EditText) rootView.findViewById(R.id.sms_edit);
        sendSms = (Button) rootView.findViewById(R.id.sms_get);
        confirmSms = (Button) rootView.findViewById(R.id.sms_confirm);
        TextView smsNumber = (TextView) rootView.findViewById(R.id.sms_number);
        TextView smsTitle = (TextView) rootView.findViewById(R.id.sms_title);
        ViewGroup groupRoot = (ViewGroup) rootView.findViewById(R.id.sms_root);
        if(TextUtil.isEmpty(smsContent)){
            smsNumber.setVisibility(View.GONE);
        }else{
            smsNumber.setText(smsContent);
        }
        // isMultiple chooses the background and title for a panel stacked below web captchas
        // rather than a standalone one.
        if(isMultiple){
            groupRoot.setBackgroundResource(R.drawable.sms_bottom);
            smsTitle.setText(R.string.smsTitle2);
        }else{
            groupRoot.setBackgroundResource(R.drawable.sms);
            smsTitle.setText(R.string.smsTitle1);
        }

        sendSms.setOnClickListener(this);
        confirmSms.setOnClickListener(this);
        confirmSms.setEnabled(false);
        smsCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Confirm is enabled once the text length reaches btnEnableLength; with the
                // default 0, any edit enables it.
                confirmSms.setEnabled(s.length() >= btnEnableLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Applies a length set before the panel existed; setSmsLength handles later changes.
        if(smsLength != 0){
            smsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(smsLength)});
        }
        // The resend button starts disabled for 60 seconds.
        countdownCode(60);
        return rootView;
    }

    private void countdownCode(final int seconds)
    {
        // Ticks every second from time zero: tick n shows seconds - n, so 60 runs from 60 down to
        // 0 (61 ticks), then completion re-enables the button; takeWhile also stops once the
        // dialog is not showing.
        sendSms.setEnabled(false);
        subscription = Observable.interval(0L,1L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeWhile(new Func1<Long, Boolean>()
        {
            @Override
            public Boolean call(Long aLong)
            {
                return aLong <= seconds && isShowing();
            }
        }).subscribe(new Action1<Long>()
        {
            @Override
            public void call(Long aLong)
            {
                disableCode((int) (seconds - aLong));
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                ILogger.getLogger("CaptchaUtil").warn(throwable.toString());
            }
        },new Action0()
        {
            @Override
            public void call()
            {
                ILogger.getLogger("CaptchaUtil").debug("on complete");
                enableCode();
            }
        });
    }

    private void enableCode(){
        // A late tick or completion can still arrive after dismiss, so both updates do nothing
        // then.
        if(!isShowing()){
            return;
        }
        sendSms.setEnabled(true);
        sendSms.setText(R.string.sms_resend);
    }

    private void disableCode(int countdown){
        if(!isShowing()){
            return;
        }
        sendSms.setEnabled(false);
        sendSms.setText(String.format(Locale.getDefault(),"%s(%d)",dcontext.getString(R.string.sms_resend),countdown));
    }

    public void onPageFinished()
    {
        // Dismisses the progress dialog, if one was supplied.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.captcha_root);
        root = (ViewGroup) findViewById(R.id.root_group);
        cover = (ViewGroup) findViewById(R.id.root_cover);
        failedTxt = (TextView) findViewById(R.id.failed_txt);
        yidunTitle = (TextView) findViewById(R.id.yidun_title);
        ImageView close = (ImageView) findViewById(R.id.root_close);
        close.setOnClickListener(this);
        // initDialog runs here, after the views it fills are looked up.
        initDialog();
    }

    @Override
    public void show()
    {
        try
        {
            // The flag is set before super.show; any exception from showing is printed and not
            // rethrown.
            isShowing = true;
            super.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void dismiss()
    {
        // Clearing the flag first stops the countdown; the window is dismissed only while the host
        // Activity is still alive.
        isShowing = false;
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if (isValidContext(dcontext))
        {
            super.dismiss();
        }
    }

    public void validateDismiss()
    {
        // Dismisses only when every configured id has a token; SMS input does not count here,
        // unlike in checkValidateResult.
        if(checkCanDismiss()){
            dismiss();
        }else{
            ILogger.getLogger("CaptchaUtil").warn("cant dismiss,not validate all");
        }
    }

    public boolean isValidContext(Context ctx)
    {
        // ctx must be an Activity for this cast; isDestroyed exists only from API 17
        // (JELLY_BEAN_MR1), so older versions check isFinishing alone.
        Activity a = (Activity) ctx;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            return !(a.isDestroyed() || a.isFinishing());
        }
        else
        {
            return !a.isFinishing();
        }
    }

    private boolean checkCanDismiss(){
        return validateIds.size() == captchaIds.size();
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.sms_get)
        {
            // Requests a new SMS code, sending phoneNumber only when set; success restarts the
            // 60-second countdown, and a failure toasts the server message if one came back.
            RequestParams params = null;
            if(phoneNumber != null){
                params = new RequestParams();
                params.put("phoneNumber",phoneNumber);
            }
            NetClient.request(new SmsCode(), params, new BaseResponse<SmsResult>()
            {

                @Override
                protected void onSuccess(SmsResult smsResult)
                {
                    countdownCode(60);
                }

                @Override
                protected void onFailed(ErrorModel models, Throwable throwable)
                {
                    if(models != null){
                        ToastUtil.showShort(models.getErrorMsg());
                    }
                }
            });
        }
        else if (v.getId() == R.id.sms_confirm)
        {
            // Confirm runs the same completion check as a web captcha success.
            checkValidateResult();
        }
        else if(v.getId() == R.id.root_close)
        {
            // Closing dismisses first, then reports onCancel to the caller.
            dismiss();
            listener.onCancel();
        }
    }

    private void checkValidateResult(){
        // Complete when every id has a token, or when one is missing and the SMS field has text;
        // e.g. ids [web, sms] with one token and code "1234" gives 1 + 1 == 2.
        if (validateIds.size() == captchaIds.size() || (validateIds.size() + 1 == captchaIds.size() && hasSmsInputted()))
        {//完成所有验证
            Pair<String,String> sms = null;
            // The SMS pair is passed whenever the panel exists, even with empty text; otherwise it
            // is null.
            if(smsCode != null){
                sms = new Pair<String, String>("sms",smsCode.getText().toString());
            }
            listener.onValidateSuccess(validateIds, sms);
            dismiss();
        }
    }

    private boolean hasSmsInputted(){
        return smsCode != null && smsCode.getText() != null && !TextUtil.isEmpty(smsCode.getText().toString());
    }

    public void setSmsContent(String content)
    {
        this.smsContent = content;
    }

    public void setSmsLength(int length)
    {
        this.smsLength = length;
        // Updates the field if the panel is already built; otherwise addSmsView applies the length
        // when it builds the panel.
        if(smsCode != null){
            smsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    public void setBtnEnableLength(int length)
    {
        // Read on every text change, so a new value affects only later edits.
        this.btnEnableLength = length;
    }
}
