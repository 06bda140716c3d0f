/*
 * Compares MultiLineColList rows by load average with arguments swapped, so Double.compare yields
 * largest first.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator10 implements Comparator {

	public int compare(Object s, Object t) {
		// Descending load.
		return Double.compare(((MultiLineColList)t).getProcessLoadAve(), ((MultiLineColList)s).getProcessLoadAve());
	}
}
