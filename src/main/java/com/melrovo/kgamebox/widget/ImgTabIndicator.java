/*
 * Turns a ViewPager's pages into a row of radio-button tabs and keeps the checked tab in step with
 * the pager. setViewPager detaches from any earlier pager, clears the group, and builds one button
 * per adapter page. Each button takes its icon, title and text style from the adapter when the
 * adapter implements TabProvider; otherwise it gets resource 0 and no title. Clicking a tab moves
 * the pager to that page, and the pager's onPageSelected callback checks the matching button and
 * unchecks the rest, so button index j and page j always line up.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melrovo.kgamebox.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImgTabIndicator extends RadioGroup implements ViewPager.OnPageChangeListener {
    public ImgTabIndicator(Context context) {
        this(context, null);
    }

    public ImgTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Buttons in page order, so list index equals page index; stays null until setViewPager has
     * run.
     */
    private List<RadioButton> tabButtons;
    private ViewPager viewPager;

    public void setViewPager(ViewPager viewPager) {
        // Unregistering from the old pager stops its page changes from reaching this group after a
        // switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // Tabs from an earlier call are removed before the new ones are added.
        removeAllViews();
        this.tabButtons = new ArrayList<>();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                int iconRes = 0;
                String title = null;
                int textAppearance = 0;
                if (adapter instanceof TabProvider) {
                    TabProvider tabProvider = (TabProvider) adapter;
                    iconRes = tabProvider.getIconResId(i);
                    title = tabProvider.getTitle(i);
                    textAppearance = tabProvider.getTextStyle(i);
                }
                tabButtons.add(createTab(i, iconRes, title, textAppearance));
            }
            // The listener is added only when an adapter exists; with a null adapter the group
            // stays empty and is not registered.
            viewPager.addOnPageChangeListener(this);
        }

    }

    /**
     * With a non-empty title, the icon becomes the background behind centered text and the radio
     * circle is removed; with no title, the icon replaces the radio circle. Every tab except the
     * first gets a 5dp left gap.
     */
    private RadioButton createTab(final int position, int iconRes, String title, int textAppearance) {
        RadioButton button = new RadioButton(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        if (position != 0)
            params.leftMargin = DensityUtils.dp2px(getContext(), 5F);
        if (!TextUtils.isEmpty(title)) {
            button.setText(title);
            button.setBackgroundResource(iconRes);
            TextViewCompat.setTextAppearance(button, textAppearance);
            button.setButtonDrawable(null);
            button.setGravity(Gravity.CENTER);
        } else {
            button.setButtonDrawable(iconRes);
        }
        button.setLayoutParams(params);
        addView(button);
        // The handler reads the viewPager field at click time, so it follows whichever pager was
        // set most recently.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null)
                    viewPager.setCurrentItem(position);
            }
        });
        // Only the first tab starts checked, matching the pager's usual starting page 0.
        if (position == 0) {
            button.setChecked(true);
        }
        return button;
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Checks by index: with three tabs, onPageSelected(1) checks tab 1 and unchecks tabs 0 and
        // 2; an index past the last tab leaves every tab unchecked.
        if (tabButtons != null) {
            int len = tabButtons.size();
            for (int j = 0; j < len; j++) {
                RadioButton radioButton = tabButtons.get(j);
                if (j == i) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public interface TabProvider {
        @android.support.annotation.DrawableRes
        int getIconResId(int position);

        String getTitle(int position);

        int getTextStyle(int position);
    }
}
