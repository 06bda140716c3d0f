package jp.melnevan.android.SysLoadLogger;

interface ISysLoadCheckerService {
	void setClientUpdateState(boolean state);
	void setWaitTimeForUpdateFromClient(long wait_milli);
	List getCurrentProcessList();
	long get_update_counter();
	boolean getThreadStatus();
	long getAvailableMemory();
	long getTotalMemory();
	long getCPUFrequencyMHz();
	int getCoreCount();
	int getUser_HZ();
	String getCPULoadInformation(String type);
	long getCPUIntervalMilli();
	long getCPUCoreTickCount(int core);
	void setConfigurationFromClient(long interval_milli, boolean cpu_logging, boolean process_logging, boolean show_process_name);
	void setNotificationFromClient();
}
