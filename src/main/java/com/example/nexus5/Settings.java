package com.example.nexus5;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.jalnolia.R;

public class Settings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle SavedInstancestate) {
		super.onCreate(SavedInstancestate);
		// Values set here land in the default SharedPreferences that the wallpaper reads.
		addPreferencesFromResource(R.xml.settings);
	}
}
