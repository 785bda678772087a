/*
 * Runs the app's launch path under Robolectric. It makes sure the in-process WebService is running
 * and builds MainMenuActivity from a launcher intent. It then pumps the main looper until the
 * fetched config has subscribed the device to the guests push topic, and prints the title and the
 * topics.
 */
package ir.dordezo.IRFDA;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.dordezo.IRFDA.activity.MainMenuActivity;

/**
 * The README's start command: starts the stand-in web service, then the app's launcher part, the
 * main menu created as Android's launcher creates it, which fetches its config from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        System.out.println("stand-in web service at " + TestSupport.server().baseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        // The subscription arrives after setup returns, so the looper is pumped until the topic
        // shows up, for at most 20 seconds.
        TestSupport.await(() -> FirebaseMessaging.getInstance().getSubscribedTopics().contains("guests"));
        System.out.println(menu.getTitle() + " started; push topics from the stand-in's config: "
                + FirebaseMessaging.getInstance().getSubscribedTopics());
    }
}
