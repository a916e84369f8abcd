/*
 * Fills a RecyclerView with saved jokes, one card per JokesList entry, all built from a single
 * inflated layout. Each card shows the tagline, or the joke's HTML reduced to plain text when the
 * tagline is empty, plus a thumbnail loaded through Glide. Tapping a card passes the row's
 * position, the adapter's type, the joke id and the same displayed title to a Method helper built
 * from the activity and the interstitial ad callback. The list is held by reference, so changes to
 * it appear only after the adapter is notified.
 */
package com.obtebex.piadocas.Adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtebex.piadocas.InterFace.InterstitialAdView;
import com.obtebex.piadocas.Item.JokesList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.Method;

import java.util.List;

@SuppressWarnings("deprecation")
public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {

    /**
     * Receives every card tap; built once in the constructor.
     */
    private Method method;

    private List<JokesList> jokesLists;

    /**
     * Forwarded unchanged with every tap.
     */
    private String type;
    private Activity activity;

    public FavAdapter(Activity activity, String type, List<JokesList> jokesLists, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.type = type;
        this.jokesLists = jokesLists;
        this.method = new Method(activity, interstitialAdView);

    }

    @NonNull
    @Override
    public FavAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.jokes_adapter, parent, false);
        return new FavAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavAdapter.ViewHolder holder, final int position) {

        // An empty tagline falls back to the joke body, which holds HTML, so Html.fromHtml strips
        // the markup before display; getJokes_tagline must not be null or equals throws.
        if (jokesLists.get(position).getJokes_tagline().equals("")) {
            holder.textView.setText( Html.fromHtml(jokesLists.get(position).getJokes()).toString() );
        } else {
            holder.textView.setText(jokesLists.get(position).getJokes_tagline());
        }

        // Recomputes the text shown on the card so the tap sends exactly what the user sees; it is
        // final because the anonymous listener captures it.
        final String  title = jokesLists.get(position).getJokes_tagline().equals("") ?
                Html.fromHtml(jokesLists.get(position).getJokes()).toString() :
                jokesLists.get(position).getJokes_tagline();

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time serves both as the index passed on and to
                // look up the joke id.
                method.interstitialAdShow(position, type, jokesLists.get(position).getJokes_id(), title, "");
            }
        });

        // An empty thumbnail URL skips Glide loading entirely.
        if (!jokesLists.get(position).getIcon_thum_img().equals("")) {

            Glide.with(activity).load(jokesLists.get(position).getIcon_thum_img())
                    .placeholder(R.drawable.placeholder_portable)
                    .into(holder.imageView);

        } else {
            // Clearing cancels any pending Glide load on a recycled view, so an earlier row's
            // image cannot arrive later and replace the placeholder.
            Glide.with(activity).clear(holder.imageView);
            holder.imageView.setImageResource(R.drawable.placeholder_portable);
        }
    }

    @Override
    public int getItemCount() {
        return jokesLists.size();


    }

    /**
     * Caches the three child views of jokes_adapter so binding avoids repeated findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView_jokes_adapter);
            cardView = itemView.findViewById(R.id.cardView_jokes_adapter);
            imageView = itemView.findViewById(R.id.imageView_jokes_adapter);

        }
    }
}
