/*
 * Supplies one JokesFragment per category tab, each given the category's id and name and the fixed
 * type "home" as arguments; tab titles are read from the same category list.
 */
package com.obtebex.piadocas.Adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obtebex.piadocas.Fragment.JokesFragment;
import com.obtebex.piadocas.Item.CategoryList;

import java.util.List;

public class ViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from numOfTabs rather than categoryLists.size(); it must not exceed the
     * list size, or getItem and getPageTitle index past its end.
     */
    private int numOfTabs;
    public Activity activity;
    private List<CategoryList> categoryLists;

    public ViewpagerAdapter(FragmentManager fm, int numOfTabs, Activity activity, List<CategoryList> categoryLists) {
        super(fm);
        this.numOfTabs = numOfTabs;
        this.activity = activity;
        this.categoryLists = categoryLists;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // FragmentPagerAdapter calls getItem only when no fragment exists for that position in the
        // FragmentManager, so a new instance is created each call.
        Fragment jokesFragment=new JokesFragment();

        Bundle bundle=new Bundle();
        bundle.putString("id",categoryLists.get(position).getCid());
        bundle.putString("title",categoryLists.get(position).getCategory_name());
        bundle.putString("type","home");
        jokesFragment.setArguments(bundle);
        return jokesFragment;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categoryLists.get(position).getCategory_name();
    }
}
