/*
 * Shows the app's connection settings: the activity hosts a preference fragment inflated from an
 * XML resource, and the fragment relabels each entry in one of seven languages chosen from the
 * device locale. Labels come from string resources suffixed per language and are picked in code,
 * so the same chain of language checks repeats for the category, server, port, SSL, customization
 * and about entries. The fragment listens for stored-preference changes only between onResume and
 * onPause, and every change reruns the whole relabelling, so summaries echo the newly saved
 * values.
 */
package com.miriria.zeusweb;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Activity whose only jobs are hosting the settings fragment and offering the up arrow back to the
 * screen that started it.
 */
public class Preferencias extends AppCompatActivity {


    /**
     * Replacing android.R.id.content makes one SettingsFragment the whole screen; the framework
     * fragment manager is used, not the support one, because PreferenceFragment is a platform
     * fragment.
     */
    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate ( savedInstanceState );

        // Display the fragment as the main content.
        getFragmentManager ().beginTransaction ().replace ( android.R.id.content, new SettingsFragment () ).commit ();

        // habilitar toolbar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // This only makes the up arrow appear; the tap itself arrives in onOptionsItemSelected
            // as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     *  click en flecha, vuelta atrás
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item other than the up arrow goes to the default handling, whose result is returned
        // unchanged.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        // Closing the activity returns to whatever screen started it, and returning true marks the
        // tap as consumed.
        finish();
        return true;
    }


    /**
     * Fragment that builds the preference list, keeps its titles and summaries in step with the
     * stored values, and acts as its own change listener.
     */
    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate ( Bundle savedInstanceState ) {
            super.onCreate ( savedInstanceState );
            // The hierarchy must be inflated before localizePreferences runs, because that method
            // looks each entry up by key and can only find entries present in this resource.
            addPreferencesFromResource ( R.xml.preferencias );

            // Labels are applied here once so the screen is already localized before any change
            // event arrives.
            localizePreferences();
        }


        @Override
        public void onPause() {
            // Unregistering here means change callbacks, and so relabelling, only run while the
            // fragment is between onResume and onPause.
            getPreferenceManager ().getSharedPreferences ().unregisterOnSharedPreferenceChangeListener ( this );
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Once registered, a value edited on this screen triggers onSharedPreferenceChanged,
            // which refreshes the summaries.
            getPreferenceManager ().getSharedPreferences ().registerOnSharedPreferenceChangeListener ( this );
        }


        /**
         * The key is ignored: any change to any stored value reruns the full relabelling, which
         * also rewrites the server, port and customization summaries from the saved values; for
         * example, saving port 9090 makes the port summary read 9090 instead of the 8080 default.
         */
        @Override
        public void onSharedPreferenceChanged ( SharedPreferences sharedPreferences , String key ) {

            // localizar preferencias a partir de idioma
            localizePreferences();

        }


        /**
         * localización de preferencias en idioma seleccionada
         */
        private void localizePreferences(){
            // obtener idiomas admitidos
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( getActivity () );
            // The language comes from the default Locale, not from a stored preference, so
            // changing a setting never changes which language's strings are used; only the
            // summaries change.
            Locale current = Locale.getDefault();
            // getLanguage gives the lower-case language code without the country, so regional
            // variants such as en-GB and en-US both match en.
            String currentLan = current.getLanguage();
            // Any language outside the seven handled ones falls back to Spanish, so one branch of
            // every following chain always matches; for example, a German device gives de, fails
            // every test here, and is shown the _es strings.
            if ( !(currentLan.equals ( "es" )
                    || currentLan.equals ( "en" )
                    || currentLan.equals ( "fr" )
                    || currentLan.equals ( "pt" )
                    || currentLan.equals("sv")
                    || currentLan.equals("ca")
                    || currentLan.equals("sk")) )
                currentLan = "es";

            // categoria "Conexión al servidor"
            PreferenceCategory prefServerSettings = (PreferenceCategory) findPreference ( "prefTitle" );
            // findPreference returns null when a key is absent from the inflated XML, so each key
            // used below must exist in R.xml.preferencias with an element type matching its cast.
            if ( currentLan.equals ( "es" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_es ) );
            else if ( currentLan.equals ( "en" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_en ) );
            else if ( currentLan.equals ( "fr" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_fr ) );
            else if ( currentLan.equals ( "pt" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_pt ) );
            else if ( currentLan.equals ( "sv" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_sv ) );
            else if ( currentLan.equals ( "ca" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_ca ) );
            else if ( currentLan.equals ( "sk" ) )
                prefServerSettings.setTitle ( getString( R.string.pref_server_settings_sk ) );


            // establecer título de cuadro de diálogo según idioma, del campo Servidor
            EditTextPreference prefIP = (EditTextPreference) findPreference ( "prefIP" );
            // Title and dialog title use the same string, so the field label and the edit dialog
            // header always agree.
            if ( currentLan.equals ( "es" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_es ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_es ) );
            }
            else if ( currentLan.equals ( "en" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_en ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_en ) );
            }
            else if ( currentLan.equals ( "fr" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_fr ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_fr ) );
            }
            else if ( currentLan.equals ( "pt" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_pt ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_pt ) );
            }
            else if ( currentLan.equals ( "sv" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_sv ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_sv ) );
            }
            else if ( currentLan.equals ( "ca" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_ca ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_ca ) );
            }
            else if ( currentLan.equals ( "sk" ) ) {
                prefIP.setTitle ( getString( R.string.pref_ip_sk ) );
                prefIP.setDialogTitle ( getString( R.string.pref_ip_sk ) );
            }

            // The summary shows the stored server value, or a built-in default host when nothing
            // has been saved; it sits after the chain because it does not depend on the language.
            prefIP.setSummary ( settings.getString ( "prefIP", "zeus.miriria.es" ) );


            // establecer título de cuadro de diálogo según idioma, del campo Puerto
            EditTextPreference prefPort = (EditTextPreference) findPreference ( "prefPort" );
            if ( currentLan.equals ( "es" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_es ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_es ) );
            }
            else if ( currentLan.equals ( "en" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_en ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_en ) );
            }
            else if ( currentLan.equals ( "fr" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_fr ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_fr ) );
            }
            else if ( currentLan.equals ( "pt" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_pt ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_pt ) );
            }
            else if ( currentLan.equals ( "sv" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_sv ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_sv ) );
            }
            else if ( currentLan.equals ( "ca" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_ca ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_ca ) );
            }
            else if ( currentLan.equals ( "sk" ) ) {
                prefPort.setTitle ( getString( R.string.pref_port_sk ) );
                prefPort.setDialogTitle ( getString( R.string.pref_port_sk ) );
            }

            // EditTextPreference stores text, so the port is read as a string; an unset port shows
            // as 8080.
            prefPort.setSummary ( settings.getString ( "prefPort", "8080" ) );


            // establecer según idioma, del campo SSL
            CheckBoxPreference prefSsl = (CheckBoxPreference) findPreference ( "prefSsl" );
            // A checkbox preference shows summaryOn or summaryOff according to its checked state,
            // so both are set per language and toggling SSL needs no summary rewrite.
            if ( currentLan.equals ( "es" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_es));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_es));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_es));
            }
            else if ( currentLan.equals ( "en" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_en));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_en));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_en));
            }
            else if ( currentLan.equals ( "fr" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_fr));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_fr));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_fr));
            }
            else if ( currentLan.equals ( "pt" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_pt));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_pt));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_pt));
            }
            else if ( currentLan.equals ( "sv" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_sv));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_sv));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_sv));
            }
            else if ( currentLan.equals ( "ca" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_ca));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_ca));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_ca));
            }
            else if ( currentLan.equals ( "sk" ) ) {
                prefSsl.setTitle ( getString(R.string.pref_ssl_sk));
                prefSsl.setSummaryOn( getString(R.string.pref_ssl_enabled_sk));
                prefSsl.setSummaryOff( getString(R.string.pref_ssl_disabled_sk));
            }


            // establecer título de cuadro de diálogo según idioma, del campo personalizáción
            EditTextPreference prefCustomization = (EditTextPreference) findPreference ( "prefCustomization" );
            if ( currentLan.equals ( "es" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_es));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_es));
                // Summary is the stored customization text, a line break, then a language-specific
                // description; with nothing stored, the empty default makes the summary start with
                // a blank line before the description.
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_es));
            }
            else if ( currentLan.equals ( "en" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_en));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_en));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_en));
            }
            else if ( currentLan.equals ( "fr" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_fr));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_fr));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_fr));
            }
            else if ( currentLan.equals ( "pt" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_pt));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_pt));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_pt));
            }
            else if ( currentLan.equals ( "sv" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_sv));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_sv));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_sv));
            }
            else if ( currentLan.equals ( "ca" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_ca));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_ca));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_ca));
            }
            else if ( currentLan.equals ( "sk" ) ) {
                prefCustomization.setTitle( getString(R.string.pref_customization_sk));
                prefCustomization.setDialogTitle(getString(R.string.pref_customization_sk));
                prefCustomization.setSummary( settings.getString ( "prefCustomization", "" ) + "\n" +
                                              getString(R.string.pref_customization_description_sk));
            }


            // "acerca de"
            Preference prefAbout = findPreference ( "prefAbout" );

            // Only the title of this entry is set here; it gets no summary from this method.
            if ( currentLan.equals ( "es" ) )
                prefAbout.setTitle( getString( R.string.about_es  ) );
            else if ( currentLan.equals ( "en" ) )
                prefAbout.setTitle ( getString( R.string.about_en  ) );
            else if ( currentLan.equals ( "fr" ) )
                prefAbout.setTitle ( getString( R.string.about_fr  ) );
            else if ( currentLan.equals ( "pt" ) )
                prefAbout.setTitle ( getString( R.string.about_pt  ) );
            else if ( currentLan.equals ( "sv" ) )
                prefAbout.setTitle ( getString( R.string.about_sv ) );
            else if ( currentLan.equals ( "ca" ) )
                prefAbout.setTitle ( getString( R.string.about_ca  ) );
            else if ( currentLan.equals ( "sk" ) )
                prefAbout.setTitle ( getString( R.string.about_sk ) );

        }


    }




}
