/*
 * Displays one numbered HTML text in a WebView, picked from ten dark-theme or ten light-theme raw
 * resources. newInstance stores the list number in the fragment arguments, onCreate reads it back,
 * and onCreateView reads the matching resource through readRawResource, wraps it in a font colour
 * and loads it. onCreateView also wires two text views to browser intents and requests a banner
 * ad, and applyNetworkVisibility later shows or hides the ad area depending on isNetworkConnected.
 * The options menu changes the WebView's text zoom in steps of 10 points.
 */
package app.dorbeno;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sympleza.lvrudictionaryfree.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.common.prefs.PreferenceKeys;
import app.common.ui.BaseFragment;

/**
 * Shows one dorbeno page as HTML in a WebView, chosen by list number and theme, with an ad
 * banner that is shown only while a network is connected.
 */
public class DorbenoTextFragment extends BaseFragment {
    /**
     * Parent layout of the banner; applyNetworkVisibility hides or shows it together with adView.
     */
    private RelativeLayout adContainer;
    private WebView webView;
    /**
     * Text of the page number, "1" through "10", read from the arguments in onCreate; onCreateView
     * matches it against those strings.
     */
    private String listNumber;
    /**
     * Only the last text loaded is kept; it is rebuilt on each onCreateView.
     */
    private String htmlContent;
    private TextView siteLinkView;
    private TextView adsWithoutWifiView;
    private AdView adView;
    /**
     * "white" for the dark theme and "black" for the light one; it goes into the font tag wrapped
     * around the loaded HTML.
     */
    private String fontColor;

    /**
     * Puts the number into the argument Bundle, not a field, so the system can restore it when it
     * re-creates the fragment. Fragments that onCreate reads from must be built this way.
     */
    public static DorbenoTextFragment newInstance (String listNumber) {
        final DorbenoTextFragment f = new DorbenoTextFragment();
        Bundle args = new Bundle();
        args.putString("DRAWER_LIST_NUMBER", listNumber);
        f.setArguments(args);
        return f;
    }

    /**
     * Reads a whole raw resource into a String. The buffer is sized from the stream's available()
     * count and filled with one read, then copied into a ByteArrayOutputStream.
     */
    private String readRawResource (int resourceFile) {

        InputStream inputStream = getContext().getResources().openRawResource(resourceFile);

        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];

            inputStream.read(buffer);

            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(buffer);
            byteArrayOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        return byteArrayOutputStream.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() holds the Bundle set by newInstance under the key "DRAWER_LIST_NUMBER".
        Bundle arguments = getArguments();

        listNumber = arguments.getString("DRAWER_LIST_NUMBER");
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_dorbeno_text, container, false);

        webView = v.findViewById(R.id.tv_dorbeno_text);
        siteLinkView = v.findViewById(R.id.link_to_site);
        adsWithoutWifiView = v.findViewById(R.id.tv_ads_without_wifi);
        adContainer = v.findViewById(R.id.relativeLayout);

        // A transparent background lets the layout behind the WebView show through in both themes.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Clicking the link view opens the fixed site address in whatever app handles ACTION_VIEW
        // for an http URI, usually a browser.
        siteLinkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String siteLink = "http://www.partner-site.example/";
                Intent siteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(siteLink));
                startActivity(siteIntent);
            }
        });

        // The movement method also makes links inside the TextView's own text clickable.
        siteLinkView.setMovementMethod(LinkMovementMethod.getInstance());

        adsWithoutWifiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The switch checks the clicked view's id, so only tv_ads_without_wifi opens the
                // premium version link from string resources.
                switch (v.getId()) {
                    case R.id.tv_ads_without_wifi:
                        String link = getResources().getString(R.string.premium_version_link);
                        Intent linkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(linkIntent);
                        break;
                }
            }
        });

        // The theme comes from the shared preference read by isDarkTheme. It chooses both the
        // resource set (dark or light) and the font colour.
        if (isDarkTheme()) {
            fontColor = "white";
            // Each branch compares listNumber with one string from "1" to "10". Any other value
            // matches no branch, so nothing is loaded and the WebView stays blank.
            if (listNumber.contentEquals("1")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_1);
                // Wrapping the whole document in a font tag colours the text, for example "<font
                // color='white'>…</font>" for the dark theme, so it stays readable on the
                // transparent background.
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                // A null base URL and "utf-8" encoding; relative links in the HTML have no base to
                // resolve against.
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("2")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_2);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("3")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_3);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("4")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_4);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("5")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_5);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("6")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_6);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("7")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_7);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("8")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_8);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("9")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_9);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("10")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_dark_10);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        } else {
            // The light branch repeats the dark one with the light_N resources and black text.
            fontColor = "black";
            if (listNumber.contentEquals("1")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_1);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("2")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_2);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("3")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_3);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("4")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_4);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("5")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_5);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("6")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_6);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("7")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_7);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("8")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_8);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("9")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_9);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            } else if (listNumber.contentEquals("10")) {
                htmlContent = readRawResource(R.raw.raw_dorbeno_light_10);
                htmlContent = "<font color='" + fontColor +"'>" + htmlContent + "</font>";
                webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
            }
        }

        // A NullPointerException from finding the ad view or loading the ad is caught and ignored,
        // so the page view is still returned.
        try {
            adView = v.findViewById(R.id.adView);
            // A default AdRequest with no extra targeting is built each time the view is created.
            final AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.loadAd(adRequest);
        } catch (NullPointerException e) {

        }

        return v;
    }

    @Override
    public void applyNetworkVisibility() {
        // The superclass handling runs first, then the ad area is switched to match the current
        // connectivity.
        super.applyNetworkVisibility();
        if (isNetworkConnected()) {
            // Both branches set the same white background. Only the visibility changes, and GONE
            // also frees the banner's layout space.
            adContainer.setBackgroundColor(getResources().getColor(R.color.white));
            adContainer.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);
        } else {
            adContainer.setBackgroundColor(getResources().getColor(R.color.white));
            adContainer.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // The fragment's items are inflated before super, so the text-size entries appear in the
        // menu and onOptionsItemSelected can handle them.
        inflater.inflate(R.menu.dorbeno_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        // Returning true for the two text-size ids marks the event as consumed. Other ids go to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.inc_dorbeno_text_size:
                increaseTextSize();
                return true;
            case R.id.dec_dorbeno_text_size:
                decreaseTextSize();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Raises the WebView text zoom by 10 percentage points each time with no upper limit, for
     * example 100 to 110 to 120.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void increaseTextSize () {
        WebSettings webSettings = webView.getSettings();
        int currentSize = webSettings.getTextZoom();
        webSettings.setTextZoom(currentSize + 10);
    }

    /**
     * Each step subtracts 10 percentage points, for example 100 to 90 to 80, down to 10 at the
     * least, so the text never vanishes.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void decreaseTextSize () {
        WebSettings webSettings = webView.getSettings();
        int currentSize = webSettings.getTextZoom();
        if (currentSize > 10) {
            webSettings.setTextZoom(currentSize - 10);
        }
    }

    /**
     * Reads the DARK_THEME flag from the default shared preferences and falls back to the light
     * theme when it has never been set.
     */
    boolean isDarkTheme () {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(PreferenceKeys.DARK_THEME, false);
    }

    /**
     * Gives callers access to the same WebView instance that onCreateView filled. It is null
     * before onCreateView runs.
     */
    public WebView getWebView () {
        return webView;
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state, whatever its type.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            // getAllNetworkInfo lists every network type the device knows about, not only the
            // active one, so the loop checks each entry.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        // Reached when the manager or its list is null, or when no entry is CONNECTED.
        return false;
    }
}
