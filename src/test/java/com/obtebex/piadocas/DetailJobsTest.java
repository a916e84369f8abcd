/*
 * Most tests begin with openDetail, which opens Latest and taps a row, so the detail holds
 * Latest's first page of ten jokes and paging wraps within them. Results are read from the static
 * toolbar's title, the current page found by its WebView's loaded text, the heart's drawable
 * resource, the clipboard, toasts, alert dialogs and started intents. The stub fixes the texts:
 * row 0 is History class with id 15, then Horse sense and Sheep maths, and row 9 is the cows joke
 * with an empty tagline.
 */
package com.obtebex.piadocas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.DataBase.DatabaseHandler;
import com.obtebex.piadocas.Fragment.JokesDetailFragment;
import com.obtebex.piadocas.Item.JokesList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screen and Favourites, reached from the lists of MainActivity against the stub. */
public class DetailJobsTest extends Screens {

    /**
     * The tenth Latest joke's text; its tagline is empty, so both the title and the copied text
     * fall back to it, compared after trim.
     */
    private static final String COWS = "Why do cows wear bells?\nBecause their horns don't work.";
    /**
     * The line that share and WhatsApp append after the joke's text.
     */
    private static final String STORE = "\nhttps://play.google.com/store/apps/details?id=com.obtebex.piadocas";

    @Test
    public void aLatestRowOpensItsJokeThatPagesBothWaysAndWraps() throws Exception {
        ViewPager pager = openDetail(0);
        assertEquals("History class", title());
        assertTrue(shadowOf((WebView) page(pager).findViewById(R.id.webView_jd_adapter))
                .getLastLoadDataWithBaseURL().data.contains("Why is history lesson so long?"));

        // Previous on page 0 wraps to index 9 of ten, and next from 9 wraps back to 0.
        find(R.id.imageView_previous_jd).performClick();
        assertEquals(9, pager.getCurrentItem());
        assertEquals("an empty tagline titles with the joke's plain text", COWS, title().trim());
        find(R.id.imageView_next_jd).performClick();
        assertEquals(0, pager.getCurrentItem());
        find(R.id.imageView_next_jd).performClick();
        assertEquals("Horse sense", title());
        // The title follows any page change, not only the arrow buttons: page 2 is Sheep maths.
        pager.setCurrentItem(2, true); // where a swipe ends
        assertEquals("Sheep maths", title());
    }

    @Test
    public void aHomeTabRowOpensItsJoke() throws Exception {
        start();
        // The wait needs the first tab's fragment, its view and a bound row; child 1 of its list
        // is Sheep maths.
        idleUntil("the first tab's jokes", () -> tab(0) != null && tab(0).getView() != null
                && ((RecyclerView) tab(0).requireView().findViewById(R.id.recyclerView_jokes_fragment)).getChildCount() > 0);
        ((RecyclerView) tab(0).requireView().findViewById(R.id.recyclerView_jokes_fragment)).getChildAt(1).performClick();
        idle();
        assertTrue(top() instanceof JokesDetailFragment);
        assertEquals("Sheep maths", title());
    }

