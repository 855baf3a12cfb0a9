/*
 * Lets the user pick a guild icon and name, confirm the creation fee, and create the guild.
 * initViews caps the name length and writes the fee, with a coin image, onto the create button. A
 * tap on the icon opens the image source dialog, and the cropped result is shown through
 * onImageCropped. submit checks the input and asks the user to confirm. It then checks the
 * balance, uploads the image through QiniuUploader and sends the GUILD_CREATE request with the
 * upload's message as the icon. On success it opens GuildHomeActivity, caches a relation record
 * for the new guild, returns RESULT_OK and leaves the screen.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback2.ErrorMessageListener;
import com.melrovo.kgamebox.library.BalanceManager;
import com.melrovo.kgamebox.library.GuildCache;
import com.melrovo.kgamebox.library.InputLengthFilter;
import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.GuildRelationInfo;
import com.melrovo.kgamebox.model.SystemConfig;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildCreateNetRes;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.AmountFormatter;
import com.melrovo.kgamebox.util.QiniuUploader;
import com.melrovo.kgamebox.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class GuildCreateActivity extends BaseImageActivity {

    /**
     * Upper bound on the name, enforced while typing by InputLengthFilter and again in submit
     * through ToastUtil.getCharCount.
     */
    private static final int MAX_NAME_LENGTH = 20;

    /**
     * Fallback fee for when the system config gives zero or a negative amount.
     */
    private static final int DEFAULT_CREATE_FEE = 100;

    private EditText nameInput;

    private ImageView iconView;

    private TextView createButton;

    private String iconPath;

    /**
     * Fee shown on the button and in the confirm dialog, and checked against the balance; it is
     * set only by setCreateFeeText, so initViews must run before submit.
     */
    private double guildCreateFee;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guild_create);
        this.initToolbar();
    }

    @Override
    protected void onImageCropped(String imagePath) {
        // Wraps the local crop result into a file-scheme URI so ImageLoader can display it.
        iconPath = ImageDownloader.Scheme.FILE.wrap(imagePath);
        ImageLoader.getInstance().displayImage(iconPath, iconView);
    }

    @Override
    protected void setupActionBar() {
        toolbar.setTitle(R.string.titleCreateGuild);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findViewById(R.id.edt_create_guild_name);
        iconView = (ImageView) findViewById(R.id.img_create_guild_icon);
        createButton = (TextView) findViewById(R.id.btn_create_guild);

        nameInput.setFilters(new InputFilter[]{new InputLengthFilter(MAX_NAME_LENGTH)});

        createButton.setOnClickListener(this);
        iconView.setOnClickListener(this);

        setCreateFeeText();
    }

    private void setCreateFeeText() {
        // the img source is a drawable resource id, resolved by this getter
        Html.ImageGetter getter = source -> {
            int resId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(resId);
            // Without bounds the drawable would have zero size and not show inside the text.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        };

        // Example: a config amount of 0 becomes 100, and the formatted 100 is placed with the coin
        // image into the createGuild string.
        guildCreateFee = SystemConfig.getSystemConfig().getAmountForCreateGuild();
        if (guildCreateFee <= 0) {
            guildCreateFee = DEFAULT_CREATE_FEE;
        }
        // The coin icon goes in as an img tag whose src is the decimal resource id, which the
        // getter above parses back into a drawable.
        String textToFormat = String.format(getString(R.string.createGuild),
                "<img src=\"" + R.mipmap.ic_coin + "\"/>", AmountFormatter.getInstance().format(guildCreateFee));
        createButton.setText(Html.fromHtml(textToFormat, getter, null));
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewGuildCreateActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_create_guild_icon:
                showImageSourceDialog();
                break;
            case R.id.btn_create_guild:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks run in order and the first failure shows a toast and stops: empty name, then too
        // long a name, then no chosen image in the inherited currentShowPath.
        final String guildName = nameInput.getText().toString();
        if (ToastUtil.isEmpty(guildName)) {
            ToastUtil.show("请输入公会名称");
        } else if (ToastUtil.getCharCount(guildName) > MAX_NAME_LENGTH) {
            ToastUtil.show("最多输入10个汉字\\20个字母");
        } else if (ToastUtil.isEmpty(currentShowPath)) {
            ToastUtil.show("请上传公会标志");
        } else {
            // Disabled to block repeat submits; cancel, low balance, upload error, request error
            // and request success each turn it back on.
            createButton.setEnabled(false);
            String guildCreateFeeStr = AmountFormatter.getInstance().format(guildCreateFee);
            // The same formatted fee fills both placeholders of createGuildCondition.
            String content = String.format(getString(R.string.createGuildCondition), guildCreateFeeStr, guildCreateFeeStr);
            showTwoButtonDialog(0, null, content, "", "", new ConfirmDialogListener() {
                @Override
                public void onConfirm(int requestCode) {
                    // Balance is checked only after the user confirms; when it is short,
                    // checkBalance shows its own top-up dialog and the button is re-enabled here.
                    if (checkBalance()) {
                        showCancelableLoading(false, "");
                        createGuild(guildName);
                    } else {
                        createButton.setEnabled(true);
                    }
                }

                @Override
                public void onCancel(int requestCode) {
                    createButton.setEnabled(true);
                }
            });
        }
    }

    private void createGuild(String guildName) {
        // The image is uploaded first, and the create request is sent only from the upload's
        // onMessage, using the message as the guildIcon value.
        QiniuUploader.getInstance().uploadWithDefaults(this, currentShowPath, new ErrorMessageListener() {
            @Override
            public void onMessage(String msg) {
                showCancelableLoading(false, "");
                RequestParams params = new RequestParams();
                params.put("guildName", guildName);
                params.put("guildIcon", msg);
                ApiClient.subscribeRequest(ApiEndpoint.GUILD_CREATE, params, new ResponseCallback<GuildCreateNetRes>(GuildCreateActivity.this) {
                    @Override
                    public Class<GuildCreateNetRes> getModelClass() {
                        return GuildCreateNetRes.class;
                    }

                    @Override
                    protected void onSuccess(GuildCreateNetRes guildCreateNetRes) {
                        createButton.setEnabled(true);
                        if (guildCreateNetRes != null) {
                            ToastUtil.show("公会创建成功");
                            GuildBasicInfoRes guild = guildCreateNetRes.getGuild();
                            startActivity(GuildHomeActivity.newIntent(GuildCreateActivity.this, guild));
                            // A relation record for the new guild is saved to GuildCache, which
                            // GuildHomeActivity reads to decide its edit menu and join bar.
                            GuildRelationInfo guildRelationInfo = new GuildRelationInfo(guild.getGuildId(), null, 1, "", false, 1, 30);
                            guildRelationInfo.setGuildBasic(guild);
                            GuildCache.saveGuildRelation(guildRelationInfo, true);
                            // RESULT_OK tells the caller a guild was made; onBackPressed then
                            // closes this screen.
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    }

                    @Override
                    protected void onError(ErrorResponse response, Throwable throwable) {
                        createButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                createButton.setEnabled(true);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private boolean checkBalance() {
        // Returns the BalanceManager answer unchanged; the top-up dialog is only a side effect,
        // and its confirm opens GoldChargeActivity.
        boolean result = BalanceManager.getInstance().hasEnoughBalance(guildCreateFee);
        if (!result) {
            showTwoButtonDialog(0, null, "您的余额不足，请充值", "", "", new ConfirmDialogListener() {
                @Override
                public void onConfirm(int requestCode) {
                    super.onConfirm(requestCode);
                    startActivity(new Intent(GuildCreateActivity.this, GoldChargeActivity.class));
                }
            });
        }
        return result;
    }
}
