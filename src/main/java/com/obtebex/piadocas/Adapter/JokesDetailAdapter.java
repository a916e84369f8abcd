/*
 * Builds one ViewPager page per joke, each rendering the joke's HTML in a WebView above copy,
 * direct-send and general share buttons. instantiateItem inflates the page, wires the three
 * buttons to the joke at that position, wraps the joke in an HTML template with a bundled font and
 * centring styles, loads it and adds the page to the container; destroyItem removes that same
 * view, and isViewFromObject relies on the page view being its own key. Shared text is the joke
 * stripped of markup followed by a store address built once in the constructor. getItemPosition
 * returns POSITION_NONE so notifyDataSetChanged rebuilds every page.
 */
package com.obtebex.piadocas.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obtebex.piadocas.Item.JokesList;
import com.obtebex.piadocas.R;
import com.obtebex.piadocas.Util.Method;

import java.util.List;

@SuppressWarnings("deprecation")
public class JokesDetailAdapter extends PagerAdapter {

    private List<JokesList> jokesLists;

    /**
     * Reassigned on every instantiateItem call and not needed between calls.
     */
    private LayoutInflater layoutInflater;

    private String type;
    private Activity activity;
    private Method method;
    /**
     * One bounce animation instance shared by every button on every page.
     */
    private Animation myAnim;
    /**
     * Store listing address for this app, derived from the application's package name and appended
     * to each shared text.
     */
    private String more_app;

    public JokesDetailAdapter(Activity activity, String type, List<JokesList> jokesLists) {
        this.activity = activity;
        this.type = type;
        this.jokesLists = jokesLists;
        this.method = new Method(activity);
        more_app = "https://play.google.com/store/apps/details?id="+activity.getApplication().getPackageName();
        myAnim = AnimationUtils.loadAnimation(activity, R.anim.bounce);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        String mimeType = "text/html";
        String encoding = "utf-8";
        layoutInflater= (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.jokes_detail_adapter,container,false);

        final WebView webView = view.findViewById(R.id.webView_jd_adapter);

        final ImageView imageView_copy = view.findViewById(R.id.imageView_copy_jd_adapter);
        final ImageView imageView_whatsapp = view.findViewById(R.id.imageView_whatsapp_jd_adapter);
        final ImageView imageView_share = view.findViewById(R.id.imageView_share_jd_adapter);

        imageView_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView_copy.startAnimation(myAnim);

                android.content.ClipboardManager clipboardManager = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

                // The clip receives the Spanned result of Html.fromHtml, so the copied text has
                // the markup removed.
                android.content.ClipData clipData = android.content.ClipData.newPlainText("label",Html.fromHtml(jokesLists.get(position).getJokes()));

                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(activity, activity.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
            }
        });

        imageView_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageView_whatsapp.startAnimation(myAnim);

                // Sends only when the helper reports the target app installed; otherwise an alert
                // with the install prompt string is shown.
                if(method.isAppInstalled_Whatsapp()){

                    try {

                        // Example: a body "<p>Hi</p>" becomes "Hi", then a newline, then the store
                        // address.
                        String text = Html.fromHtml(jokesLists.get(position).getJokes()).toString()+"\n"+more_app;

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.setType("text/*");
                        // Restricting the intent to one package skips the chooser; the surrounding
                        // catch logs the exception instead of crashing if no matching activity can
                        // be started.
                        intent.setPackage("com.whatsapp");

                        activity.startActivity(intent);

                    } catch (Exception e) {
                        Log.d("error_data",e.toString());
                    }

                }else {
                    method.alertBox(activity.getResources().getString(R.string.please_install_whatsapp));
                }
            }
        });

        imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = Html.fromHtml(jokesLists.get(position).getJokes()).toString()+"\n"+more_app;

                imageView_share.startAnimation(myAnim);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT,text);
                // With no package set, the system chooser lets the user pick any app that accepts
                // text.
                activity.startActivity(Intent.createChooser(intent, "Choose an app"));
            }
        });

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, so scripts inside a joke's HTML run in the page.
        webSettings.setJavaScriptEnabled(true);
        // A transparent background lets the page layout show behind the rendered text.
        webView.setBackgroundColor(Color.TRANSPARENT);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Both calls stop the WebView from taking focus.
        webView.setFocusableInTouchMode(false);
        webView.setFocusable(false);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // The joke HTML is inserted unescaped inside a div; the style centres it across the full
        // viewport height, caps images at half the width, and loads the font from the app's assets
        // folder.
        String text = "<html><head>"
                + "<style> body{width:100%; display: flex; flex-wrap: nowrap; flex-direction: row; justify-content: center;overflow: hidden;align-items: center;min-height:100vh !important;margin:0 auto;color: #000 !important;text-align:center;font-family: MyFont;color: #8b8b8b;line-height:1.6}img{height: auto;max-width: 50%;}"
                + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_regular.ttf\")}"
                + "</style></head>"
                + "<body>"
                + "<div>"
                + jokesLists.get(position).getJokes()
                + "</div></body></html>";

        // Below Lollipop plain loadData is used; from Lollipop on, loadDataWithBaseURL supplies a
        // base URL and an empty history URL.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            webView.loadData(text, mimeType, encoding);

        } else  {

            webView.loadDataWithBaseURL("blarg://ignored", text, mimeType,encoding, "");
        }

        // The pager expects instantiateItem to add the page itself; the returned view is then the
        // key checked by isViewFromObject and removed in destroyItem.
        container.addView(view);

        return  view;
    }

    @Override
    public int getCount() {
        return jokesLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged the
        // pager destroys and re-creates pages instead of keeping ones with outdated text.
        return POSITION_NONE;
    }
}
