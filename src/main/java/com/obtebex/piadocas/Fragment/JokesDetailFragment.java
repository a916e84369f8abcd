/*
 * Pages through a list of jokes passed in the arguments, starting at a given position, and lets
 * the user toggle each joke as a favourite or step forward and back with wrap-around.
 * selectedPosition is the shared state: the page listener updates it on every page change, and the
 * favourite button, the title and the next/previous buttons all act on it. Favourite state is read
 * from DatabaseHandler each time a page is selected, so the icon reflects rows written by any
 * screen.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Adapter.JokesDetailAdapter;
import com.obtebex.piadocas.DataBase.DatabaseHandler;
import com.obtebex.piadocas.Item.JokesList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.Method;

import java.util.ArrayList;
import java.util.List;

public class JokesDetailFragment extends Fragment {

    private ImageView imageView_fav, imageView_next, imageView_previous;
    private int selectedPosition = 0;
    private JokesDetailAdapter jokesDetailAdapter;
    private List<JokesList> jokesLists;
    private ViewPager viewPager;
    private DatabaseHandler db;
    private Method method;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jokes_detail_fragment, container, false);

        jokesLists = new ArrayList<>();

        db = new DatabaseHandler(getActivity());
        method = new Method(getActivity());

        // Requires arguments holding "position" and a serializable "array" list, and the position
        // must lie within that list.
        selectedPosition = getArguments().getInt("position");
        jokesLists = (List<JokesList>) getArguments().getSerializable("array");

        // toolbarTitle and check_fav run here directly because setting the pager to its current
        // page, for example position 0, raises no onPageSelected, so the listener would not set
        // them.
        if (MainActivity.toolbar != null) {
            toolbarTitle(selectedPosition);
        }

        viewPager = view.findViewById(R.id.viewPager_jd);
        imageView_fav = view.findViewById(R.id.imageView_fav_jd);
        imageView_next = view.findViewById(R.id.imageView_next_jd);
        imageView_previous = view.findViewById(R.id.imageView_previous_jd);

        jokesDetailAdapter = new JokesDetailAdapter(getActivity(), "joke_detail", jokesLists);
        viewPager.setAdapter(jokesDetailAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Jumps without animation so the pager opens straight on the chosen joke.
        setCurrentItem(selectedPosition);
        check_fav(selectedPosition);

        imageView_fav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // checkId_Fav returning true means the joke is not stored yet, so the click saves
                // it and shows the filled icon. Otherwise every row for that id is deleted and the
                // empty icon is shown.
                if (db.checkId_Fav(jokesLists.get(selectedPosition).getJokes_id())) {

                    method.addFav(db, jokesLists, selectedPosition);
                    imageView_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_ic));

                } else {

                    db.deleteFav(jokesLists.get(selectedPosition).getJokes_id());
                    imageView_fav.setImageDrawable(getResources().getDrawable(R.drawable.unfav_ic));
                }
            }
        });

        imageView_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                next();
            }
        });

        imageView_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previous();
            }
        });

        return view;
    }

    private void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    // ViewPager Listener
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Fires for swipes as well as for next/previous, keeping selectedPosition on the visible
        // page so the favourite button acts on the joke the user sees.
        @Override
        public void onPageSelected(int position) {
            check_fav(position);
            selectedPosition = position;
            toolbarTitle(selectedPosition);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Uses the tagline as the title when it is non-empty and the joke text otherwise.
     * Html.fromHtml turns either into plain text, so markup tags do not show in the toolbar.
     */
    private void toolbarTitle(int position) {

        if (jokesLists.get(position).getJokes_tagline().equals("")) {

            MainActivity.toolbar.setTitle(Html.fromHtml(jokesLists.get(position).getJokes()).toString());
        } else {

            MainActivity.toolbar.setTitle(Html.fromHtml(jokesLists.get(position).getJokes_tagline()).toString());
        }
    }

    /**
     * The icon mirrors checkId_Fav: an absent id shows unfav_ic, and a stored one shows fav_ic.
     */
    private void check_fav(int position) {

        if (db.checkId_Fav(jokesLists.get(position).getJokes_id())) {
            imageView_fav.setImageDrawable(getResources().getDrawable(R.drawable.unfav_ic));
        } else {
            imageView_fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_ic));
        }
    }

    /**
     * Wraps to the end: with 5 jokes, previous from index 0 moves to index 4.
     */
    private void previous() {

        selectedPosition--;
        if (selectedPosition < 0) {
            selectedPosition = jokesLists.size() - 1;
        }
        // A real page change triggers onPageSelected, which refreshes the title and the favourite
        // icon.
        viewPager.setCurrentItem(selectedPosition);
    }

    /**
     * Wraps to the start: with 5 jokes, next from index 4 moves to index 0. With one joke, both
     * buttons stay on index 0 and no page change fires.
     */
    private void next() {

        selectedPosition++;
        if (selectedPosition == jokesLists.size()) {
            selectedPosition = 0;
        }
        viewPager.setCurrentItem(selectedPosition);
    }

}
