/*
 * Applies the stored theme, then on first creation only puts the text fragment for the requested
 * page into the activity's content view.
 */
package app.dorbeno;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.common.prefs.PreferenceKeys;

/**
 * The start: picks the dark or light theme from the preference, then shows the page whose list
 * number the launching intent names under "DRAWER_LIST_NUMBER", page "1" when it names none.
 */
public class DorbenoActivity extends Activity {

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(PreferenceKeys.DARK_THEME, false);
        // setTheme must come before super.onCreate, which sets up the window with the current
        // theme; called later, the choice would not take effect.
        setTheme(darkTheme ? android.R.style.Theme_Material : android.R.style.Theme_Material_Light);
        super.onCreate(savedInstanceState);

        // On re-creation the fragment manager restores the earlier fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            String listNumber = getIntent().getStringExtra("DRAWER_LIST_NUMBER");
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, DorbenoTextFragment.newInstance(listNumber == null ? "1" : listNumber))
                    .commit();
        }
    }
}
