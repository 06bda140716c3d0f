/*
 * Fills each row of a list with one MultiLineColList item: a label with the PID, the current load,
 * the memory in KB, the average load with the status, and a progress bar. The bar's primary and
 * secondary values are the current and average load. getView reuses a recycled row when the list
 * passes one in and otherwise inflates the layout given to the constructor. populateView then
 * writes the item's values into that row.
 */
package jp.melnevan.android.SysLoadLogger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class MultiColListAdapter extends ArrayAdapter<MultiLineColList> {
	private static final String TAG = "MultiLineListRowAdapter";
	private int resourceId;
	private List<MultiLineColList> items;
	private LayoutInflater inflater;
    private View.OnClickListener listener;


	public MultiColListAdapter(Context context, int resourceId, List<MultiLineColList> items) {
		// Passing null means this adapter gives the rows no click listener.
		this(context, resourceId, items, null);
	}
	
	public MultiColListAdapter(Context context, int resourceId, List<MultiLineColList> items, View.OnClickListener listener) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(resourceId, null);
		}
		else {
			view = convertView;
		}
		return populateView(position, view, parent);
	}
	
	protected View populateView(int position, View convertView, ViewGroup parent) {
		// Data acquisition
		MultiLineColList item = items.get(position);
		TextView tv;

		// Sets the process label, PID.
		tv = (TextView)convertView.findViewById(R.id.processlabel);
		tv.setText(item.getProcessLabel()+" (PID: "+ Long.toString(item.getProcessID())+")");
		
		// Sets the process load. Also the average process load.
		tv = (TextView)convertView.findViewById(R.id.processload);
		TextView tv2 = (TextView)convertView.findViewById(R.id.average_value);
		
		// Sets the process memory usage.
		TextView tvpm = (TextView)convertView.findViewById(R.id.process_memory);
		NumberFormat nfmem = NumberFormat.getNumberInstance();
		tvpm.setText(nfmem.format(item.getProcessMemory())+"KB");
		
		// Sets the process load.
		double pload = item.getProcessLoad();
		// A load below 10 formats to four characters, so two spaces are put in front: 5.25 becomes
		// "  5.25", while 12.34 stays as it is.
		String str = String.format("%1$2.2f", pload);
		if (str.length() == 4) str = "  "+str;
		tv.setText(str+"%");	// Sets the process load.
	
		// Sets the average process load.
		DecimalFormat df = new DecimalFormat("#0.00");
		pload = item.getProcessLoadAve();
		// An average outside 0 to 100 is shown as n/a and the progress bar is hidden, also on a
		// recycled row.
		if (pload < 0 | pload >100)
			str = " n/a ";
		else {
			str = String.format("%1$2.2f", pload);
			if (str.length() == 4) str = "  "+str;
		}
		tv2.setText("    " +convertView.getResources().getString(R.string.main_ui_process_average)+str+"%  ["+ item.getProcessStatus() + "]"); 
		
		// Sets the ProgressBar
		if (str != " n/a ") {
			ProgressBar progress_bar =(ProgressBar) convertView.findViewById(R.id.processProgressbar);
			progress_bar.setVisibility(ProgressBar.VISIBLE);
			progress_bar.setMax(100);
			// The cast drops the fraction, so a load of 42.9 shows as 42 on a bar that runs from 0
			// to 100.
			progress_bar.setProgress((int)item.getProcessLoad());
			progress_bar.setSecondaryProgress((int)item.getProcessLoadAve());
		} else
			convertView.findViewById(R.id.processProgressbar).setVisibility(ProgressBar.INVISIBLE);
		
		if (listener != null) convertView.setOnClickListener(listener);		// If the listener isn't null.
		
		return convertView;
	}
}
