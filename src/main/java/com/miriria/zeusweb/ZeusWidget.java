/*
 * Draws a home-screen widget that shows the current alarm count and offers five shortcuts, each
 * opening the main activity in a different mode. The count arrives in a broadcast carrying
 * actionUpdate and an AlarmasWidget extra, and is kept in a static field so a later onUpdate can
 * redraw with the last known value. When the first widget is added, the provider broadcasts a
 * request for a new alarm count.
 */
package com.miriria.zeusweb;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;


/**
 * Implementation of App Widget functionality.
 */
public class ZeusWidget extends AppWidgetProvider {
    /**
     * Senders must set this exact action on the count broadcast, or onReceive ignores the extra.
     */
    public static String actionUpdate = "ActionUpdateZeusWidget";
    /**
     * -1 means the count is unknown and shows as a placeholder, not a number. Static, as each
     * broadcast reaches a new instance of this receiver.
     */
    private static int alarmCount = -1;


    /**
     * Rebuilds the whole RemoteViews, click targets included, and pushes it to every instance of
     * this provider through its ComponentName, so all placed widgets show the same count.
     */
    static void updateWidgetViews(Context context, int alarmCount) {
        // vistas del widget
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.zeus_widget);

        // button Alarma
        Intent intentAlarma = new Intent(context, ZeusMobile.class);
        intentAlarma.setAction("alarma");
        intentAlarma.putExtra("modo_mostrar_alarma_desde_widget",true);
        // All five PendingIntents share request code 0; they stay separate only because each
        // intent has its own action, as extras alone do not make PendingIntents distinct.
        PendingIntent pendingIntentAlarma = PendingIntent.getActivity(context,0,intentAlarma,0);
        views.setOnClickPendingIntent(R.id.ZeusAlarmText, pendingIntentAlarma);

        // button Histórico
        Intent intentHistorico = new Intent(context, ZeusMobile.class);
        intentHistorico.setAction("historico");
        intentHistorico.putExtra("modo_mostrar_historico_desde_widget",true);
        PendingIntent pendingIntentHistorico = PendingIntent.getActivity(context,0,intentHistorico,0);
        views.setOnClickPendingIntent(R.id.ZeusImageHistorico, pendingIntentHistorico);

        // button Gráfica
        Intent intentGrafica = new Intent(context, ZeusMobile.class);
        intentGrafica.setAction("grafica");
        intentGrafica.putExtra("modo_mostrar_grafica_desde_widget",true);
        PendingIntent pendingIntentGrafica = PendingIntent.getActivity(context,0,intentGrafica,0);
        views.setOnClickPendingIntent(R.id.ZeusImageGraficas, pendingIntentGrafica);

        // button Sinóptico
        Intent intentSinoptico = new Intent(context, ZeusMobile.class);
        intentSinoptico.setAction("sinoptico");
        intentSinoptico.putExtra("modo_mostrar_sinoptico_desde_widget",true);
        PendingIntent pendingIntentSinoptico = PendingIntent.getActivity(context,0,intentSinoptico,0);
        views.setOnClickPendingIntent(R.id.ZeusImageSinopticos, pendingIntentSinoptico);

        // button Panel
        Intent intentPanel = new Intent(context, ZeusMobile.class);
        intentPanel.setAction("administracion");
        intentPanel.putExtra("modo_mostrar_administracion_desde_widget",true);
        PendingIntent pendingIntentPanel = PendingIntent.getActivity(context,0,intentPanel,0);
        views.setOnClickPendingIntent(R.id.ZeusImageAdministracion, pendingIntentPanel);

        // mostrar en el texto el número de alarmas
        String textoMostrarAlarmas;
        // Zero is a real count and prints as 0; only negative values, such as the -1 default, show
        // the dash.
        if (alarmCount >= 0) {
            textoMostrarAlarmas = String.valueOf(alarmCount);
        } else {
            textoMostrarAlarmas = "\u2014";
        }
        views.setTextViewText(R.id.ZeusAlarmText, textoMostrarAlarmas);

        // actualizar pantalla
        ComponentName me = new ComponentName(context, ZeusWidget.class);
        AppWidgetManager.getInstance(context).updateAppWidget(me,views);
    }


    @Override
    public void onEnabled ( Context context ) {
        // se lanza al añadir el widget
        Intent intent = new Intent("ZeusMobileRefreshAlarmsCount");
        intent.putExtra("mensaje" , "peticionNuevoNumeroAlarmas" );
        // Sent only when the first widget instance is enabled; later counts arrive through
        // actionUpdate.
        context.sendBroadcast(intent);
        super.onEnabled ( context );
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null && action.equals ( actionUpdate ) ) {
            // A missing AlarmasWidget extra yields -1, so the widget shows the placeholder instead
            // of keeping the old number.
            alarmCount = intent.getExtras().getInt("AlarmasWidget", -1);
            ZeusWidget.updateWidgetViews(context,alarmCount);
        }
        // The superclass still gets every intent, since it dispatches the standard widget
        // broadcasts to onUpdate and onEnabled.
        super.onReceive ( context, intent );
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Redraws with the cached count, which is -1 in a fresh process until an update broadcast
        // arrives.
        ZeusWidget.updateWidgetViews(context,alarmCount);

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
