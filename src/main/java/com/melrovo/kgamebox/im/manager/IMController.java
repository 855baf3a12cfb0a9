/*
 * Acts as a singleton front end that starts the IM service and forwards login, send, disconnect
 * and logout commands to it. Incoming events come back through the same object. When the service
 * instance is missing or the network is down, a command is deferred by waitAndExecute, which polls
 * on the handler every 500 ms for up to one minute. ConnectStatus events update the shared status
 * and notify the listener. Received packets either complete a pending callback, matched by module,
 * command and sequence, or are dispatched by their header. initInternal sets initialized and
 * imService, logout clears them, and sendMessage calls init itself when needed.
 */
package com.melrovo.kgamebox.im.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.callback.MessageHandler;
import com.melrovo.kgamebox.im.listener.CallbackQueue;
import com.melrovo.kgamebox.im.listener.PacketListener;
import com.melrovo.kgamebox.im.listener.TimedCallback;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.event.MessageHolder;
import com.melrovo.kgamebox.im.event.ServiceCommand;
import com.melrovo.kgamebox.im.proto.Protocol.ChatPacket;
import com.melrovo.kgamebox.im.proto.Protocol.ConfirmRequest;
import com.melrovo.kgamebox.im.proto.Protocol.ImPacket;
import com.melrovo.kgamebox.im.codec.BaseImRequest;
import com.melrovo.kgamebox.im.codec.HeaderDispatcher;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.service.IMService;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.library.CallbackHandler;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Locale;

public class IMController implements MessageHandler {
	/**
	 * Command codes read by waitAndExecute. COMMAND_RESERVED has no case there, so a deferred
	 * command with that code does nothing.
	 */
	public static class CommandId {
		public static final int COMMAND_LOGIN = 1;
		public static final int COMMAND_DISCONNECT = 2;
		public static final int COMMAND_RESERVED = 3;
		public static final int COMMAND_LOGOUT = 4;
		public static final int COMMAND_SEND = 5;
	}

	/**
	 * Static, so it guards status and initialization across every controller, including one
	 * created after release.
	 */
	private static final Object lock = new Object();

	private static final String TAG = "IMController";

	private static IMController instance;

	private Context appContext;

	/**
	 * Set by initInternal and cleared by logout. While true, further init calls return INITIALIZED
	 * without starting the service again.
	 */
	private boolean initialized = false;

	private PacketListener listener;

	private ConnectStatus status = ConnectStatus.NONE;

	/**
	 * Cached result of IMService.getInstance(). Most methods read it again before use, since the
	 * code treats null as the service not being ready yet.
	 */
	private IMService imService;

	/**
	 * Used by waitAndExecute to post and delay Runnables. handleMessage below is empty, so only
	 * posted Runnables do work here.
	 */
	private CallbackHandler handler = new CallbackHandler(this);

	@Override
	public void handleMessage(Message msg) {

	}

	private IMController() {

	}

