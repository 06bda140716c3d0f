/*
 * Unit tests for three things: CPU load percentages figured from two /proc/stat snapshots, the
 * rolling frequency average in CPUPowerFactor, and the order each process comparator gives. Every
 * figure is built by hand, so no device or /proc is involved.
 */
package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class CPUInfoTest {
	@Test
	public void loadPercentsComeFromTheDifferenceOfTwoSnapshots() {
		// 2 cores over 2000 ms give 400 ticks at 100 Hz: user 100, nice 20 and sys 40 of them.
		CPULoadInfo previous = new CPULoadInfo(1000, 100, 500, 9000, 7, 0, 0, 0, 0, 0, 10000);
		// Against the previous snapshot: user 100, nice 20, sys 40, idle 240 and the fifth counter
		// 2, over 2000 ms.
		CPULoadInfo current = new CPULoadInfo(1100, 120, 540, 9240, 9, 0, 0, 0, 0, 0, 12000);
		CPUInfo info = new CPUInfo(current, previous);
		// All is (100 + 20 + 40) / 400 = 40, also with the type in capitals. User is 100 / 400 =
		// 25, nice is 5 and sys is 10, and an unknown type gives null.
		assertEquals("40", info.getSystemCPULoadPercent(100, 2));
		assertEquals("40", info.getSystemCPULoadPercent(100, 2, "ALL"));
		assertEquals("25", info.getSystemCPULoadPercent(100, 2, "user"));
		assertEquals("5", info.getSystemCPULoadPercent(100, 2, "nice"));
		assertEquals("10", info.getSystemCPULoadPercent(100, 2, "sys"));
		assertNull(info.getSystemCPULoadPercent(100, 2, "idle"));
		// The core figure uses the 2000 ms given: at 100 Hz that is 200 ticks, and 160 busy ticks
		// make 80.
		assertEquals("80", info.getCPUCoreLoadPercent(100, 2000));
		// The total sums all ten counters: 1100 + 120 + 540 + 9240 + 9 = 11009.
		assertEquals(11009, current.getCPU_total());
		// A fresh CPUInfo reports 0 rather than failing.
		assertEquals("0", new CPUInfo().getSystemCPULoadPercent(100, 2, "all"));
	}

	@Test
	public void powerFactorKeepsTheNewestFrequencyFirstAndAveragesTheFilledSlots() {
		CPUPowerFactor factor = new CPUPowerFactor(3, 1);
		// -1 while no slot is filled.
		assertEquals(-1, factor.getCPU_average_KHz());
		factor.addCPUFreqEntry(1, 1000000);
		factor.addCPUFreqEntry(2, 2000000);
		assertEquals(2000000, factor.getCPU_current_KHz());
		assertEquals(1500000, factor.getCPU_average_KHz());
		// With three slots only the newest three remain: (2000000 + 3000000 + 7000000) / 3 =
		// 4000000.
		factor.addCPUFreqEntry(3, 3000000);
		factor.addCPUFreqEntry(4, 7000000);
		assertEquals(7000000, factor.getCPU_current_KHz());
		assertEquals(4000000, factor.getCPU_average_KHz());
	}

	/**
	 * The rows are chosen so each column gives a different order: load 50, 3, 2 is c, a, b; memory
	 * 300, 200, 100 is b, a, c; labels are a, b, c.
	 */
	private static String sorted(Comparator comparator) {
		return sorted(comparator,
				MultiLineColListImpl.create().addProcessLabel("b").addProcessMemory(300).addProcessLoadAve(2),
				MultiLineColListImpl.create().addProcessLabel("c").addProcessMemory(100).addProcessLoadAve(50),
				MultiLineColListImpl.create().addProcessLabel("a").addProcessMemory(200).addProcessLoadAve(3));
	}

	private static String sorted(Comparator comparator, MultiLineColList... given) {
		List<MultiLineColList> rows = new ArrayList<MultiLineColList>(Arrays.asList(given));
		Collections.sort(rows, comparator);
		String labels = "";
		for (MultiLineColList row : rows) labels += row.getProcessLabel();
		return labels;
	}

	@Test
	public void comparatorsOrderByLoadMemoryAndLabel() {
		// Each comparator sorts one column in one direction: load high to low and low to high,
		// memory high to low and low to high, labels forward and backward.
		assertEquals("cab", sorted(new ProcessListComparator10()));
		assertEquals("bac", sorted(new ProcessListComparator00()));
		assertEquals("bac", sorted(new ProcessListComparator11()));
		assertEquals("cab", sorted(new ProcessListComparator01()));
		assertEquals("abc", sorted(new ProcessListComparator12()));
		assertEquals("cba", sorted(new ProcessListComparator02()));
	}

	@Test
	public void loadComparatorsOrderAveragesCloserThanAThousandth() {
		// The averages are only half a thousandth apart, yet each asserted order reverses the
		// given list, so such small gaps must count.
		MultiLineColList a = MultiLineColListImpl.create().addProcessLabel("a").addProcessLoadAve(0.0005);
		MultiLineColList b = MultiLineColListImpl.create().addProcessLabel("b").addProcessLoadAve(0.001);
		MultiLineColList c = MultiLineColListImpl.create().addProcessLabel("c").addProcessLoadAve(0.0015);
		// Each list is given in the reverse of the wanted order.
		assertEquals("cba", sorted(new ProcessListComparator10(), a, b, c));
		assertEquals("cba", sorted(new ProcessListComparator(), a, b, c));
		assertEquals("abc", sorted(new ProcessListComparator00(), c, b, a));
	}
}
