/*
 * Loads the preference screen from XML and, whenever the "alarms.enabled" checkbox changes, passes
 * its new value to AlarmHelper.scheduleReminder so reminders follow the setting.
 */
package com.evlelor.kanjiup.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.evlelor.kanjiup.R;
import com.evlelor.kanjiup.util.AlarmHelper;

/**
 * The {@link PreferenceFragment} implementation.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		// The cast assumes the key names a CheckBoxPreference in R.xml.preferences. A missing key
		// gives null, and the next line would then throw.
		CheckBoxPreference alarmsEnabledPreference = (CheckBoxPreference) findPreference("alarms.enabled");
		alarmsEnabledPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object value) {
				// The listener receives the new value before it is stored. Returning true lets the
				// checkbox keep it.
				AlarmHelper.scheduleReminder(getActivity(), (Boolean) value, true);
				return true;
			}
		});
	}
}
