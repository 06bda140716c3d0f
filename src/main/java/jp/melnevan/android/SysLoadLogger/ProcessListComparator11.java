/*
 * Orders MultiLineColList rows by memory, largest first, computing t minus s.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator11 implements Comparator {
		public int compare(Object s, Object t) {
		return -(((MultiLineColList)s).getProcessMemory()) + ((MultiLineColList)t).getProcessMemory();
	}
}
