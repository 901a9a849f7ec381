/*
 * Shows the preference screen from the settings XML; Android stores its values in the default
 * shared preferences.
 */
package com.example.nexus5;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalnolia.R;

public class Settings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