    @Test
    public void aListShowingItsLoadingRowHandsTheDetailNoNullEntry() throws Exception {
        start();
        menu(R.id.menu_latest);
        RecyclerView list = find(R.id.recyclerView_latest);
        idleUntil("Latest's first page", () -> list.getAdapter() != null);
        // Showing the last of ten rows makes Latest append its loading row, so the count is eleven
        // when row 9 is tapped.
        list.scrollToPosition(9);
        idle();
        assertEquals("the loading row is in the list", 11, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        idle();
        // The detail gets the ten jokes only, without the loading row's null entry, so next from
        // index 9 wraps to History class.
        assertEquals(10, ((ViewPager) find(R.id.viewPager_jd)).getAdapter().getCount());
        find(R.id.imageView_next_jd).performClick();
        assertEquals("History class", title());
    }

    @Test
    public void theHeartAddsAndRemovesTheFavouriteAndFollowsTheTable() throws Exception {
        openDetail(0);
        DatabaseHandler db = new DatabaseHandler(activity);
        assertHeart(R.drawable.unfav_ic);
        find(R.id.imageView_fav_jd).performClick();
        assertHeart(R.drawable.fav_ic);
        // checkId_Fav is false for a stored id, so assertFalse after the tap means id 15 was
        // added.
        assertFalse("stored", db.checkId_Fav("15"));

        // Paging away and back reads the table again: Horse sense is not stored, History class is.
        find(R.id.imageView_next_jd).performClick();
        assertHeart(R.drawable.unfav_ic);
        find(R.id.imageView_previous_jd).performClick();
        assertHeart(R.drawable.fav_ic);

        find(R.id.imageView_fav_jd).performClick();
        assertHeart(R.drawable.unfav_ic);
        // The second tap deletes id 15, so checkId_Fav is true again.
        assertTrue("removed", db.checkId_Fav("15"));
    }

    @Test
    public void favouritesListsTheStoredJokesNewestFirstAndOpensThem() throws Exception {
        start();
        menu(R.id.menu_favourite);
        // With nothing stored, the list shows textView_latest, its no-data text.
        assertTrue("none stored", shown(find(R.id.textView_latest)));

        // Stores History class and then Horse sense, so newest first puts Horse sense at the top.
        openDetail(0);
        find(R.id.imageView_fav_jd).performClick();
        find(R.id.imageView_next_jd).performClick();
        find(R.id.imageView_fav_jd).performClick();
        menu(R.id.menu_favourite);
        RecyclerView list = find(R.id.recyclerView_latest);
        idle();
        assertEquals(Arrays.asList("Horse sense", "History class"), rows(list, R.id.textView_jokes_adapter));

        list.getChildAt(0).performClick();
        idle();
        assertEquals("Horse sense", title());
        // Unfavouriting from a detail opened in Favourites shows on the next Favourites visit,
        // which rebuilds the list with only History class.
        find(R.id.imageView_fav_jd).performClick();
        menu(R.id.menu_favourite);
        assertEquals(Arrays.asList("History class"), rows(find(R.id.recyclerView_latest), R.id.textView_jokes_adapter));
    }

    @Test
    public void copyPutsThePlainTextOnTheClipboard() throws Exception {
        ViewPager pager = openDetail(0);
        find(R.id.imageView_previous_jd).performClick();
        // Copy on the cows joke's page; the toast confirms with the copy_text string.
        page(pager).findViewById(R.id.imageView_copy_jd_adapter).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(COWS, clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        assertEquals(activity.getString(R.string.copy_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppSendsTheJokeWhenInstalledAndElseAsksToInstallIt() throws Exception {
        ViewPager pager = openDetail(0);
        View whatsApp = page(pager).findViewById(R.id.imageView_whatsapp_jd_adapter);
        // Robolectric starts with no com.whatsapp package, so the tap shows an alert and starts
        // nothing.
        whatsApp.performClick();
        assertEquals(activity.getString(R.string.please_install_whatsapp),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PackageInfo whatsAppPackage = new PackageInfo();
        whatsAppPackage.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes isAppInstalled_Whatsapp
        // true, and the send intent then targets it.
        shadowOf(activity.getPackageManager()).installPackage(whatsAppPackage);
        whatsApp.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals("Why is history lesson so long? Because it keeps repeating itself." + STORE,
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareOpensTheChooserWithTheJokeAndTheStoreLink() throws Exception {
        ViewPager pager = openDetail(0);
        page(pager).findViewById(R.id.imageView_share_jd_adapter).performClick();
        // The share intent is wrapped in a chooser, so the text is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Why is history lesson so long? Because it keeps repeating itself." + STORE,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens Latest from the menu and taps the row at this position. */
    private ViewPager openDetail(int row) throws InterruptedException {
        // Reuses a started activity, so a test that stored favourites keeps its database and
        // screens.
        if (activity == null) {
            start();
        }
        menu(R.id.menu_latest);
        RecyclerView list = find(R.id.recyclerView_latest);
        // Waits until the row is a laid-out child, since only a child view can be clicked.
        idleUntil("Latest's first page", () -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        idle();
        assertTrue(top() instanceof JokesDetailFragment);
        return find(R.id.viewPager_jd);
    }

    /** The page view of the detail's current joke. */
    @SuppressWarnings("unchecked")
    private View page(ViewPager pager) {
        // The pager keeps neighbouring pages as children in no set order, so the current page is
        // found by the joke its WebView last loaded. That joke comes from the detail fragment's
        // serialized array argument at the current index.
        JokesList joke = ((List<JokesList>) top().requireArguments().getSerializable("array")).get(pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView webView = pager.getChildAt(i).findViewById(R.id.webView_jd_adapter);
            if (shadowOf(webView).getLastLoadDataWithBaseURL().data.contains(joke.getJokes())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for " + joke.getJokes_id());
    }

    private static String title() {
        // Reads the static toolbar that MainActivity keeps, since every screen titles it.
        return MainActivity.toolbar.getTitle().toString();
    }

    private void assertHeart(int drawableId) {
        ImageView heart = find(R.id.imageView_fav_jd);
        // Robolectric records the resource a drawable was created from, so the icon is compared by
        // resource id.
        assertEquals(drawableId, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }
}
