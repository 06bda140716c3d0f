package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator10 implements Comparator {

	public int compare(Object s, Object t) {
		// Descending load; differences under 0.001 truncate to 0.
		return (int)(- (((MultiLineColList)s).getProcessLoadAve() * 1000) + (((MultiLineColList)t).getProcessLoadAve() * 1000));
	}
}
