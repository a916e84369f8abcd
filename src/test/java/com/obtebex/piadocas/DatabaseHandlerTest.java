/*
 * Checks DatabaseHandler's favourites table under Robolectric with the application context.
 * checkId_Fav answers true for an id that is not stored, rows with the same id are both kept, and
 * getJokesFav lists the newest insert first.
 */
package com.obtebex.piadocas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obtebex.piadocas.DataBase.DatabaseHandler;
import com.obtebex.piadocas.Item.JokesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /**
     * The tagline and text carry the id, so a row read back shows which insert it came from.
     */
    private static JokesList joke(String id) {
        return new JokesList(id, "tagline " + id, "joke " + id, "", "");
    }

    @Test
    public void checkIdFavIsTrueForAnIdNotStoredAndForNull() {
        db.addJokesFav(joke("1"));
        assertFalse(db.checkId_Fav("1"));
        assertTrue(db.checkId_Fav("2"));
        assertTrue(db.checkId_Fav(null));
    }

    @Test
    public void deleteFavRemovesEveryRowOfAnIdAndIsFalseWhenThereWasNone() {
        db.addJokesFav(joke("1"));
        db.addJokesFav(joke("1"));
        db.addJokesFav(joke("2"));
        // One delete removes both rows of id 1, so the next delete of it finds none and returns
        // false, leaving only id 2.
        assertTrue(db.deleteFav("1"));
        assertTrue(db.checkId_Fav("1"));
        assertFalse(db.deleteFav("1"));
        assertEquals(1, db.getJokesFav().size());
    }

    @Test
    public void getJokesFavListsTheLatestInsertFirst() {
        db.addJokesFav(joke("7"));
        db.addJokesFav(joke("3"));
        db.addJokesFav(joke("5"));
        // Inserted as 7, 3, 5, so newest first reads 5, 3, 7.
        assertEquals("5", db.getJokesFav().get(0).getJokes_id());
        assertEquals("7", db.getJokesFav().get(2).getJokes_id());
        assertEquals("tagline 7", db.getJokesFav().get(2).getJokes_tagline());
    }
}
