/*
 * Starts MainActivity, checks that it opens on HomeFragment under a toolbar titled Home, then
 * picks each options-menu item in turn and checks which fragment holds framlayout_main after each
 * pick.
 */
package com.obtebex.piadocas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Fragment.CategoryFragment;
import com.obtebex.piadocas.Fragment.FavouriteFragment;
import com.obtebex.piadocas.Fragment.HomeFragment;
import com.obtebex.piadocas.Fragment.LatestFragment;

import org.junit.Test;

public class StartTest extends Screens {

    @Test
    public void opensOnHomeUnderItsToolbarAndTheMenuReachesEachScreen() {
        start();
        // MainActivity.toolbar is a static field, so this checks that it holds this activity's own
        // toolbar_main view.
        assertSame(MainActivity.toolbar, activity.findViewById(R.id.toolbar_main));
        assertTrue(top() instanceof HomeFragment);
        assertEquals("Home", MainActivity.toolbar.getTitle().toString());

        // menu() runs the main looper before and after the pick, so the fragment swap has happened
        // before top() is read.
        menu(R.id.menu_latest);
        assertTrue(top() instanceof LatestFragment);
        assertEquals("Latest", MainActivity.toolbar.getTitle().toString());
        menu(R.id.menu_category);
        assertTrue(top() instanceof CategoryFragment);
        menu(R.id.menu_favourite);
        assertTrue(top() instanceof FavouriteFragment);
        menu(R.id.menu_home);
        assertTrue(top() instanceof HomeFragment);
    }
}
