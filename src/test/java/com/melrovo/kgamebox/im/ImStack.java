package com.melrovo.kgamebox.im;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.im.event.ConnectStatus;
import com.melrovo.kgamebox.im.manager.HeartBeatManager;
import com.melrovo.kgamebox.im.manager.IMController;
import com.melrovo.kgamebox.im.manager.LoginManager;
import com.melrovo.kgamebox.im.manager.ReconnectManager;
import com.melrovo.kgamebox.im.manager.SocketManager;
import com.melrovo.kgamebox.im.manager.TaskManager;
import com.melrovo.kgamebox.im.service.IMService;

import de.greenrobot.event.EventBus;

/**
 * The app's IM client keeps process-wide singletons, and the test classes share one JVM: a test
 * that started the app ends its IM session here, as the app's process would end, so that the next
 * start in this JVM begins with a new one.
 */
public final class ImStack {
    private ImStack() {
    }

    public static void end(StartHost host) throws Exception {
        // the connection closes; its last events are handled while the device runs (the main
        // looper's queue does not outlive the test, and the event bus would wait for it for good)
        boolean online = StartHost.im.isOnline(MApplication.getUid());
        StartHost.im.dropConnections();
        if (online) {
            host.waitFor(() -> IMController.getInstance().getStatus() == ConnectStatus.CON_SERVER_FAILED);
        }
        host.step();
        EventBus bus = EventBus.getDefault();
        for (Object part : new Object[]{IMService.getInstance(), ReconnectManager.getInstance(), SocketManager.getInstance(),
                HeartBeatManager.getInstance(), LoginManager.getInstance()}) {
            if (part != null && bus.isRegistered(part)) {
                bus.unregister(part);
            }
        }
        ReconnectManager.getInstance().release();
        SocketManager.getInstance().release();
        HeartBeatManager.getInstance().release();
        TaskManager.getInstance().release();
        LoginManager.getInstance().release();
        IMController.getInstance().release();
        host.step();
        StartHost.im.logins.clear(); // the next start's logins are what a test counts there
    }
}
