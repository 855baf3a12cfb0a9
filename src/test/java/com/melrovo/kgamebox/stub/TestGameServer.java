package com.melrovo.kgamebox.stub;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;

/**
 * Starts the game server stand-in on one port for the whole test run: ApiClient sets NetClient's
 * base address once, the first time it is made, so every test's server must answer there.
 */
public final class TestGameServer {
    private TestGameServer() {
    }

    public static GameServerStub start() throws IOException {
        String url = System.getProperty("kgamebox.baseUrl");
        if (url == null) {
            try (ServerSocket free = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + free.getLocalPort() + "/";
            }
            System.setProperty("kgamebox.baseUrl", url);
        }
        return GameServerStub.start(URI.create(url).getPort());
    }
}
