package app.common.prefs;

/**
 * Keys of the default shared preferences.
 */
public class PreferenceKeys {
    /** Boolean: true selects the dark theme. */
    public static final String DARK_THEME = "DARK_THEME";
}
