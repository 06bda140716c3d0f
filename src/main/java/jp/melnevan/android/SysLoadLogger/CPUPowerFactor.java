package jp.melnevan.android.SysLoadLogger;

import android.util.Log;

/**
 * Keeps fixed-size histories of CPU frequency and battery level, newest entry always at index 0.
 */
public class CPUPowerFactor {
	
	// CPU frequency infomations	
	private long cpu_max_freq = -1;		// Max of CPU controllable frequency
	private long cpu_min_freq = -1;		// Min of CPU controllable frequency
	private Freq_Info[] cpu_freq;
	public class Freq_Info {
		private long get_time = -1;				// Time of obtain the frequency
		private long cpu_frequency = -1;	// CPU frequency
	}
		
	// Battery level informations
	private Batt_Info[] battery_level;
	public class Batt_Info {
		private long get_time = -1;
		private long battery_level = -1;
	}

	// Constructors
	public CPUPowerFactor() {
		// Default history length is 10 for both buffers, each slot prefilled with -1 values.
		cpu_freq = new Freq_Info[10];
		battery_level = new Batt_Info[10];
		for (int i=0; i<10; i++) {
			cpu_freq[i] = new Freq_Info();
			battery_level[i] = new Batt_Info();	
		}
	}
	/**
	 * Each slot is created up front because the add methods copy fields between existing slots
	 * rather than allocating new ones.
	 */
	public CPUPowerFactor(int cpu_buff_size, int battery_buf_size) {
		cpu_freq = new Freq_Info[cpu_buff_size];
		battery_level = new Batt_Info[battery_buf_size];
		for (int i=0; i<cpu_buff_size; i++) {
			cpu_freq[i] = new Freq_Info();
		}
		for (int i=0; i<battery_buf_size; i++) {
			battery_level[i] = new Batt_Info();		
		}
	}

	public void addCPUFreqEntry(long getting_time, long cpu_frequency) {
		// Shifts every entry one slot toward the end, dropping the last one, then writes the new
		// value at index 0.
		int cnt = cpu_freq.length -1; 
		// Moves buffer items move to big-index side about one index for keeping of cpu_frequency.
		for(int i=cnt-1; i>-1; i--) {
			cpu_freq[i+1].get_time = cpu_freq[i].get_time;
			cpu_freq[i+1].cpu_frequency = cpu_freq[i].cpu_frequency;
		}
		cpu_freq[0].get_time = getting_time;
		cpu_freq[0].cpu_frequency = cpu_frequency;
	}
	public void addBatteryEntry(long getting_time, long battery) {
		Log.i("PowerFactor", "Add the item");
		// Moves buffer items move to big-index side about one index for keeping of battery_level.
		for(int i=battery_level.length-2; i>-1; i--) {
			Log.i("PowerFactor",String.valueOf(i));
			battery_level[i+1].get_time = battery_level[i].get_time;
			battery_level[i+1].battery_level = battery_level[i].battery_level;
		}
		battery_level[0].get_time = getting_time;
		battery_level[0].battery_level = battery;
	}
	public long getCPU_max_freq() {
		return cpu_max_freq;
	}
	public long getCPU_min_freq() {
		return cpu_min_freq;
	}
	public long getCPU_current_KHz() {
		// Gets latest CPU frequency
		return cpu_freq[0].cpu_frequency;
	}
	public long getCPU_average_KHz() {
		// Gets average CPU frequency
		long ave = 0;
		int cnt=0;
		// Averaging stops at the first unfilled slot (-1), so only entries added so far count;
		// with none, -1 is returned.
		for(int i=0; i<cpu_freq.length; i++){
			if(cpu_freq[i].cpu_frequency == -1)
				break;
			cnt++;
			ave = ave + cpu_freq[i].cpu_frequency;
		}
		if (cnt != 0) {
			ave = ave/cnt;
		}
		else 
			ave = -1;
		return ave;
	}
	public long getBattery_current_level() {
		// Gets latest battery level
		return battery_level[0].battery_level;
	}
	public void setCPUMinMaxValue(long min, long max) {
		cpu_min_freq = min;
		cpu_max_freq = max;
	}
	public void dump_CPUPowerFactor_data() {
		String data ="cpu_min_freq,cpu_max_freq,cpu_freq.length,battery_level.length\n";
		data = data + String.valueOf(cpu_min_freq) + "," + String.valueOf(cpu_max_freq) + "," + String.valueOf(cpu_freq.length) + "," + String.valueOf(battery_level.length) +"\n"; 

		for(int i=0; i<cpu_freq.length; i++)
			data = data + "cpu_freq[" + String.valueOf(i) + "]: " + String.valueOf(cpu_freq[i].cpu_frequency) + "\n";
		for(int i=0; i<battery_level.length; i++)
			data = data + "battery_level[" + String.valueOf(i) + "]: " + String.valueOf(battery_level[i].battery_level) + "\n";
		Log.i("CPUPowerFactor",data);
	}

}
