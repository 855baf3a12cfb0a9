/*
 * A relative layout that inflates an icon and a label and styles them from XML attributes. It
 * passes each touch to a press animation helper before normal handling. Getters expose both child
 * views for changes in code.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.widget.feedback.PressAnimationHandler;

public class SimpleIconTxtButton extends RelativeLayout {

    private View rootView;

    private TextView textView;
    private ImageView iconView;

    private PressAnimationHandler touchHelper;

    public SimpleIconTxtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With a root given, inflate attaches the layout to this view and returns this view, so
        // the lookups below search its children.
        rootView = View.inflate(context, R.layout.view_simple_icon_txt,this);
        textView = (TextView) rootView.findViewById(R.id.tv_txt);
        iconView = (ImageView) rootView.findViewById(R.id.img_icon);
        touchHelper = new PressAnimationHandler(rootView);


        if (null != attrs) {
            // Attributes are read by index in the SimpleIconTxtButton styleable: 0 text top
            // margin, 1 text, 2 color, 3 size, 4 icon.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleIconTxtButton);
            textView.setText(typedArray.getText(1));
            // The size is already in pixels, so COMPLEX_UNIT_PX stops it from being scaled again;
            // the default is 12dp converted to pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(3, DensityUtils.dp2px(context, 12)));
            textView.setTextColor(typedArray.getColor(2, getResources().getColor(R.color.universalBody)));
            ((MarginLayoutParams) textView.getLayoutParams()).setMargins(0, typedArray.getDimensionPixelOffset(0, 0), 0, 0);
            // Falls back to the app icon when no icon attribute is given.
            iconView.setImageResource(typedArray.getResourceId(4, R.mipmap.app_icon));
            typedArray.recycle();
        }
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return iconView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the press animation first; the base result is returned, so click
        // handling is unchanged.
        touchHelper.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
