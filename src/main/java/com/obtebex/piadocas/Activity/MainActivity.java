package com.obtebex.piadocas.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obtebex.piadocas.Fragment.CategoryFragment;
import com.obtebex.piadocas.Fragment.FavouriteFragment;
import com.obtebex.piadocas.Fragment.HomeFragment;
import com.obtebex.piadocas.Fragment.LatestFragment;
import com.obtebex.piadocas.R;

/**
 * Holds the toolbar that every screen retitles over framlayout_main, where the options menu puts
 * Home, Latest, Categories or Favourites. Opens on Home.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Each screen sets its title through this static field. It holds a view of the current
     * activity and is set again on every onCreate.
     */
    @SuppressLint("StaticFieldLeak")
    public static Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // The screens title the toolbar themselves: the activity's own title would overwrite them.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // After a recreation the fragment manager restores the screen that was shown. Adding Home
        // here as well would replace that screen.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_home) {
            show(new HomeFragment());
        } else if (id == R.id.menu_latest) {
            show(new LatestFragment());
        } else if (id == R.id.menu_category) {
            Fragment fragment = new CategoryFragment();
            Bundle bundle = new Bundle();
            // Categories is the one menu screen that is opened with arguments.
            bundle.putString("type", "category");
            fragment.setArguments(bundle);
            show(fragment);
        } else if (id == R.id.menu_favourite) {
            show(new FavouriteFragment());
        } else {
            // Any item not listed, such as the home button, goes to the platform's default
            // handling.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // A screen from the menu replaces what framlayout_main holds, screens opened over it included.
    private void show(Fragment fragment) {
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The screen is not added to the back stack, so Back from a menu screen leaves the
        // activity instead of returning to the previous menu screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.framlayout_main, fragment).commit();
    }
}
