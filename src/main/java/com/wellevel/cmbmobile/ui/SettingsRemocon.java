/*
 * Shows the app's preference screen from the preferences XML resource. The public constants are
 * the preference keys that other code uses to read the same settings.
 */
package com.wellevel.cmbmobile.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.wellevel.cmbmobile.asianet.R;

public class SettingsRemocon extends PreferenceActivity {
	
	public final static String PrefVoiceRecog = "pref_voicerecog";
	public final static String PrefVoiceRecogType = "pref_voicerecog_type";
	public final static String PrefVoiceAlwaysOn = "pref_voice_always_on";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource (R.xml.preferences);

	}

}
