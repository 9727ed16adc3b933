package com.welranix.oneweather;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.squareup.picasso.Picasso;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the tests: the stand-in services, the preferences and waiting for the app. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    static void startStandIns() throws Exception {
        StandInServer.startForApp();
        // Picasso keeps one instance bound to the first Application it saw.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static SharedPreferences prefFile() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Runs the main looper while background work (forecasts, ads, Picasso) finishes. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
