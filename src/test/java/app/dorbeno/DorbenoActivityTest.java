/*
 * Robolectric tests that launch DorbenoActivity and check the HTML loaded into its web view, the
 * text colour chosen by theme, the text zoom menu, the ad banner's visibility as connectivity
 * changes, and the intents started by the two links. Each test starts a fresh activity with
 * setup(), which runs it through resume, so the fragment's network receiver is already registered
 * when the test acts.
 */
package app.dorbeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.sympleza.lvrudictionaryfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.common.prefs.PreferenceKeys;

@RunWith(RobolectricTestRunner.class)
public class DorbenoActivityTest {

    /**
     * A null argument leaves the extra out, so the activity's default page "1" is what gets
     * tested.
     */
    private static Activity start (String listNumber) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorbenoActivity.class);
        if (listNumber != null) {
            intent.putExtra("DRAWER_LIST_NUMBER", listNumber);
        }
        return Robolectric.buildActivity(DorbenoActivity.class, intent).setup().get();
    }

    private static WebView webView (Activity activity) {
        return activity.findViewById(R.id.tv_dorbeno_text);
    }

    /**
     * This gives null when nothing was loaded through loadDataWithBaseURL, as the page 11 case
     * relies on.
     */
    private static String page (Activity activity) {
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(webView(activity)).getLastLoadDataWithBaseURL();
        return loaded == null ? null : loaded.data;
    }

    private static void assertPage (String expectedColor, String expectedTitle, Activity activity) {
        String page = page(activity);
        // Only the start and end are checked, so the body between title and closing tag may
        // change; the page is the failure message, so a failure prints the whole HTML.
        assertTrue(page, page.startsWith("<font color='" + expectedColor + "'><h1>" + expectedTitle + "</h1>"));
        assertTrue(page, page.endsWith("</font>"));
    }

    @Test
    public void startWithoutExtraShowsLightPageOne () {
        assertPage("black", "Light page 1", start(null));
    }

    @Test
    public void listNumberPicksThePage () {
        assertPage("black", "Light page 2", start("2"));
        assertPage("black", "Light page 10", start("10"));
        // Number 11 must load nothing, so the pages end at 10.
        assertNull(page(start("11")));
    }

    @Test
    public void darkThemeShowsDarkPageInWhite () {
        // commit() writes before returning, so the preference is set before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PreferenceKeys.DARK_THEME, true).commit();
        assertPage("white", "Dark page 7", start("7"));
    }

    @Test
    public void textSizeMenuStepsTheZoom () {
        Activity activity = start("1");
        // Each click moves the zoom by 10 from the default 100: up to 110, back to 100, then down
        // to 90.
        shadowOf(activity).clickMenuItem(R.id.inc_dorbeno_text_size);
        assertEquals(110, webView(activity).getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.dec_dorbeno_text_size);
        assertEquals(100, webView(activity).getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.dec_dorbeno_text_size);
        assertEquals(90, webView(activity).getSettings().getTextZoom());
    }

    @Test
    public void adBannerShowsOnlyWhileOnline () {
        Activity activity = start("1");
        assertAdVisibility(View.VISIBLE, activity);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networks = connectivity.getAllNetworkInfo();
        // Every network is marked disconnected so that none counts as connected when the broadcast
        // is handled.
        for (NetworkInfo network : networks) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches the receiver only when the main looper runs, so the looper is
        // idled before the check.
        ShadowLooper.idleMainLooper();
        assertAdVisibility(View.GONE, activity);

        // One reconnected network is enough to bring the banner back.
        shadowOf(networks[0]).setConnectionStatus(NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertAdVisibility(View.VISIBLE, activity);
    }

    private static void assertAdVisibility (int expected, Activity activity) {
        // The surrounding layout and the ad view must both change visibility together.
        assertEquals(expected, activity.findViewById(R.id.relativeLayout).getVisibility());
        assertEquals(expected, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void linksOpenPartnerSiteAndPremiumVersion () {
        Activity activity = start("1");

        activity.findViewById(R.id.link_to_site).performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each check reads the
        // intent from the click just before it.
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.partner-site.example/", site.getDataString());

        activity.findViewById(R.id.tv_ads_without_wifi).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, premium.getAction());
        assertEquals(activity.getString(R.string.premium_version_link), premium.getDataString());
    }
}
