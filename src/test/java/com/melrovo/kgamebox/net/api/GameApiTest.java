/*
 * Sends GameApi requests over real HTTP to the shared GameServerStub and checks the parsed models
 * and the error response. Result is the callback: it stores either the model or the ErrorResponse
 * and sets done. await keeps idling the main looper until done is set or 10 seconds pass, so
 * callbacks posted there can run while the HTTP work happens elsewhere. Each test adds its own
 * users or guilds, because the server keeps its data for the whole run.
 */
package com.melrovo.kgamebox.net.api;

import android.os.Looper;

import com.melrovo.kgamebox.model.GuildBasicInfoRes;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.model.netresponse.GuildDetailInfoNetRes;
import com.melrovo.kgamebox.model.netresponse.UserDetailInfoNetRes;
import com.melrovo.kgamebox.net.callback.ResponseCallback;
import com.melrovo.kgamebox.stub.GameServerStub;
import com.melrovo.kgamebox.stub.TestGameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * GameApi calls sent over HTTP to the game server stand-in, at the address the baseUrl setting gives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameApiTest {
    private static GameServerStub server;

    @BeforeClass
    public static void startServer() throws Exception {
        // TestGameServer.start returns the already running stub on later calls, so every test
        // class shares one server at one base address.
        server = TestGameServer.start();
    }

    private static class Result<T> extends ResponseCallback<T> {
        final Class<T> type;
        T model;
        ErrorResponse error;
        boolean done;

        Result(Class<T> type) {
            this.type = type;
        }

        /**
         * Tells ResponseCallback which class to parse the body into. The Class is kept because the
         * generic type T is erased at runtime.
         */
        @Override
        public Class<T> getModelClass() {
            return type;
        }

        @Override
        protected void onSuccess(T model) {
            this.model = model;
            done = true;
        }

        @Override
        protected void onError(ErrorResponse err, Throwable throwable) {
            error = err;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            // Polls every 10 ms with a deadline 10000 ms from now, idling the main looper on each
            // pass so queued callbacks get delivered.
            for (long end = System.currentTimeMillis() + 10000; !done && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails with "no answer" if neither onSuccess nor onError ran before the deadline.
            assertTrue("no answer", done);
            return this;
        }
    }

    @Test
    public void fetchUserInfoParsesTheUser() throws Exception {
        // Each test uses its own phone number, because users stay on the shared server across
        // tests.
        long uid = server.addUser("13800000011", "secret", "Alice");
        Result<UserDetailInfoNetRes> result = new Result<>(UserDetailInfoNetRes.class);
        GameApi.fetchUserInfo(uid, result);

        // await returns the same Result, so the model can be read in one chain once the answer has
        // arrived.
        UserBasicInfoRes basic = result.await().model.getUser().getUserBasicInfo();
        assertEquals(uid, basic.getUserId());
        assertEquals("Alice", basic.getNickName());
    }

    @Test
    public void getGuildInfoParsesTheGuild() throws Exception {
        long owner = server.addUser("13800000012", "secret", "Bob");
        long guildId = server.addGuild(owner, "Wolves", "wolves.png");
        Result<GuildDetailInfoNetRes> result = new Result<>(GuildDetailInfoNetRes.class);
        GameApi.getGuildInfo(guildId, result);

        GuildBasicInfoRes guild = result.await().model.getGuild().getGuildBasicInfo();
        assertEquals(guildId, guild.getGuildId());
        assertEquals("Wolves", guild.getGuildName());
        assertEquals(owner, guild.getOwnerUserId());
    }

    @Test
    public void serverErrorReachesErrorResponse() throws Exception {
        Result<GuildDetailInfoNetRes> result = new Result<>(GuildDetailInfoNetRes.class);
        // Guild 424242 is never created, so the server answers with an error. onSuccess never
        // runs, model stays null, and the code and message come from the server's error body.
        GameApi.getGuildInfo(424242L, result);

        result.await();
        assertNull(result.model);
        assertEquals(41001, result.error.getErrorCode());
        assertEquals("guild 424242 does not exist", result.error.getErr_msg());
    }
}
