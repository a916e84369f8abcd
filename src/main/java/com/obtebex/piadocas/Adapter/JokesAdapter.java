/*
 * Feeds a paged joke list into a RecyclerView, where a null entry in the list stands for the
 * loading row. getItemViewType maps each position to an item or loading type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills either a joke card or an indeterminate
 * progress bar. Joke cards show the tagline or the plain-text body and a Glide thumbnail, and a
 * tap is forwarded to the Method helper with position, type, joke id and title.
 */
package com.obtebex.piadocas.Adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
public class JokesAdapter extends RecyclerView.Adapter  {

    private Method method;

    private List<JokesList> jokesLists;

    private String type;
    private Activity activity;
    /**
     * Only the distinction between 1 and 0 matters; getItemViewType and onCreateViewHolder must
     * agree on these values.
     */
    private final int VIEW_TYPE_ITEM = 1;
    private final int VIEW_TYPE_LOADING = 0;

    public JokesAdapter(Activity activity, String type, List<JokesList> jokesLists, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.type = type;
        this.jokesLists = jokesLists;
        this.method = new Method(activity, interstitialAdView);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Joke rows reuse the same card layout as the favourites list.
        if (viewType==VIEW_TYPE_ITEM){
            View view= LayoutInflater.from(activity).inflate(R.layout.jokes_adapter,parent,false);
            return new JokesAdapter.ViewHolder(view);

        }else if (viewType==VIEW_TYPE_LOADING){

            View view= LayoutInflater.from(activity).inflate(R.layout.layout_loading_item,parent,false);

            return new ProgressViewHolder(view);
        }

        // Reached only for a view type other than the two constants, which getItemViewType here
        // never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The branch follows the holder's view type, so a null loading entry never reaches the
        // getJokes_tagline calls below.
        if (holder.getItemViewType()== VIEW_TYPE_ITEM) {

            ViewHolder viewHolder = (ViewHolder) holder;

            // Empty tagline: show the HTML body stripped to plain text instead.
            if (jokesLists.get(position).getJokes_tagline().equals("")) {
                viewHolder.textView.setText( Html.fromHtml(jokesLists.get(position).getJokes()).toString() );
            } else {
                viewHolder.textView.setText(jokesLists.get(position).getJokes_tagline());
            }

            // Same text as on the card, final so the click listener can capture it.
            final String  title = jokesLists.get(position).getJokes_tagline().equals("") ?
                    Html.fromHtml(jokesLists.get(position).getJokes()).toString() :
                    jokesLists.get(position).getJokes_tagline();

            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    method.interstitialAdShow(position, type, jokesLists.get(position).getJokes_id(),title, "");
                }
            });

            if (!jokesLists.get(position).getIcon_thum_img().equals("")) {

                Glide.with(activity).load(jokesLists.get(position).getIcon_thum_img())
                        .placeholder(R.drawable.placeholder_portable)
                        .into(viewHolder.imageView);

            } else {
                // Cancels any in-flight load on the recycled view before setting the placeholder,
                // so an older image cannot overwrite it.
                Glide.with(activity).clear(viewHolder.imageView);
                viewHolder.imageView.setImageResource(R.drawable.placeholder_portable);
            }

        }else if (holder instanceof JokesAdapter.ProgressViewHolder){
            ((JokesAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a NullPointerException.
        if (jokesLists!=null)
           return jokesLists.size();
        else
            return 0;

    }

    /**
     * Example: for a list [a, b, null], positions 0 and 1 give VIEW_TYPE_ITEM and position 2 gives
     * VIEW_TYPE_LOADING.
     */
    @Override
    public int getItemViewType(int position) {

        // a null entry marks the loading row at the end of the list
        return  jokesLists.get(position) !=null? VIEW_TYPE_ITEM:VIEW_TYPE_LOADING;

    }

    /**
     * Holds the card's text, thumbnail and clickable card view, looked up once per inflated row.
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

    /**
     * Holder for the loading row; it needs only the progress bar, which onBindViewHolder sets to
     * indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder{

        public ProgressBar progressBar;
        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar =  itemView.findViewById(R.id.progressBar);
        }
    }
}
