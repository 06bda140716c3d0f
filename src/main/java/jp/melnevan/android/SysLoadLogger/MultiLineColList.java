/*
 * Gives read access to one process row's values, plus a sort order and a sort field that each item
 * carries and that can be set.
 */
package jp.melnevan.android.SysLoadLogger;

public interface MultiLineColList {
	String getProcessName();
	String getProcessLabel();
	String getProcessStatus();
	int getProcessID();
	int getProcessMemory();
	double getProcessLoad();
	long getTickCount();
	public int getSortOrder();
	public int getSortData();
	public double getProcessLoadAve();
	public void setSortOrder(int order);
	public void setSortData(int data);
}
