/*
 * SMS share data: the default title and link plus SMS-specific text; UMShare sends only the text
 * to the SMS content.
 */
package com.melrovo.kgamebox.umen.share.content;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;

public class ShareSmsData extends ShareContent {

    @Override
    public ShareContent createContent() {

        return prepare();
    }

    public ShareSmsData prepare() {
        this.title = defaultTitle();
        this.content = MApplication.mContext.getString(R.string.shareSmsContent);
        this.url = defaultUrl();
        return this;
    }

}
