package com.obtebex.piadocas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtebex.piadocas.Activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app against the content server's stand-in (stubs/), the way a user opens it, prints
 * the home screen and saves it as target/start.png. Not named like a test: run it with
 * mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Screens {

    @Test
    public void startAndShowHome() throws Exception {
        System.out.println("content server stand-in at " + server.url());
        start();
        ViewPager pager = find(R.id.viewPager_home);
        // The adapter check must come first. Before it is set, tab(0) is null and firstTab() would
        // throw.
        idleUntil("the first tab's jokes", () -> pager.getAdapter() != null && firstTab().getChildCount() > 0);

        System.out.println("toolbar: " + MainActivity.toolbar.getTitle());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("tab " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        for (String row : rows(firstTab(), R.id.textView_jokes_adapter)) {
            System.out.println("row: " + row);
        }

        // a direct draw doesn't advance the frame clock, so the rows' fall-down animation would
        // stay at its first frame: leave it out of the picture
        firstTab().setLayoutAnimation(null);
        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so this needs the decor view laid out, which setup()
        // and the idling above do.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the class's NATIVE graphics mode makes this draw real pixels.
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory. It fails if target/ does not exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/start.png");
    }

    private RecyclerView firstTab() {
        return tab(0).requireView().findViewById(R.id.recyclerView_jokes_fragment);
    }
}
