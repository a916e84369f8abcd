/*
 * Shows the favourites saved in DatabaseHandler as a vertical list and opens JokesDetailFragment
 * on a tapped item. The list is read synchronously from the database each time the view is
 * created, so the spinner is hidden at once and setData only decides between the empty text and a
 * FavAdapter. The InterstitialAdView callback is handed to Method and FavAdapter. When invoked, it
 * passes the tapped position together with the whole list to the detail pager.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Adapter.FavAdapter;
import com.obtebex.piadocas.DataBase.DatabaseHandler;
import com.obtebex.piadocas.InterFace.InterstitialAdView;
import com.obtebex.piadocas.Item.JokesList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.Method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView_noData;
    private RecyclerView recyclerView;
    private List<JokesList> jokesLists;
    private FavAdapter favAdapter;
    private InterstitialAdView interstitialAdView;
    private DatabaseHandler db;
    private Method method;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the latest-list layout, so the views are looked up by their *_latest ids.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.latest_fragment, container, false);
        if (MainActivity.toolbar != null)
            MainActivity.toolbar.setTitle(getResources().getString(R.string.favorite));

        jokesLists = new ArrayList<>();

        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title, String extra) {
                // Passing the full list lets the detail screen page from the tapped favourite to
                // its neighbours. The callback reads jokesLists at click time, so it sees the list
                // loaded from the database below rather than the empty one created above.
                Fragment fragment = new JokesDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                // The cast holds because getJokesFav returns an ArrayList.
                bundle.putSerializable("array", (Serializable) jokesLists);
                fragment.setArguments(bundle);

                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, fragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };

        method = new Method(getActivity(), interstitialAdView);
        db = new DatabaseHandler(getActivity());
        // The newest-first order from getJokesFav is what both this list and the detail pager
        // show.
        jokesLists = db.getJokesFav();

        progressBar = rootView.findViewById(R.id.progressbar_latest);
        textView_noData = rootView.findViewById(R.id.textView_latest);
        recyclerView = rootView.findViewById(R.id.recyclerView_latest);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        recyclerView.setFocusable(false);

        progressBar.setVisibility(View.GONE);
        setData();

        return rootView;
    }

    /**
     * With no favourites, only the empty-state text appears and no adapter is attached.
     */
    private void setData() {

        if (jokesLists.size() == 0) {
            textView_noData.setVisibility(View.VISIBLE);
        } else {

            textView_noData.setVisibility(View.GONE);
            favAdapter = new FavAdapter(getActivity(), "favorites", jokesLists, interstitialAdView);
            recyclerView.setAdapter(favAdapter);
        }
    }

}
