/*
 * Loads the category list from the server and shows it as a two-column grid, opening a
 * JokesFragment for the chosen category. onCreateView builds an InterstitialAdView callback and
 * hands it both to Method and, once data arrives, to CategoryAdapter. That callback puts the
 * category id, name and type in a bundle and adds the new fragment over this one. If Method
 * reports a network, Category() posts an asynchronous request and fills categoryLists in the
 * response handler; otherwise an alert is shown and the spinner hidden.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Adapter.CategoryAdapter;
import com.obtebex.piadocas.InterFace.InterstitialAdView;
import com.obtebex.piadocas.Item.CategoryList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.API;
import com.obtebex.piadocas.Util.Constant_Api;
import com.obtebex.piadocas.Util.Method;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {

    private String type;
    private ProgressBar progressBar;
    private TextView textView_noData;
    private RecyclerView recyclerView;
    private CategoryAdapter categoryAdapter;
    private LayoutAnimationController animation;
    private List<CategoryList> categoryLists;
    private Method method;
    private InterstitialAdView interstitialAdView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container, false);

        if (MainActivity.toolbar != null)
            MainActivity.toolbar.setTitle(getResources().getString(R.string.category));

        categoryLists = new ArrayList<>();

        // The callback's own type argument, not this fragment's type field, goes into the bundle.
        // Using add keeps this fragment underneath, and the back-stack entry named after the
        // category returns to the grid on Back. commitAllowingStateLoss avoids an exception if the
        // click lands after the activity saved its state, at the cost of the transaction being
        // dropped on restore.
        interstitialAdView = new InterstitialAdView() {
            @Override
            public void position(int pos, String type, String id, String cat_name, String extra) {
                Fragment fragment = new JokesFragment();
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("title", cat_name);
                bundle.putString("type", type);
                fragment.setArguments(bundle);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.framlayout_main, fragment, cat_name).addToBackStack(cat_name).commitAllowingStateLoss();
            }
        };

        method = new Method(getActivity(), interstitialAdView);

        // Requires arguments with a "type" entry; getArguments() returns null when none were set,
        // and this call would then throw.
        type = getArguments().getString("type");

        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = rootView.findViewById(R.id.progressbar_category);
        textView_noData = rootView.findViewById(R.id.textView_category);
        recyclerView = rootView.findViewById(R.id.recyclerView_category);

        recyclerView.setHasFixedSize(true);
        // Span count 2 gives two category tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        if (method.isNetworkAvailable()) {
            Category();
        } else {
            method.alertBox(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void Category() {

        // Clearing first keeps a repeated call from appending a second copy of every category.
        categoryLists.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The request body is the API object's fields serialized to JSON plus method_name
        // "cat_list", Base64-encoded and sent as the single form field "data".
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        jsObj.addProperty("method_name", "cat_list");
        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The response arrives asynchronously. If the fragment has been detached by then,
                // getActivity() is null and the result is dropped instead of building an adapter
                // with no context.
                if (getActivity() != null) {

                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);

                    try {

                        JSONObject mainJson = new JSONObject(res);

                        // The categories sit in an array under the key Constant_Api.tag. Each
                        // element must carry cid, category_name, category_image and
                        // category_image_thumb, and a missing key throws JSONException.
                        JSONArray jsonArray = mainJson.getJSONArray(Constant_Api.tag);

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject objJson = jsonArray.getJSONObject(i);

                            String cid = objJson.getString("cid");
                            String category_name = objJson.getString("category_name");
                            String category_image = objJson.getString("category_image");
                            String category_image_thumb = objJson.getString("category_image_thumb");

                            categoryLists.add(new CategoryList(cid, category_name, category_image, category_image_thumb));
                        }

                        // An empty array shows the no-data text and leaves the grid without an
                        // adapter.
                        if (categoryLists.size() == 0) {
                            textView_noData.setVisibility(View.VISIBLE);
                        } else {

                            textView_noData.setVisibility(View.GONE);
                            categoryAdapter = new CategoryAdapter(getActivity(), categoryLists, "category", interstitialAdView);
                            recyclerView.setAdapter(categoryAdapter);
                            // The fall-down layout animation runs when the grid first lays out its
                            // items.
                            recyclerView.setLayoutAnimation(animation);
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
                // On a failed request only the spinner is hidden; the no-data text stays as the
                // layout set it.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
