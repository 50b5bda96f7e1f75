package com.miriria.zeusweb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does a launcher's part, with Robolectric as the Android host. Points prefIP at this
 * machine (127.0.0.1, or the system property prefIP), starts ZeusMobile with the manifest's
 * launcher intent and prints the list's titles and the page it loads. Not in the default test run:
 * mvn -q test -Dtest=ZeusMobileStart
 */
@RunWith(RobolectricTestRunner.class)
public class ZeusMobileStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefIP", System.getProperty("prefIP", "127.0.0.1")).commit();
        ZeusMobile activity = Robolectric.buildActivity(ZeusMobile.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

        ListView lista = activity.findViewById(R.id.lista);
        shadowOf(lista).populateItems();
        for (int i = 0; i < lista.getChildCount(); i++) {
            System.out.println(((TextView) lista.getChildAt(i).findViewById(R.id.title_item)).getText());
        }
        System.out.println("page: " + shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
