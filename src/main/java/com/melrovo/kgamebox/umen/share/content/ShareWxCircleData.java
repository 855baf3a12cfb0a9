/*
 * Moments share data: its own title resource with the default text and link; prepare fills the
 * fields and returns this for chaining.
 */
package com.melrovo.kgamebox.umen.share.content;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;

public class ShareWxCircleData extends ShareContent {

    @Override
    public ShareContent createContent() {
        return prepare();
    }

    public ShareWxCircleData prepare() {
        this.title = MApplication.mContext.getString(R.string.shareWxCircleTitle);
        this.content = defaultContent();
        this.url = defaultUrl();
        return this;
    }

}
