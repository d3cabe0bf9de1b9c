/*
 * Hosts a developer settings screen. The activity sets its theme, shows an up arrow and, on first
 * creation, places SettingsFragment in the settings container. The fragment inflates the
 * preference XML, seeds several switches from the app config or LocalDataHelper, and registers
 * itself as the change listener for most of them. Each change then reaches onPreferenceChange,
 * which matches the preference key and value type, applies the value to the matching subsystem,
 * and returns whether the preference library may keep the new value.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.talretec.libpincode.PinCodeManager;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.util.FridayUtil;
import com.renvivex.swstclient.module.base.util.LocalDataHelper;
import com.renvivex.swstclient.module.settings.R;

import app.AppContext;

public class DevelopActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the inflated views and
        // the action bar use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 显示向左的箭头返回按钮  
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 设置标题
            actionBar.setTitle("Develop Mode");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow arrives as android.R.id.home, and finishing returns to the screen that
        // opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置界面 {@link PreferenceFragmentCompat}
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

        /**
         * 连接数据的服务器地址
         */
        public static final String DATA_SERVER_KEY = "data_server";

        public static final String PUSH_MESSAGE_DEBUG_KEY = "push_message_debug";

        public static final String LOCAL_VERSION_DEBUG_KEY = "local_version_debug";

        public static final String PIN_CODE_RELEASE_KEY = "pin_code_release";

        public static final String CTCP_DEBUG_KEY = "ctcp_debug";

        /**
         * 隐私接入调试
         */
        public static final String PRIVACY_DEBUG_KEY = "privacy_debug";


        /**
         * 中转性能监控
         */
        public final static String RELAY_PERFORMANCE_KEY = "relay_performance_monitoring";

        /**
         * Preference handles kept after lookup; each one stays null when the XML has no entry for
         * its key.
         */
        private ListPreference dataServerPref;
        private SwitchPreference pushMessageDebugPref;
        private EditTextPreference localVersionDebugPref;
        private SwitchPreference pinCodeReleasePref;
        private SwitchPreference ctcpDebugPref;
        private SwitchPreference privacyDebugPref;
        private SwitchPreference relayPerformancePref;

        private SwitchPreference desktopDebugModePref;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Loads root_preferences. Every findPreference below returns null when its key is
            // missing from that XML, hence the null checks.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            dataServerPref = findPreference(DATA_SERVER_KEY);
            if (dataServerPref != null) {
                dataServerPref.setOnPreferenceChangeListener(this);
            }

            pushMessageDebugPref = findPreference(PUSH_MESSAGE_DEBUG_KEY);
            if (pushMessageDebugPref != null) {
                // Seeded from the app config only; like the ctcp switch below, it has no change
                // listener in this class.
                pushMessageDebugPref.setChecked(AppContext.getApp().getConfig().isPushMessageDebug());
            }

            localVersionDebugPref = findPreference(LOCAL_VERSION_DEBUG_KEY);
            if (localVersionDebugPref != null) {
                // Shows the text the preference library holds as the summary.
                String value = localVersionDebugPref.getText();
                localVersionDebugPref.setSummary(value);
                localVersionDebugPref.setOnPreferenceChangeListener(this);
            }

            pinCodeReleasePref = findPreference(PIN_CODE_RELEASE_KEY);
            if (pinCodeReleasePref != null) {
                pinCodeReleasePref.setChecked(AppContext.getApp().getConfig().isPinCodeRelease());
                pinCodeReleasePref.setOnPreferenceChangeListener(this);
            }

            ctcpDebugPref = findPreference(CTCP_DEBUG_KEY);
            if (ctcpDebugPref != null) {
                ctcpDebugPref.setChecked(AppContext.getApp().getConfig().isCtcpDebug());
            }

            privacyDebugPref = findPreference(PRIVACY_DEBUG_KEY);
            if (privacyDebugPref != null) {
                // Gets only a listener; its change opens TestActivity instead of setting any state
                // here.
                privacyDebugPref.setOnPreferenceChangeListener(this);
            }

            relayPerformancePref = findPreference(RELAY_PERFORMANCE_KEY);
            if (relayPerformancePref != null) {
                // The state is read from LocalDataHelper under key_relay_performance_monitoring,
                // not under the preference's own key, and onPreferenceChange writes that same
                // storage key.
                relayPerformancePref.setChecked(LocalDataHelper.readBooleanOrDefault("key_relay_performance_monitoring", false));
                relayPerformancePref.setOnPreferenceChangeListener(this);
            }
            // The literal desktop_debug_mode serves both as the preference key and as the
            // LocalDataHelper key that is read here and written in onPreferenceChange.
            desktopDebugModePref = findPreference("desktop_debug_mode");
            if (desktopDebugModePref != null) {
                Logger.debug("DesktopDebug", "isDebugMode: " + LocalDataHelper.readBooleanOrDefault("desktop_debug_mode", false));
                desktopDebugModePref.setChecked(LocalDataHelper.readBooleanOrDefault("desktop_debug_mode", false));
                desktopDebugModePref.setOnPreferenceChangeListener(this);
            }
        }

        /**
         * Looks up DesktopDebugManager by name, gets its instance from a static getInstance, and
         * calls either enableDebugMode or disableDebugMode on it. If the class is absent or any
         * lookup or call throws, the exception is dropped and nothing else happens.
         */
        private void applyDesktopDebugMode(boolean enabled) {
            try {
                Class<?> clazz = Class.forName("com.renvivex.swstclient.module.desktop.debug.DesktopDebugManager");
                Object instance = clazz.getMethod("getInstance").invoke(null);
                if (enabled) {
                    clazz.getMethod("enableDebugMode").invoke(instance);
                } else {
                    clazz.getMethod("disableDebugMode").invoke(instance);
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Each branch matches a key and, where one is given, the expected value type; a value
            // of any other type falls through to the final false. Returning true lets the
            // preference library store the new value, while false keeps the old one.
            String key = preference.getKey();
            if (DATA_SERVER_KEY.equals(key) && newValue instanceof String) {
                // The chosen list entry string goes to FridayUtil as the server type.
                FridayUtil.setServerType((String) newValue);
                return true;
            }
            if (LOCAL_VERSION_DEBUG_KEY.equals(key) && newValue instanceof String) {
                // Returns false, so the library keeps its stored text; the new text goes to the
                // summary and to the version manager instead.
                preference.setSummary((CharSequence) newValue);
                AppContext.getVersionManager().setLocalVersion((String) newValue);
                return false;
            }
            if (PIN_CODE_RELEASE_KEY.equals(key) && newValue instanceof Boolean) {
                // The boolean goes to PinCodeManager.setupEnv; the switch's starting state came
                // from config.isPinCodeRelease.
                PinCodeManager.setupEnv((Boolean)newValue);
                return true;
            }
            if (PRIVACY_DEBUG_KEY.equals(key)) {
                // Any change, on or off, opens TestActivity in a new task, and no value type is
                // checked.
                Intent intent = new Intent(getContext(), TestActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            }
            if (RELAY_PERFORMANCE_KEY.equals(key) && newValue instanceof Boolean) {
                LocalDataHelper.writeBoolean("key_relay_performance_monitoring", (Boolean) newValue);
                return true;
            }
            if ("desktop_debug_mode".equals(key) && newValue instanceof Boolean) {
                Boolean isDebugMode = (Boolean) newValue;
                // The flag is stored before it is applied, so the saved switch state stays written
                // even when the reflective call throws.
                LocalDataHelper.writeBoolean("desktop_debug_mode", isDebugMode);
                applyDesktopDebugMode(isDebugMode);
                return true;
            }
            return false;
        }
    }

}
