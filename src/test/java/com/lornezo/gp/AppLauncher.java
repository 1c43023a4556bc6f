package com.lornezo.gp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.n1693.sdk.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the app under Robolectric against the stand-in server and
 * prints what the game's SDK callback received and which screen is up. It asserts nothing.
 */
public class AppLauncher extends SdkTestBase {

    @Test
    public void launch() {
        System.out.println("stand-in SDK server at " + server.url());
        startGame();
        Intent next = shadowOf(main).getNextStartedActivity();
        String screen = main.getClass().getSimpleName();
        if (next != null) {
            try {
                FragmentActivity up = (FragmentActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                screen = up.getClass().getSimpleName() + " showing " + up.getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName();
            } catch (ClassNotFoundException e) {
                screen = "unknown activity " + next;
            }
        }
        System.out.println("game callback received:\n" + status());
        System.out.println("screen up: " + screen);
    }
}
