package com.melrovo.kgamebox.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.melrovo.kgamebox.StartHost;
import com.melrovo.kgamebox.widget.UpgradeDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON;

/**
 * The update check from the settings, from README's start: with no newer version on the game
 * server stand-in it says so; once the stand-in offers one, the upgrade dialog shows it and its
 * button downloads the package and hands it to the installer, a forced one's too.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(ON)
public class AppUpdateTest {

    @After
    public void end() {
        // Withdrawn before the process ends, so the next test finds no update offered, even when
        // this one failed.
        StartHost.http.withdrawUpdate();
        StartHost.endProcess();
    }

    @Test
    public void settingsFindNoNewerVersionThenDownloadTheOfferedOne() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190040", "secret40");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        SettingsSteps.open(host, home, "检查更新");
        // The first check must find nothing: no update is offered until after it.
        host.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        byte[] apk = "the package of version 1.6.0".getBytes(StandardCharsets.UTF_8);
        // Offered on the running screen, so the second check of the same settings finds it.
        StartHost.http.offerUpdate(99, "1.6.0", "new rooms", apk, false);
        SettingsSteps.tap(host, "检查更新");
        download(host, apk);
    }

    @Test
    public void aForcedUpdateIsDownloadedToo() throws Exception {
        StartHost.startStandIns();
        StartHost.saveAccount("13800190041", "secret41");
        final StartHost host = StartHost.launch();
        Activity home = host.runUntil("HomePageActivity", 20000);
        byte[] apk = "the package of version 1.6.0".getBytes(StandardCharsets.UTF_8);
        // Offered before the settings open, so the first check already finds the forced update.
        StartHost.http.offerUpdate(99, "1.6.0", "new rooms", apk, true);
        SettingsSteps.open(host, home, "检查更新");
        download(host, apk);
    }

    /** The upgrade dialog shows; its button downloads the package and hands it to the installer. */
    private static void download(StartHost host, byte[] apk) throws Exception {
        // The latest dialog must be the upgrade dialog and still showing.
        host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(StartHost.texts(dialog.getWindow().getDecorView()).contains("最新版本：1.6.0"));

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One step, so the toast of the download's start has come before it is read.
        host.step();
        assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
        // No screen of the app resolves the installer intent, so it lands in outside.
        host.waitFor(() -> !host.outside.isEmpty());
        Intent install = host.outside.get(0);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }
}
