/*
 * Holds three tab fragments in a ViewPager wired to an icon tab bar and forwards tab events to
 * them. initViews needs the fragment list already filled, since the page limit and the adapter are
 * built from it. Both listeners index that same list by position. The tab index extra is applied
 * on creation and again on every new intent, so an already running home screen can be switched to
 * a tab.
 */
package com.melrovo.kgamebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.TabPagerAdapter2;
import com.melrovo.kgamebox.fragment.BaseTabFragment;
import com.melrovo.kgamebox.fragment.GameListFragment;
import com.melrovo.kgamebox.fragment.MessageFragment;
import com.melrovo.kgamebox.fragment.RankingFragment;
import com.melrovo.kgamebox.util.IntentExtras;
import com.melrovo.kgamebox.widget.MyIconPageIndicator;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;

/**
 * The home screen after login: the main tabs (game list, rankings, messages) in a pager, with the
 * tab bar below. A tab change or a tap on the shown tab goes to that tab's fragment; the intent's
 * tab index picks the tab shown.
 */
public class HomePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        IconPageIndicator.OnTabReselectedListener {

    /**
     * Order here is the page order: position 0 is the game list, 1 rankings and 2 messages, and
     * the positions the listeners receive index into this list.
     */
    private final ArrayList<BaseTabFragment> fragments = new ArrayList<>();
    private MyIconPageIndicator tabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        initToolbar();
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initData() {
        fragments.add(new GameListFragment());
        fragments.add(new RankingFragment());
        fragments.add(new MessageFragment());
    }

    @Override
    protected void initViews() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.home_view_pager);
        // A limit of size - 1 (2 for three tabs) keeps every tab's page alive while another is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new TabPagerAdapter2(this, fragments));
        tabIndicator = (MyIconPageIndicator) findViewById(R.id.home_tab_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(this);
        tabIndicator.setOnTabReselectedListener(this);
        // Runs after setViewPager, because the indicator's setCurrentItem works through the pager
        // it is bound to.
        showTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent, so later reads see the newest
        // tab request.
        setIntent(intent);
        showTab(intent);
    }

    private void showTab(Intent intent) {
        // Without the extra the current tab is kept; with it, the index goes to the indicator,
        // which moves the pager to that page.
        if (intent.hasExtra(IntentExtras.tabIndexExtra)) {
            tabIndicator.setCurrentItem(intent.getIntExtra(IntentExtras.tabIndexExtra, 0));
        }
    }

    @Override
    public void onPageSelected(int position) {
        fragments.get(position).onItemSelected(position);
    }

    /**
     * A tap on the tab already shown gives no page change, so it reaches the fragment only through
     * this callback.
     */
    @Override
    public void onTabReselected(int position) {
        fragments.get(position).onItemReselected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected String getPageName() {
        return getString(R.string.view_rooms_fragment);
    }

    /** Back leaves the app in the background instead of returning to the login screens. */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
