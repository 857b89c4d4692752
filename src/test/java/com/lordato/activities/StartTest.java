/*
 * Starts a local server, launches the app's launcher screen and waits for its login button. It
 * then asserts that the screen is the splash activity and prints all of its text. Finally it draws
 * the window into a bitmap saved as a PNG under target. Native graphics mode makes the drawing
 * produce real pixels rather than blank ones.
 */
package com.lordato.activities;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordato.testing.App;
import com.operationsteam.manager.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start job and the README's start command: starts the stand-in server, launches the launcher activity,
 * prints the texts of the first screen and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void launcherShowsTheLoginEntry() throws Exception {
        // Started inside the test and stopped after it by stop.
        server = App.startServer();
        Activity splash = App.launch();
        // The login button appears asynchronously, so its visibility is awaited before anything is
        // read or drawn.
        App.waitUntil(() -> splash.findViewById(R.id.splash_btn_login).isShown());
        assertTrue(splash instanceof SplashActivity);
        View screen = splash.getWindow().getDecorView();
        System.out.println("First screen:\n" + App.texts(screen));
        // The bitmap takes the size of the decor view, which is laid out by the time the wait
        // ends.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }
}
