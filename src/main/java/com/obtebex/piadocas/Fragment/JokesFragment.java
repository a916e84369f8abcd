/*
 * Shows a paged list of jokes for the category id passed in the fragment arguments, with a banner
 * image on top, and adds one page from the server each time the user scrolls to the end.
 * onCreateView resets the paging state, builds the tap callback that opens a detail fragment,
 * attaches the scroll listener, and asks for page one through callData, which checks the network
 * before Jokes posts the request. The fields jokesLists, jokesAdapter, isOver and pagination_index
 * are shared by the scroll listener, its delayed runnable and the HTTP callbacks. A null
 * jokesAdapter is what marks the first page: the first non-empty reply creates it, and later
 * replies only notify it.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Adapter.JokesAdapter;
import com.obtebex.piadocas.InterFace.InterstitialAdView;
import com.obtebex.piadocas.Item.JokesList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.API;
import com.obtebex.piadocas.Util.Constant_Api;
import com.obtebex.piadocas.Util.EndlessRecyclerViewScrollListener;
import com.obtebex.piadocas.Util.Method;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JokesFragment extends Fragment {

    /**
     * Backing list handed to the adapter; during a load-more it holds a trailing null as the
     * loading row until the delayed runnable removes it.
     */
    private List<JokesList> jokesLists;
    /**
     * Stays null until a first page with at least one joke arrives; callData, Jokes and both
     * callbacks test it to tell the first load from later pages.
     */
    private JokesAdapter jokesAdapter;

    private Method method;
    private TextView textView_noData;
    private ProgressBar progressBar;
    private ImageView imageView;
    private RecyclerView recyclerView;

    private LayoutAnimationController animation;

    /**
     * Filled from the arguments "id", "title" and "type"; id is sent as cat_id and title becomes
     * the back-stack name of the detail screen.
     */
    private String type, id, title;

    private InterstitialAdView interstitialAdView;

    /**
     * Written and read only inside onLoadMore.
     */
    private int totalItemCount, lastVisibleItem;

    /**
     * Serves as both the in-flight guard for a page load and the end-of-data flag: set from the
     * loading placeholder until the page's reply, and left true once a later page comes back
     * empty, which stops further loads.
     */
    private Boolean isOver = false;

    /**
     * One-based page number sent to the server; raised by one before each load-more request and
     * lowered again when that request fails, so the same page is asked for next time.
     */
    private int pagination_index = 1;
    /**
     * With a threshold of 1, a load starts once the last visible position plus one reaches the
     * item count, e.g. 20 items with position 19 visible gives 20 <= 20.
     */
    private int visibleThreshold = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.jokes_fragment, container, false);
        jokesLists = new ArrayList<>();
        // A Home tab gets a new view when the pager brings it back, which starts from page one.
        jokesAdapter = null;
        pagination_index = 1;
        isOver = false;

        // The arguments must carry these keys, and type must not be null, since equals is called
        // on it below.
        id = getArguments().getString("id");
        title = getArguments().getString("title");
        type = getArguments().getString("type");

        // Only a category list renames the shared toolbar, and the title is parsed as HTML first.
        if (type.equals("category")) {
            if (MainActivity.toolbar != null) {
                MainActivity.toolbar.setTitle(Html.fromHtml(title));
            }
        }

        // Tap callback given to both Method and the adapter; it passes the detail screen a copy of
        // the current list together with the tapped position.
        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title, String extra) {

                List<JokesList> jokesListsCopy = new ArrayList<>();
                // isOver is true while the loading null sits at the end of the list, so nulls are
                // stripped from the copy only in that case.
                if (isOver) {
                    jokesListsCopy.addAll(jokesLists);
                    for (int i = 0; i < jokesListsCopy.size(); i++) {
                        if (jokesListsCopy.get(i) == null) {
                            jokesListsCopy.remove(i);
                        }
                    }
                } else {
                    jokesListsCopy.addAll(jokesLists);
                }
                JokesDetailFragment fragment = new JokesDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", pos);
                bundle.putSerializable("array", (Serializable) jokesListsCopy);
                fragment.setArguments(bundle);

                // The detail fragment is added on top rather than replacing this one, so the list
                // is still there on back press; commitAllowingStateLoss lets the commit go through
                // even after the activity state was saved.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.framlayout_main, fragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };


        method = new Method(getActivity(), interstitialAdView);

        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = root.findViewById(R.id.progressbar_jokes_fragment);
        imageView = root.findViewById(R.id.imageView_jokes_fragment);
        textView_noData = root.findViewById(R.id.textView_jokes_fragment);
        recyclerView = root.findViewById(R.id.recyclerView_jokes_fragment);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setFocusable(false);
        // The page and count that the listener supplies are ignored; the item count comes from the
        // layout manager, and paging uses pagination_index.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Allows only one load at a time, and none after an empty later page has set
                    // isOver for good.
                    if (!isOver) {
                        isOver = true;
                        jokesLists.add(null);
                        jokesAdapter.notifyItemInserted(jokesLists.size() - 1);
                        Handler handler = new Handler();
                        // After one second the loading row is removed, the page number is raised
                        // and the next page is requested; isOver stays true until the reply or a
                        // failure clears it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                jokesLists.remove(jokesLists.size() - 1);
                                // The size after removal equals the index the null had, e.g. with
                                // 21 rows the null at 20 is removed and 20 is reported.
                                jokesAdapter.notifyItemRemoved(jokesLists.size());
                                jokesAdapter.notifyDataSetChanged();
                                pagination_index += 1;
                                callData();
                            }
                        }, 1000);
                    }
                }
            }
        });
        callData();
        return root;
    }

    /**
     * With no network the pending load is cancelled: the guard is cleared, the page raised by the
     * scroll path is lowered again, e.g. from 3 back to 2, and an alert is shown.
     */
    private void callData() {
        if (method.isNetworkAvailable()) {
            Jokes(id);
        } else {
            isOver = false;
            if (jokesAdapter != null) {
                // Page one is never raised, so it is only lowered once the adapter exists.
                pagination_index -= 1;
            }
            progressBar.setVisibility(View.GONE);
            method.alertBox(getResources().getString(R.string.internet_connection));
        }
    }

    /*Api call for get jokes of select category*/

    private void Jokes(String cat_id) {
        // The first load clears the list and shows the spinner; later pages are appended without
        // the spinner.
        if (jokesAdapter == null) {
            jokesLists.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The body is the Gson form of a new API object plus cat_id, page and method_name, encoded
        // with API.toBase64 and posted as the form field "data".
        JsonObject mainObj = (JsonObject) new Gson().toJsonTree(new API());
        mainObj.addProperty("cat_id", cat_id);
        mainObj.addProperty("page", pagination_index);
        mainObj.addProperty("method_name", "get_jokes");
        requestParams.put("data", API.toBase64(mainObj.toString()));

        client.post(Constant_Api.url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(res);
                        String banner_img = mainJson.getString("banner_img");
                        // The thumbnail value is unused, but getString throws JSONException if the
                        // key is missing, which abandons the whole reply.
                        mainJson.getString("banner_thum_img");
                        JSONArray jsonArray = mainJson.getJSONArray(Constant_Api.tag);
                        // Every item needs all five keys; if getString throws, the rows parsed
                        // before it stay in jokesLists.
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject object = jsonArray.getJSONObject(j);
                            String jokes_id = object.getString("jokes_id");
                            String jokes_tagline = object.getString("jokes_tagline");
                            String jokes = object.getString("jokes");
                            String icon_img = object.getString("icon_img");
                            String icon_thum_img = object.getString("icon_thum_img");
                            jokesLists.add(new JokesList(jokes_id, jokes_tagline, jokes, icon_img, icon_thum_img));
                        }

                        // The reply ends the pending load.
                        isOver = false;

                        // Only an empty later page marks the end of the data; an empty first page
                        // shows the no-data text instead.
                        if (jsonArray.length() == 0) {
                            if (jokesAdapter != null) {
                                isOver = true;
                            }
                        }

                        if (jokesAdapter == null) {
                            // The banner is loaded only with the first page, and only when the URL
                            // is not empty.
                            if (!banner_img.equals("")) {
                                Glide.with(getActivity().getApplicationContext()).load(banner_img)
                                        .placeholder(R.drawable.placeholder_landscape).into(imageView);
                            }
                        }

                        // The adapter shares jokesLists, so later pages show up after
                        // notifyDataSetChanged; if the first page is empty no adapter is made.
                        if (jokesAdapter == null) {
                            if (jokesLists.size() == 0) {
                                textView_noData.setVisibility(View.VISIBLE);
                            } else {
                                textView_noData.setVisibility(View.GONE);
                                jokesAdapter = new JokesAdapter(getActivity(), "jokes", jokesLists, interstitialAdView);
                                recyclerView.setAdapter(jokesAdapter);
                                recyclerView.setLayoutAnimation(animation);
                            }
                        } else {
                            jokesAdapter.notifyDataSetChanged();
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The guard is cleared, the page number raised for a later page is lowered so that
                // the same page is asked for again, and the spinner is hidden.
                isOver = false;
                if (jokesAdapter != null) {
                    pagination_index -= 1;
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
