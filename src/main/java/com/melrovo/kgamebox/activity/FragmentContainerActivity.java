/*
 * Hosts one contact fragment at a time, picking the BaseContactFragment subclass from a
 * FriendListTab stored under the "stackFragmentTag" extra. On a fresh start, the first fragment is
 * added from the intent extras. Fragments then ask for other pages through the TransitionListener
 * callbacks, which replace the shown fragment and can push the change on the back stack. The tag
 * and launch arguments are saved in the instance state, so a recreated activity reads them back
 * and gives the fragments the FragmentManager restored this activity as their callback instead of
 * adding new ones. The field fragment is the one that receives activity results and back-key
 * events.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.TransitionListener;
import com.melrovo.kgamebox.enums.FriendListTab;
import com.melrovo.kgamebox.fragment.BaseContactFragment;
import com.melrovo.kgamebox.util.ToastUtil;

import java.util.List;

/**
 * Class Note: Fragment 容器
 */
public class FragmentContainerActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener, TransitionListener {


    /**
     * Tag of the fragment last added or switched to; saved under "stackFragmentTag" in
     * onSaveInstanceState.
     */
    private FriendListTab fragmentTag;
    private BaseContactFragment fragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Launch extras, given to the first fragment as its arguments and kept across recreation under
     * "bundle".
     */
    private Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_container);
        initToolbar();
        if (savedInstanceState == null) {
            arguments = getIntent().getExtras();
            if (arguments != null) {
                restoreFragmentTag(arguments);
            }

            initFragment(true);
        } else {
            // Recreated from saved state: the FragmentManager restores the fragments itself, so
            // only the saved arguments and tag are read back and callbacks are reattached.
            ActivityStack.log('w', logTag, "Activity 后台被杀自起动");
            if (arguments == null) {
                arguments = getBundleFromState(savedInstanceState);
            }

            restoreFragmentTag(savedInstanceState);
            initFragment(false);
        }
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
    public void onClick(View v) {

    }

    /**
     * 是否为首次创建，首次创建需要添加Fragment，不是则需要重新注册监听器
     */
    private void initFragment(boolean isFirst) {
        fragmentManager = getSupportFragmentManager();
        // Registered on both the fresh and the recreated path, and removed again in onDestroy.
        fragmentManager.addOnBackStackChangedListener(this);
        if (!isFirst) {
            reattachListeners();
        } else {
            fragment = BaseContactFragment.createFragment(fragmentTag);
            // A missing tag, or a tag with no matching fragment, ends the activity after a toast,
            // since there is nothing to show.
            if (fragment != null && fragmentTag != null) {
                if (arguments != null) {
                    fragment.setArguments(arguments);
                }
                fragment.setCallback(this);
                fragmentTransaction = fragmentManager.beginTransaction();
                // The tab's own tag string becomes the fragment's transaction tag in the
                // FragmentManager.
                fragmentTransaction.add(R.id.transaction_container, fragment, fragmentTag.getTag());
                commitTransaction(fragmentTransaction);
            } else {
                ToastUtil.showToast("参数错误");
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ActivityStack.log('i', logTag, "单例启动");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Both tags come from the new intent's extras; a launch without extras leaves the
            // current fragment in place.
            FriendListTab targetTag = (FriendListTab) extras.getSerializable("stackFragmentTag");
            FriendListTab fromTag = (FriendListTab) extras.getSerializable("fromStackFragment");
            onTransition(fromTag, targetTag, extras);
        }
    }

    /**
     * Reattach the listeners after the activity is recreated.
     */
    private void reattachListeners() {
        // Fragments restored by the FragmentManager are given this activity as their callback
        // again, so their transition requests reach the live instance.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            // 将已有Fragment的监听器重新指向当前Activity
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseContactFragment) {
                    BaseContactFragment baseContactFragment = (BaseContactFragment) fragment;
                    baseContactFragment.setCallback(this);
                }
            }
        }
    }

    /**
     * 反序列化恢复标签页
     */
    private void restoreFragmentTag(Bundle args) {
        fragmentTag = (FriendListTab) args.getSerializable("stackFragmentTag");
    }

    private Bundle getBundleFromState(Bundle savedInstanceState) {
        return savedInstanceState.getBundle("bundle");
    }

    @Override
    protected String getPageName() {
        return MApplication.mContext.getString(R.string.viewFragmentContainer);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * 官方提供的回退管理器
     */
    @Override
    public void onBackStackChanged() {
        ActivityStack.log('i', logTag, "Fragment 栈变化");
        // Rebuilds the options menu so it matches the fragment now on top after a push or pop.
        supportInvalidateOptionsMenu();
    }


    /**
     * 默认的页面切换回调
     */
    @Override
    public void onTransition(FriendListTab fromTag, FriendListTab toTag, Bundle arguments) {
        // Defaults to adding the switch to the back stack, so the back key returns to the previous
        // fragment.
        onTransition(fromTag, toTag, arguments, true);
    }

    /**
     * 换页回调(替换型)
     *
     * @param isAddToBackStack 是否添加进回退栈
     */
    @Override
    public void onTransition(FriendListTab fromTag, FriendListTab toTag, Bundle arguments, boolean isAddToBackStack) {
        fragmentTag = toTag;
        fragment = BaseContactFragment.createFragment(fragmentTag);
        if (fragment != null) {
            fragment.setCallback(this);
            if (arguments != null) {
                // The source tag travels in the target's arguments under "fromStackFragment"; when
                // arguments is null, the target gets neither arguments nor a source tag.
                arguments.putSerializable("fromStackFragment", fromTag);
                fragment.setArguments(arguments);
            }
            fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes the fragment now in the container; with addToBackStack, popping the
            // back stack restores it.
            fragmentTransaction.replace(R.id.transaction_container, fragment, fragmentTag.getTag());
            if (isAddToBackStack) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            commitTransaction(fragmentTransaction);
        } else {
            ActivityStack.log('e', logTag, "跳转目标Fragment为空");
        }
    }

    private void commitTransaction(FragmentTransaction transaction) {
        try {
            if (transaction != null) {
                // commitAllowingStateLoss lets the commit run even after onSaveInstanceState, at
                // the cost of losing that change if state is restored.
                transaction.commitAllowingStateLoss();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // One retry after an IllegalStateException; a second failure here is not caught by
            // this method and propagates to the caller.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back by onCreate and onRestoreInstanceState when the activity is recreated.
        outState.putSerializable("stackFragmentTag", fragmentTag);
        if (arguments != null) {
            outState.putBundle("bundle", arguments);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        // onCreate has already read both values on recreation; arguments is reloaded only if it is
        // still null, while the tag is read again.
        if (arguments == null) {
            arguments = getBundleFromState(state);
        }
        restoreFragmentTag(state);
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests started by the activity go only to the current fragment, so a result
        // for an earlier fragment in the back stack goes to the one now shown.
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 事件下发，需要每个子Fragment处理返回事件的，都要重载父类的isBackHandled判断
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed when the current fragment reports it handled it; otherwise the
        // normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fragment != null && fragment.isBackHandled()) {
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the listener registration made in initFragment, which both onCreate paths run,
        // then drops the fragment and tag references.
        fragmentManager.removeOnBackStackChangedListener(this);
        fragmentManager=null;
        fragment=null;
        fragmentTag=null;
        super.onDestroy();
    }

    /**
     * 构建Intent
     *
     * @param fragmentTag 目标Fragment
     * @param bundle      参数
     */
    public static Intent createIntent(Context context, FriendListTab fragmentTag, Bundle bundle) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When a bundle is passed, the tag is written into the caller's own bundle. Example:
        // createIntent(ctx, tab, null) yields extras holding only "stackFragmentTag" = tab.
        bundle.putSerializable("stackFragmentTag", fragmentTag);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Replaces the fragment that onActivityResult and onKeyDown forward to.
     */
    public void setFragment(BaseContactFragment fragment) {
        this.fragment = fragment;
    }

}
