/*
 * Base for searchable contact lists with pull-to-refresh. onAttach creates items and the subclass
 * builds its adapter around that list; initViews then wires the list, the PullRefreshHelper loader
 * and the search controls. loadData sets the loader's load-more flag, sends the subclass request
 * through ApiClient and passes parseResponse's result to the loader as the more-pages flag. Search
 * mode hides the toolbar behind a fading mask, typed text is filtered through the adapter, and
 * back presses close search before reaching the host.
 */
package com.melrovo.kgamebox.fragment;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.adapter.BaseListAdapter;
import com.melrovo.kgamebox.library.PullRefreshHelper;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.request.RequestParams;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.util.ModelSortComparator;
import com.melrovo.kgamebox.util.SoftInputHelper;
import com.melrovo.kgamebox.widget.PullRefreshLayout;
import com.melrovo.kgamebox.widget.PullToRefreshListView;
import com.melrovo.kgamebox.widget.holder.EmptyDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class SearchListFragment<T extends BaseModel> extends BaseContactFragment
        implements View.OnClickListener, BaseListAdapter.FilterListener,
        PullRefreshHelper.PullListener {

    protected ListView listView;
    protected PullRefreshHelper<PullToRefreshListView> loader;
    protected PullToRefreshListView refreshList;
    protected BaseListAdapter adapter;
    protected View loadingView;
    protected List<T> items;
    protected View maskView;
    protected TextView cancelButton;
    protected EditText searchInput;
    protected ViewGroup searchLayout;
    /**
     * True from openSearch until closeSearch; it decides whether clearing the text shows the mask
     * again.
     */
    protected boolean searchMode;
    private ModelSortComparator cache;
    /**
     * Set while the mask fades out, so mask clicks are ignored until the fade ends.
     */
    private boolean animating = false;
    private EmptyDataViewHolder emptyView;
    /**
     * When false, updateEmptyState does not reveal the search bar.
     */
    private boolean searchAllowed = true;

    @Override
    public void onRefresh(PullRefreshLayout view) {
        // Both pull callbacks end in loadData with the loader's current load-more flag, so that
        // flag, not the gesture, decides whether a first page or a next page is requested.
        onPullUpLoadMore((PullToRefreshListView) view);
    }

    @Override
    public void onLoadMore(PullRefreshLayout view) {
        onPullDownRefresh((PullToRefreshListView) view);
    }

    protected void loadData(final boolean isLoadMore) {
        // The flag is set before buildRequest so subclasses building the request or parsing the
        // reply can read it from loader.
        loader.setLoadMore(isLoadMore);
        emptyView.setState(0);
        ApiClient.subscribeRequest(getRequestType(), buildRequest(isLoadMore),
                new ResponseCallback<String>(activity) {
                    @Override
                    public Class<String> getModelClass() {
                        return String.class;
                    }

                    @Override
                    protected void onSuccess(String response) {
                        // parseResponse's result tells the loader whether more pages remain.
                        loader.onLoadComplete(parseResponse(response));
                        emptyView.setState(1);
                    }

                    @Override
                    protected void onError(ErrorResponse errorResponse,
                                           Throwable trace) {
                        onLoadError(errorResponse, trace);
                        // An error completes the load with true and still refreshes the empty
                        // state after the subclass handler has run.
                        loader.onLoadComplete(true);
                        updateEmptyState();
                        emptyView.setState(1);
                    }
                });
    }

    /**
     * Sorts items and refreshes the adapter on the UI thread, where the list is also filled and
     * read. Nothing is sorted or refreshed if the activity is gone.
     */
    protected void cacheItemsAsync() {
        if (items != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (cache == null) {
                        cache = new ModelSortComparator();
                    }
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sorting reorders items in place, and items is the same list the
                                // adapter shows.
                                cache.sortModels(items);
                                adapter.notifyDataSetChanged();
                                updateEmptyState();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Runs after the parent has stored activity, which subclasses pass to their adapters, and
        // before onCreateView, whose initViews needs the adapter.
        initItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_contact;
    }

    @Override
    protected void initViews() {
        maskView = rootView.findViewById(R.id.view_mask);
        searchLayout = (ViewGroup) rootView.findViewById(R.id.layout_contact_search);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_search_cancel);
        searchInput = (EditText) rootView.findViewById(R.id.et_contact_search);
        loadingView = rootView.findViewById(R.id.loading_to_wait);

        //下拉列表
        refreshList = (PullToRefreshListView) rootView.findViewById(R.id.contact_list);
        listView = refreshList.getRefreshableView();
        listView.setDividerHeight(1);
        loader = new PullRefreshHelper<>(refreshList);
        refreshList.setPullRefreshEnabled(true);
        // Pull-down refresh is on and loading from the bottom is off by default; subclasses may
        // turn scroll loading on after calling this.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        listView.setAdapter(adapter);
        emptyView = new EmptyDataViewHolder(rootView.findViewById(R.id.list_empty_frame));
        listView.setEmptyView(emptyView.getItemView());

        loader.setPullListener(this);
        adapter.setFilterListener(this);

        cancelButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        maskView.setOnClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterList(s);
            }
        });
        searchInput.requestFocus();
    }

    private void filterList(CharSequence s) {
        // Non-empty text filters the list and hides the mask; typing "a", for example, runs the
        // filter and hides the mask, while deleting back to "" resets filter mode to 0 and, in
        // search mode, shows the mask again.
        boolean hasFilter = s.length() > 0;
        listView.setTextFilterEnabled(hasFilter);
        if (hasFilter) {
            //过滤列表数据
            adapter.getFilter().filter(s);
            maskView.setVisibility(View.GONE);
        } else {
            //显示搜索pop
            if (searchMode) maskView.setVisibility(View.VISIBLE);
            adapter.setFilterMode(0);
        }
        adapter.notifyDataSetChanged();
    }

    protected void openSearch() {
        // Does nothing when search is already open or the adapter reports filter mode 1.
        if (!searchMode && adapter.getFilterMode() != 1) {
            toolbar.setVisibility(View.GONE);
            searchMode = true;
            fadeInView(maskView);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    protected void closeSearch() {
        toolbar.setVisibility(View.VISIBLE);
        // searchMode is cleared before the text is emptied, so the filterList call from the text
        // watcher does not show the mask again.
        searchMode = false;
        fadeOutView(maskView);
        searchInput.setText("");
        cancelButton.setVisibility(View.GONE);
        SoftInputHelper.getInstance().hideSoftInput(searchInput.getWindowToken(), 0);
    }

    private void fadeInView(View view) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    private void fadeOutView(final View view) {
        // Skipped when the view is already gone, so animating is not left set without an animation
        // to clear it.
        if (view.getVisibility() != View.GONE) {
            animating = true;
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    // The view is hidden only when the fade ends, and that also lets mask clicks
                    // through again.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    protected void initItems() {
        // Subclasses call this before building their adapter on the new list.
        items = new ArrayList<>();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search_cancel:
                closeSearch();
                break;
            case R.id.et_contact_search:
                openSearch();
                break;
            case R.id.view_mask:
                if (!animating) {
                    closeSearch();
                }
                break;
            default:
                break;
        }
    }

    protected void updateEmptyState() {
        boolean empty = true;
        // A missing list and an empty list both count as empty.
        if (items != null && items.size() > 0) empty = false;
        if (empty) {
            //is empty
            if (searchLayout != null) searchLayout.setVisibility(View.GONE);
            if (listView != null && emptyView != null) {
                // The empty view is attached again only if the list has lost it.
                if (listView.getEmptyView() == null) {
                    listView.setEmptyView(emptyView.getItemView());
                }
            }
        } else {
            //grant search
            if (searchLayout != null && searchAllowed) {
                //allow search
                searchLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setSearchAllowed(boolean searchAllowed) {
        this.searchAllowed = searchAllowed;
    }

    @Override
    public void onFilterResult(int size) {
        if (size == 0 && adapter.getFilterMode() == 1) {
            // State 2 is used only for an empty result in filter mode 1; any other result sets
            // state 1.
            emptyView.setState(2);
        } else {
            emptyView.setState(1);
        }
    }

    public void onPullDownRefresh(PullToRefreshListView view) {
        loadData(loader.isLoadMore());
    }

    public void onPullUpLoadMore(PullToRefreshListView view) {
        loadData(loader.isLoadMore());
    }

    @Override
    public boolean isBackHandled() {
        // Returns true after closing search while search mode or filter mode 1 is active;
        // otherwise the parent hook decides, and it returns false unless overridden.
        if (searchMode || adapter.getFilterMode() == 1) {
            //close search first.
            closeSearch();
        } else {
            return super.isBackHandled();
        }
        return true;
    }

    /**
     * Returns whether more pages remain; it is called on a successful reply.
     */
    protected abstract boolean parseResponse(String response);

    protected abstract void onLoadError(ErrorResponse errorResponse, Throwable trace);

    protected abstract ApiEndpoint getRequestType();

    /**
     * Called after the loader's load-more flag has been set to isLoadMore.
     */
    protected abstract RequestParams buildRequest(boolean isLoadMore);
}
