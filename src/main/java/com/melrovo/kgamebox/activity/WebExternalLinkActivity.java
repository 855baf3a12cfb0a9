/*
 * Shows a web page in a WebView, taking the URL from the launching intent or, if it is absent,
 * from the configured "shareUrl". A three-state load status swaps the screen between a spinning
 * loading area, the page itself, and a tap-to-reload prompt. The first load waits for a cookie
 * task that clears the WebView cookie store and copies in the cookies ApiClient holds for the URL.
 * WebView callbacks post load state and progress as messages, which handleMessage then applies.
 * Page scripts reach the annotated methods through the "kgamebox" bridge, and a page's file-upload
 * requests are answered from the gallery or the camera through onActivityResult.
 */
package com.melrovo.kgamebox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.umen.share.UMShare;
import com.melrovo.kgamebox.umen.share.content.ShareContent;
import com.melrovo.kgamebox.umen.share.content.ShareDefaultData;
import com.melrovo.kgamebox.umen.share.content.ShareSinaData;
import com.melrovo.kgamebox.umen.share.content.ShareSmsData;
import com.melrovo.kgamebox.umen.share.content.ShareWxCircleData;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.ToastUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import android.support.v7.app.AlertDialog;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 打开网页页面
 */
public class WebExternalLinkActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    public static final int MODE_CAMERA = 2;
    public static final int MODE_IMAGE = 1;

    /**
     * Static, so every instance of this class and its subclasses shares one lock around loadState
     * updates in setLoadState.
     */
    protected static final Object LOCK = new Object();
    /**
     * Also appended to the WebView user agent in configureWebView, so pages can tell they run
     * inside this app.
     */
    protected static final String TAG = "kgamebox";
    /**
     * Message codes for handleMessage; arg1 carries a progress value for MSG_PROGRESS and a
     * LoadState constant for MSG_LOAD_STATE.
     */
    protected static final int MSG_PROGRESS = 101;
    protected static final int MSG_LOAD_STATE = 100;
    /**
     * Keeps camera results apart from the gallery request codes 1 (single callback) and 2 (multi
     * callback) in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 4000;

    /**
     * Null until the first share tap; onActivityResult uses it to hand authorization results to
     * its SSO handler.
     */
    private UMSocialService shareController;
    private UMShare shareHelper;

    protected WebView webView;
    protected WebSettings webSettings;

    protected String url;
    /**
     * Set when a person page is opened from script and cleared on any activity result, so repeated
     * script calls launch it only once.
     */
    protected boolean navigating;
    protected CookieManager cookieManager;

    protected TextView refreshText;
    protected ImageView refreshImage;
    protected ViewGroup loadArea;

    /**
     * Holds a LoadState constant; the int default 0 equals LOADING.
     */
    protected int loadState;
    protected RotateAnimation spinAnimation;
    /**
     * Set and cleared by the spinner's animation listener, and also cleared by showWebView and
     * showReloadPrompt after they stop the spinner.
     */
    protected boolean animating;
    protected String loadingText;

    /**
     * Labels loaded from R.array.imageGetSource; the chooser dialogs find the picked option by
     * comparing against the entries at the ChooserType indexes.
     */
    private String[] chooserItems;
    protected int sourceMode;
    /**
     * Absolute path of the last file made by createImageFile; read when the camera returns.
     */
    private String capturePath;

    /**
     * Starts as the initial URL and follows each overridden navigation; share contents use it
     * together with pageTitle.
     */
    private String lastUrl;
    protected String pageTitle;


    /**
     * Pending upload callbacks from the WebView; each one is answered once and then cleared, so a
     * later result cannot reach a callback that has already been answered.
     */
    private ValueCallback<Uri> singleFileCallback;
    private ValueCallback<Uri[]> multiFileCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_external_link);

        initToolbar();

    }

    @Override
    protected void setupActionBar() {
        // The share item appears only when the "mBoolean" extra is true; the two-argument
        // createIntent ends up passing true and the three-argument one passes its isShare flag.
        if (getIntent().getBooleanExtra("mBoolean", false)) {
            toolbar.inflateMenu(R.menu.banner_share);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            case R.id.banner_share:
                // Sharing is ignored while the page is loading or has failed, so the title and URL
                // used are those of a page that has been shown.
                if (loadState == LoadState.LOADED) {
                    // Contents are passed in the order text, web, image, music; a new service is
                    // built on every tap.
                    shareController = shareHelper.createAllPlatformService(buildTextContent(), buildWebContent(), buildImageContent(), buildMusicContent(), false);
                    shareHelper.openShare(shareController);
                }
                break;
            default:
                result = super.onMenuItemClick(menuItem);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Image and text are clickable only in the reload prompt; a tap reloads the original
            // url rather than lastUrl and does not repeat the cookie sync.
            case R.id.web_load_refresh_img:
            case R.id.web_load_refresh_txt:
                setLoadState(LoadState.LOADING);
                webView.loadUrl(url);
                break;
        }
    }

    protected void setLoadState(int newState) {
        synchronized (LOCK) {
            // 加载失败后不再切换为已加载
            if (loadState != LoadState.FAILED || newState != LoadState.LOADED) {
                loadState = newState;
                applyLoadState();
            }
        }
    }

    protected void applyLoadState() {
        // Values outside the LoadState constants change nothing on screen.
        switch (loadState) {
            case LoadState.LOADING:
                showLoading2();
                break;
            case LoadState.LOADED:
                showWebView();
                break;
            case LoadState.FAILED:
                showReloadPrompt();
                break;
        }
    }

    private void startSpinner() {
        // The rotation is built once and reused: one full turn every 500 ms around the image
        // centre, repeating endlessly at constant speed.
        if (spinAnimation == null) {
            spinAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            spinAnimation.setDuration(500);
            spinAnimation.setRepeatCount(Animation.INFINITE);
            spinAnimation.setRepeatMode(RotateAnimation.RESTART);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // While the listener reports a running animation it is not attached again, so repeated
        // loading states do not restart the spin.
        if (animating) {
            ActivityStack.log('w', logTag, "当前动画正在执行");
        } else {
            refreshImage.setAnimation(spinAnimation);
        }
    }

    private void showLoading2() {
        webView.setVisibility(View.GONE);
        loadArea.setVisibility(View.VISIBLE);
        refreshText.setText(getLoadingText());
        // Taps are disabled during loading, so the reload handler cannot start a second load.
        refreshText.setClickable(false);
        refreshImage.setClickable(false);
        startSpinner();
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        refreshImage.clearAnimation();
        animating = false;
        loadArea.setVisibility(View.GONE);
    }

    private void showReloadPrompt() {
        webView.setVisibility(View.GONE);
        refreshImage.clearAnimation();
        animating = false;
        loadArea.setVisibility(View.VISIBLE);
        refreshText.setText(getString(R.string.webReload));
        refreshText.setClickable(true);
        refreshImage.setClickable(true);
    }

    private void sendLoadState(int newState) {
        // WebView client callbacks post the change as a message instead of touching views
        // directly; handleMessage applies it via setLoadState.
        Message load = getActivityHelper().obtainMessage();
        load.what = MSG_LOAD_STATE;
        load.arg1 = newState;
        getActivityHelper().sendMessage(load);
    }

    private void sendProgress(int progress) {
        Message load = getActivityHelper().obtainMessage();
        load.what = MSG_PROGRESS;
        load.arg1 = progress;
        getActivityHelper().sendMessage(load);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_LOAD_STATE:
                setLoadState(message.arg1);// 更改加载状态并更新ui
                break;
            case MSG_PROGRESS:
                // Progress is shown only while loading, so late progress messages cannot overwrite
                // the reload prompt. For example, progress 45 shows the loading text followed
                // directly by 45%.
                if (loadState == LoadState.LOADING) {
                    int progress = message.arg1;// 获取加载的进度
                    refreshText.setText(String.format("%s%d%s", getLoadingText(), progress, "%"));
                }
                break;
        }
    }

    private String getLoadingText() {
        // The string resource is read once and then cached.
        if (loadingText == null) {
            loadingText = getString(R.string.webLoading);
        }
        return loadingText;
    }

    @Override
    protected void initData() {
        shareHelper = new UMShare(this, this);
        url = getIntent().getStringExtra("url");
        sourceMode = getIntent().getIntExtra("mInt", 0);
        // Without a "url" extra the configured share URL is used; the page is not loaded here but
        // by CookieSyncTask once cookies are copied.
        if (url == null) {
            url = ConfigManager.getInstance().getString("shareUrl");

        }
        // Seeds the share URL, so sharing before any navigation uses the starting page.
        lastUrl = url;
        // 同步cookie并加载网页
        new CookieSyncTask().execute();
        // 图片来源选项
        chooserItems = getResources().getStringArray(
                R.array.imageGetSource);
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);

        loadArea = (ViewGroup) findViewById(R.id.web_load_area);
        refreshImage = (ImageView) findViewById(R.id.web_load_refresh_img);
        refreshText = (TextView) findViewById(R.id.web_load_refresh_txt);
        // The activity is the click listener; onClick turns taps on either view into a reload.
        refreshImage.setOnClickListener(this);
        refreshText.setOnClickListener(this);

        webSettings = webView.getSettings();

        configureWebView();

    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configureWebView() {
        // No cache: each load, including reloads, fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        // For example, a default agent string A becomes "A kgamebox".
        webSettings.setUserAgentString(String.format("%s %s", webSettings.getUserAgentString(), TAG));

        // The whole activity is exposed, but on current platforms page script can call only its
        // methods marked @JavascriptInterface.
        webView.addJavascriptInterface(this, "kgamebox");// 页面脚本通过 kgamebox 调用本类方法
        webView.setWebChromeClient(this.createChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors cancel the request rather than proceeding, and the reload
                // prompt is shown.
                handler.cancel();
                sendLoadState(LoadState.FAILED);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // onUrlOverride returns false, so the WebView keeps loading every link itself.
                return onUrlOverride(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ActivityStack.log('d', logTag, "onPageStarted");
                onPageStart(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                ActivityStack.log('d', logTag, "on load resource");
                onResourceLoad(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ActivityStack.log('d', logTag, "onPageFinished");
                // Posted even after an error in the same load; setLoadState ignores it while the
                // state is FAILED.
                sendLoadState(LoadState.LOADED);
                onPageDone(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                ActivityStack.log('d', logTag, "onReceivedError");
                // The hook runs after the state is posted, so subclasses see the failure on screen
                // at the same time.
                sendLoadState(LoadState.FAILED);
                onLoadError(view, errorCode, description, failingUrl);
            }
        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads leave the WebView; the default handler passes the URL to whichever app
                // handles ACTION_VIEW.
                onDownloadStart2(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    protected String getPageName() {
        return getString(R.string.viewWebExternalLink);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @JavascriptInterface
    public void intent2MyinfoEdit() {
    }

    @JavascriptInterface
    public void intent2PayFor() {
    }

    @JavascriptInterface
    public void intent2PersonHome(String userId) {
        // Guards against repeated script calls; onActivityResult clears the flag when the person
        // page returns with request code 1003. userId must be a decimal long, otherwise
        // Long.parseLong throws NumberFormatException.
        if (!navigating) {
            navigating = true;
            startActivityForResult(PersonHomeActivity.intentForUserId(WebExternalLinkActivity.this, Long.parseLong(userId)), 1003);
        }
    }

    protected void setPageTitle(WebView view, String title) {
        // Stored even when null so share contents follow the latest title; the toolbar is changed
        // only for a non-null title.
        this.pageTitle = title;
        if (title != null && toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /**
     * Records every navigated URL for sharing and returns false so the WebView handles it.
     */
    protected boolean onUrlOverride(WebView view, String url) {
        ActivityStack.log('d', "Override Url---->", url);
        lastUrl = url;
        return false;
    }

    /**
     * Empty hook for subclasses, called after the client logs the page start.
     */
    protected void onPageStart(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Empty hook for subclasses, called once for each resource the page loads.
     */
    protected void onResourceLoad(WebView view, String url) {

    }

    protected void onPageDone(WebView view, String url) {
        // Logs only whether cookies exist for the URL, not their values.
        ActivityStack.log('d', "cookies", cookieManager.getCookie(url) != null ? "present" : "none");
    }

    /**
     * Empty hook for subclasses, called after FAILED is posted.
     */
    protected void onLoadError(WebView view, int errorCode, String description, String failingUrl) {

    }

    protected void onDownloadStart2(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Opens the download URL in an external app; no file is saved here.
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static Intent createIntent(Context ctx, String url) {
        // Defaults: this activity, mode 0 and, through the four-argument overload, sharing
        // enabled.
        return createIntent(ctx, url, WebExternalLinkActivity.class, 0);
    }

    public static Intent createIntent(Context ctx, String url, boolean isShare) {
        return createIntent(ctx, url, WebExternalLinkActivity.class, 0, isShare);
    }

    public static Intent createIntent(Context ctx, String url, Class<?> actClazz, int mode) {
        // Sharing is on unless the five-argument overload is used.
        return createIntent(ctx, url, actClazz, mode, true);
    }

    public static Intent createIntent(Context ctx, String url, Class<?> actClazz, int mode, boolean isShare) {
        // A null context falls back to the application context kept in MApplication.
        if (ctx == null) {
            ctx = MApplication.mContext;
        }
        Intent intent = new Intent(ctx, actClazz);
        // These extra keys are what initData and setupActionBar read back.
        intent.putExtra("url", url);
        intent.putExtra("mInt", mode);
        intent.putExtra("mBoolean", isShare);
        return intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastUtil.pauseListener(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToastUtil.resumeListener(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastUtil.resumeListener(this, this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Audio focus changes are only logged.
        ActivityStack.log('d', logTag, "AudioFocus已改变");
    }

    private WebChromeClient createChromeClient() {
        WebChromeClient client = new WebChromeClient() {

            @Override
            // Android-5.0
            @JavascriptInterface
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openMultiChooser(filePathCallback);
                return true;
            }

            // below-5.0
            @JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser2(uploadMsg);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ActivityStack.log('d', logTag, "onProgressChanged-->" + newProgress);
                // Progress goes through the message queue like load state, so handleMessage
                // updates the text.
                sendProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setPageTitle(view, title);
            }
        };
        return client;
    }

    private void openFileChooser2(ValueCallback<Uri> uploadMsg) {
        singleFileCallback = uploadMsg;
        // Request code 1 sends the gallery result to singleFileCallback; the camera option goes
        // through REQUEST_CAMERA instead.
        new AlertDialog.Builder(this).setItems(chooserItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // An option is matched by label text against the entries at ChooserType.IMAGE and
                // ChooserType.CAMERA, so the resource array must list the gallery first and the
                // camera second.
                if (chooserItems[i].equals(chooserItems[ChooserType.IMAGE])) {
                    Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                    i1.addCategory(Intent.CATEGORY_OPENABLE);
                    i1.setType("image/*");
                    startActivityForResult(Intent.createChooser(i1, "File Chooser"), 1);
                } else if (chooserItems[i].equals(chooserItems[ChooserType.CAMERA])) {
                    launchCamera();
                }
                dialogInterface.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                singleFileCallback = null;
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void openMultiChooser(ValueCallback<Uri[]> filePathCallback) {
        multiFileCallback = filePathCallback;
        // Same dialog as the single-callback path, but the gallery result returns with request
        // code 2 for the array callback.
        new AlertDialog.Builder(this).setItems(chooserItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (chooserItems[i].equals(chooserItems[ChooserType.IMAGE])) {
                    Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                    i1.addCategory(Intent.CATEGORY_OPENABLE);
                    i1.setType("image/*");
                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, i1);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
                    startActivityForResult(chooserIntent, 2);
                } else if (chooserItems[i].equals(chooserItems[ChooserType.CAMERA])) {
                    launchCamera();
                }
                dialogInterface.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling answers with an empty array, which releases the pending request so
                // the page can ask again.
                multiFileCallback.onReceiveValue(new Uri[0]);
                multiFileCallback = null;
                dialogInterface.dismiss();
            }
        }).show();
    }

    private void cancelFileCallbacks() {
        // Answers whichever callbacks are pending with "nothing chosen": null for the single one,
        // an empty array for the multi one.
        if (singleFileCallback != null) {
            singleFileCallback.onReceiveValue(null);
            singleFileCallback = null;
        }
        if (multiFileCallback != null) {
            multiFileCallback.onReceiveValue(new Uri[0]);
            multiFileCallback = null;
        }
    }

    private void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app can handle image capture; the photo is written to the file
        // passed as EXTRA_OUTPUT rather than returned in the result intent.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            Uri photoURI = null;
            try {
                photoURI = Uri.fromFile(createImageFile());
            } catch (IOException ex) {
                ex.printStackTrace();
                // If the target file cannot be created, pending callbacks are answered as
                // cancelled so the page is not left waiting.
                cancelFileCallbacks();
                return;
            }
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(cameraIntent, REQUEST_CAMERA);
        }
    }

    private File createImageFile() throws IOException {
        // The name is JPEG_ plus the time as yyyyMMdd_HHmmss and an underscore; createTempFile
        // appends a unique part and ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File imagePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/don_test/");
        // The folder under external storage is created on first use; the mkdirs result is not
        // checked, so a failure surfaces when createTempFile throws.
        if (!imagePath.exists())
            imagePath.mkdirs();
        File imageFile = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                imagePath   /* directory */
        );
        // Remembered because the camera result does not return the file location.
        capturePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityStack.log('i', logTag, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request code, which also covers the person page returning with 1003.
        navigating = false;
        Uri[] files;
        if (shareController != null) {
            // Share logins return through this activity; a handler is found only for request codes
            // it registered.
            UMSsoHandler ssoHandler = shareController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        if (requestCode == 1) {
            if (null == singleFileCallback)
                return;
            // A cancelled pick or a missing intent yields null, which the WebView treats as no
            // file chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            singleFileCallback.onReceiveValue(result);
            singleFileCallback = null;

        } else if (requestCode == 2) {
            if (null == multiFileCallback)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            // The multi callback always gets an array: one URI when a file was picked, otherwise
            // empty.
            if (result != null) {
                files = new Uri[]{result};
                multiFileCallback.onReceiveValue(files);
            } else {
                files = new Uri[0];
                multiFileCallback.onReceiveValue(files);
            }
            multiFileCallback = null;

        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                File imageFile = new File(capturePath);
                Uri contentUri = Uri.fromFile(imageFile);
                // Broadcast so the media scanner indexes the new photo before it is handed to the
                // page.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
                Uri result = Uri.fromFile(new File(capturePath));
                // The single callback is answered first if both are pending; the photo goes to
                // only one of them.
                if (singleFileCallback != null) {
                    singleFileCallback.onReceiveValue(result);
                    singleFileCallback = null;
                } else if (multiFileCallback != null) {
                    files = new Uri[]{result};
                    multiFileCallback.onReceiveValue(files);
                    multiFileCallback = null;
                }

            } else {
                // On a cancelled capture the pending callbacks get empty answers, and the unused
                // file made by createImageFile is deleted.
                cancelFileCallbacks();
                File imageFile = new File(capturePath);
                if (imageFile.exists())
                    imageFile.delete();
            }
        }
    }


    /**
     * cookie同步
     */
    private class CookieSyncTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before the background step: shows the loading state and clears all
         * WebView cookies so only ApiClient's cookies remain.
         */
        @Override
        protected void onPreExecute() {
            sendLoadState(LoadState.LOADING);
            CookieSyncManager.createInstance(WebExternalLinkActivity.this);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A fixed 500 ms pause off the UI thread before cookies are copied in.
            SystemClock.sleep(500);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {// cookie同步完成
            // HttpUrl.parse returns null for URLs that are not http or https; then nothing is
            // loaded and the loading area stays shown.
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return;
            }
            ApiClient client = ApiClient.getInstance(WebExternalLinkActivity.this);
            List<Cookie> cookies = client.loadCookies(httpUrl);
            for (Cookie cookie : cookies) {
                StringBuilder cookieString = new StringBuilder();
                cookieString.append(cookie.name()).append(" = ").append(cookie.value());
                // Each cookie is keyed by domain plus path, so a cookie for domain D and path "/"
                // is stored under "D/" as "name = value".
                cookieManager.setCookie(cookie.domain() + cookie.path(), cookieString.toString());
                ActivityStack.log('d', "cookie", cookie.name());
            }
            // Flushes the copied cookies before the first load so its request carries them.
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);// cookie同步完成后加载
        }
    }

    private ShareSinaData buildWebContent() {
        ShareSinaData shareData = new ShareSinaData();
        this.applyShareInfo(shareData);
        // Overwrites the title-only content from applyShareInfo with "title,url".
        shareData.setContent(joinPair(pageTitle, lastUrl));
        return shareData;
    }

    private ShareDefaultData buildMusicContent() {
        // Carries only the title as content and lastUrl as the link.
        ShareDefaultData shareData = new ShareDefaultData();
        this.applyShareInfo(shareData);
        return shareData;
    }

    private void applyShareInfo(ShareContent shareData) {
        // Shared by the web, music and image contents; callers may override the content
        // afterwards.
        shareData.setContent(pageTitle);
        shareData.setUrl(lastUrl);
    }

    private ShareSmsData buildTextContent() {
        // The text content has no separate URL, so the URL is joined into the text.
        ShareSmsData shareData = new ShareSmsData();
        shareData.setContent(joinPair(pageTitle, lastUrl));
        return shareData;
    }

    private ShareWxCircleData buildImageContent() {
        ShareWxCircleData shareData = new ShareWxCircleData();
        // The image content sets the title here and gets the title content and link from
        // applyShareInfo.
        shareData.setTitle(pageTitle);
        this.applyShareInfo(shareData);
        return shareData;
    }

    private String joinPair(String name, String value) {
        // Joined by a bare comma: title "News" and URL U give "News,U".
        return String.format("%s,%s", name, value);
    }

    /**
     * Values stored in loadState and carried in MSG_LOAD_STATE messages; LOADING is 0, so it is
     * also the field's initial value.
     */
    public static class LoadState {
        public static final int LOADING = 0;
        public static final int LOADED = 1;
        public static final int FAILED = 2;
    }

    /**
     * Indexes into chooserItems, matching the order of the imageGetSource array.
     */
    public static class ChooserType {
        public static final int IMAGE = 0;
        public static final int CAMERA = 1;
    }
}
