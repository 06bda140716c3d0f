/*
 * Orders MultiLineColList rows by a key and direction read only from the first argument s.
 * sortData 0 is load average, 1 is memory and 2 is process name, while sortOrder 1 or 0 picks the
 * direction.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator implements Comparator {

	@Override
	public int compare(Object s, Object t) {
		int i = 0;

		int sortOrder = ((MultiLineColList)s).getSortOrder();
		int sortData = ((MultiLineColList)s).getSortData();

		// sortOrder 1 puts larger load and memory first, but for names it gives ascending order;
		// sortOrder 0 reverses each.
		if ((sortOrder ==1) && (sortData == 0) ) {
			i = Double.compare(((MultiLineColList)t).getProcessLoadAve(), ((MultiLineColList)s).getProcessLoadAve());
		} else if ((sortOrder ==0) && (sortData == 0) ) {
			i = Double.compare(((MultiLineColList)s).getProcessLoadAve(), ((MultiLineColList)t).getProcessLoadAve());
		} else if ((sortOrder ==1) && (sortData == 1) ) {
			i = -(((MultiLineColList)s).getProcessMemory()) + ((MultiLineColList)t).getProcessMemory();
		} else if ((sortOrder ==0) && (sortData == 1) ) {
			i = ((MultiLineColList)s).getProcessMemory() - ((MultiLineColList)t).getProcessMemory();
		} else if ((sortOrder ==1) && (sortData == 2) ) {
			String str1 = ((MultiLineColList)s).getProcessName();
			String str2 = ((MultiLineColList)t).getProcessName();
			i = (str1.compareTo(str2));
		} else if ((sortOrder ==0) && (sortData == 2) ) {
			String str1 = ((MultiLineColList)s).getProcessName();
			String str2 = ((MultiLineColList)t).getProcessName();
			i = (str2.compareTo(str1));
		}

		// Any other pair of settings leaves i at 0, so every row counts as equal and a stable sort
		// keeps input order.
		return i;
	}
}