	public static IMController getInstance() {
		if (instance == null) {
			instance = new IMController();
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public static ErrorCode initWithService(Context context, final boolean clearCache) {
		// Goes through the shared singleton, so this and init on getInstance() initialize the same
		// object.
		IMController controller = getInstance();
		ErrorCode code = controller.initInternal(context, clearCache);
		return code;
	}

	public PacketListener getListener() {
		return listener;
	}

	public void setListener(PacketListener listener) {
		this.listener = listener;
		// Pushes the current status at once, so a listener attached late still learns the state.
		// The listener must not be null, because it is called right away.
		listener.onPacket(status);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public ConnectStatus getStatus() {
		return this.status;
	}

	public void setStatus(ConnectStatus status) {
		synchronized (lock) {
			this.status = status;
		}
	}

	public ErrorCode init(Context context) {
		return initInternal(context, false);
	}

	/**
	 * 初始化
	 */
	public ErrorCode initInternal(Context context, final boolean clearCache) {
		LogUtil.info(TAG, "pid-->" + android.os.Process.myPid() + "\ntid-->" + android.os.Process.myTid());
		synchronized (lock) {
			if (initialized) {
				LogUtil.warn(TAG, "alreday initialized");
				return ErrorCode.INITIALIZED;
			}
			// The check keeps a second init after logout from registering twice. 12 is the
			// subscriber priority.
			if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
				de.greenrobot.event.EventBus.getDefault().register(this, 12);
			}
			this.appContext = context;

			// startService returns before the service is created, so imService read just below can
			// still be null. Later calls read it again.
			startImService();

			this.initialized = true;
			this.imService = IMService.getInstance();

			return ErrorCode.SUCCESS;
		}

	}

	/**
	 * 开启IMService
	 */
	private void startImService() {
		Intent serviceIntet = new Intent(appContext, IMService.class);
		appContext.startService(serviceIntet);
	}

	/**
	 * 等待并执行命令
	 */
    private void waitAndExecute(final ErrorCode reason, final int commandId,
	        final TimedCallback<ChatPacket> callback, final Object... args) {
		LogUtil.warn(TAG, String.format(Locale.getDefault(), "wait command id-->%d,reason-->%s", commandId, reason.name()));
		// Built once and posted only when the wait condition holds. args are positional: login
		// expects a Long user id and then a String token; send expects an ImPacket and then a
		// String.
		Runnable executeCommand = new Runnable() {

			@Override
			public void run() {
				ActivityStack.log('d', TAG, "execute command id-->" + commandId);
				if (commandId <= 0) {
					return;
				}
				switch (commandId) {
				case CommandId.COMMAND_DISCONNECT:
					disconnect();
					break;
				case CommandId.COMMAND_LOGOUT:
					logout();
					break;
				case CommandId.COMMAND_LOGIN:
				    login(((Long)args[0]).longValue(),(String) args[1]);
					break;
				case CommandId.COMMAND_SEND:
					sendMessage((ImPacket) args[0], (String) args[1], callback);
					break;
				default:
					break;
				}
			}

		};
		// Taken once, so every re-post of the check below shares one 60000 ms budget.
		final long startTime = System.currentTimeMillis();
		// The first check runs after 500 ms, and each unmet check re-posts this same Runnable 500
		// ms later. For example, a service that appears after 1.2 s is seen on the third check, at
		// about 1.5 s.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				imService = IMService.getInstance();
				// 1 * 60 * 1000 = 60000 ms. After that the command is dropped, and the callback,
				// when present, receives the original reason as its error code.
				if (System.currentTimeMillis() - startTime >= 1 * 60 * 1000) {
					ActivityStack.log('w', TAG, "wait and execute timed out-->" + reason.name());
					if (callback != null) {
						callback.onErrorCode(reason);
					}
					return;
				}
				// Only DISCONNECT and NOT_BINDER_TO_SERVER have a wait condition. Any other reason
				// ends the loop without running the command.
				switch (reason) {
				case DISCONNECT:
					if (imService != null && imService.isNetworkConnected()) {
						ActivityStack.log('d', TAG, "wait finish-->" + reason.name());
						handler.post(executeCommand);
					} else {
						ActivityStack.log('w', TAG, "continue wait-->" + reason.name());
						handler.postDelayed(this, 500);
					}
					break;
				case NOT_BINDER_TO_SERVER:
					if (imService == null) {
						ActivityStack.log('w', TAG, "continue wait-->" + reason.name());
						handler.postDelayed(this, 500);
					} else {
						ActivityStack.log('d', TAG, "wait finish-->" + reason.name());
						handler.post(executeCommand);
					}
					break;
				default:
					break;
				}
			}

		}, 500);
	}

	/**
	 * 登陆
	 */
	public void login(long userId, String token) {
		// Read again because the service may have been created since the last call.
		this.imService = IMService.getInstance();
		if (imService == null) {
			startImService();
			// The varargs call boxes userId to Long, which matches the cast in executeCommand.
			waitAndExecute(ErrorCode.NOT_BINDER_TO_SERVER, CommandId.COMMAND_LOGIN, null, userId, token);
			return;
		}
		imService.setNetworkEnabled(true);
		// Starts the service's work if it is stopped, so the credentials set below are used by a
		// running service.
		if(!imService.isRunning()){
		    imService.start(MApplication.mContext);
		}
		imService.getChannelManager().setCredentialsAndLogin(userId, token);
	}

	/**
	 * 登出
	 */
	public void logout() {
		// Does nothing unless initialized, so a second logout call has no effect.
		if (initialized) {
			// Stops the Android service, shuts down the cached instance and posts DO_LOGOUT to bus
			// subscribers. This object unregisters from the bus only after that post.
			appContext.stopService(new Intent(appContext, IMService.class));
			this.initialized = false;
			if (this.imService != null) {
				imService.shutdown();// 关闭服务
			}
			this.imService = null;

			de.greenrobot.event.EventBus.getDefault().post(ServiceCommand.DO_LOGOUT);
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Clearing the static field makes the next getInstance build a new controller with
		// initialized false.
		this.instance = null;
		if (de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 连接状态变化
	 */
	public void onEventMainThread(ConnectStatus status) {
		// Stored before notifying, so getStatus called inside the listener already returns the new
		// value.
		setStatus(status);
		if (listener != null) {
			listener.onPacket(status);
		}
	}

	public void onEventMainThread(MessageHolder holder) {
		ChatPacket packet = holder.getMessage();
		final ConfirmRequest request = packet.getHeader();// 获取协议头
		// A receipt is sent for every packet, whether or not a callback is waiting.
		HeaderDispatcher.sendReceipt(request);
		int moduleId = request.getModuleId();
		int cmdId = request.getCmdId();
		long seq = request.getSeq();
		// remove rather than get, so each callback fires at most once. The key combines the
		// module, command and sequence from the reply header.
		TimedCallback<ChatPacket> callback = CallbackQueue.getInstance().remove(BaseImRequest.buildKey(moduleId, cmdId, seq));
		if (callback != null) {
			ActivityStack.log('i', TAG, "有回调");
			// success
			callback.onSuccess(packet);
			// 执行回调
		} else {
			// A packet with no waiting callback is routed by its header. Parse or handler
			// exceptions are printed and the packet is dropped.
			try {
				HeaderDispatcher.dispatch(request, packet);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送消息
	 */
	public ErrorCode sendMessage(ImPacket imPacket, String platformReq, TimedCallback<ChatPacket> callback) {
		// Sending initializes the controller with the application context when init has not run
		// yet.
		if (!initialized) {
			ActivityStack.log('w', TAG, "im controller is not initialized,init...");
			init(MApplication.mContext);
		}
		// Each branch below sets the actual code.
		ErrorCode resultCode = ErrorCode.SUCCESS;
		this.imService = IMService.getInstance();
		if (imService == null) {
			ActivityStack.log('w', TAG, "im service is null,start service...");
			startImService();
			waitAndExecute(ErrorCode.NOT_BINDER_TO_SERVER, CommandId.COMMAND_SEND, callback, imPacket, platformReq);
			// A deferred send returns the reason it was deferred. The callback later gets the
			// reply packet, or this same code if the 60 s wait runs out.
			resultCode = ErrorCode.NOT_BINDER_TO_SERVER;
		} else {
			if (!imService.isRunning()) {
			    imService.start(MApplication.mContext);
				ActivityStack.log('w', TAG, "im service is not work,start work");
			}
			if (!imService.isNetworkConnected()) {
				ActivityStack.log('w', TAG, "im service not connect to server,wait connect...");
				// Deferred until the service reports a network connection, checked every 500 ms.
				waitAndExecute(ErrorCode.DISCONNECT, CommandId.COMMAND_SEND, callback, imPacket, platformReq);
				resultCode = ErrorCode.DISCONNECT;
			} else {
				// Once connected, the result comes straight from the message manager.
				resultCode = imService.getMessageManager().send(imPacket, platformReq, callback);
			}
		}
		return resultCode;
	}

	public void disconnect() {
		this.imService = IMService.getInstance();
		// With no service instance, the service is started and the disconnect is deferred like the
		// other commands.
		if (imService == null) {
			startImService();
			waitAndExecute(ErrorCode.NOT_BINDER_TO_SERVER, CommandId.COMMAND_DISCONNECT, null);
		} else {
			// Networking is turned off and then the service is stopped.
			imService.setNetworkEnabled(false);
			imService.stop();
		}
	}
}
