/*
 * Stores one reading of ten CPU time counters, their sum, and the time the reading was taken in
 * milliseconds, with a getter and setter for each and a one-line text dump. An object built with
 * no arguments holds -1 in every field, and outputCPULoadInfo takes that value as meaning no
 * reading time.
 */
package jp.melnevan.android.SysLoadLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CPULoadInfo {
	private long cpu_user;			// The system constantly reflects the value its number of processors divide by value of USER_HZ.
	private long cpu_nice;
	private long cpu_sys;
	private long cpu_idle;
	private long cpu_iowait;
	private long cpu_irq;
	private long cpu_softirq;
	private long cpu_steal;
	private long cpu_guest;
	private long cpu_guest_nice;
	private long cpu_total;
	private long get_time_milli;

	/**
	 * -1 marks an unfilled snapshot; outputCPULoadInfo checks it only on get_time_milli, and the
	 * other fields simply print as -1.
	 */
	public CPULoadInfo(){		// For initializing
		this.cpu_user = -1;
		this.cpu_nice = -1;
		this.cpu_sys  = -1;
		this.cpu_idle = -1;
		this.cpu_iowait = -1;
		this.cpu_irq = -1;
		this.cpu_softirq = -1;
		this.cpu_steal = -1;
		this.cpu_guest = -1;
		this.cpu_guest_nice = -1;
		this.cpu_total = -1;
		this.get_time_milli = -1;
	}
	public CPULoadInfo(long c_Cpu_user, long c_Cpu_nice, long c_Cpu_sys, long c_Cpu_idle, long c_Cpu_iowait, long c_Cpu_irq, long c_Cpu_softirq, long c_Cpu_steal, long c_Cpu_guest, long c_Cpu_guest_nice, long c_Get_time_milli) {	// For set the data to object's value
		cpu_user 			= c_Cpu_user;
		cpu_nice 			= c_Cpu_nice;
		cpu_sys  			= c_Cpu_sys;
		cpu_idle 			= c_Cpu_idle;
		cpu_iowait 		= c_Cpu_iowait;
		cpu_irq  			= c_Cpu_irq;
		cpu_softirq 	= c_Cpu_softirq;
		cpu_steal 		= c_Cpu_steal;
		cpu_guest 		= c_Cpu_guest;
		cpu_guest_nice= c_Cpu_guest_nice;
		// The sum covers all ten counters, idle and iowait included, so for example user 100, idle
		// 900 and the rest 0 give 1000.
		cpu_total 		= c_Cpu_user+c_Cpu_nice+c_Cpu_sys+c_Cpu_idle+c_Cpu_iowait+c_Cpu_irq+c_Cpu_softirq+c_Cpu_steal+c_Cpu_guest+c_Cpu_guest_nice;	// Set the total count of data
		get_time_milli = c_Get_time_milli;
	}

	public long getCPU_user(){
		return this.cpu_user;
	}
	public long getCPU_nice(){
		return this.cpu_nice;
	}
	public long getCPU_sys(){
		return this.cpu_sys;
	}
	public long getCPU_idle(){
		return this.cpu_idle;
	}
	public long getCPU_iowait(){
		return this.cpu_iowait;
	}
	public long getCPU_irq(){
		return this.cpu_irq;
	}
	public long getCPU_softirq(){
		return this.cpu_softirq;
	}
	public long getCPU_steal(){
		return this.cpu_steal;
	}
	public long getCPU_guest(){
		return this.cpu_guest;
	}
	public long getCPU_guest_nice(){
		return this.cpu_guest_nice;
	}
	public long getCPU_total(){
		return this.cpu_total;
	}
	public long getGetTimeMilli(){
		return this.get_time_milli;
	}
	public void setCPU_user(long c_Cpu_user) {
		this.cpu_user = c_Cpu_user;
	}
	public void setCPU_nice(long c_Cpu_nice) {
		this.cpu_nice = c_Cpu_nice;
	}
	public void setCPU_sys(long c_Cpu_sys) {
		this.cpu_sys = c_Cpu_sys;
	}
	public void setCPU_idle(long c_Cpu_idle) {
		this.cpu_idle = c_Cpu_idle;
	}
	public void setCPU_iowait(long c_Cpu_iowait) {
		this.cpu_iowait = c_Cpu_iowait;
	}
	public void setCPU_irq(long c_Cpu_irq) {
		this.cpu_irq = c_Cpu_irq;
	}
	public void setCPU_softirq(long c_Cpu_softirq) {
		this.cpu_softirq = c_Cpu_softirq;
	}
	public void setCPU_steal(long c_Cpu_steal) {
		this.cpu_steal = c_Cpu_steal;
	}
	public void setCPU_guest(long c_Cpu_guest) {
		this.cpu_guest = c_Cpu_guest;
	}
	public void setCPU_guest_nice(long c_Cpu_guest_nice) {
		this.cpu_guest_nice = c_Cpu_guest_nice;
	}
	/**
	 * Only the full constructor computes cpu_total; the single-counter setters leave it unchanged,
	 * so after using them it matches the counters only if it is set again here.
	 */
	public void setCPU_total(long c_Cpu_total) {
		this.cpu_total = c_Cpu_total;
	}
	/**
	 * Takes milliseconds since the epoch, because outputCPULoadInfo passes this value to Date.
	 */
	public void setGetTimeMilli(long c_Date_milli) {
		this.get_time_milli = c_Date_milli;
	}
	/**
	 * Builds one comma-separated line with every field's name and value. It ends with the reading
	 * time formatted as yyyy/MM/dd HH:mm:ss in the default time zone, using a new formatter on
	 * each call, or with "gettime: null".
	 */
	public String outputCPULoadInfo() {
		String ret = "user: " + Long.toString(cpu_user);
		ret = ret + ", nice: " + Long.toString(cpu_nice);
		ret = ret + ", sys: " + Long.toString(cpu_sys);
		ret = ret + ", idle: " + Long.toString(cpu_idle);
		ret = ret + ", cpu_iowait: " + Long.toString(cpu_iowait);
		ret = ret + ", cpu_irq: " + Long.toString(cpu_irq);
		ret = ret + ", cpu_softirq: " + Long.toString(cpu_softirq);
		ret = ret + ", cpu_steal: " + Long.toString(cpu_steal);
		ret = ret + ", cpu_guest: " + Long.toString(cpu_guest);
		ret = ret + ", cpu_guest_nice: " + Long.toString(cpu_guest_nice);
		ret = ret + ", total: " + Long.toString(cpu_total);
		ret = ret + ", gettimemilli: " + Long.toString(get_time_milli);
		// Only exactly -1 counts as unset; any other value, a negative one included, is formatted
		// as a date.
		if (get_time_milli != -1) {
			Date date = new Date(get_time_milli);
			SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			ret = ret + ", gettime: " + sf.format(date);
		}
		else ret = ret + ", gettime: null";
		return ret;
	}

}
