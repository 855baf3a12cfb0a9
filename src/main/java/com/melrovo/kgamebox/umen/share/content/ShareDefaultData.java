/*
 * Share data with the default title, text and link, which UMShare uses for WeChat friends, QQ and
 * QZone; prepare returns this for chaining.
 */
package com.melrovo.kgamebox.umen.share.content;

public class ShareDefaultData extends ShareContent {


    @Override
    public ShareContent createContent() {

        return prepare();
    }


    public ShareDefaultData prepare() {
        this.title = defaultTitle();
        this.content = defaultContent();
        this.url = defaultUrl();
        return this;
    }
}
