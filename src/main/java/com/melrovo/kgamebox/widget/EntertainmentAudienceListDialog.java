/*
 * Shows a room's audience as a bottom sheet with two expandable sections, waiting members and idle
 * members, filled from a shared AudienceModel. loadAudiences requests a page from the server, and
 * handleResult appends it to the model and calls notifyChange. The property callback then runs
 * refreshList, which rebuilds the adapter's items from the whole model. When showAll is true, one
 * request asks for every member, load-more is never registered, and member rows get an accept or
 * invite button. In that mode waiting rows also get a long-press refuse popup, and invites record
 * a 60-second cooldown in the caller-supplied cooldownEnds map. A scroll listener shows or hides
 * two jump buttons from the positions of the title rows, which an attach listener tracks through
 * their view tags.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.activity.EntertainmentRoomActivity;
import com.melrovo.kgamebox.databinding.DialogEntertAudienceListBinding;
import com.melrovo.kgamebox.databinding.ItemAudienceMemberBinding;
import com.melrovo.kgamebox.model.AudienceModel;
import com.melrovo.kgamebox.model.AudienceTitleItem;
import com.melrovo.kgamebox.model.RoomMemberRes;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.model.netresponse.UniversalResponse;
import com.melrovo.kgamebox.model.request.RequestParams2;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.widget.viewpage.BindingViewHolder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;
import com.dalvatra.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class EntertainmentAudienceListDialog extends BottomSheetDialog {
    private DialogEntertAudienceListBinding binding;
    /**
     * Top-level rows handed to the adapter; refreshList clears and refills this same list
     * instance, so the adapter never needs a new reference.
     */
    private List<MultiItemEntity> items;
    private AudienceTitleItem idleTitle;
    private AudienceAdapter adapter;
    private RecyclerView recyclerView;
    private View idleTitleView;
    private View waitTitleView;
    /**
     * Page size for paged mode; a response holding fewer than this many members in total turns
     * load-more off.
     */
    private final int pageSize = 20;
    /**
     * Stays true until the first response is handled; load-more passes it to loadAudiences, so a
     * load-more fired before that reply clears the model again.
     */
    private boolean firstLoad = true;
    private AudienceModel audienceModel;
    private View rootView;
    private String roomId;
    private AudienceTitleItem waitTitle;

    /**
     * Cooldown length in milliseconds after a successful invite, and also the delay before rows
     * are rebound to re-enable the button.
     */
    private final int refreshDelay = 60000;
    /**
     * User id to the epoch-millis time when that user's invite button may be enabled again; it
     * comes from the caller, so cooldowns outlive this dialog.
     */
    private LongSparseArray<Long> cooldownEnds;

    /**
     * When true, everything is fetched in one request with no load-more, and the adapter is built
     * as operable.
     */
    private final boolean showAll1;// 显示所有刷新

    public EntertainmentAudienceListDialog(@NonNull Context context, AudienceModel audienceModel,
                                           LongSparseArray<Long> cooldownEnds1,
                                           String roomId, boolean showAll) {
        super(context);
        this.audienceModel = audienceModel;
        this.roomId = roomId;
        this.showAll1 = showAll;
        this.cooldownEnds = cooldownEnds1;
        this.ownerContext = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.dialog_entert_audience_list, null, false);
        rootView = binding.getRoot();
        ((DialogEntertAudienceListBinding) binding).setAudienceModel(audienceModel);
        // setContentView must run before initViews, which uses findViewById, and before
        // setTopGravity, which reads rootView's parent container.
        setContentView(rootView);
        initViews();
        setTopGravity();
        if (audienceModel != null) {
            // The callback is removed on dismissal and registered again on show. The isShowing
            // check keeps it from rebuilding a hidden list.
            audienceCallback = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if (isShowing()) {
                        refreshList();
                    }
                }
            };
            audienceModel.addOnPropertyChangedCallback(audienceCallback);
        }
    }

    private Context ownerContext;
    private Observable.OnPropertyChangedCallback audienceCallback;

    @Override
    public void show() {
        // Removing before adding keeps the callback registered once, even when show runs again
        // without a dismiss in between.
        if (audienceModel != null && audienceCallback != null) {
            audienceModel.removeOnPropertyChangedCallback(audienceCallback);
            audienceModel.addOnPropertyChangedCallback(audienceCallback);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (recyclerView != null) {
            if (recyclerView.getHandler() != null) {
                recyclerView.getHandler().removeCallbacksAndMessages(true);
            }
        }
        // Unregistering here stops model changes from reaching a hidden dialog until show
        // registers the callback again.
        if (audienceModel != null && audienceCallback != null) {
            audienceModel.removeOnPropertyChangedCallback(audienceCallback);
        }
        super.dismiss();
    }

    /**
     * 设置dialog位于容器顶部
     */
    private void setTopGravity() {
        // The parent is the bottom sheet container; the cast needs its layout params to be
        // CoordinatorLayout params so that gravity can pin the sheet to the top centre.
        View view = (View) rootView.getParent();
        rootView.measure(0, 0);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;//设置父布局的位置，为顶部居中
        view.setLayoutParams(params);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_audience);
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        items = new ArrayList<>();

        // Titles start with the model's current counts; refreshList updates them whenever the
        // model changes.
        waitTitle = new AudienceTitleItem(getContext().getString(R.string.audience_list_title_1), audienceModel.getWaiterCount());
        idleTitle = new AudienceTitleItem(getContext().getString(R.string.audience_list_title_2), audienceModel.getIdleCount());

        adapter = new AudienceAdapter(items, showAll1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // On the still-empty list this expands nothing; refreshList calls expandAll again after it
        // adds the titles.
        adapter.expandAll();
        adapter.bindToRecyclerView(recyclerView);

        // Passing true clears the model before its next offset is read, so the first request
        // starts from the model's reset state.
        loadAudiences(true);

        // Only paged mode registers load-more; in showAll mode the single request already asks for
        // Integer.MAX_VALUE members.
        if (!showAll1) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadAudiences(firstLoad);
                }
            }, recyclerView);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the idle title is attached, the top button shows once that title's top
                // rises above the button's bottom edge. For example, with the button at y=0 and
                // height 40, a title at y=30 gives 30<40, so the button is visible. Otherwise the
                // idle button shows once the wait title has scrolled above the list top.
                if (idleTitleView != null && binding.topButton != null) {
                    DialogEntertAudienceListBinding dialogBinding = (DialogEntertAudienceListBinding) binding;
                    dialogBinding.setTopButtonVisible(idleTitleView.getY() < (binding.topButton.getY() + binding.topButton.getHeight()));
                } else if (waitTitleView != null && binding.topButton != null) {
                    DialogEntertAudienceListBinding dialogBinding = (DialogEntertAudienceListBinding) binding;
                    dialogBinding.setIdleButtonVisible(waitTitleView.getY() < 0);
                }
            }
        });
        // Title views are found by the tag bindItem puts on them, and cleared on detach, so
        // onScrolled reads positions only from attached title rows.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (AudienceAdapter.IDLE_TITLE_TAG.equals(view.getTag(R.string.tag))) {
                    idleTitleView = view;
                } else if (AudienceAdapter.WAIT_TITLE_TAG.equals(view.getTag(R.string.tag))) {
                    waitTitleView = view;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (AudienceAdapter.IDLE_TITLE_TAG.equals(view.getTag(R.string.tag))) {
                    idleTitleView = null;
                } else if (AudienceAdapter.WAIT_TITLE_TAG.equals(view.getTag(R.string.tag))) {
                    waitTitleView = null;
                }
            }
        });

        ((DialogEntertAudienceListBinding) binding).topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls back to the first row and hides the button that triggered it.
                recyclerView.smoothScrollToPosition(0);
                ((DialogEntertAudienceListBinding) binding).topButton.setVisibility(View.GONE);
            }
        });

        ((DialogEntertAudienceListBinding) binding).idleButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Takes row 0 as the wait title. The expanded wait title is followed by
                        // its members, so the idle title sits at member count + 1. For example,
                        // with 5 waiting members, rows 0 to 5 are the wait section and row 6 is
                        // the idle title.
                        AudienceTitleItem item = (AudienceTitleItem) items.get(0);
                        int pos = (item != null && item.getSubItems() != null) ? item.getSubItems().size() + 1 : 0;
                        recyclerView.scrollToPosition(pos);
                        // Scrolls back by the top button's height so the idle title lands below
                        // that overlaid button instead of under it.
                        recyclerView.smoothScrollBy(0, -((DialogEntertAudienceListBinding) binding).topButton.getHeight());
                        ((DialogEntertAudienceListBinding) binding).idleButton.setVisibility(View.GONE);
                    }
                });


    }

    /**
     * Requests one page starting at the model's next offset, with the room id passed as an extra
     * request argument. Paged mode asks for 20 members and showAll mode for Integer.MAX_VALUE.
     */
    private void loadAudiences(final boolean first) {
        if (first) {
            audienceModel.clear();
        }
        RequestParams2 params = new RequestParams2();
        params.put("offset", audienceModel != null ? audienceModel.getNextOffset() : 0);
        params.put("count", showAll1 ? Integer.MAX_VALUE : pageSize);
        NetClient.request(ApiUrls.RECREATION_ROOM_AUDIENCE_INFO, params, new BaseResponse() {
            @Override
            protected void onSuccess(Object o) {
                handleResult((ResultRes<AudienceModel>) o);
            }

            protected void handleResult(ResultRes<AudienceModel> res) {
                // Clearing this flag makes later load-more calls append pages instead of clearing
                // the model.
                firstLoad = false;
                AudienceModel audienceModel1 = res.getResult();
                // Load-more is turned off when the result is null or empty, or when waiting plus
                // idle members number fewer than a page. For example, 12 + 5 = 17 < 20 turns it
                // off, while 15 + 5 = 20 keeps it on.
                if (audienceModel1 == null || (audienceModel1.getWaitAudiences().isEmpty() && audienceModel1.getIdleAudiences().isEmpty())
                        || audienceModel1.getWaitAudiences().size() + audienceModel1.getIdleAudiences().size() < pageSize) {
                    adapter.setEnableLoadMore(false);
                } else {
                    adapter.setEnableLoadMore(true);
                }
                // The owning room activity gets the total count, idle plus waiting, along with the
                // response timestamp.
                if (ownerContext instanceof EntertainmentRoomActivity && audienceModel1 != null) {
                    ((EntertainmentRoomActivity) ownerContext).updateAudienceCount(audienceModel1.getIdleCount() + audienceModel1.getWaiterCount(), audienceModel1.getTimestamp());
                }
                // The page is merged into the shared model, and notifyChange fires the property
                // callback, which rebuilds the list through refreshList.
                audienceModel.add(audienceModel1);
                audienceModel.notifyChange();// 刷新弹框的列表
            }

            @Override
            protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                if (adapter != null) {
                    // Ends the load-more state so the adapter can request the page again on the
                    // next scroll.
                    adapter.loadMoreComplete();
                }
            }
        }, roomId);
    }

    /**
     * Rebuilds the whole list from the model instead of patching it: counts, then the section
     * members, then the titles. The wait title is added only when it has members, and the idle
     * title is always added. Finally the adapter expands, redraws and leaves the load-more state.
     */
    private void refreshList() {
        if (items != null) {
            waitTitle.setCount(audienceModel.getWaiterCount());
            idleTitle.setCount(audienceModel.getIdleCount());
            items.clear();
            // Both titles are marked collapsed so the later expandAll treats them as closed and
            // inserts the freshly added members after each title.
            waitTitle.setExpanded(false);
            idleTitle.setExpanded(false);
            if (waitTitle.getSubItems() != null) {
                waitTitle.getSubItems().clear();
            }
            if (idleTitle.getSubItems() != null) {
                idleTitle.getSubItems().clear();
            }
            for (int i = 0; i < audienceModel.getWaitAudiences().size(); i++) {
                RoomMemberRes roomMemberRes = audienceModel.getWaitAudiences().get(i);
                // The wait flag decides the button text, the request sent, and whether a cooldown
                // applies when the row is bound.
                roomMemberRes.setWait(true);
                waitTitle.addSubItem(i, roomMemberRes);
            }
            for (int i = 0; i < audienceModel.getIdleAudiences().size(); i++) {
                audienceModel.getIdleAudiences().get(i).setWait(false);
                idleTitle.addSubItem(i, audienceModel.getIdleAudiences().get(i));
            }
            if (waitTitle.getSubItems() != null && !waitTitle.getSubItems().isEmpty())
            {
                items.add(waitTitle);
            }
            items.add(idleTitle);
        }
        if (adapter != null) {
            adapter.expandAll();
            adapter.notifyDataSetChanged();
            // Ends any pending load-more so the next scroll to the end can fire another page
            // request.
            adapter.loadMoreComplete();
        }
    }

    /**
     * Two-level adapter of title and member rows. isOperable, taken from showAll, controls the
     * action button and the long-press refuse popup.
     */
    public class AudienceAdapter extends BaseMultiItemQuickAdapter {
        public static final int TYPE_TITLE = 0;
        public static final int TYPE_MEMBER = 1;
        /**
         * Stored under the R.string.tag key; the dialog's attach listener reads the two title tags
         * to find the title views.
         */
        public static final String WAIT_TITLE_TAG = "TITLE_WAIT";
        public static final String IDLE_TITLE_TAG = "TITLE_IDLE";
        public static final String WAIT_MEMBER_TAG = "MEMBER_WAIT";
        public static final String IDLE_MEMBER_TAG = "MEMBER_IDLE";
        private boolean isOperable;// 是否可操作

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // Depends on the adapter creating BindingViewHolder instances, since bindItem reads
            // the data binding from the holder.
            bindItem((BindingViewHolder) helper, (MultiItemEntity) item);
        }

        public AudienceAdapter(List<MultiItemEntity> items, boolean isOperable) {
            super(items);
            this.isOperable = isOperable;
            addItemType(TYPE_TITLE, R.layout.item_audience_title);
            addItemType(TYPE_MEMBER, R.layout.item_audience_member);
        }

        protected void bindItem(final BindingViewHolder holder, final MultiItemEntity multiItem) {
            // Each bind sets the background first, because holders are recycled between titles and
            // members.
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.entertainmentAudienceBg));
            switch (multiItem.getItemType()) {
                case TYPE_TITLE:
                    // The title at adapter position 0 is tagged as the wait title, and a title at
                    // any other position as the idle title.
                    if (holder.getAdapterPosition() == 0) {
                        holder.itemView.setTag(R.string.tag, WAIT_TITLE_TAG);
                    } else {
                        holder.itemView.setTag(R.string.tag, IDLE_TITLE_TAG);
                    }
                    AudienceTitleItem item = (AudienceTitleItem) multiItem;
                    holder.setText(R.id.tv_audience_title, item.getTitle());
                    holder.setText(R.id.tv_audience_count, String.format(getContext().getString(R.string.list_title_audience_count), item.getCount()));
                    break;
                case TYPE_MEMBER:
                    final RoomMemberRes member = (RoomMemberRes) multiItem;
                    // Member types 3 and 2 get the wait and idle member tags; other type values
                    // set no tag here.
                    if (member.getMemberType() == 3) {
                        holder.itemView.setTag(R.string.tag, WAIT_MEMBER_TAG);
                    } else if (member.getMemberType() == 2) {
                        holder.itemView.setTag(R.string.tag, IDLE_MEMBER_TAG);
                    }

                    holder.getBinding().setVariable(21, member);
                    // Waiting members get the agree text and others get the invite text; the
                    // button is visible only in operable mode.
                    holder.setText(R.id.ab_audience_opt, member.isWait() ? R.string.agree_speak : R.string.invite_speak);
                    holder.setVisible(R.id.ab_audience_opt, isOperable);
                    holder.setTextColor(R.id.tv_audience_name, getContext().getResources().getColor(member.isVip() ? R.color.vipNickNameChat : R.color.imVoiceHintTextColor));
                    // The signed-in user's own row gets a distinct background colour; other rows
                    // use the drawable background.
                    if (member.getUserId() == MApplication.getUid()) {
                        holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.entertainmentAudienceBgMe));
                    } else {
                        holder.itemView.setBackgroundResource(R.drawable.entertainmen_audience_bg);
                    }
                    if (isOperable) // 是否可操作
                    {
                        // For idle members the button is enabled only when there is no cooldown
                        // entry or its end time has passed. For example, after an invite at t, the
                        // entry is t+60000, so a rebind at t+30000 keeps the button disabled.
                        // Waiting members are always enabled.
                        if (!member.isWait()) {
                            ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setEnabled(cooldownEnds.get(member.getUserId()) == null || cooldownEnds.get(member.getUserId()) <= System.currentTimeMillis());
                        } else {
                            ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setEnabled(true);
                        }
                        ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final ApiUrls finalApiUrl;
                                // Waiting members are accepted and others are invited; the chosen
                                // endpoint also picks the success toast.
                                if (member.isWait()) {
                                    // 上麦
                                    finalApiUrl = ApiUrls.RECREATION_ROOM_ANCHOR_ACCEPT;
                                } else {
                                    // 邀请
                                    finalApiUrl = ApiUrls.RECREATION_ROOM_ANCHOR_INVITE;
                                }
                                ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setEnabled(false);
                                // No body parameters are sent; the room id and the member's user
                                // id go as extra request arguments.
                                NetClient.request(finalApiUrl, null, new BaseResponse() {
                                    @Override
                                    protected void onSuccess(Object o) {
                                        handleResponse((UniversalResponse) o);
                                    }

                                    protected void handleResponse(UniversalResponse response) {
                                        if (response.isResult()) {
                                            if (finalApiUrl == ApiUrls.RECREATION_ROOM_ANCHOR_INVITE) {
                                                ToastUtil.showShort(R.string.toast_seat_invite);
                                            } else {
                                                ToastUtil.showShort(R.string.toast_seat_agree);
                                            }
                                            // Only invites start a cooldown. The end time is
                                            // stored, and a rebind of all rows is posted after the
                                            // same delay so the cooldown check runs again and
                                            // enables the button.
                                            if (!member.isWait()) {
                                                final long endTime = System.currentTimeMillis() + refreshDelay;
                                                cooldownEnds.put(member.getUserId(), endTime);
                                                // 解除冷却
                                                getRecyclerView().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        notifyDataSetChanged();
                                                    }
                                                }, refreshDelay);
                                            }
                                        } else {
                                            ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setEnabled(true);
                                        }
                                    }

                                    @Override
                                    protected void onFailed(ErrorModel errorModel, Throwable throwable) {
                                        ((ItemAudienceMemberBinding) holder.getBinding()).optButton.setEnabled(true);
                                    }

                                    ;
                                }, roomId, member.getUserId());
                            }
                        });
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row opens member info only when the context is a
                            // BaseRoomActivity.
                            if (mContext instanceof BaseRoomActivity) {
                                ((BaseRoomActivity) mContext).showMemberInfo(member);
                            }
                        }
                    });
                    // Only operable rows of member type 3 get the refuse long-press; every other
                    // row clears it, because a recycled view may still carry an earlier listener.
                    if (isOperable && member.getMemberType() == 3) {
                        // 需要拒绝
                        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showRefusePopup(holder, member.getUserId());
                                return true;
                            }
                        });
                    } else {
                        holder.itemView.setOnLongClickListener(null);
                    }
                    break;
            }
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            // Member rows are inflated through data binding, and the binding is stored under the
            // library's data-binding tag key for the holder to find. If the layout is not a
            // binding layout, inflate returns null and plain inflation is used.
            if (layoutResId == R.layout.item_audience_member) {
                ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, layoutResId, parent, false);
                if (binding == null) {
                    return super.getItemView(layoutResId, parent);
                }
                View view = binding.getRoot();
                view.setTag(R.id.BaseQuickAdapter_databinding_support, binding);
                return view;
            } else if (layoutResId
                    == R.layout.item_audience_title) {
                return super.getItemView(layoutResId, parent);
            }
            return super.getItemView(layoutResId, parent);
        }

        /**
         * 展示拒绝上麦的popup
         *
         * @param holder 持有的view
         * @param userId 用户id
         */
        private void showRefusePopup(final BindingViewHolder holder, final long userId) {
            // Any tap on the popup view sends the refuse request and dismisses the popup at once,
            // without waiting for the reply. The row stays selected while the popup is open.
            View view = View.inflate(getContext(), R.layout.popup_window_audience_list, null);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NetClient.request(ApiUrls.RECREATION_ROOM_ANCHOR_REFUSE, null, new BaseResponse
                            () {
                        @Override
                        protected void onSuccess(Object o) {
                            handleResponse((UniversalResponse) o);
                        }

                        protected void handleResponse(UniversalResponse response) {
                            if (response.isResult()) {
                                ToastUtil.showShort(R.string.toast_refuse_apply_success);
                            }
                        }

                        @Override
                        protected void onFailed(ErrorModel errorModel, Throwable throwable) {

                        }

                        ;
                    }, roomId, userId);
                    popupWindow.dismiss();
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    holder.itemView.setSelected(false);
                }
            });
            // Measuring with unspecified specs gives the popup's natural size for placement. The
            // popup is centred over the row and sits just above it: for a row at x=0, width 1000,
            // y=500 and a popup 200 by 120, it lands at x=400, y=380.
            view.measure(0, 0);
            int[] output = new int[2];
            holder.itemView.getLocationInWindow(output);
            popupWindow.showAtLocation(holder.itemView, Gravity.NO_GRAVITY,
                    output[0] + holder.itemView.getWidth() / 2 - view.getMeasuredWidth() / 2,
                    output[1] - view.getMeasuredHeight());
            holder.itemView.setSelected(true);
        }

    }

}
