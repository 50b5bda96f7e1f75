package com.miriria.zeusweb;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Receives push messages and token updates, and turns data messages into a single notification.
 */
public class ServicioMensajesFirebase extends FirebaseMessagingService {



    /**
     * se lanza cada vez que llega un mensaje desde el servidor FCM
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // si llega un mensaje con data
        if ( remoteMessage.getData().size() > 0 ) {

            // solicitar refresco del número de alarmas
            Intent intent = new Intent( "ZeusMobileRefreshAlarmsCount" );
            // Same action and extra as ZeusWidget.onEnabled, so both send one kind of refresh
            // request. Keep the strings in sync.
            intent.putExtra ( "mensaje" , "peticionNuevoNumeroAlarmas" );
            this.sendBroadcast ( intent );


            // extraer info del mensaje recibido
            String titulo = remoteMessage.getData().get ( "titulo" );
            String mensaje = remoteMessage.getData().get ( "mensaje" );
            String masInfo = remoteMessage.getData().get ( "masinfo" );

            // mostrar la notificación
            showNotification(titulo, mensaje, masInfo);
        }

    }



    private void showNotification(String titulo, String mensaje, String masInfo) {

        // configurar intent a abrir al pinchar la notificación
        Intent intent = new Intent(this,ZeusMobile.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent. Each new
        // notification overwrites its extras.
        intent.putExtra("modo_mostrar_alarma_desde_notificacion", true);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        String appName = getString(R.string.app_name);

        // This channel id must match the one created below for Android 8 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"canal_notificaciones_zeus_mobile");
        builder.setSmallIcon(R.drawable.ic_notificacion);
        builder.setContentTitle(StringEscapeUtils.unescapeJava(titulo));
        builder.setTicker(titulo);
        builder.setContentText(mensaje);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(mensaje + "\n" + masInfo);
        builder.setStyle(bigText);
        builder.setAutoCancel(true);
        builder.setColor(Color.argb(255, 253, 94, 0));

        // prioridad máxima para los avisos (26A0)
        if (titulo.contains("26A0")) {
            // Only titles containing the text "26A0" get the maximum. All others get low.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            builder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        String sonido = "android.resource://" + getPackageName() + "/" + R.raw.alarma;
        builder.setSound(Uri.parse(sonido));

        builder.setContentIntent(pendingIntent);

        // mostrar notificacion
        NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // canal de notificación en API < 26 hay automáticamente
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes only its name and description.
            // Later edits to lights, vibration or importance do not reach installs that already
            // have it.
            NotificationChannel channel = new NotificationChannel("canal_notificaciones_zeus_mobile", appName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Zeus Alarms");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            channel.enableVibration(true);
            manager.createNotificationChannel(channel);
        }

        // Fixed id 1: each new notification replaces the previous one, so at most one is shown.
        manager.notify(1, builder.build());

    }


    @Override
    public void onNewToken(String token) {
        // guardar el token
        // Anything that reads the saved token must use this same file name and the key
        // "TokenFCMzeus".
        SharedPreferences preferenciaTokenFCM = getSharedPreferences("PreferenciaTokenFCM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferenciaTokenFCM.edit();
        editor.putString("TokenFCMzeus", token);
        // commit writes synchronously, so the token is on disk before this method returns.
        editor.commit();
    }

}
