/*
 * Holds one sampled process as a record: pid, label, process, package and class names, status
 * text, a memory figure, and three tick counters and three millisecond timestamps for the current,
 * previous and first readings. The constructor fills every field and getters read them. Only
 * still_exists and initial_date_milli can change later. It implements Serializable so instances
 * can go through Java serialization.
 */
package jp.melnevan.android.SysLoadLogger;

import java.io.Serializable;

public class ProcessList implements Serializable {
	/**
	 * Fixed at 1, so an incompatible field change needs a new value for Java serialization to
	 * reject old streams.
	 */
	private static final long serialVersionUID = 1L;
	private int 	pid;
	private String	label;
	private String	process_name;
	private String	package_name;
	private String	class_name;
	private String	process_status;
	private int	process_memory;
	private long	current_tick_counter;	/* 現在の経過時間 	*/
	private long	previous_tick_counter;	/* ひとつ前の経過時間 	*/
	private long	first_my_tick_counter;	/* 初めて取得した経過時間 */
	private boolean still_exists;		/* 前回から存在するか 	*/
	private long	last_date_milli;	/* 最新の取得時刻	*/
	private long	previous_date_milli;	/* ひとつ前の取得時刻	*/
	private long 	initial_date_milli;	/* 最初の積算開始時刻	*/


	//コンストラクタ
	public ProcessList( int    pID,
			String pLabel,
			String pProcess_name,
			String pPackage_name,
			String pClass_name,
			String pProcess_status,
			int    pProcess_memory,
			long   pCurrent_tick_counter,
			long   pPrevious_tick_counter,
			long   pFirst_my_tick_counter,
			boolean  pStill_exist,
			long   pLast_date_milli,
			long   pPrevious_date_milli,
			long   pInitial_date_milli) {
		// Each argument is stored as given with no checks, so null strings or negative counts
		// reach the getters unchanged.
		pid = pID;
		label = pLabel;
		process_name = pProcess_name;
		package_name = pPackage_name;
		class_name = pClass_name;
		process_status = pProcess_status;
		process_memory = pProcess_memory;
		current_tick_counter = pCurrent_tick_counter;
		previous_tick_counter = pPrevious_tick_counter;
		first_my_tick_counter = pFirst_my_tick_counter;
		still_exists = pStill_exist;
		last_date_milli = pLast_date_milli;
		previous_date_milli = pPrevious_date_milli;
		initial_date_milli = pInitial_date_milli;
	}

	public int getPID() {
		return this.pid;
	}

	public String getLABEL() {
		return this.label;
	}

	public String getProcessName() {
		return this.process_name;
	}

	public String getPackageName() {
		return this.package_name;
	}

	public String getClassName() {
		return this.class_name;
	}

	public String getProcessStatus() {
		return this.process_status;
	}

	public int getProcessMemory() {
		return this.process_memory;
	}

	public long getCurrentTickCounter() {
		return this.current_tick_counter;
	}

	public long getPreviousTickCounter() {
		return this.previous_tick_counter;
	}

	public long getFirstMyTickCounter() {
		return this.first_my_tick_counter;
	}

	public boolean getStillExists() {
		return this.still_exists;
	}
	/**
	 * Lets a caller mark the process as present or gone without building a new object.
	 */
	public void setStillExists(boolean exists) {
		this.still_exists = exists;
	}
	/**
	 * Changes only the accumulation start; the tick counters and the other two timestamps keep
	 * their constructed values.
	 */
	public void setInitialTimeMilli( long milli_second) {
		this.initial_date_milli =milli_second;
	}

	public long getLastDateMilli() {
		return this.last_date_milli;
	}
	public long getPreviousDateMilli() {
		return this.previous_date_milli;
	}
	public long getInitialDateMilli() {
		return this.initial_date_milli;
	}
}
