package com.obtebex.piadocas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Util.Constant_Api;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Test helper: each test gets the content server's stand-in with Constant_Api.url pointed at it,
 * starts MainActivity as a user would, waits for the app and reads what is on screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    protected ContentServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer();
        // Set before start(), so the activity built there sees this server's address. The field is
        // static, so each test points it at its own fresh server.
        Constant_Api.url = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /** Picks an item of the toolbar's options menu. */
    protected void menu(int itemId) {
        // Idling first lets queued main-thread work run, such as building the menu. Idling after
        // lets what the item posts, such as a fragment swap, take effect before the caller reads
        // top().
        idle();
        MainActivity.toolbar.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected static void idle() {
        // Runs only the tasks due now. Delayed posts wait, because the looper's clock does not
        // move here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (delayed posts too) until the condition holds or 10 s have passed. */
    protected static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Moving the looper clock 100 ms at a time lets delayed posts come due. The 10 s limit
            // is wall time, since the server answers on its own thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so this ends the loop.
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The fragment on top of framlayout_main. */
    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framlayout_main);
    }

    /** The JokesFragment of Home's tab at this position (FragmentPagerAdapter's tag for it). */
    protected Fragment tab(int position) {
        // FragmentPagerAdapter builds this tag from the pager's id and the item id, which is the
        // position unless getItemId is overridden. Null until the adapter has made that page.
        return top().getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_home + ":" + position);
    }

    protected <T extends View> T find(int id) {
        // Throws if the top fragment has no view yet.
        return top().requireView().findViewById(id);
    }

    /** The texts of the rows on screen; the loading row shows as null. */
    protected static List<String> rows(RecyclerView recyclerView, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // Only attached children are read, so rows scrolled off or not yet laid out are
            // missing. A row without textId gives null.
            TextView text = recyclerView.getChildAt(i).findViewById(textId);
            rows.add(text == null ? null : text.getText().toString());
        }
        return rows;
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
