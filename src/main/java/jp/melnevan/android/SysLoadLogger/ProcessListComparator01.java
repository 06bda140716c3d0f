/*
 * Orders MultiLineColList rows by memory, smallest first; a negative result means s uses less.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator01 implements Comparator {
		public int compare(Object s, Object t) {
		return ((MultiLineColList)s).getProcessMemory() - ((MultiLineColList)t).getProcessMemory();
	}
}
