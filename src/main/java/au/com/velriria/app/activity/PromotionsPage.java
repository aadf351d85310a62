/*
 * Shows a web page inside a fragment. newInstance stores the address, and onCreateView builds the
 * view only once: it sets up the toolbar, gives the address a scheme, configures the WebView in
 * init and then loads the page. Links tapped inside the page go back through loadurl, so browsing
 * stays in the same WebView. A refresh request hands off to refreshFragment.
 */
package au.com.velriria.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.app.R;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;

public class PromotionsPage extends UtilityFragment implements Refreshable {

    public static final String URL = "au.com.velriria.app.activity.PromotionsPage.URL";
    private String url;
    private WebView wv;
    private View fragmentView;
    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;
    private AppCompatActivity activity;


    public static PromotionsPage newInstance(String url) {

        PromotionsPage f = new PromotionsPage();
        // The address is kept only in this field, so it must be set through newInstance before the
        // view is created, or the startsWith checks below fail on null.
        f.url = url;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.fragment_promotion, container, false);
            activity = (AppCompatActivity) getActivity();

            setMainView(fragmentView.findViewById(R.id.coordinatorLayout));

            setCustomizedToolbar(this, getString(R.string.promotion), R.id.toolbar, R.layout.common_actionbar,
                    R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
            customActionsToolbarShareIcon(activity, R.id.imageView_share, View.VISIBLE);
            if (!(url.startsWith("www.") || url.startsWith("http"))) {
                url = "www." + url;
            }
            if (!(url.startsWith("http"))) {
                url = "http://" + url;
            }
            // init must run before loadurl, because init is what assigns wv.
            init();
            loadurl(wv, url);
        }
        return fragmentView;
    }

    public void init() {
        wv = (WebView) fragmentView.findViewById(R.id.webView);
        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                // Loading the link in the same view and returning true stops the system from
                // handing the link to another app.
                loadurl(view, url);
                return true;
            }

        });

        wv.setWebChromeClient(new WebChromeClient());
    }

    public void loadurl(final WebView view, final String url) {
        view.loadUrl(url);
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }
}
