/*
 * Base for holders that wrap one inflated item view, which it exposes through getItemView, and
 * that record the name of their runtime subclass.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;

public class BaseViewHolder {
    protected View itemView;
    protected String className;

    public BaseViewHolder(View view) {
        // getClass() returns the concrete subclass, so a ContactViewHolder stores its own class
        // name here rather than BaseViewHolder's.
        this.className = this.getClass().getName();
        this.itemView = view;
    }

    public View getItemView() {
        return itemView;
    }
}
