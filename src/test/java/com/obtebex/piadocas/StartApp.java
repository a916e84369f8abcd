package com.obtebex.piadocas;

import static com.obtebex.piadocas.Screens.idleUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtebex.piadocas.Activity.MainActivity;
import com.obtebex.piadocas.Util.Constant_Api;

import contentserver.ContentServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app against the content server's stand-in (stubs/), the way a user opens it, prints
 * the home screen and saves it as target/start.png. Not named like a test: run it with
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer();
        Constant_Api.url = server.url();
        System.out.println("content server stand-in at " + server.url());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager_home);
        idleUntil("the first tab's jokes", () -> pager.getAdapter() != null
                && firstTab(pager).getChildCount() > 0);

        System.out.println("toolbar: " + MainActivity.toolbar.getTitle());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        for (String row : Screens.rows(firstTab(pager), R.id.textView_jokes_adapter)) {
            System.out.println("row: " + row);
        }

        // a direct draw doesn't advance the frame clock, so the rows' fall-down animation would
        // stay at its first frame: leave it out of the picture
        firstTab(pager).setLayoutAnimation(null);
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/start.png");
        server.stop();
    }

    private static RecyclerView firstTab(ViewPager pager) {
        Fragment home = Screens.top((MainActivity) pager.getContext());
        Fragment tab = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_home + ":0");
        return tab.requireView().findViewById(R.id.recyclerView_jokes_fragment);
    }
}
