/*
 * Orders MultiLineColList rows by label in reverse lexicographic order, since t is compared
 * against s.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator02 implements Comparator {
		public int compare(Object s, Object t) {
		String str1 = ((MultiLineColList)s).getProcessLabel();
		String str2 = ((MultiLineColList)t).getProcessLabel();
		return (str2.compareTo(str1));
	}

}
