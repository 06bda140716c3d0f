/*
 * Holds two CPULoadInfo snapshots, a current one and a previous one. It turns the difference in
 * their user, nice and sys tick counters into a whole-number load percent, returned as a string.
 * Callers set the pair through a constructor or the setters, then call one of the percent methods.
 * The elapsed time comes from the snapshots' millisecond timestamps multiplied by the core count,
 * or from an interval passed in.
 */
package jp.melnevan.android.SysLoadLogger;

public class CPUInfo {
	private CPULoadInfo current_cpuload_info;
	private CPULoadInfo previous_cpuload_info;

	public CPUInfo(){
		// Both fields point at the same object, so every difference and the elapsed time are zero
		// until new snapshots are set; 0.0/0.0 is NaN, which casts to 0, so the percent methods
		// return "0".
		current_cpuload_info = new CPULoadInfo();
		previous_cpuload_info = current_cpuload_info;
	}
	public CPUInfo(CPULoadInfo cCurrent_cpu_load_info, CPULoadInfo cPrevious_cpu_load_info) {
		current_cpuload_info = cCurrent_cpu_load_info;
		previous_cpuload_info = cPrevious_cpu_load_info;
	}

	public CPULoadInfo getCurrentCPULoad() {
		return current_cpuload_info;
	}
	public CPULoadInfo getPreviousCPULoad() {
		return previous_cpuload_info;
	}
	public String getSystemCPULoadPercent(int user_hz, int core_count) {
		double totalsec;
		// Example: with 4 cores and timestamps 2000 ms apart, totalsec is 8.0; user, nice and sys
		// deltas of 400, 0 and 200 ticks give 5000, 0 and 2500, and with user_hz 100 the integer
		// division returns "75".
		totalsec = (double)core_count*(current_cpuload_info.getGetTimeMilli()-previous_cpuload_info.getGetTimeMilli())/1000;
		long cpu__user,cpu__nice,cpu___sys;
		cpu__user = (long)( 100* (double)(current_cpuload_info.getCPU_user () - previous_cpuload_info.getCPU_user ())/totalsec);
		cpu__nice = (long)( 100* (double)(current_cpuload_info.getCPU_nice () - previous_cpuload_info.getCPU_nice ())/totalsec);
		cpu___sys = (long)( 100* (double)(current_cpuload_info.getCPU_sys  () - previous_cpuload_info.getCPU_sys  ())/totalsec);
		return Long.toString((cpu__user+cpu__nice+cpu___sys)/user_hz);
	}
	public String getSystemCPULoadPercent(int user_hz, int core_count, String type) {
		double totalsec;
		totalsec = (double)core_count*(current_cpuload_info.getGetTimeMilli()-previous_cpuload_info.getGetTimeMilli())/1000;
		long cpu__user,cpu__nice,cpu___sys;
		cpu__user = (long)( 100* (double)(current_cpuload_info.getCPU_user () - previous_cpuload_info.getCPU_user ())/totalsec);
		cpu__nice = (long)( 100* (double)(current_cpuload_info.getCPU_nice () - previous_cpuload_info.getCPU_nice ())/totalsec);
		cpu___sys = (long)( 100* (double)(current_cpuload_info.getCPU_sys  () - previous_cpuload_info.getCPU_sys  ())/totalsec);
		// The type is matched ignoring case, any other text returns null, and a null type throws
		// NullPointerException.
		if (type.compareToIgnoreCase("all")==0)
			return Long.toString((cpu__user+cpu__nice+cpu___sys)/user_hz);
		else if (type.compareToIgnoreCase("user")==0)
			return Long.toString(cpu__user/user_hz);
		else if (type.compareToIgnoreCase("nice")==0)
			return Long.toString(cpu__nice/user_hz);
		else if (type.compareToIgnoreCase("sys")==0)
			return Long.toString(cpu___sys/user_hz);
		else
			return null;
	}
	public String getCPUCoreLoadPercent(int user_hz, long time_interval) {
		double totalsec;
		// Here the elapsed time is the given interval in milliseconds, with no core factor: an
		// interval of 1000 with 50 ticks in total and user_hz 100 gives "50".
		totalsec = time_interval/1000.0;
		long cpu__user,cpu__nice,cpu___sys;
		cpu__user = (long)( 100* (double)(current_cpuload_info.getCPU_user () - previous_cpuload_info.getCPU_user ())/totalsec);
		cpu__nice = (long)( 100* (double)(current_cpuload_info.getCPU_nice () - previous_cpuload_info.getCPU_nice ())/totalsec);
		cpu___sys = (long)( 100* (double)(current_cpuload_info.getCPU_sys  () - previous_cpuload_info.getCPU_sys  ())/totalsec);
		return Long.toString((cpu__user+cpu__nice+cpu___sys)/user_hz);		
	}
	public void setCPULoad(CPULoadInfo cCurrent_cpu_load_info, CPULoadInfo cPrevious_cpu_load_info) {
		// The references are stored as given, not copied.
		current_cpuload_info = cCurrent_cpu_load_info;
		previous_cpuload_info = cPrevious_cpu_load_info;
	}
	public void setCurrentCPULoad(CPULoadInfo cCurrent_cpu_load_info) {
		current_cpuload_info = cCurrent_cpu_load_info;
	}
	public void setPreviousCPULoad(CPULoadInfo cPrevious_cpu_load_info) {
		previous_cpuload_info = cPrevious_cpu_load_info;
	}
}
