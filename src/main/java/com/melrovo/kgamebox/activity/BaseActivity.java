/*
 * Base for the app's screens. It tracks each instance in ActivityStack from onCreate to onDestroy,
 * wires an optional toolbar and then runs the subclass hooks setupActionBar, initData and
 * initViews, and reports page timing and push lifecycle on pause and resume. It also provides
 * reusable alert, list, single-choice, progress and loading dialogs; each alert-style helper
 * stores the dialog it shows in currentDialog so onDestroy can close it. Loading dialogs carry an
 * optional token that decides which caller may dismiss them.
 */
package com.melrovo.kgamebox.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.ConfirmDialogListener;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.library.ActivityHelper;
import com.melrovo.kgamebox.library.TaskHelper;
import com.melrovo.kgamebox.util.AccountManager;
import com.melrovo.kgamebox.util.ToastUtil;
import com.melrovo.kgamebox.widget.GiftAnimatorView;
import com.melrovo.kgamebox.widget.LoadingDialog;
import com.melrovo.kgamebox.widget.ProgressDialog2;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener,
    View.OnClickListener, MessageHandler {

  /**
   * Set in onDestroy; isDestroyed reads it only when the framework check is not used.
   */
  protected boolean destroyed;
  protected ActivityHelper activityHelper;
  protected Toolbar toolbar;
  /**
   * Holds the concrete subclass name once onCreate has run; null before that.
   */
  protected String logTag = null;
  /**
   * Each builder is created on first use, reconfigured on every call of its helper and dropped in
   * onDestroy.
   */
  protected AlertDialog.Builder confirmBuilder;
  protected AlertDialog.Builder alertBuilder;
  protected AlertDialog.Builder listBuilder;
  protected AlertDialog.Builder singleChoiceBuilder;
  protected AlertDialog.Builder messageBuilder;
  private ProgressDialog2 progressDialog;
  protected LoadingDialog loadingDialog;
  /**
   * The most recent dialog shown by the alert, list or single-choice helpers; those helpers
   * replace the reference without closing the earlier dialog.
   */
  protected AlertDialog currentDialog;

  /**
   * onResume and onPause both pass this value to the analytics calls, so the start and end of a
   * page view pair up by it.
   */
  abstract protected String getPageName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    logTag = getClass().getName();
    ActivityStack.log('i', logTag, "Activity Created");
    // Registered here and removed again in onDestroy.
    ActivityStack.getInstance().push(this);
  }

  @Override
  public Resources getResources() {
    // Each call resets the shared Resources to a default Configuration, so values such as font
    // scale follow the defaults instead of the device setting.
    Resources res = super.getResources();
    Configuration config = new Configuration();
    config.setToDefaults();
    res.updateConfiguration(config, res.getDisplayMetrics());
    return res;
  }


  /**
   * 必须在设置布局之后调用
   */
  protected void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.tool_bar);
    // Layouts without a view of id tool_bar skip the listeners and setupActionBar, but initData
    // and initViews still run.
    if (toolbar != null) {
      toolbar.setOnMenuItemClickListener(this);
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
      setupActionBar();
    }
    // initData always runs before initViews, so views can read data prepared there.
    initData();
    initViews();
  }

  protected abstract void setupActionBar();

  protected abstract void initData();

  protected abstract void initViews();

  public ActivityHelper getActivityHelper() {
    // Created lazily on the first call and reused afterwards.
    if (activityHelper == null) {
      activityHelper = new ActivityHelper(this);
    }
    return activityHelper;
  }


  @Override
  public boolean onMenuItemClick(MenuItem item) {
    boolean handled = true;
    // Only android.R.id.home is handled, by going back; any other id returns false so the click is
    // left to other handlers.
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        handled = true;
        break;
      default:
        handled = false;
        break;
    }
    return handled;
  }

  public void showConfirmDialog(final int code, String title, String content, String btnText,
                                final com.melrovo.kgamebox.callback.ValueChangeCallback callback) {
    // Shows a non-cancelable dialog with one button; pressing it closes the dialog and calls
    // callback.onIndexChanged(code), where code only identifies the request to the caller. With a
    // null callback the button just closes the dialog.
    if (confirmBuilder == null) {
      confirmBuilder = new AlertDialog.Builder(this);
    }
    confirmBuilder.setTitle(title);
    confirmBuilder.setMessage(content);
    confirmBuilder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
          callback.onIndexChanged(code);
        }
      }
    });
    confirmBuilder.setCancelable(false);
    currentDialog = confirmBuilder.create();
    currentDialog.show();
  }

  /**
   * 显示动画的view
   */
  public GiftAnimatorView getGiftAnimatorView() {
    // Null in this class, so callers must handle a null result.
    return null;
  }


  /**
   * 提示余额不足的dialog
   */
  public void showNoBalanceDialog() {
    // Closes whatever dialog is up so the balance prompt replaces it.
    if (currentDialog != null && currentDialog.isShowing()) {
      currentDialog.dismiss();
    }
    showTwoButtonDialog(0, null, "您的余额不足，请充值", "前往充值", "取消", new ConfirmDialogListener() {
      @Override
      public void onIndexChanged(int index) {

      }
    });

  }


  /**
   * 两个按钮的dialog
   */
  public AlertDialog showTwoButtonDialog(final int code, String title, String content, String btnRight, String btnLeft,
                                         final com.melrovo.kgamebox.callback.ValueChangeCallback callback) {
    // The right button is positive and reports callback.onIndexChanged(code); the left button is
    // negative and reports callback.onPageSelected(code). Both close the dialog first, back cannot
    // dismiss it, and the shown dialog is returned to the caller.
    if (alertBuilder == null) {
      alertBuilder = new AlertDialog.Builder(this);
    }
    alertBuilder.setTitle(title);
    alertBuilder.setMessage(content);
    // a button given no word gets the plain one (the dialog hides a button without text)
    btnRight = ToastUtil.isEmpty(btnRight) ? getString(R.string.confirm) : btnRight;
    btnLeft = ToastUtil.isEmpty(btnLeft) ? getString(R.string.cancel) : btnLeft;
    alertBuilder.setPositiveButton(btnRight, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
          callback.onIndexChanged(code);
        }
      }
    });
    alertBuilder.setNegativeButton(btnLeft, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
          callback.onPageSelected(code);
        }
      }
    });
    alertBuilder.setCancelable(false);
    currentDialog = alertBuilder.create();
    currentDialog.show();
    return currentDialog;
  }


  /**
   * 列表选择的dialog
   */
  public AlertDialog showListDialog(final int code, String title, String[] content, boolean
      cancelable, final com.melrovo.kgamebox.callback.ValueChangeCallback callback) {

    // Each tap closes the dialog and reports callback.onRangeChanged(code, which), where which is
    // the tapped item's index in content; when cancelable, back closes it with no callback.
    if (listBuilder == null) {
      listBuilder = new AlertDialog.Builder(this);
    }
    listBuilder.setTitle(title);
    listBuilder.setItems(content, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
          callback.onRangeChanged(code, which);
        }
      }
    });
    listBuilder.setCancelable(cancelable);
    currentDialog = listBuilder.create();
    currentDialog.show();
    return currentDialog;
  }

  public void showSingleChoiceDialog(final int code, String title, String[] items,
                                     int defaultCheck, boolean cancelable, final com
                                         .melrovo.kgamebox.callback.ValueChangeCallback callback) {
    // Works like the list dialog, but the item at defaultCheck starts checked, and a tap closes
    // the dialog at once and reports the chosen index.
    if (singleChoiceBuilder == null) {
      singleChoiceBuilder = new AlertDialog.Builder(this);
    }
    singleChoiceBuilder.setTitle(title);
    singleChoiceBuilder.setSingleChoiceItems(items, defaultCheck, new DialogInterface
        .OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback != null) {
          callback.onRangeChanged(code, which);
        }
      }
    });
    singleChoiceBuilder.setCancelable(cancelable);
    currentDialog = singleChoiceBuilder.create();
    currentDialog.show();
  }

  /**
   * 跳转到加载页重新登录
   */
  public void restartWithLogin(String account, String type, String password) {
    // Clears the stored account and finishes the tracked activities before starting
    // LoadingActivity. The extras mBoolean and reLogin are both true, and stringArray carries
    // account, type and password in that order.
    AccountManager.clear();
    Intent intent = new Intent(this, LoadingActivity.class);
    ActivityStack.getInstance().finishAll();
    intent.putExtra("mBoolean", true);
    intent.putExtra("reLogin", true);
    Bundle bundle = new Bundle();
    bundle.putStringArray("stringArray", new String[]{account, type, password});
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * 显示进度的dialog
   */
  public void showProgress() {
    // Created once per activity and shown only when not already showing, so repeated calls never
    // stack dialogs.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog2(this);
    }
    if (!progressDialog.isShowing()) {
      progressDialog.show();
    }
  }


  /**
   * 获取等待框，提示文字只在首次创建时使用
   */
  public LoadingDialog getLoadingDialog(String tipInfo) {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(BaseActivity.this, tipInfo);
    }
    return loadingDialog;
  }

  public void showLoading() {
    showLoadingWithToken(null, null);
  }

  public void showLoadingMessage(String message) {
    showLoadingWithToken(message, null);
  }

  public void showLoadingWithToken(String message, Object token) {
    // Creates or reuses the loading dialog and sets its token only when none exists, or when the
    // current one is hidden and the activity is not destroyed. A visible dialog keeps its token
    // and text.
    if (loadingDialog == null || (!loadingDialog
        .isShowing() && !isDestroyed())) {
      loadingDialog = getLoadingDialog(message);
      loadingDialog.setToken(token);
    }
  }

  public void showCancelableLoading(boolean canCancel, String message) {
    showCancelableLoadingWithToken(canCancel, message, null);
  }

  public void showCancelableLoadingWithToken(boolean canCancel, String message, Object token) {
    // Same gate as showLoadingWithToken, but checks isFinishing instead of isDestroyed and also
    // sets whether back may cancel the dialog.
    if (loadingDialog == null || (!loadingDialog
        .isShowing() && !isFinishing())) {
      loadingDialog = getLoadingDialog(message);
      loadingDialog.setCancelable(canCancel);
      loadingDialog.setToken(token);
    }
  }

  public void dismissLoadingWithToken(Object token) {
    try {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        // A dialog with a token closes only for the same object, compared by reference; a dialog
        // without a token closes for any caller. Example: after showLoadingWithToken("x", req),
        // dismissLoading passes null, and null != req, so the dialog stays up until
        // dismissLoadingWithToken(req) is called.
        if (loadingDialog.getToken() != null && loadingDialog.getToken() != token) {
          ActivityStack.log('w', logTag, "loading dialog token mismatch");
          return;
        }
        loadingDialog.dismiss();
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void dismissLoading() {
    dismissLoadingWithToken(null);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Ends the page view begun in onResume under the same getPageName value.
    MobclickAgent.onPageEnd(getPageName()); // 页面统计
    MobclickAgent.onPause(MApplication.mContext);    // 统计时长
    JPushInterface.onPause(this);
    ActivityStack.log('d', logTag, "activity on pause");
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Called from both onResume and onStop, so the foreground state is refreshed when the screen
    // appears and when it stops being visible.
    TaskHelper.getInstance().refreshForegroundState(this);
    MobclickAgent.onPageStart(getPageName()); // 页面统计
    MobclickAgent.onResume(MApplication.mContext);          // 统计时长
    JPushInterface.onResume(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    TaskHelper.getInstance().refreshForegroundState(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dialogs are closed before their references are dropped, so no dialog window outlives the
    // activity.
    dismissLoading();
    dismissCurrentDialog();
    destroyed = true;
    // Dropping the dialogs and builders releases their references to this activity.
    progressDialog = null;
    loadingDialog = null;
    listBuilder = null;
    singleChoiceBuilder = null;
    alertBuilder = null;
    confirmBuilder = null;
    ActivityStack.log('w', logTag, "Activity Destroyed");
    // Removes this instance from ActivityStack, matching the push in onCreate.
    ActivityStack.getInstance().finishActivity(this);
  }


  @Override
  public boolean isDestroyed() {
    // When ToastUtil.isApiAtLeast reports JELLY_BEAN_MR1 or later, the framework answer is used;
    // otherwise the flag set in onDestroy is used.
    return ToastUtil.isApiAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1) ? super.isDestroyed() : destroyed;
  }


  protected void dismissCurrentDialog() {
    try {
      // The reference is cleared only when the dialog was showing; a hidden dialog stays
      // referenced.
      if (currentDialog != null && currentDialog.isShowing()) {
        currentDialog.dismiss();
        currentDialog = null;
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}
