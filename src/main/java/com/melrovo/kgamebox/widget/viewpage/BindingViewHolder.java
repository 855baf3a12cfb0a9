/*
 * Lets adapter code fetch the data binding that an item view carries as a tag.
 */
package com.melrovo.kgamebox.widget.viewpage;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * DataBindingViewHolder帮助类，给Adapter调用
 *
 */

public class BindingViewHolder extends BaseViewHolder {

    public BindingViewHolder(View view) {
        super(view);
    }
    /**
     * Returns null when no binding was stored under this tag id.
     */
    public ViewDataBinding getBinding() {

        return (ViewDataBinding) itemView.getTag(R.id.BaseQuickAdapter_databinding_support);

    }
}
