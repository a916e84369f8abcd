/*
 * Shows each CategoryList as a card with its name and thumbnail. A tap on a card goes through
 * Method.interstitialAdShow to the InterstitialAdView given to the constructor. It carries the
 * row's position, the adapter's type, the category id and name, and an empty extra value.
 */
package com.obtebex.piadocas.Adapter;

import android.app.Activity;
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
import com.obtebex.piadocas.Item.CategoryList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.Method;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Made with the constructor's listener, so interstitialAdShow has a receiver for every card
     * tap.
     */
    private Method method;

    private List<CategoryList> categoryLists;

    /**
     * Passed unchanged with every tap; the adapter itself never reads it.
     */
    private String type;
    private Activity activity;

    public CategoryAdapter(Activity activity, List<CategoryList> categoryLists, String type, InterstitialAdView interstitialAdView) {
        this.activity = activity;
        this.categoryLists = categoryLists;
        this.type = type;
        this.method = new Method(activity, interstitialAdView);
    }

    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.category_adapter, parent, false);
        return new CategoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.ViewHolder holder, final int position) {

        final CategoryList categoryList = categoryLists.get(position);

        holder.textView.setText(categoryList.getCategory_name());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one this holder was bound with, captured by the listener; the
                // extra value is always empty here.
                method.interstitialAdShow(position, type, categoryList.getCid(), categoryList.getCategory_name(), "");
            }
        });

        // The thumbnail must not be null, since equals is called on it; an empty one skips
        // loading, so no Glide request is made for that row.
        if (!categoryList.getCategory_image_thumb().equals("")) {

            // Glide shows the placeholder until the thumbnail arrives and ties the request to the
            // activity's lifecycle.
            Glide.with(activity).load(categoryList.getCategory_image_thumb())
                    .placeholder(R.drawable.placeholder_portable)
                    .into(holder.imageView);

        }
    }

    @Override
    public int getItemCount() {
        return categoryLists.size();
    }

    /**
     * Looks up the three views once per inflated row, so binding only sets text, listener and
     * image.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView_category_adapter);
            cardView = itemView.findViewById(R.id.cardView_category_adapter);
            imageView = itemView.findViewById(R.id.imageView_category_adapter);

        }
    }
}
