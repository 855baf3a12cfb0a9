/*
 * Weibo share data: the default title and link plus Weibo-specific text from a string resource;
 * prepare fills the fields and returns this.
 */
package com.melrovo.kgamebox.umen.share.content;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;

public class ShareSinaData extends ShareContent {

    @Override
    public ShareContent createContent() {

        return prepare();
    }

    public ShareSinaData prepare() {
        this.title = defaultTitle();
        this.content = MApplication.mContext.getString(R.string.shareWeiboContent);
        this.url = defaultUrl();
        return this;
    }

}
