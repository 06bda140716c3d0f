/*
 * A serializable value object for one process row, built by create() and then chained add calls
 * that each set one field and return the same object. The interface getters read those fields
 * back. The sort order and sort field start at 1 and 0 and change only through their setters.
 */
package jp.melnevan.android.SysLoadLogger;

import java.io.Serializable;

public class MultiLineColListImpl implements MultiLineColList, Serializable {
    /**
     * Fields with no access modifier can be read by other classes in this package, not only
     * through the getters.
     */
    String processlabel;
    String processname;
    String statusinfo;
    int processid;
    int processmemory;
    double processload;
    long tickcount;
    double ploadave;
    
    private int sort_order = 1;			// Sort direction
    private int sort_data = 0;			// Which field to sort by
 	
    /**
     * Strings start empty rather than null and numbers start at 0; processmemory is not set here
     * and keeps its default of 0.
     */
    public static MultiLineColListImpl create() {
    	MultiLineColListImpl m = new MultiLineColListImpl();
    	m.processlabel = new String("");
    	m.processname = new String("");
    	m.statusinfo = new String("");
    	m.processid = 0;
    	m.processload = 0;
    	m.tickcount = 0;
    	m.ploadave = 0;
    	return m;
    }
    /**
     * Each add method overwrites rather than accumulates, so calling one twice keeps the last
     * value.
     */
    public MultiLineColListImpl addProcessLabel(String text) {
    	this.processlabel = text;
    	return this;
    }
    public MultiLineColListImpl addProcessName(String text) {
    	this.processname = text;
    	return this;
    }
    public MultiLineColListImpl addProcessStatus(String text) {
    	this.statusinfo = text;
    	return this;   	
    }
    public MultiLineColListImpl addProcessID(int id) {
    	this.processid = id;
    	return this;
    }
    public MultiLineColListImpl addProcessMemory(int mem) {
    	this.processmemory = mem;
    	return this;
    }
    public MultiLineColListImpl addProcessLoad(double load) {
    	this.processload = load;
    	return this;
    }
    public MultiLineColListImpl addTickCount(long tick) {
    	this.tickcount = tick;
    	return this;
    }
	public MultiLineColListImpl addProcessLoadAve(double loadave) {
    	this.ploadave = loadave;
    	return this;
    }
	@Override
	public String getProcessLabel() { return this.processlabel; }
	@Override
	public String getProcessName() { return this.processname; }
	@Override
	public String getProcessStatus() { return this.statusinfo; }
	@Override
	public int getProcessID() { return this.processid; }
	@Override
	public int getProcessMemory() { return this.processmemory; }
	@Override
	public double getProcessLoad() { return this.processload; }
	@Override
	public long getTickCount() { return this.tickcount; }
	@Override
	public double getProcessLoadAve() { return this.ploadave; }
    @Override
    public int getSortOrder() { return this.sort_order; }
    @Override
    public int getSortData() { return this.sort_data; }

	@Override
	public void setSortOrder(int order) { this.sort_order = order; }
	@Override
	public void setSortData(int data) { this.sort_data = data; }
}
