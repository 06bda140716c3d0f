/*
 * Builds two rows through MultiColListAdapter from MultiLineColListImpl items and checks the text
 * and progress bar of each inflated row. The first row has a negative average. The second has no
 * label, PID or memory set, so only its load, average and bar are checked.
 */
package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiColListAdapterTest {
	/**
	 * Returns the text of the TextView with this id in an inflated row as a plain String; the cast
	 * throws ClassCastException if the id belongs to another kind of view.
	 */
	private static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsPadTheLoadsAndShowNaForAnAverageOutOfRange() {
		List<MultiLineColList> items = new ArrayList<MultiLineColList>();
		items.add(MultiLineColListImpl.create().addProcessLabel("app").addProcessID(42).addProcessMemory(12345)
				.addProcessLoad(5).addProcessLoadAve(-1).addProcessStatus("SERVICE"));
		items.add(MultiLineColListImpl.create().addProcessLoad(37.25).addProcessLoadAve(8.5).addProcessStatus("EMPTY"));
		MultiColListAdapter adapter = new MultiColListAdapter(RuntimeEnvironment.getApplication(), R.layout.multi_col_list_view, items);

		View row = adapter.getView(0, null, null);
		assertEquals("app (PID: 42)", text(row, R.id.processlabel));
		assertEquals("12,345KB", text(row, R.id.process_memory));
		// The load is six characters wide with two decimals, so 5 becomes "  5.00%", while 37.25
		// below already fills the width.
		assertEquals("  5.00%", text(row, R.id.processload));
		assertEquals("    average  n/a %  [SERVICE]", text(row, R.id.average_value));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.processProgressbar).getVisibility());

		row = adapter.getView(1, null, null);
		assertEquals("37.25%", text(row, R.id.processload));
		assertEquals("    average   8.50%  [EMPTY]", text(row, R.id.average_value));
		ProgressBar bar = (ProgressBar)row.findViewById(R.id.processProgressbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// The bar takes the whole-number part of each value: the 37.25 load gives progress 37 and
		// the 8.5 average gives secondary progress 8.
		assertEquals(37, bar.getProgress());
		assertEquals(8, bar.getSecondaryProgress());
	}
}
