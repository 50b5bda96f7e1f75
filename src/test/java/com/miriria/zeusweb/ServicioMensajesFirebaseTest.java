/*
 * Tests ServicioMensajesFirebase by handing a built service a push message with the data keys
 * titulo, mensaje and masinfo and reading what it posts. A message yields notification 1 on the
 * app's channel, which opens ZeusMobile in alarm mode, plus the refresh broadcast that
 * ZeusMobile's receiver answers. A new token is stored under the preferences file and key that
 * cargarPagina reads.
 */
package com.miriria.zeusweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicioMensajesFirebaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Notification receive(String titulo) {
        // Each call builds a fresh service; create runs its onCreate before the message arrives.
        Robolectric.buildService(ServicioMensajesFirebase.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("zeus@fcm.googleapis.com")
                        .addData("titulo", titulo).addData("mensaje", "Sonda 3 fuera de rango").addData("masinfo", "Sala 2").build());
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void aWarningPostsOneUrgentNotificationThatOpensTheAlarms() {
        // The doubled backslash puts the six-character escape text in the data, not the character;
        // the title check below expects the character it names.
        Notification notification = receive("\\u26A0 Temperatura alta");

        assertEquals("canal_notificaciones_zeus_mobile", notification.getChannelId());
        assertEquals("\u26A0 Temperatura alta", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sonda 3 fuera de rango", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded text is mensaje and masinfo joined by a newline.
        assertEquals("Sonda 3 fuera de rango\nSala 2", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // 2 is Notification.PRIORITY_MAX; the -1 expected for other messages is PRIORITY_LOW.
        assertEquals(2, notification.priority);

        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ZeusMobile.class.getName(), opens.getComponent().getClassName());
        // paginaPedida turns this extra into the alarma page.
        assertTrue(opens.getBooleanExtra("modo_mostrar_alarma_desde_notificacion", false));

        Intent refresh = shadowOf(app).getBroadcastIntents().get(0);
        // Action and extra match the filter and the check in ZeusMobile.receptorRefresco.
        assertEquals("ZeusMobileRefreshAlarmsCount", refresh.getAction());
        assertEquals("peticionNuevoNumeroAlarmas", refresh.getStringExtra("mensaje"));
    }

    @Test
    public void otherMessagesGetLowPriority() {
        assertEquals(-1, receive("Fin de alarma").priority);
    }

    @Test
    public void aNewTokenIsSavedWhereZeusMobileReadsIt() {
        Robolectric.buildService(ServicioMensajesFirebase.class).create().get().onNewToken("token-1");
        // A null default makes a missing key fail apart from an empty token.
        assertEquals("token-1", app.getSharedPreferences("PreferenciaTokenFCM", Context.MODE_PRIVATE).getString("TokenFCMzeus", null));
    }
}
