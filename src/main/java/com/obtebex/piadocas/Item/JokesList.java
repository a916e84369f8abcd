/*
 * Holds one joke as five strings, with a getter and a setter for each. It is Serializable so a
 * list of jokes can travel in a fragment's arguments, as the detail screen's "array" argument does
 * in DetailJobsTest.
 */
package com.obtebex.piadocas.Item;

import java.io.Serializable;

public class JokesList implements Serializable {

    private String jokes_id, jokes_tagline, jokes, icon_img, icon_thum_img;

    /**
     * Every field stays null until a setter sets it.
     */
    public JokesList() {
    }

    public JokesList(String jokes_id, String jokes_tagline, String jokes, String icon_img, String icon_thum_img) {
        this.jokes_id = jokes_id;
        this.jokes_tagline = jokes_tagline;
        this.jokes = jokes;
        this.icon_img = icon_img;
        this.icon_thum_img = icon_thum_img;
    }

    public String getJokes_id() {
        return jokes_id;
    }

    public void setJokes_id(String jokes_id) {
        this.jokes_id = jokes_id;
    }

    public String getJokes_tagline() {
        return jokes_tagline;
    }

    public void setJokes_tagline(String jokes_tagline) {
        this.jokes_tagline = jokes_tagline;
    }

    public String getJokes() {
        return jokes;
    }

    public void setJokes(String jokes) {
        this.jokes = jokes;
    }

    public String getIcon_img() {
        return icon_img;
    }

    public void setIcon_img(String icon_img) {
        this.icon_img = icon_img;
    }

    public String getIcon_thum_img() {
        return icon_thum_img;
    }

    public void setIcon_thum_img(String icon_thum_img) {
        this.icon_thum_img = icon_thum_img;
    }
}
