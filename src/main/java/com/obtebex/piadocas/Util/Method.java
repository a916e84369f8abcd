/*
 * Collects activity-bound helpers that the screens share: an alert, connectivity and package
 * checks, storing a favourite, and forwarding a tapped row to an InterstitialAdView. Most helpers
 * use the activity from the constructor; only interstitialAdShow uses the listener.
 */
package com.obtebex.piadocas.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtebex.piadocas.DataBase.DatabaseHandler;
import com.obtebex.piadocas.InterFace.InterstitialAdView;
import com.obtebex.piadocas.Item.JokesList;

import java.util.List;

public class Method {

    private Activity activity;
    private InterstitialAdView interstitialAdView;

    /**
     * Leaves the listener null, so a Method made this way must not be used for interstitialAdShow.
     */
    public Method(Activity activity) {
        this.activity = activity;
    }

    public Method(Activity activity, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.interstitialAdView = interstitialAdView;
    }

    // The project has no ad network: the tap goes straight on to the screen's callback.
    public void interstitialAdShow(int position, String type, String id, String title, String extra) {
        interstitialAdView.position(position, type, id, title, extra);
    }

    public void alertBox(String message) {
        // The OK button's null listener still closes the dialog, since AlertDialog buttons dismiss
        // it themselves.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active; both that case and a network
        // that is not connected count as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isAppInstalled_Whatsapp() {
        try {
            // A missing package throws NameNotFoundException, which is the false case; flags 0
            // asks for no extra package data.
            activity.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void addFav(DatabaseHandler db, List<JokesList> jokesLists, int position) {
        // position indexes jokesLists directly and must be in range; the id is not checked first,
        // and DatabaseHandlerTest shows the table keeps duplicates.
        db.addJokesFav(jokesLists.get(position));
    }
}
