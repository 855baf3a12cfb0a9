/*
 * Click listener for list items that adds two item-action callbacks, one carrying a Bundle and one
 * a BaseModel, each with the view and its position.
 */
package com.melrovo.kgamebox.callback;

import android.os.Bundle;
import android.view.View;

import com.melrovo.kgamebox.model.BaseModel;

/**
 * 列表项监听器,用于监听列表中列表项的单击事件
 */
public interface ItemActionListener extends View.OnClickListener {

    /**
     * Plain integer codes from 0 to 13, with no meaning attached here.
     */
    int CODE_0 = 0;
    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;
    int CODE_4 = 4;
    int CODE_5 = 5;
    int CODE_6 = 6;
    int CODE_7 = 7;
    int CODE_8 = 8;
    int CODE_9 = 9;
    int CODE_10 = 10;
    int CODE_11 = 11;
    int CODE_12 = 12;
    int CODE_13 = 13;

    /**
     * 点击事件回调
     */
    void onItemAction(View view, int position, Bundle args);

    void onItemAction(View view, int position, BaseModel model);
}
