/*
 * Starts ZeusMobile under Robolectric with a launcher, widget or notification intent and checks
 * the section rows, the URL the WebView last loaded and the activity a row starts. Each test
 * stores prefIP first; the other connection settings fall back to the defaults in
 * ZeusMobile.direccion unless a test stores them, so most expected URLs use http and port 8080.
 */
package com.miriria.zeusweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZeusMobileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtThisMachine() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefIP", "127.0.0.1").commit();
    }

    private ZeusMobile start(Intent intent) {
        // setup creates, starts and resumes the activity; onCreate already loads the requested
        // page.
        return Robolectric.buildActivity(ZeusMobile.class, intent).setup().get();
    }

    private ZeusMobile startFromLauncher() {
        // The manifest's launcher intent has none of the modo extras, so paginaPedida returns the
        // empty start page.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static String loaded(ZeusMobile activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title_item)).getText().toString();
    }

    @Test
    public void launcherStartListsTheSectionsAndLoadsTheStartPageFromTheSettings() {
        // Traced through direccion: SSL gives https, then port 9443, the customization adds
        // planta/ and the empty page adds nothing; cargarPagina then appends ?token=token-1.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefPort", "9443").putBoolean("prefSsl", true).putString("prefCustomization", "planta").commit();
        app.getSharedPreferences("PreferenciaTokenFCM", Context.MODE_PRIVATE).edit().putString("TokenFCMzeus", "token-1").commit();
        ZeusMobile activity = startFromLauncher();

        ListView lista = activity.findViewById(R.id.lista);
        // populateItems creates the rows so that getChildAt can read them.
        shadowOf(lista).populateItems();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            titles.add(title(lista.getChildAt(i)));
        }
        // Five section rows in PAGINAS order, then Preferencias last.
        assertEquals(Arrays.asList("Alarmas", "Histórico", "Gráficas", "Sinópticos", "Administración", "Preferencias"), titles);
        assertEquals("https://127.0.0.1:9443/planta/?token=token-1", loaded(activity));

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefPort", "8080").putBoolean("prefSsl", false).putString("prefCustomization", "").commit();
        // A new activity is needed because settings are read only when a page loads; an empty
        // customization drops the segment and its slash.
        assertEquals("http://127.0.0.1:8080/?token=token-1", loaded(startFromLauncher()));
    }

    @Test
    public void widgetAndNotificationModesLoadTheirPages() {
        // No token is stored in this test, so the parameter is empty.
        assertEquals("http://127.0.0.1:8080/grafica?token=",
                loaded(start(new Intent().putExtra("modo_mostrar_grafica_desde_widget", true))));
        assertEquals("http://127.0.0.1:8080/alarma?token=",
                loaded(start(new Intent().putExtra("modo_mostrar_alarma_desde_notificacion", true))));
    }

    @Test
    public void aTapOnASectionLoadsItsPageAndOnPreferenciasOpensTheSettings() {
        ZeusMobile activity = startFromLauncher();
        ListView lista = activity.findViewById(R.id.lista);
        shadowOf(lista).performItemClick(1);
        assertEquals("http://127.0.0.1:8080/historico?token=", loaded(activity));

        // Position 5 equals PAGINAS.length, so the tap opens Preferencias instead of a page.
        shadowOf(lista).performItemClick(5);
        assertEquals(Preferencias.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecycledRowShowsTheItemAtItsPosition() {
        ListView lista = startFromLauncher().findViewById(R.id.lista);
        ItemAdapter adapter = (ItemAdapter) lista.getAdapter();
        // The row made for position 0 is passed back as the recycled view for position 3, so the
        // adapter must rebind its title and icon.
        View row = adapter.getView(3, adapter.getView(0, null, lista), lista);
        assertEquals("Sinópticos", title(row));
        assertEquals(R.drawable.sinoptico, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
    }
}
