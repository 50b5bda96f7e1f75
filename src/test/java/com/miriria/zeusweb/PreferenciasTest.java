/*
 * Tests Preferencias under Robolectric by building the activity and reading preferences back from
 * the PreferenceFragment it places in the content container. They check that titles follow the
 * default locale with Spanish as the fallback, that the server summary tracks the stored value,
 * and that the bar's up arrow finishes the screen.
 */
package com.miriria.zeusweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.appcompat.app.ActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

    /**
     * Captured when JUnit builds the instance for a test, before that test changes the default
     * locale, so restoreLocale can put it back for the tests that follow.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static Preference preference(Preferencias activity, String key) {
        // The fragment is found by the container it sits in; findPreference gives null for an
        // unknown key, which then fails the test on getTitle or getSummary.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        return fragment.findPreference(key);
    }

    @Test
    public void titlesFollowTheDeviceLanguageAndFallBackToSpanish() {
        Locale.setDefault(Locale.ENGLISH);
        Preferencias english = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertEquals("Server connection", preference(english, "prefTitle").getTitle());
        assertEquals("Port", preference(english, "prefPort").getTitle());
        assertEquals("About", preference(english, "prefAbout").getTitle());

        // For German the expected titles are the Spanish ones, the fallback.
        Locale.setDefault(Locale.GERMAN);
        Preferencias german = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertEquals("Conexión al servidor", preference(german, "prefTitle").getTitle());
        assertEquals("Servidor", preference(german, "prefIP").getTitle());
        assertEquals("Conexión segura (SSL)", preference(german, "prefSsl").getTitle());
    }

    @Test
    public void serverSummaryShowsTheStoredValueAndRedrawsOnChange() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the value is stored before the activity reads it.
        settings.edit().putString("prefIP", "127.0.0.1").commit();
        Preferencias activity = Robolectric.buildActivity(Preferencias.class).setup().get();
        assertEquals("127.0.0.1", preference(activity, "prefIP").getSummary());

        // Changed while the screen is open and without a rebuild, so the summary must follow the
        // store on its own.
        settings.edit().putString("prefIP", "127.0.0.2").commit();
        assertEquals("127.0.0.2", preference(activity, "prefIP").getSummary());
    }

    @Test
    public void barArrowClosesTheScreen() {
        Preferencias activity = Robolectric.buildActivity(Preferencias.class).setup().get();
        // Nonzero means the DISPLAY_HOME_AS_UP bit is set, so the bar shows the up arrow.
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }
}
