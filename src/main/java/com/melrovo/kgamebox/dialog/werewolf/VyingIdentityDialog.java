/*
 * Shows a grid of identities that players can vie for, with the seconds left shown in the title.
 * The dialog inflates its own layout once and fills a list that the adapter reads. onShow starts
 * the timer with the countdown from the most recent setArguments.
 */
package com.melrovo.kgamebox.dialog.werewolf;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.IdentityVyingAdapter;
import com.melrovo.kgamebox.dialog.base.StepDialog;
import com.melrovo.kgamebox.model.VyingIdentityModel;
import com.melrovo.kgamebox.model.langrenmodel.VyingIdentity;

import java.util.ArrayList;
import java.util.List;

public class VyingIdentityDialog extends StepDialog {

    private GridView identityGrid;
    private TextView titleText2;

    private IdentityVyingAdapter adapter;
    private List<VyingIdentityModel> identities;
    private int countDown;

    public VyingIdentityDialog(Context context, String roomId) {
        super(context, roomId);
    }


    @Override
    public void setContentLayout(@LayoutRes int layoutId) {
        // The vying-identity layout is inflated whatever id is passed. Inflation happens only
        // while mInflatedView is null, so repeated calls reuse the same view.
        if (mInflatedView == null) {
            mInflatedView = View.inflate(mContext, R.layout.dialog_langren_skill_vying_identity, null);
            setDialogView(mInflatedView);
        }
    }

    @Override
    protected void onViewCreated(View view) {
        // The title and grid are looked up directly in the vying layout.
        titleText2 = (TextView) view.findViewById(R.id.step_title_txt);
        identityGrid = (GridView) view.findViewById(R.id.step_content_area);

        // setArguments edits this list in place and then notifies the adapter, so the adapter must
        // keep reading this same list instance.
        identities = new ArrayList<>();
        adapter = new IdentityVyingAdapter(mContext, identities, roomId);
        identityGrid.setAdapter(adapter);
    }

    @Override
    protected int init() {
        // Returns 0 because setContentLayout chooses the layout itself.
        return 0;
    }


    @Override
    protected void onTick2(long millisUntilFinished) {
        super.onTick2(millisUntilFinished);
        // Truncating division: 7800 ms shows 7.
        titleText2.setText(String.format(mContext.getString(R.string.vyingIdentityTitleFormat), millisUntilFinished /
                1000));
    }

    @Override
    protected void onFinish2() {
        super.onFinish2();
        titleText2.setText(R.string.vyingIdentityTitle);
    }

    @Override
    public void setArguments(Object... arguments) {
        super.setArguments(arguments);
        VyingIdentity vyingIdentity = (VyingIdentity) arguments[0];
        // A message that is not an update clears the selection with -1. An update keeps the
        // current pick.
        if (!vyingIdentity.isUpdate()) {
            adapter.setSelectedIndex(-1);
        }
        // Every message, update or not, overwrites the countdown that onShow will use.
        this.countDown = vyingIdentity.getCountDown();
        List<VyingIdentityModel> identityList = vyingIdentity.getIdentities();

        if (identityList != null) {
            identities.clear();
            identities.addAll(identityList);
            // Four or more identities use two columns; fewer use one column per identity. For
            // example, 3 identities give 3 columns, and 5 give 2 columns over 3 rows. An empty
            // list sets 0 columns.
            if (identities.size() >= 4) {
                identityGrid.setNumColumns(2);
            } else {
                identityGrid.setNumColumns(identities.size());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void display() {
        super.show();
    }

    @Override
    protected void onPause() {

    }

    @Override
    protected void onShow() {
        // Starts the timer from the stored countDown, which is 0 if setArguments has not yet run.
        startTimer(countDown);
    }
}
