/*
 * Robolectric test of ConfigurationPreferenceActivity. It checks the summaries shown for the
 * default settings, and that an entered update interval is clamped to 1000 to 120000 ms. It also
 * checks that the sort item and sort direction summaries follow the chosen values. Values are set
 * on the preference objects directly, as the dialogs would set them.
 */
package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationPreferenceActivityTest {
	private ConfigurationPreferenceActivity screen;

	/**
	 * A key missing from the screen, or a preference without a summary, throws
	 * NullPointerException here.
	 */
	private String summary(String key) {
		return screen.getPreferenceScreen().findPreference(key).getSummary().toString();
	}

	/** Sets the values as the preferences' dialogs do. */
	private void enter(String interval, String sortKey, String sortValue) {
		((EditTextPreference)screen.getPreferenceScreen().findPreference("cpu_info_update_interval")).setText(interval);
		((ListPreference)screen.getPreferenceScreen().findPreference(sortKey)).setValue(sortValue);
	}

	@Test
	public void summariesShowTheSettingsAndTheIntervalIsClampedAtBothEnds() {
		ActivityController<ConfigurationPreferenceActivity> controller = Robolectric.buildActivity(ConfigurationPreferenceActivity.class).setup();
		screen = controller.get();
		// Defaults: 3000 ms, sorted by load, descending.
		assertEquals("Every 3000 ms (1000 to 120000)", summary("cpu_info_update_interval"));
		assertEquals("Load", summary("sort_order_item"));
		assertEquals("Descending", summary("sort_order_type"));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);
		// 500 is below the range and is stored as 1000; item value "2" shows as Name.
		enter("500", "sort_order_item", "2");
		assertEquals("1000", prefs.getString("cpu_info_update_interval", null));
		assertEquals("Every 1000 ms (1000 to 120000)", summary("cpu_info_update_interval"));
		assertEquals("Name", summary("sort_order_item"));

		// 200000 is stored as the upper limit; direction value "0" shows as Ascending.
		enter("200000", "sort_order_type", "0");
		assertEquals("120000", prefs.getString("cpu_info_update_interval", null));
		assertEquals("Every 120000 ms (1000 to 120000)", summary("cpu_info_update_interval"));
		assertEquals("Ascending", summary("sort_order_type"));

		// An empty entry is stored as the lower limit, while 5000 lies inside the range and is
		// kept.
		enter("", "sort_order_type", "1");
		assertEquals("1000", prefs.getString("cpu_info_update_interval", null));
		enter("5000", "sort_order_type", "1");
		assertEquals("5000", prefs.getString("cpu_info_update_interval", null));
		controller.pause().stop().destroy();
	}
}
