/*
 * Compares two MultiLineColList rows by load average via Double.compare, which also gives NaN a
 * fixed place.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator00 implements Comparator {

	public int compare(Object s, Object t) {
		// Ascending load.
		return Double.compare(((MultiLineColList)s).getProcessLoadAve(), ((MultiLineColList)t).getProcessLoadAve());
	}
}
