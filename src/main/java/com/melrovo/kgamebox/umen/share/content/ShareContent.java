/*
 * Base class for share data: title, text, link and image, which the create methods of UMShare read
 * through the getters. Subclasses fill the fields in prepare, mixing the default helpers here with
 * their own string resources. Text fields start empty rather than null, and the image defaults to
 * the app icon.
 */
package com.melrovo.kgamebox.umen.share.content;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ConfigManager;
import com.umeng.socialize.media.UMImage;

public abstract class ShareContent {
    protected String title = "";

    protected String content = "";
    protected String url = "";
    /**
     * Built in the field initializer from MApplication.mContext, so that context must already be
     * set before any subclass is created.
     */
    protected UMImage image = new UMImage(MApplication.mContext, R.mipmap.app_icon);

    /**
     * 获取默认的标题
     */
    public String defaultTitle() {
        return MApplication.mContext.getString(R.string.shareTitle);
    }

    /**
     * 获取默认的内容
     */
    public String defaultContent() {
        return MApplication.mContext.getString(R.string.shareContent);
    }

    /**
     * 获取默认的分享链接
     */
    public String defaultUrl() {
        return ConfigManager.getInstance().getString("shareUrl");
    }

    /**
     * 由子类填充各自的分享数据
     */
    public abstract <T extends ShareContent> T createContent();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UMImage getImage() {
        return image;
    }

    /**
     * Lets a caller swap in a different image; WeChat content reads this through getImage.
     */
    public void setImage(UMImage image) {
        this.image = image;
    }
}
