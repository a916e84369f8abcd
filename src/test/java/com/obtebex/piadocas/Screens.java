package com.obtebex.piadocas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: waits for the app the way a user would, and reads what is on screen. */
public class Screens {

    /** Runs the main looper (delayed posts too) until the condition holds or 10 s have passed. */
    public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The fragment that framlayout_main shows on top. */
    public static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main);
    }

    /** The texts of the rows on screen (the loading row shows as null). */
    public static List<String> rows(RecyclerView recyclerView, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            TextView text = recyclerView.getChildAt(i).findViewById(textId);
            rows.add(text == null ? null : text.getText().toString());
        }
        return rows;
    }

    public static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
