/*
 * Runs ZeusWidget end to end under Robolectric: a widget is placed for the provider, and a local
 * HttpServer from ZeusServer serves the alarm count from a temporary file. An enable broadcast, an
 * update and a push message must each end with the server's count on the widget. A shadow patch
 * lets provider-wide updates reach the placed widget, and the last test checks each widget
 * button's launch intent. Counts arrive from a background thread, so countShown polls the main
 * looper until the text appears.
 */
package com.miriria.zeusweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.List;

import stubs.ZeusServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZeusWidgetTest.ShadowWidgets.class)
public class ZeusWidgetTest {

    /** Robolectric's shadow has no updateAppWidget(ComponentName, RemoteViews): it updates no widget. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgets extends ShadowAppWidgetManager {
        @Implementation
        public void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the id-array overload with every id placed for that provider, here the
            // one widget from placeWidget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int widget;

    @Before
    public void placeWidget() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // as a launcher does: each update rebuilds the widget from the last views alone
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        widget = widgets.createWidget(ZeusWidget.class, R.layout.zeus_widget);
    }

    /**
     * The count is fetched on a background thread in ZeusMobile, and the broadcast it sends runs
     * only when the main looper is idled.
     */
    private String countShown(String expected) throws InterruptedException {
        String shown = null;
        // At most 100 rounds of 50 ms, about 5 seconds; stops early once the expected text shows
        // and returns the last text read, so a failing assert prints it.
        for (int i = 0; i < 100 && !expected.equals(shown); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((TextView) widgets.getViewFor(widget).findViewById(R.id.ZeusAlarmText)).getText().toString();
        }
        return shown;
    }

    @Test
    public void theWidgetShowsTheServersAlarmCountThroughZeusMobile() throws Exception {
        Path alarms = folder.newFile().toPath();
        // Four lines with one blank: the server counts 3.
        Files.write(alarms, Arrays.asList("alarma 1", "alarma 2", "", "alarma 3"));
        // Port 0 lets the system pick a free port, read back below for prefPort.
        HttpServer server = ZeusServer.start(0, alarms);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("prefIP", "127.0.0.1").putString("prefPort", String.valueOf(server.getAddress().getPort())).commit();
        // Started so that its receiver for the refresh request is registered; it fetches the count
        // and broadcasts it to ZeusWidget.
        Robolectric.buildActivity(ZeusMobile.class).setup();

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, ZeusWidget.class));
        assertEquals("3", countShown("3"));
        // the system hands each broadcast to a new receiver
        new ZeusWidget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget }));
        // Views are rebuilt on each update, so the count must be shown again after this one.
        assertEquals("3", countShown("3"));

        // A fourth non-blank line makes the server answer 4.
        Files.write(alarms, Arrays.asList("alarma 4"), StandardOpenOption.APPEND);
        // The push message makes the service send the refresh broadcast, which reaches the widget
        // through ZeusMobile.
        Robolectric.buildService(ServicioMensajesFirebase.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("zeus@fcm.googleapis.com")
                        .addData("titulo", "Alarma").addData("mensaje", "Sonda 4").addData("masinfo", "Sala 1").build());
        assertEquals("4", countShown("4"));

        // With the server stopped the request fails, numeroAlarmas gives -1 and the widget must
        // show a dash.
        server.stop(0);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, ZeusWidget.class));
        assertEquals("\u2014", countShown("\u2014"));
    }

    @Test
    public void afterAnUpdateEachButtonOpensItsSection() {
        View view = widgets.getViewFor(widget);
        int[] buttons = { R.id.ZeusAlarmText, R.id.ZeusImageHistorico, R.id.ZeusImageGraficas, R.id.ZeusImageSinopticos, R.id.ZeusImageAdministracion };
        // Buttons and pages are paired in the same order as PAGINAS.
        List<String> pages = Arrays.asList("alarma", "historico", "grafica", "sinoptico", "administracion");
        for (int i = 0; i < buttons.length; i++) {
            view.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so each round checks
            // its own click.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(ZeusMobile.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("modo_mostrar_" + pages.get(i) + "_desde_widget", false));
        }
    }
}
