package com.lordato.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lordato.testing.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** S1: the app starts from its launcher and shows the login entry. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherShowsTheLoginEntry() throws Exception {
        server = App.startServer();
        Activity splash = App.launch();
        App.waitUntil(() -> splash.findViewById(com.operationsteam.manager.R.id.splash_btn_login).isShown());
        System.out.println(App.texts(splash.getWindow().getDecorView()));
        assertTrue(splash instanceof SplashActivity);
    }
}
