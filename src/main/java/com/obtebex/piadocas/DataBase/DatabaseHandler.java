/*
 * Stores favourite jokes in a local SQLite table and reads them back as JokesList objects. The
 * helper creates the single table on first open. addJokesFav writes one row per call without
 * checking for an existing entry, so callers use checkId_Fav first, which returns true when the
 * joke id is absent. getJokesFav rebuilds every stored row into a list and reverses it, and
 * deleteFav removes all rows that share a joke id.
 */
package com.obtebex.piadocas.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obtebex.piadocas.Item.JokesList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and every
     * saved favourite before recreating it empty.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "jokes_app";
    // table name
    private static final String TABLE_NAME_FAV = "favourite";
    /**
     * Row key generated by SQLite. The joke's own identity is held separately in KEY_JOKES_ID,
     * which is not unique, so the same joke can appear in several rows.
     */
    private static final String ID = "auto_id";
    private static final String KEY_JOKES_ID = "jokes_id";
    private static final String KEY_JOKES_IMG = "jokes_image";
    private static final String KEY_JOKES_IMG_BIG = "jokes_image_big";
    private static final String KEY_JOKES_TAGLINE = "jokes_tagline";
    private static final String KEY_JOKES = "jokes";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The column order here fixes the cursor indexes read in getJokesFav: 0 is auto_id, 1
        // jokes_id, and so on up to 5 for the joke text. Reordering the columns means changing
        // those indexes too.
        String CREATE_TABLE_SAVE_FAV = "CREATE TABLE " + TABLE_NAME_FAV + "("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + KEY_JOKES_ID + " TEXT,"
                + KEY_JOKES_IMG + " TEXT,"
                + KEY_JOKES_IMG_BIG + " TEXT,"
                + KEY_JOKES_TAGLINE + " TEXT,"
                + KEY_JOKES + " TEXT"
                + ")";

        db.execSQL(CREATE_TABLE_SAVE_FAV);
        Log.d("Query_database", CREATE_TABLE_SAVE_FAV);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_FAV);
        onCreate(db);
    }

    /**
     * Inserts one row with no duplicate check, so calling it twice for joke "7" leaves two rows,
     * and getJokesFav then returns that joke twice.
     */
    public void addJokesFav(JokesList jokesList) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_JOKES_ID, jokesList.getJokes_id());
        values.put(KEY_JOKES_IMG, jokesList.getIcon_thum_img());
        values.put(KEY_JOKES_IMG_BIG, jokesList.getIcon_img());
        values.put(KEY_JOKES_TAGLINE, jokesList.getJokes_tagline());
        values.put(KEY_JOKES, jokesList.getJokes());

        // Inserting Row
        db.insert(TABLE_NAME_FAV, null, values);
        db.close(); // Closing database connection
    }

    public List<JokesList> getJokesFav() {
        List<JokesList> jokesLists = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME_FAV;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                JokesList jokesList = new JokesList();

                // Indexes follow the CREATE TABLE column order; index 0, the auto id, is skipped
                // because JokesList has no field for it.
                jokesList.setJokes_id(cursor.getString(1));
                jokesList.setIcon_thum_img(cursor.getString(2));
                jokesList.setIcon_img(cursor.getString(3));
                jokesList.setJokes_tagline(cursor.getString(4));
                jokesList.setJokes(cursor.getString(5));

                // Adding jokes to list
                jokesLists.add(jokesList);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Reverses the order the cursor produced, so when rows are read in insertion order the
        // most recently saved favourite comes first.
        Collections.reverse(jokesLists);
        return jokesLists;
    }

    /**
     * Returns true when no row has this joke id, meaning the joke is not yet a favourite; callers
     * add on true and delete on false.
     */
    public boolean checkId_Fav(String id) {
        // a null id never matches a stored row
        if (id == null) {
            return true;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "SELECT  * FROM " + TABLE_NAME_FAV + " WHERE " + KEY_JOKES_ID + "=?";
        Cursor cursor = db.rawQuery(Query, new String[]{id});
        int count = cursor.getCount();
        cursor.close();
        return count == 0;
    }

    /**
     * Deletes every row with the given joke id and returns true when at least one was removed, so
     * an id saved twice is cleared in one call. Returns false for null or for an id that is not
     * stored.
     */
    public boolean deleteFav(String id) {
        if (id == null) {
            return false;
        }
        return getWritableDatabase().delete(TABLE_NAME_FAV, KEY_JOKES_ID + "=?", new String[]{id}) > 0;
    }
}
