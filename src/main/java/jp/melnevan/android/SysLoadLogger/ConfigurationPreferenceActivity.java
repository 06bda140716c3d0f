/*
 * Shows the settings screen from R.xml.my_preference and keeps each entry's summary text in step
 * with its stored value. The update interval appears as text between two string resources, and the
 * two sort settings appear as the label of their selected entry. While the screen is resumed it
 * listens for preference changes, forces the update interval into the range 1000 to 120000 by
 * writing the bound back, and then refreshes all three summaries.
 */
package jp.melnevan.android.SysLoadLogger;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.util.Log;

public class ConfigurationPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	String key="";
    	
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.my_preference);
        
        // Reflects current settings to "Preference" view 		(When opens the view)
        key = "cpu_info_update_interval";
        EditTextPreference edittext_preference = (EditTextPreference)getPreferenceScreen().findPreference(key);
        // The summary reads as the first string resource, the interval text, then the second
        // resource, separated by single spaces.
        edittext_preference.setSummary(
        		getText(R.string.configuration_setting_cpu_update_1) + 
        		" "+edittext_preference.getText() +
        		" "+getText(R.string.configuration_setting_cpu_update_2));
        
        key = "sort_order_item";
        ListPreference list_preference1 = (ListPreference)getPreferenceScreen().findPreference(key);
        Log.i("Preference",list_preference1.getEntry().toString());
        // The summary shows the label of the current selection rather than its stored value.
        list_preference1.setSummary(list_preference1.getEntry());
        
        key = "sort_order_type";
        ListPreference list_preference2 = (ListPreference)getPreferenceScreen().findPreference(key);
        Log.i("Preference",list_preference2.getEntry().toString());
        list_preference2.setSummary(list_preference2.getEntry());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered in onResume and removed in onPause, so changes are handled
        // only while this screen is in the foreground.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String setValue ="";
    	if (key.equals("cpu_info_update_interval")) {
    		// The stored value is a string; text that is not a number, such as an emptied field,
    		// counts as 0 and is clamped up to 1000.
    		String Value = sharedPreferences.getString(key, "3000");
    		long msec = 0;
    		try {
    			msec = Long.parseLong(Value);
    		} catch (NumberFormatException e) {
    		}
		    Log.i("Preference",String.valueOf(msec));
    		
		    // Checks the cpu_info_update_interval value	(When an event occurs)
    		if (msec > 120000) {
    			SharedPreferences.Editor editor = sharedPreferences.edit();
    			if (editor !=null) {
    				editor.putString("cpu_info_update_interval", "120000");
    				// commit changes the stored value, which calls this listener again; the new
    				// value is in range, so that second pass writes nothing.
    				editor.commit();
    				setValue = "120000";
    			}
    		}
    		else if (msec < 1000) {
    			SharedPreferences.Editor editor = sharedPreferences.edit();
    			if (editor !=null) {
    				editor.putString("cpu_info_update_interval", "1000");
    				editor.commit();
    				setValue = "1000";
    			}
    		}
    	}
    	
    	// The summaries of all three preferences are rebuilt on every change, whichever key
    	// changed.
    	EditTextPreference edittext_preference = (EditTextPreference)getPreferenceScreen().findPreference("cpu_info_update_interval");
    	// Reflects current settings to "Preference" view			(When an event occurs)
    	if (setValue.equals("") == false)
    		edittext_preference.setText(setValue);
        edittext_preference.setSummary(
        		getText(R.string.configuration_setting_cpu_update_1) + 
        		" "+edittext_preference.getText() +
        		" "+getText(R.string.configuration_setting_cpu_update_2));
        
        ListPreference list_preference1 = (ListPreference)getPreferenceScreen().findPreference("sort_order_item");
        Log.i("Preference",list_preference1.getEntry().toString());
        list_preference1.setSummary(list_preference1.getEntry());
        
        ListPreference list_preference2 = (ListPreference)getPreferenceScreen().findPreference("sort_order_type");
        Log.i("Preference",list_preference2.getEntry().toString());
        list_preference2.setSummary(list_preference2.getEntry());

    }
}
