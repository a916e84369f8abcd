/*
 * Each test starts MainActivity, opens a screen from the menu and waits with idleUntil for the
 * stub's replies, then checks rows by their text. The tests rely on the stub's data: categories
 * Animals, School and Doctors; Latest with ten jokes on page 1, five on page 2 and none on page 3;
 * Animals reaching twelve rows after its second page; Doctors with no jokes; and a 320 by 120
 * banner. Connectivity is switched through the shadow ConnectivityManager, and one test points
 * Constant_Api.url at a port that never answers.
 */
package com.obtebex.piadocas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Fragment.CategoryFragment;
import com.obtebex.piadocas.Fragment.JokesFragment;
import com.obtebex.piadocas.Util.Constant_Api;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Home, Latest, Categories, a category's jokes and offline, through MainActivity and the stub. */
public class ListJobsTest extends Screens {

    @Test
    public void homeHasATabForEachCategoryWithItsBannerAndJokes() throws Exception {
        start();
        ViewPager pager = find(R.id.viewPager_home);
        idleUntil("the tabs", () -> pager.getAdapter() != null);
        // One tab per category, titled by its name, so tab 1 is School.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("School", pager.getAdapter().getPageTitle(1));

        // Tab pages use the same list and banner ids as a category opened from the grid.
        RecyclerView list = tab(0).requireView().findViewById(R.id.recyclerView_jokes_fragment);
        ImageView banner = tab(0).requireView().findViewById(R.id.imageView_jokes_fragment);
        idleUntil("the first tab's jokes", () -> list.getChildCount() > 0);
        assertEquals("Horse sense", rows(list, R.id.textView_jokes_adapter).get(0));
        // the stub's banner.png is 320 x 120; the layout's placeholder is 160 x 90
        idleUntil("the banner", () -> banner.getDrawable().getIntrinsicHeight() == 120);

        // Going two tabs away lets the pager drop tab 0's view, beyond its default offscreen limit
        // of one. Returning must rebuild it and load its jokes again, so the list is looked up
        // anew.
        pager.setCurrentItem(2, false);
        idle();
        pager.setCurrentItem(0, false);
        RecyclerView again = tab(0).requireView().findViewById(R.id.recyclerView_jokes_fragment);
        idleUntil("the first tab's jokes after coming back to it", () -> again.getChildCount() > 0);
        assertEquals("Horse sense", rows(again, R.id.textView_jokes_adapter).get(0));
    }

    @Test
    public void latestLoadsTheNextPageAtTheEndUntilAnEmptyPage() throws Exception {
        RecyclerView list = open(R.id.menu_latest, R.id.recyclerView_latest);
        assertEquals("History class", rows(list, R.id.textView_jokes_adapter).get(0));
        assertEquals(10, list.getAdapter().getItemCount());

        scrollToEnd(list); // adds the loading row below the last row on screen
        // A second scroll brings the loading row on screen; it binds with no text, so its row
        // reads null.
        scrollToEnd(list);
        assertNull("the loading row shows", last(rows(list, R.id.textView_jokes_adapter)));
        // Page 2's five rows replace the loading row: 10 + 5 = 15.
        idleUntil("page 2", () -> list.getAdapter().getItemCount() == 15);
        scrollToEnd(list);
        assertEquals("page 2 follows page 1 with no loading row among them", "The lazy cat",
                last(rows(list, R.id.textView_jokes_adapter)));

        scrollToEnd(list);
        // The end now asks for page 3, which is empty, so the count stays 15; settle lets that
        // reply arrive before checking that no loading row or load follows.
        idleUntil("the request for page 3", () -> list.getAdapter().getItemCount() == 15);
        settle();
        scrollToEnd(list);
        assertEquals("no load after an empty page", "The lazy cat", last(rows(list, R.id.textView_jokes_adapter)));
    }

