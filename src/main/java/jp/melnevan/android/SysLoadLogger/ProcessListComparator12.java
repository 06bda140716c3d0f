/*
 * Orders MultiLineColList rows by label in ascending, case-sensitive String.compareTo order, with
 * s compared against t.
 */
package jp.melnevan.android.SysLoadLogger;

import java.util.Comparator;

class ProcessListComparator12 implements Comparator {
		public int compare(Object s, Object t) {
		String str1 = ((MultiLineColList)s).getProcessLabel();
		String str2 = ((MultiLineColList)t).getProcessLabel();
		return (str1.compareTo(str2));
	}

}
