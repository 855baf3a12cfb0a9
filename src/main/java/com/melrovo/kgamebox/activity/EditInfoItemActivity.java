/*
 * Lets the user edit one text item (a nickname, personal description, guild name or guild
 * description) and hands the edited text back to the caller. A caller builds the launch intent
 * with createIntent, which stores the item type under "indexItem" and the current text under
 * "infoContent". initData reads both back, and initViews uses the type to fill the field, cap its
 * length and set the toolbar title. When the user presses back, the field's text is returned under
 * the same "infoContent" key with RESULT_OK.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Class Note: 编辑信息项界面
 */
public class EditInfoItemActivity extends BaseActivity {

    private EditText contentEdit;//编辑内容
    private TextView hintView;//修改提示
    /**
     * Item type from the launch intent; -1 means the extra was absent, and only the values 0 to 3
     * match a case in initViews.
     */
    private int itemIndex;//编辑项标志
    private String content;//项内容

    //标志位绑定
    public static final int NICKNAME_TYPE = 0;        //昵称
    public static final int DESCRIPTION_TYPE = 1;     //个人描述
    public static final int GUILD_NAME_TYPE = 2;      //公会名称
    public static final int GUILD_DESCRIPTION_TYPE = 3; //公会描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info_item);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // A default of -1 marks a missing extra, which initViews reports as a parameter error.
        itemIndex = intent.getIntExtra("indexItem", -1);
        content = intent.getStringExtra("infoContent");
    }

    @Override
    protected void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_edit_info_item_content);
        hintView = (TextView) findViewById(R.id.tv_edit_info_item_content_hint);
        // With a missing type or text, only a toast is shown and the field is left untouched; a
        // type outside 0 to 3 falls through the switch with the same result but no toast.
        if (itemIndex == -1 || content == null) {
            ToastUtil.showToast("参数错误");
        } else {
            switch (itemIndex) {
                case NICKNAME_TYPE: {
                    //昵称
                    contentEdit.setText(content);
                    contentEdit.setSingleLine(true);
                    // Caps the nickname length at the maxLengthNickName integer resource;
                    // setFilters replaces any filters already on the field.
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxLengthNickName))});
                    hintView.setText(R.string.editNickNameHint);
                    // The editInfoItem format string takes the item's display name, so the title
                    // names the item being edited.
                    toolbar.setTitle(String.format(getString(R.string.editInfoItem), getResources().getString(R.string.nickname)));
                }
                break;
                case DESCRIPTION_TYPE: {
                    //个人描述
                    contentEdit.setText(content);
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxLengthDescription))});
                    hintView.setText(R.string.editDescriptionHint);
                    toolbar.setTitle(String.format(getString(R.string.editInfoItem), getResources().getString(R.string.userDescription)));
                }
                break;
                // The guild items set no hint, so hintView keeps whatever text the layout gives
                // it.
                case GUILD_NAME_TYPE: //公会名称
                {
                    contentEdit.setText(content);
                    contentEdit.setSingleLine(true);
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxLengthGuildName))});
                    toolbar.setTitle(String.format(getString(R.string.editInfoItem), getResources().getString(R.string.guildName)));
                }
                break;
                case GUILD_DESCRIPTION_TYPE: //公会描述
                {
                    contentEdit.setText(content);
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxLengthGuildDescription))});
                    toolbar.setTitle(String.format(getString(R.string.editInfoItem), getResources().getString(R.string.guildDescription)));
                }
                break;
            }
        }
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_edit_info_item_activity);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The text is returned whatever happened in initViews; after a parameter error it is
        // whatever the untouched field holds.
        intent.putExtra("infoContent", contentEdit.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * 启动本Activity的Intent
     *
     * @param infoItemIndex 编辑项的标志位
     * @param content       编辑项内容
     */
    public static Intent createIntent(Context context, int infoItemIndex, String content) {
        // Example: createIntent(ctx, NICKNAME_TYPE, "abc") puts 0 under "indexItem" and "abc"
        // under "infoContent", which initViews treats as a single-line nickname.
        Intent intent = new Intent(context, EditInfoItemActivity.class);
        intent.putExtra("indexItem", infoItemIndex);
        intent.putExtra("infoContent", content);
        return intent;
    }

}
