package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator00 implements Comparator {

	public int compare(Object s, Object t) {
		// Ascending load; scaled by 1000 then truncated, so differences under 0.001 tie.
		return (int)(- (- (((MultiLineColList)s).getProcessLoadAve() * 1000) + (((MultiLineColList)t).getProcessLoadAve() * 1000)));
	}
}
