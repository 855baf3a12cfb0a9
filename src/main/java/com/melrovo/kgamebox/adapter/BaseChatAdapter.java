/*
 * Drives the chat message list. It keeps the caller's message list as the source and an
 * adapter-owned copy, displayMessages, which every position lookup reads; the copy is refreshed
 * only through notifyDataSetChanged or refresh. getView builds each new row once through the
 * subclass hooks: createViewHolder, createItemView or createContentView, onBindCustom or
 * bindExtra, then bindBubble and bindListeners. After that, every call rebinds content, avatar,
 * the time header and the sender through bindCommon. Per-message extras and per-bubble resources
 * are cached lazily, and sendRefreshDelayed collapses bursts of refresh requests into a single
 * redraw.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseChatActivity;
import com.melrovo.kgamebox.callback.ItemActionListener;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.im.helper.IMHelper;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.library.WeakHandler;
import com.melrovo.kgamebox.model.BaseChatResource;
import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.BaseMsgExtra;
import com.melrovo.kgamebox.model.MMessage;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.util.BubbleDrawableHelper;
import com.melrovo.kgamebox.util.ConfigManager;
import com.melrovo.kgamebox.util.DateFormatter;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.AutoLinkTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面Adapter基类
 **/
public abstract class BaseChatAdapter extends BaseAdapter implements MessageHandler,
		AutoLinkTextView.UrlClickListener {
	/**
	 * Assigned in the constructor from the concrete subclass's simple name.
	 */
	protected static String TAG;

	protected final Object lock = new Object();

	protected ItemActionListener actionListener;

	protected Context context;

	protected LayoutInflater inflater;

	/**
	 * Bubble resources keyed by the int-truncated bubble id, filled lazily by getChatResource.
	 */
	private SparseArray<BaseChatResource> resourceCache;

	/**
	 * Held by reference, not copied; setMessages swaps it, and rows only change once refresh
	 * copies it into displayMessages.
	 */
	protected List<MMessage> messages;
	protected List<MMessage> displayMessages;

	protected BaseChatActivity activityHost;

	protected int redColor, blackColor;

	/**
	 * Built with this adapter as its MessageHandler; sendRefreshDelayed posts MSG_REFRESH through
	 * it, and handleMessage reacts to that.
	 */
	protected WeakHandler handler;
	protected static final int MSG_REFRESH_DELAYED = 1001, MSG_REFRESH = 1002;
	protected static final int REFRESH_DELAY_MS = 500;
	/**
	 * Message id to extra model, used when the message itself carries no extra; emptied by
	 * clearExtraCache.
	 */
	protected Map<String, BaseMsgExtra> extraCache;

	public BaseChatAdapter(List<MMessage> messages, BaseChatActivity activityHost,
			ItemActionListener listener) {
		TAG = getClass().getSimpleName();
		actionListener = listener;
		// Resources and the inflater come from the application-wide context, not from the host
		// activity.
		context = MApplication.mContext;
		inflater = LayoutInflater.from(context);
		this.messages = messages;
		displayMessages = new ArrayList<>();
		// A null list is allowed, and the display list then starts empty.
		if (null != messages)
			this.displayMessages.addAll(messages);
		this.activityHost = activityHost;
		redColor = context.getResources().getColor(R.color.msgDetailRed);
		blackColor = context.getResources().getColor(R.color.black);
		handler = new WeakHandler(this);
		extraCache = new HashMap<>();
		resourceCache = new SparseArray<>();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case MSG_REFRESH:
				// Calls the BaseAdapter version directly, skipping this class's override, so
				// displayMessages is redrawn without being recopied from messages.
				super.notifyDataSetChanged();
				break;
		}
	}

	public void setMessages(List<MMessage> messages) {
		// Only swaps the source; if the new list is null, refresh keeps the old rows.
		this.messages = messages;
	}

	@Override
	public Object getItem(int position) {
		return displayMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return displayMessages.size();
	}

	public void onViewReady() {

	}

	public void clearExtraCache() {
		extraCache.clear();
	}

	/** 获取子类管理下的模型 */
	@SuppressWarnings("unchecked")
	protected <T extends BaseMsgExtra> T getMsgExtra(MMessage message, Class<T> CLASS_TYPE) {
		// Lookup order is the message's own extra, then extraCache, then BaseMsgExtra.getByMsgId.
		// Only the last result is cached, and a null result is not cached, so the load is tried
		// again on the next call. The cast is unchecked, so callers must ask for the type the
		// message actually stores.
		BaseMsgExtra giftModel = message.getExtraModel();
		if (null == giftModel) {
			giftModel = extraCache.get(message.getMessageId());
			if (null == giftModel) {
				giftModel = BaseMsgExtra.getByMsgId(message.getMessageId(), CLASS_TYPE);
				if (null != giftModel) {
					extraCache.put(message.getMessageId(), giftModel);
				}
			}
		}
		return (T) giftModel;
	}

	/* 获取聊天资源文件模型对象 */
	protected BaseChatResource getChatResource(long id) {
		// The cast keeps the low 32 bits, so 4294967297L and 1 share the cache key 1.
		int key = (int) id;
		BaseChatResource resource = resourceCache.get(key);
		if (resource == null) {
			resource = BaseChatResource.create(key, context);
			resourceCache.put(key, resource);
		}
		return resource;
	}

	/* 获取发送文字气泡背景id和字体颜色 */
	protected int getSendBubbleId(long chatId) {
		// These four getters all go through getChatResource, so the first lookup for a bubble id
		// builds and caches it.
		return getChatResource(chatId).getSendBubble();
	}

	protected int getSendColor2(long chatId) {
		return getChatResource(chatId).getSendColor();
	}

	/* 获取接收文字气泡背景id和字体颜色 */
	protected int getReceiveBubbleId(long chatId) {
		return getChatResource(chatId).getReceiveBubble();
	}

	protected int getReceiveColor2(long chatId) {
		return getChatResource(chatId).getReceiveColor();
	}

	/* ***********************************聊天消息ViewType管理******************************* */

	/* 设置聊天消息的viewType */
	protected abstract int getContentViewType(MMessage message);

	@Override
	public abstract int getViewTypeCount();

	@Override
	public int getItemViewType(int position) {
		MMessage message = displayMessages.get(position);
		int messageViewType = getMessageViewType(message);
		// A non-negative type from getMessageViewType wins; the default of -1 hands the choice to
		// getContentViewType. Either result must lie between 0 and getViewTypeCount() - 1.
		if (messageViewType >= 0) {
			return messageViewType;
		} else {
			return getContentViewType(message);
		}
	}

	/** 获取信息的界面类型 */
	protected int getMessageViewType(MMessage message) {
		return -1;
	}

	private View getItemView(int viewType) {
		// A subclass may return a custom row from createItemView; null falls back to
		// createContentView.
		View itemView = createItemView(viewType);
		if (itemView == null) {
			itemView = createContentView(viewType);
		}
		return itemView;
	}

	/** 生成聊天界面view */
	protected abstract View createContentView(int viewType);

	/** 自定义item view */
	protected View createItemView(int viewType) {
		return null;
	}

	/* 支持隐藏时间 */
	protected boolean isTimeHidden() {
		return false;
	}

	protected boolean onBindCustom(ChatViewHolder holder, MMessage message, View convertView, int position) {
		// Returning true skips bindExtra, but bindBubble still runs.
		return false;
	}

	/** 数据绑定基本实现 */
	private void bindItem(ChatViewHolder holder, MMessage message, View convertView, int viewType) {
		// Runs only when a row view is first built, never on recycling, so anything bound here
		// must depend on the view type and not on the particular message.
		if (!onBindCustom(holder, message, convertView, viewType)) {
			bindExtra(holder, message, convertView, viewType);
		}
		bindBubble(holder, message, convertView, viewType);
	}

	/* ****************************** end *******************************************/
	/* 自定义ViewHolder，存储item查询结果对象 */
	protected abstract class ChatViewHolder implements View.OnClickListener {
		/**
		 * Replaced on every getView through setMessage, so clicks act on the row's current
		 * message.
		 */
		protected MMessage message;
		TextView timeView;
		TextView contentView;
		TextView statusText;
		TextView extraText;
		TextView titleText;
		ImageView iconView;
		FrameLayout flagFrame;
		ProgressBar sendingView;
		TextView readText;
		ImageView failedView;

		public void bindViews(View convertView) {
			timeView = (TextView) convertView.findViewById(R.id.chat_item_time);
			flagFrame = (FrameLayout) convertView.findViewById(R.id.chat_item_flag_to_frame);
			sendingView = (ProgressBar) convertView.findViewById(R.id.chat_item_to_sending);
			failedView = (ImageView) convertView.findViewById(R.id.chat_item_to_send_failed);
		}

		public void bindListeners() {
			// Views not found in the layout stay null, so each use checks for null.
			if (failedView != null)
				failedView.setOnClickListener(this);
			setupContent();
		}

		/** 设置界面功能 */
		protected abstract void setupContent();

		public void setMessage(MMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View v) {
			// Clicks count only for user-chat conversations. The failed-send icon reports action 6
			// with the message to the listener; any other view goes to onItemClick.
			if (message != null && MMessage.isUserChatMsg(message.getConversationType())) {
				if (v == failedView) {
					actionListener.onItemAction(v, 6, message);
				} else {
					onItemClick(v);
				}
			}
		}

		protected abstract void onItemClick(View v);

		/** 获取data model */
		protected abstract BaseModel getModel();
	}

	/* 生成ViewHolder */
	protected abstract ChatViewHolder createViewHolder();

	/** 绑定消息发送者 */
	protected abstract void bindSender(MMessage message, ChatViewHolder holder, int position, View convertView);

	/** 绑定消息内容 */
	protected abstract void bindContent(MMessage message, ChatViewHolder holder, int viewType, View convertView);

	/** 绑定气泡背景 */
	protected abstract void bindBubble(ChatViewHolder holder, MMessage message, View convertView, int viewType);

	/** 绑定额外信息view */
	protected abstract void bindExtra(ChatViewHolder holder, MMessage message, View convertView, int viewType);

	/** 设置chat item布局 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MMessage message = displayMessages.get(position);
		final int viewType = getItemViewType(position);
		ChatViewHolder holder;
		// ListView recycles views per view type, so a recycled view's tag holder always matches
		// the row's type.
		if (null == convertView) {
			holder = createViewHolder();
			convertView = getItemView(viewType);
			bindItem(holder, message, convertView, viewType);
			holder.bindListeners();
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		// Set before bindCommon so that any click handled during or after binding sees this row's
		// message.
		holder.setMessage(message);
		bindCommon(message, holder, position, convertView);
		return convertView;
	}

	/** 公共显示逻辑 */
	private void bindCommon(MMessage message, ChatViewHolder holder, int position, View convertView) {
		// Message type 2 skips content and avatar, but the time header and sender are still bound.
		if (message.getMessageType() != 2) {
			// The row's view type is passed in the viewType slot of bindContent.
			bindContent(message, holder, getItemViewType(position), convertView);
			bindAvatar(message, holder, position, convertView);
		}
		/* 检查并设置消息时间 */
		if (position == 0) {
			// The first row always shows its time. A later row shows its own formatted modify time
			// only when DateFormatter.isSameTime says it differs from the row above; for example,
			// row 5 is hidden if it falls in the same window as row 4.
			holder.timeView.setText(message.getShowTime());
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			boolean same = DateFormatter.isSameTime(message.getModifyStamp(), displayMessages.get(position - 1)
					.getModifyStamp());
			if (same) {
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.timeView.setText(DateFormatter.formatTime(new Date(message.getModifyStamp())));
				holder.timeView.setVisibility(View.VISIBLE);
			}
		}
		// A subclass returning true from isCustomBound takes over sender display for this row.
		if (!isCustomBound(message, holder, position, convertView)) {
			bindSender(message, holder, position, convertView);
		}
	}

	/**
	 * 是否由子类展示自定义结果
     */
	protected boolean isCustomBound(MMessage message, ChatViewHolder holder, int position, View convertView) {
		return false;
	}

	protected void bindPresent(PresentModel present, boolean showEnd, ImageView iconView, TextView nameView,
			TextView popularityView, TextView effectView) {
		ImageLoader.getInstance().displayImage(present.getPresentThumb(), iconView,
				ImageLoaderUtil.getWaitOptions());
		// The name is followed directly by the count text, with no separator.
		nameView.setText(String.format("%s%s", present.getPresentName(), present.getCountDisplay()));
		// The effect is rendered as HTML when present and hidden otherwise, so a recycled row
		// never keeps an old effect.
		if (!TextUtils.isEmpty(present.getEffect())) {
			effectView.setVisibility(View.VISIBLE);
			effectView.setText(Html.fromHtml(present.getEffect()));
		} else {
			effectView.setVisibility(View.GONE);
		}
		popularityView.setText(present.getPopularityShow());
	}

	/** 绑定头像 */
	protected abstract void bindAvatar(MMessage message, ChatViewHolder holder, int position, View convertView);

	/* 可以显示html的文本 */
	protected void bindTextMessage(MMessage message, ChatViewHolder holder, int position, View convertView) {
		// Newlines become <br> before Html.fromHtml, because HTML parsing would otherwise collapse
		// them. A null or empty content does not set any text.
		String content = message.getContent();
		if (!TextUtils.isEmpty(content)) {
			holder.contentView.setText(Html.fromHtml(content.replaceAll("\n", "<br>")));
		}
	}

	/* 不显示Html的文本消息 */
	protected void bindPlainText(MMessage message, ChatViewHolder holder, int position, View convertView) {
		bindText(message, holder, position, convertView, false);
	}

	/** 文本消息 */
	protected void bindText(MMessage message, ChatViewHolder holder, int position, View convertView, boolean html) {
		String content = message.getContent();
		// A null or empty content falls through to setText(content), even when html is true.
		if (html && !TextUtils.isEmpty(content)) {
			holder.contentView.setText(Html.fromHtml(content));
		} else {
			holder.contentView.setText(content);
		}
		// Direction 0 is treated as sent. A fromType of 0 keeps the layout's default bubble and
		// colour; any other fromType applies the send or receive variant looked up by the
		// message's chat bubble id.
		boolean isSend = message.getDirection() == 0;
		if (message.getFromType() != 0) {
			if (isSend) {
				BubbleDrawableHelper.applyBubble(holder.contentView,
						getSendBubbleId(message.getChatBubbleId()));
				holder.contentView.setTextColor(getSendColor2(message.getChatBubbleId()));
			} else {
				BubbleDrawableHelper.applyBubble(holder.contentView,
						getReceiveBubbleId(message.getChatBubbleId()));
				holder.contentView.setTextColor(getReceiveColor2(message.getChatBubbleId()));
			}
		}
		if (isSend) {
			bindSendStatus(message, holder, position);
		}
	}

	/** 不支持的消息内容 */
	protected void bindUnsupported(MMessage message, ChatViewHolder holder, int position, View convertView) {
		// Falls back to the generic unknown-message string when there is no unsupported text.
		if (!TextUtils.isEmpty(message.getUnsupported())) {
			holder.contentView.setText(Html.fromHtml(message.getUnsupported()));
		} else {
			holder.contentView.setText(context.getString(R.string.chatUnKnowMsg));
		}
	}

	/** 更新消息发送状态 */
	protected void bindSendStatus(MMessage message, ChatViewHolder holder, int position) {
		// Status 1 shows the spinner and keeps the failed icon INVISIBLE so the frame keeps its
		// size. Status 2 hides everything, and status 3 shows only the failed icon. Any other
		// status leaves the visibility from the previous bind. readText is checked for null
		// because bindViews never looks it up.
		switch (message.getSendStatus()) {
			case 1:
				holder.flagFrame.setVisibility(View.VISIBLE);
				holder.failedView.setVisibility(View.INVISIBLE);
				holder.sendingView.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.flagFrame.setVisibility(View.GONE);
				holder.failedView.setVisibility(View.GONE);
				holder.sendingView.setVisibility(View.GONE);
				if (holder.readText != null) {
					holder.readText.setVisibility(View.GONE);
				}
				break;
			case 3:
				holder.flagFrame.setVisibility(View.VISIBLE);
				holder.failedView.setVisibility(View.VISIBLE);
				holder.sendingView.setVisibility(View.INVISIBLE);
				if (holder.readText != null) {
					holder.readText.setVisibility(View.GONE);
				}
				break;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Routed through refresh so that every standard change notification recopies messages
		// first.
		refresh(false);
	}

	public void refresh(boolean force) {
		// When messages is null, the old display rows are kept and only redrawn.
		if (messages != null) {
			displayMessages.clear();
			displayMessages.addAll(messages);
		}
		super.notifyDataSetChanged();
	}

	@Override
	public void onUrlClick(String url, View v) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri;
		// The literal "clickUpdate" is replaced by the configured shareUrl; any other link is
		// parsed as given and opened with ACTION_VIEW from the host activity.
		if (url.equals("clickUpdate")) {
			uri = Uri.parse(ConfigManager.getInstance().getValue("shareUrl"));
		} else {
			uri = Uri.parse(url);
		}
		intent.setData(uri);
		activityHost.startActivity(intent);
	}

	/**
	 * 延迟更新数据
     */
	protected void sendRefreshDelayed(long delay) {
		// Removing a pending refresh first debounces repeated calls. Three calls 100 ms apart with
		// a 500 ms delay produce one redraw 700 ms after the first call.
		if (handler.hasMessages(MSG_REFRESH)) {
			handler.removeMessages(MSG_REFRESH);
		}
		handler.sendEmptyMessageDelayed(MSG_REFRESH, delay);
	}

	/** 消息加载后的进一步处理 */
	protected void onMessageBound(MMessage message) {

	}

	/**
	 * 重发失败消息
	 */
	protected void resendMessage(final MMessage message) {
		// On success, a debounced redraw runs after REFRESH_DELAY_MS; this goes through
		// MSG_REFRESH and does not recopy messages.
		IMHelper.getInstance().sendMessageAndSyncExtra(message, new IMHelper.SendCallback<MMessage>() {
			@Override
			public void onSuccess(MMessage msg) {
				sendRefreshDelayed(REFRESH_DELAY_MS);
			}

			@Override
			public void onError(MMessage t, Protocol.ErrorPacket error) {
				// do nothing
			}
		});
	}
}
