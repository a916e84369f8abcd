/*
 * Checks connectivity when the view is made, then posts a cat_list request. The reply becomes one
 * CategoryList per row, handed to a ViewpagerAdapter whose page count is the list's size. Offline,
 * it shows an alert and hides the progress bar without sending anything. The bar shows while the
 * request runs and hides after a parsed reply, a parse error or a failure.
 */
package com.obtebex.piadocas.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Adapter.ViewpagerAdapter;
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

/**
 * The home screen: a tab for each category from the server, each showing that category's jokes
 * through ViewpagerAdapter.
 */
public class HomeFragment extends Fragment {

    private ProgressBar progressBar;
    private ViewPager viewPager;
    private Method method;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // toolbar is a static field that MainActivity sets in its onCreate; the check keeps the
        // fragment working if it is made before that.
        if (MainActivity.toolbar != null)
            MainActivity.toolbar.setTitle(getResources().getString(R.string.home));

        // Built without a listener: only the alert and the connectivity check are used here.
        method = new Method(getActivity());
        progressBar = rootView.findViewById(R.id.progressbar_home);
        viewPager = rootView.findViewById(R.id.viewPager_home);

        if (method.isNetworkAvailable()) {
            Home();
        } else {
            method.alertBox(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    private void Home() {

        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsObj = (JsonObject) new Gson().toJsonTree(new API());
        // method_name selects the server call; cat_list asks for the categories.
        jsObj.addProperty("method_name", "cat_list");
        params.put("data", API.toBase64(jsObj.toString()));
        client.post(Constant_Api.url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The reply can arrive after the fragment has left its activity; then it is
                // dropped, because the adapter needs the activity and the child fragment manager.
                if (getActivity() != null) {
                    try {
                        // Each row must carry all four keys; a missing one throws JSONException,
                        // which skips setAdapter and leaves the pager empty while the bar still
                        // hides.
                        JSONArray jsonArray = new JSONObject(new String(responseBody)).getJSONArray(Constant_Api.tag);
                        List<CategoryList> categoryLists = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objJson = jsonArray.getJSONObject(i);
                            categoryLists.add(new CategoryList(objJson.getString("cid"), objJson.getString("category_name"),
                                    objJson.getString("category_image"), objJson.getString("category_image_thumb")));
                        }
                        // The child fragment manager holds the tab pages because they live inside
                        // this fragment; an empty array gives a pager with no pages.
                        viewPager.setAdapter(new ViewpagerAdapter(getChildFragmentManager(), categoryLists.size(), getActivity(), categoryLists));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only hides the bar: no alert is shown and the pager stays without an
                // adapter.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
