package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;

/**
 * 不需要对齐的自动换行/自动布局
 */

public class AutoLineView  extends ViewGroup{
    private static final String TAG ="AutoLineView";
    private final static int DEFAULT_SPACING = 10;
    private int lineSpacing;
    private boolean autoWrap = true;

    public AutoLineView(Context context) {
        super(context);
    }

    public AutoLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 0 is the line spacing and index 1 is the auto-wrap flag; they are read
        // by position.
        TypedArray ty = context.obtainStyledAttributes(attrs,R.styleable.AutoLinkView);
        lineSpacing = (int) ty.getDimension(0, DEFAULT_SPACING);
        autoWrap = ty.getBoolean(1, true);
        ty.recycle();
    }

    /**
     * Width always takes the full available size. Height is the sum of each row's tallest child
     * height plus the spacing between rows. Example: with a width of 100, children 60
     * wide and spacing 10, the second child reaches 130 and wraps, so height becomes h + h + 10.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int itemNum = getChildCount();
        int width = 0,height = 0,lineX =0,line = 1,rowTop = 0,rowHeight = 0;
        int widthSpace = MeasureSpec.getSize(widthMeasureSpec);

        for (int a=0;a<itemNum;a++){
            lineX++;
            View child = getChildAt(a);
            // Children are measured unconstrained, so a child wider than the view still occupies a
            // row of its own.
            child.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 横向排列
            if (lineX ==1) width += childWidth;
            else width += childWidth+lineSpacing;

            // 宽度大于控件时
            if (autoWrap && width>widthSpace){
                line ++;
                // 换行后的行
                if (line >1){
                    lineX = 1;
                    rowTop += rowHeight+lineSpacing;
                    rowHeight = 0;
                    width = childWidth;
                }else {
                    lineX = 1;
                    width = childWidth;
                }
            }

            // The row height is that of the row's tallest child.
            rowHeight = Math.max(rowHeight, childHeight);
            height = rowTop + rowHeight;
        }

        setMeasuredDimension(widthSpace,height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ActivityStack.log('i',TAG, String.format("changed-->%s\n" +
                "left position-->%d\n" +
                "top position-->%d\n" +
                "right position-->%d\n" +
                "bottom position-->%d",changed,l,t,r,b));

        int itemNum = getChildCount();
            int childWidth = 0,childHeight = 0,count = 0,line = 1,right = 0, top = 0, rowHeight = 0;
        int wholeWidth = r - l;
            for (int a=0;a<itemNum;a++){
                count++;
                View child = getChildAt(a);
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();

                // 横向排列
                if (count ==1) right += childWidth;
                else right += childWidth+lineSpacing;

                // 换行计算y坐标
                if (autoWrap && right>wholeWidth){
                    // line starts at 1 and only grows, so after a wrap it is always above 1 and
                    // the else branch never runs.
                    line ++;
                    // 换行后的行
                    if (line >1){
                        count = 1;
                        top += rowHeight+ lineSpacing;
                        rowHeight = 0;
                        right = childWidth;
                    }else {
                        count = 1;
                        right = childWidth;
                    }
                }

                // The row height is that of the row's tallest child.
                rowHeight = Math.max(rowHeight, childHeight);

                // right is the child's right edge and top is the row's top edge, so the child spans
                // from right minus its width and from top down by its height.
                child.layout(right-childWidth,top,right,top+childHeight);
            }
    }
}