    @Test
    public void noSecondLoadStartsWhileOneIsPending() throws Exception {
        RecyclerView list = open(R.id.menu_latest, R.id.recyclerView_latest);
        // A socket bound to a free port that never answers keeps the page-2 request pending until
        // the try block closes it.
        try (ServerSocket silent = new ServerSocket(0)) {
            Constant_Api.url = "http://127.0.0.1:" + silent.getLocalPort() + "/api.php";
            scrollToEnd(list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("page 2 is asked for", 10, list.getAdapter().getItemCount());
            // Scrolling up and back down reaches the last row again, and
            // EndlessRecyclerViewScrollListener then calls onLoadMore again. The screen itself
            // must refuse that call while page 2 is pending, so the count stays ten.
            list.scrollBy(0, -50);
            list.scrollBy(0, 50);
            idle();
            assertEquals(10, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void latestOfflineAtTheEndSkipsNoPageAndLeavingThenDoesNotCrash() throws Exception {
        RecyclerView list = open(R.id.menu_latest, R.id.recyclerView_latest);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network to restore after the offline step.
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // With no active network, isNetworkAvailable is false and the load at the end sends
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Back online, leaving and reaching the end again retries; the page that arrives must be
        // page 2, giving 15 rows, not page 3.
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        idleUntil("page 2 after the failed load", () -> list.getAdapter().getItemCount() == 15);

        // Offline at the end and then leaving for Home: the test only needs the looper to run for
        // a second without an exception.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        scrollToEnd(list);
        menu(R.id.menu_home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void categoriesGridOpensACategoryAndBackReturnsToIt() throws Exception {
        RecyclerView grid = open(R.id.menu_category, R.id.recyclerView_category);
        // Two columns, with the categories in reply order.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Animals", "School", "Doctors"), rows(grid, R.id.textView_category_adapter));

        grid.getChildAt(0).performClick();
        idle();
        assertTrue(top() instanceof JokesFragment);
        // The category's jokes are titled with its name.
        assertEquals("Animals", MainActivity.toolbar.getTitle().toString());

        // Back returns to the grid, so the category was opened on the back stack.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(top() instanceof CategoryFragment);
    }

    @Test
    public void aCategoryShowsItsBannerAndJokesAndPages() throws Exception {
        // School: its first row shows a tagline, while its second has an empty tagline and shows
        // the trimmed joke text instead.
        RecyclerView list = openCategory(1);
        ImageView banner = find(R.id.imageView_jokes_fragment);
        idleUntil("the banner", () -> banner.getDrawable().getIntrinsicHeight() == 120);
        List<String> rows = rows(list, R.id.textView_jokes_adapter);
        assertEquals("History class", rows.get(0));
        assertEquals("an empty tagline shows the joke's plain text",
                "Teacher: Where is your homework?\nPupil: It is still at home. It said it was homework.", rows.get(1).trim());

        // openCategory reuses the activity and reopens the grid; Animals grows to twelve rows once
        // its end asks for page 2.
        RecyclerView animals = openCategory(0);
        scrollToEnd(animals);
        idleUntil("page 2", () -> animals.getAdapter().getItemCount() == 12);
        scrollToEnd(animals);
        assertEquals("The lazy cat", last(rows(animals, R.id.textView_jokes_adapter)));
    }

    @Test
    public void anEmptyCategoryShowsTheNoDataText() throws Exception {
        openCategory(2);
        ProgressBar progressBar = find(R.id.progressbar_jokes_fragment);
        // The bar hiding marks that the reply came; an empty category then shows its no-data text.
        idleUntil("the reply", () -> !shown(progressBar));
        assertTrue(shown(find(R.id.textView_jokes_fragment)));
    }

    @Test
    public void offlineEachServerScreenShowsTheAlert() throws Exception {
        RecyclerView grid = open(R.id.menu_category, R.id.recyclerView_category);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline before the tap, so every screen opened after it alerts with internet_connection
        // and hides its progress bar: category jokes, Latest, Categories and Home, in that order.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String message = activity.getString(R.string.internet_connection);

        grid.getChildAt(0).performClick();
        idle();
        assertOfflineAlert(message, R.id.progressbar_jokes_fragment);
        menu(R.id.menu_latest);
        assertOfflineAlert(message, R.id.progressbar_latest);
        menu(R.id.menu_category);
        assertOfflineAlert(message, R.id.progressbar_category);
        menu(R.id.menu_home);
        assertOfflineAlert(message, R.id.progressbar_home);
    }

    private void assertOfflineAlert(String message, int progressBarId) {
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(find(progressBarId)));
        // Clears the recorded latest dialog so the next check cannot pass on this alert.
        ShadowAlertDialog.reset();
    }

    private RecyclerView openCategory(int position) throws InterruptedException {
        if (activity == null) {
            start();
        }
        menu(R.id.menu_category);
        RecyclerView grid = find(R.id.recyclerView_category);
        idleUntil("the categories", () -> grid.getChildCount() > 0);
        grid.getChildAt(position).performClick();
        idle();
        RecyclerView list = find(R.id.recyclerView_jokes_fragment);
        // Ends on rows or on the no-data text, so an empty category returns too.
        idleUntil("the category's jokes", () -> list.getChildCount() > 0 || shown(find(R.id.textView_jokes_fragment)));
        return list;
    }

    private static <T> T last(List<T> items) {
        // Throws on an empty list.
        return items.get(items.size() - 1);
    }

    private RecyclerView open(int menuItem, int listId) throws InterruptedException {
        // Always starts a new activity, unlike openCategory.
        start();
        menu(menuItem);
        RecyclerView list = find(listId);
        idleUntil("the list", () -> list.getAdapter() != null);
        return list;
    }

    /** Lets the stub's replies to the requests already sent arrive. */
    private static void settle() throws InterruptedException {
        Thread.sleep(1000);
        idle();
    }

    private static void scrollToEnd(RecyclerView list) {
        // The last position includes a loading row when one is shown; idle runs the scroll
        // callbacks and posted work.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }
}
