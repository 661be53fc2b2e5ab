/*
 * Launches the app under Robolectric: starts BackendStandIn, builds SplashActivity, waits for it
 * to finish, opens the MainActivity it started and saves a picture of each screen. Native graphics
 * mode lets the pictures hold real pixels.
 */
package com.gallarex.legalmatter;

import android.app.Activity;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not one of the tests): starts the backend stand-in, launches the
 * manifest's launcher activity under Robolectric and follows start-up until the main screen shows,
 * writing a PNG of each screen it reaches to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Activity splash = org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.picture(splash.getWindow().getDecorView(), "1-splash");
        // Splash finishes only when its start-up work ends and it has started the next activity.
        AppDriver.waitFor(splash::isFinishing);
        // The started intent is opened as MainActivity, then settled so the picture shows loaded
        // content.
        MainActivity main = AppDriver.open(AppDriver.nextStarted());
        AppDriver.settle();
        AppDriver.picture(main.getWindow().getDecorView(), "2-main");
        System.out.println("Main screen shown; pictures in target/screens");
    }
}
