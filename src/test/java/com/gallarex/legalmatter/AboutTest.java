/*
 * Robolectric test that walks from the More tab to the about screen and checks the links it opens.
 * The channel icon starts a view intent, and so does the bottom sheet's website row, before the
 * sheet's close button dismisses it. AppDriver.nextStarted takes each started intent off the
 * queue, so the order of taps decides which intent each assertion sees.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    @Test
    public void channelLinkAndAboutSheet() throws Exception {
        MainActivity main = AppDriver.startUp();
        ((ViewGroup) main.findViewById(R.id.activity_main_navbar)).getChildAt(3).performClick();
        AppDriver.settle();
        main.findViewById(R.id.fragment_more_rv_hoonam_about).performClick();
        AppDriver.settle();
        AboutUsActivity about = AppDriver.open(AppDriver.nextStarted());

        about.findViewById(R.id.activity_about_us_img_telegram).performClick();
        Intent channel = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://telegram.me/examplechannel", channel.getDataString());

        about.findViewById(R.id.activity_about_us_bottom).performClick();
        AppDriver.settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.layout_hoonam_about_ln_website).performClick();
        AppDriver.settle();
        Intent site = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.studio.example", site.getDataString());
        sheet.findViewById(R.id.layout_hoonam_about_img_close).performClick();
        assertFalse(sheet.isShowing());
    }
}
