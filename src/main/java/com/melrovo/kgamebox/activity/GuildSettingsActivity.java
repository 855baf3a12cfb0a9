/*
 * Lists two editable guild fields, fetches their current values from the server and sends an
 * edited value back. The list gets its adapter only after getGuildInfo succeeds, so no row can be
 * tapped before values is filled. A tap opens the editor with the row position as the request
 * code. onActivityResult maps that code back through KEYS to the request field name and posts it
 * with the guild id. On success it stores the value and sets RESULT_OK for the calling screen.
 */
package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.api.GameApi;
import com.melrovo.kgamebox.net.callback.ResponseCallback;

/**
 * The guild's settings for its master, from the guild home: the name or the description, as the
 * server has them, is edited in {@link EditInfoItemActivity} and saved on the server; the result
 * tells the home to reload.
 */
public class GuildSettingsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * ITEMS, KEYS and values share one index, with row 0 the name and row 1 the description.
     * Reordering one array means reordering all three, and the row labels in onCreate as well.
     */
    private static final int[] ITEMS = {EditInfoItemActivity.GUILD_NAME_TYPE, EditInfoItemActivity.GUILD_DESCRIPTION_TYPE};
    private static final String[] KEYS = {"guildName", "description"};

    private long guildId;
    /** the current name and description, in the order of ITEMS */
    private final String[] values = {"", ""};

    public static Intent newIntent(Context context, long guildId) {
        return new Intent(context, GuildSettingsActivity.class).putExtra("guildId", guildId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is 0 when the extra is missing, and that value then goes to both server calls
        // unchanged.
        guildId = getIntent().getLongExtra("guildId", 0);
        final ListView list = new ListView(this);
        list.setOnItemClickListener(this);
        setContentView(list);
        initToolbar();
        GameApi.getGuildInfo(guildId, new ResponseCallback<GuildDetailInfoNetRes>(this) {
            @Override
            public Class<GuildDetailInfoNetRes> getModelClass() {
                return GuildDetailInfoNetRes.class;
            }

            @Override
            protected void onSuccess(GuildDetailInfoNetRes res) {
                // A null response or guild leaves the list without an adapter, so the screen stays
                // empty and no edit can start.
                if (res != null && res.getGuild() != null) {
                    values[0] = res.getGuild().getGuildBasicInfo().getGuildName();
                    values[1] = res.getGuild().getDescription();
                    // the items are offered once their current values are known
                    list.setAdapter(new ArrayAdapter<>(GuildSettingsActivity.this, android.R.layout.simple_list_item_1,
                            new String[]{getString(R.string.guildName), getString(R.string.guildDescription)}));
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position becomes the request code, which onActivityResult checks against KEYS; a
        // null current value is sent to the editor as an empty string.
        startActivityForResult(EditInfoItemActivity.createIntent(this, ITEMS[position],
                values[position] == null ? "" : values[position]), position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits, results without data and request codes outside 0..1 are ignored, so
        // KEYS[item] below cannot go out of bounds.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= KEYS.length) {
            return;
        }
        final int item = requestCode;
        final String value = data.getStringExtra("infoContent");
        RequestParams params = new RequestParams();
        // Only the changed field is sent; for example, editing row 1 posts description with the
        // new text, and the guild id is passed as the endpoint argument.
        params.put(KEYS[item], value);
        showLoading();
        ApiClient.subscribeRequest(ApiEndpoint.GUILD_INFO_EDIT, params, new ResponseCallback<UniversalResponse>(this) {
            @Override
            public Class<UniversalResponse> getModelClass() {
                return UniversalResponse.class;
            }

            @Override
            protected void onSuccess(UniversalResponse model) {
                // The local copy changes only after the server accepts, so reopening the editor
                // shows the saved text.
                values[item] = value;
                setResult(Activity.RESULT_OK);
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
            }
        }, new Object[]{guildId});
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageName() {
        return "GuildSettingsActivity";
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
