/*
 * Stand-in for ViewPagerIndicator's icon adapter (com.viewpagerindicator), which no registry
 * serves: a pager adapter that also gives an icon per page.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
