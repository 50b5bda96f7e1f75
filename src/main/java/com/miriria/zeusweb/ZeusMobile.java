package com.miriria.zeusweb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Main screen: the list of sections and the WebView that shows the Zeus server's pages.
 */
public class ZeusMobile extends AppCompatActivity {

    /**
     * The sections' pages, in the order of the list; the start page is the empty page.
     */
    static final String[] PAGINAS = { "alarma", "historico", "grafica", "sinoptico", "administracion" };

    private WebView webView;

    /**
     * Answers ZeusWidget and ServicioMensajesFirebase: fetches the alarm count and hands it to the widget.
     */
    private final BroadcastReceiver receptorRefresco = new BroadcastReceiver() {
        @Override
        public void onReceive ( Context context, Intent intent ) {
            if ( "peticionNuevoNumeroAlarmas".equals ( intent.getStringExtra ( "mensaje" ) ) ) {
                // la red no se usa en el hilo principal
                new Thread ( () -> {
                    Intent update = new Intent ( context, ZeusWidget.class );
                    update.setAction ( ZeusWidget.actionUpdate );
                    update.putExtra ( "AlarmasWidget", numeroAlarmas ( context ) );
                    context.sendBroadcast ( update );
                } ).start();
            }
        }
    };


    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.zeus_mobile );

        webView = findViewById ( R.id.web );
        webView.getSettings().setJavaScriptEnabled ( true );
        webView.setWebViewClient ( new WebViewClient() );

        ArrayList<AlarmItem> items = new ArrayList<>();
        items.add ( new AlarmItem ( getString ( R.string.seccion_alarmas ), R.drawable.alarma ) );
        items.add ( new AlarmItem ( getString ( R.string.seccion_historico ), R.drawable.historico ) );
        items.add ( new AlarmItem ( getString ( R.string.seccion_graficas ), R.drawable.grafica ) );
        items.add ( new AlarmItem ( getString ( R.string.seccion_sinopticos ), R.drawable.sinoptico ) );
        items.add ( new AlarmItem ( getString ( R.string.seccion_administracion ), R.drawable.administracion ) );
        items.add ( new AlarmItem ( getString ( R.string.seccion_preferencias ), R.drawable.preferencias ) );

        ListView lista = findViewById ( R.id.lista );
        lista.setAdapter ( new ItemAdapter ( this, items ) );
        lista.setOnItemClickListener ( ( parent, view, position, id ) -> {
            if ( position < PAGINAS.length )
                cargarPagina ( PAGINAS[position] );
            else
                startActivity ( new Intent ( this, Preferencias.class ) );
        } );

        registerReceiver ( receptorRefresco, new IntentFilter ( "ZeusMobileRefreshAlarmsCount" ) );

        cargarPagina ( paginaPedida ( getIntent() ) );
    }


    @Override
    protected void onDestroy() {
        unregisterReceiver ( receptorRefresco );
        super.onDestroy();
    }


    /**
     * The page that the widget or the notification asks for; the start page from the launcher.
     */
    static String paginaPedida ( Intent intent ) {
        if ( intent.getBooleanExtra ( "modo_mostrar_alarma_desde_notificacion", false ) )
            return "alarma";
        for ( String pagina : PAGINAS ) {
            if ( intent.getBooleanExtra ( "modo_mostrar_" + pagina + "_desde_widget", false ) )
                return pagina;
        }
        return "";
    }


    /**
     * Loads a page of the server, with the push token so that the server knows where to push.
     */
    void cargarPagina ( String pagina ) {
        SharedPreferences preferenciaTokenFCM = getSharedPreferences ( "PreferenciaTokenFCM", Context.MODE_PRIVATE );
        webView.loadUrl ( direccion ( this, pagina ) + "?token=" + preferenciaTokenFCM.getString ( "TokenFCMzeus", "" ) );
    }


    /**
     * http[s]://prefIP:prefPort/[prefCustomization/]pagina, from the settings that Preferencias edits.
     */
    static String direccion ( Context context, String pagina ) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences ( context );
        String personalizacion = settings.getString ( "prefCustomization", "" );
        return ( settings.getBoolean ( "prefSsl", false ) ? "https://" : "http://" )
                + settings.getString ( "prefIP", "zeus.miriria.es" ) + ":" + settings.getString ( "prefPort", "8080" ) + "/"
                + ( personalizacion.isEmpty() ? "" : personalizacion + "/" ) + pagina;
    }


    /**
     * The server's alarm count, a plain integer; -1 when it can't be had.
     */
    static int numeroAlarmas ( Context context ) {
        try ( InputStream in = new URL ( direccion ( context, "numeroAlarmas" ) ).openStream() ) {
            return new Scanner ( in ).nextInt();
        } catch ( Exception e ) {
            return -1;
        }
    }
}
