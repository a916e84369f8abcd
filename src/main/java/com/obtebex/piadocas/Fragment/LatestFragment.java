/*
 * Shows the jokes returned by the server's get_latest method as a list that adds one page each
 * time the user scrolls to the end. onCreateView sets the toolbar title, builds the tap callback
 * that opens a detail fragment, attaches the scroll listener, and asks for page one through
 * callData, which checks the network before Latest posts the request. The list, the adapter,
 * isOver and pagination_index are shared by the scroll listener, its delayed runnable and the HTTP
 * callbacks. The adapter stays null until the first non-empty reply; later replies append to the
 * same list and notify it.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class LatestFragment extends Fragment {
    /**
     * Backing list shared with the adapter; while a load-more is pending it ends in a null
     * placeholder row.
     */
    private List<JokesList> jokesLists;
    /**
     * Null until a first page with at least one joke arrives, which is how callData, Latest and
     * the callbacks tell the first load from later pages.
     */
    private JokesAdapter jokesAdapter;

    private Method method;
    private TextView textView_noData;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;

    private LayoutAnimationController animation;

    private InterstitialAdView interstitialAdView;

    /**
     * Written and read only in onLoadMore.
     */
    private int totalItemCount, lastVisibleItem;

    /**
     * Used both as the in-flight guard from the loading placeholder until the page's reply and as
     * the end-of-data flag after an empty later page.
     */
    private Boolean isOver = false;
    /**
     * One-based page number sent with each request, raised by one before each load-more call and
     * lowered again when that call fails, so the same page is asked for next time.
     */
    private int pagination_index = 1;
    /**
     * A load starts once the last visible position plus this value reaches the item count, e.g. 10
     * items with position 9 visible gives 10 <= 10.
     */
    private int visibleThreshold = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.latest_fragment, container, false);
        // The title is set on every new view, and only when the shared toolbar exists.
        if (MainActivity.toolbar != null) {
            MainActivity.toolbar.setTitle(getResources().getString(R.string.latest));
        }
        jokesLists = new ArrayList<>();
        // Tap callback used by Method and the adapter; it gives the detail screen a copy of the
        // list and the tapped position.
        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String title, String extra) {
                List<JokesList> jokesListsCopy = new ArrayList<>();
                // The loading null can only be present while isOver is true, so the copy is
                // stripped of nulls only then.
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
                // Added over the list and put on the back stack, so back returns here;
                // commitAllowingStateLoss lets it run after state is saved.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.framlayout_main, fragment, title).addToBackStack(title).commitAllowingStateLoss();
            }
        };

        method = new Method(getActivity(), interstitialAdView);

        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = root.findViewById(R.id.progressbar_latest);
        textView_noData = root.findViewById(R.id.textView_latest);
        recyclerView = root.findViewById(R.id.recyclerView_latest);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The listener's own page and count are not used; this fragment keeps its own page
        // counter.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    // Blocks a second load while one is pending and any load after an empty later
                    // page.
                    if (!isOver) {
                        isOver = true;
                        // The null row is announced at its index, size - 1.
                        jokesLists.add(null);
                        jokesAdapter.notifyItemInserted(jokesLists.size() - 1);
                        Handler handler = new Handler();
                        // After one second the null is taken out, the page number goes up by one
                        // and the next page is requested; isOver stays true until the reply clears
                        // it.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Does nothing once the fragment has left its activity.
                                if (getActivity() == null) {
                                    return;
                                }
                                jokesLists.remove(jokesLists.size() - 1);
                                // The size after removal equals the old index of the null, e.g. 11
                                // rows shrink to 10 and position 10 is reported.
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
     * Offline, the load is cancelled: the guard is cleared, a raised page number is lowered again,
     * e.g. 4 back to 3, and an alert is shown.
     */
    private void callData() {
        if (method.isNetworkAvailable()) {
            Latest();
        } else {
            isOver = false;
            if (jokesAdapter != null) {
                pagination_index -= 1;
            }
            progressBar.setVisibility(View.GONE);
            method.alertBox(getResources().getString(R.string.internet_connection));
        }
    }

    /*Api call for get latest jokes*/

    private void Latest() {
        // Only the first load clears the list and shows the spinner.
        if (jokesAdapter == null) {
            jokesLists.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        // The body is the Gson form of a new API object plus page and method_name, encoded with
        // API.toBase64 and posted as the "data" field, with no category id.
        JsonObject mainObj = (JsonObject) new Gson().toJsonTree(new API());
        mainObj.addProperty("page", pagination_index);
        mainObj.addProperty("method_name", "get_latest");
        requestParams.put("data", API.toBase64(mainObj.toString()));
        client.post(Constant_Api.url, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that arrives after the fragment has left its activity is ignored.
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(res);
                        JSONArray jsonArray = mainJson.getJSONArray(Constant_Api.tag);
                        // Each item needs all five keys; a missing one throws, and the rows
                        // already parsed stay in the list.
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

                        // An empty later page sets isOver for good; an empty first page leaves no
                        // adapter and shows the no-data text.
                        if (jsonArray.length() == 0) {
                            if (jokesAdapter != null) {
                                isOver = true;
                            }
                        }

                        // The first non-empty page creates the adapter over jokesLists; later
                        // pages are already in that list and only need notifyDataSetChanged.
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
                        // A parse error only hides the spinner.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The guard is cleared so scrolling can retry, a raised page number is lowered
                // again, and the spinner is hidden; unlike the offline case, no alert is shown.
                isOver = false;
                if (jokesAdapter != null) {
                    pagination_index -= 1;
                }
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
