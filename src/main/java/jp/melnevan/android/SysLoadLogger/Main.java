/*
 * Shows a live system-load monitor on one screen, backed by a separate load-checking service.
 * onCreate reads preferences and an ini file kept in a folder on external storage, starts the
 * service if needed, binds to it and starts a ViewUpdate thread. That thread posts a task to the
 * UI thread every 500 ms. The task asks the service for its update counter and, when the counter
 * has changed and the screen is in update state, redraws memory, CPU frequency, per-core load bars
 * and the process list. Lifecycle callbacks switch the service's client-update state and the local
 * view state. The context and options menus act on listed processes through ActivityManager, the
 * package manager or the settings screen, and all of these paths share the binder field that the
 * service connection sets and clears.
 */
package jp.melnevan.android.SysLoadLogger;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Single-screen activity whose fields are shared by the lifecycle callbacks, the menus and the
 * tasks ViewUpdate posts to the UI thread.
 */
public class Main extends Activity {

    /**
     * Adapter and list behind the process ListView; each drawn refresh clears both, refills them
     * through the adapter and sorts mStringItems, the list the adapter was built over.
     */
    private ArrayAdapter<MultiLineColList> mStringItemsArrayAdapter = null;
    private List<MultiLineColList> mStringItems = null;

    /**
     * Values of view_update_state: the refresh task draws only while it is VIEW_STATE_UPDATE,
     * which onStart and onResume set and onPause, onStop and onDestroy clear.
     */
    private static final int VIEW_STATE_STOP = 0;
    private static final int VIEW_STATE_UPDATE = 1;

    private int view_update_state = VIEW_STATE_STOP;
	private int i_not_series_update_counter = 0;
	/**
	 * True only when the default locale is exactly ja_JP and the coin flip in onCreate keeps it;
	 * the ad pause, resume and destroy calls run only while it is false.
	 */
	private boolean japanese_language = false;

    SharedPreferences sharedPref = null;

	/**
	 * Set from the ini entry LOG=ON; debug_log writes nothing while it is false.
	 */
	private boolean log_mode = false;
	private ViewUpdate update_view_thread = null;
	/**
	 * Folder on external storage, ending in a slash, that holds the ini file and the data log
	 * folder; it stays empty when storage is missing or not writable, so those paths become
	 * relative names such as the package string plus ".ini".
	 */
	private String private_folder = new String("");

	private boolean view_core_info = true;
	private boolean hide_myself_processes = false;
	private boolean fix_landscape_layout = false;
	/**
	 * Height of the per-core layout as given in the layout file, kept so the refresh task can
	 * restore it after the show_core_info preference has collapsed it to 0.
	 */
	private int core_layout_height = 0;

	private AdView adView;

	private final static int CONTEXT_MENU1_ID = 0;
	private final static int CONTEXT_MENU2_ID = 1;
	private final static int CONTEXT_MENU3_ID = 2;
	private final static int CONTEXT_MENU4_ID = 3;
	private final static int CONTEXT_MENU5_ID = 4;

	/**
	 * Proxy to the bound service; it is null until the asynchronous bind completes and again after
	 * the service disconnects.
	 */
	private ISysLoadCheckerService binder = null;
	private TextView forTitle;

	/**
	 * The same intent is used to start and bind the service, and to stop it from the options menu.
	 */
	private Intent serviceIntent;
	private static final int REQUEST_CODE = 200;

	/**
	 * On connect the service is told that no client is drawing and that its client wait time is
	 * 3000; updates are switched back on only by onStart or onResume, and only if binder is
	 * already set when they run.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection(){
		public void onServiceConnected(ComponentName className, IBinder service){
			binder = ISysLoadCheckerService.Stub.asInterface(service);
			try {
				binder.setClientUpdateState(false);
				binder.setWaitTimeForUpdateFromClient(3000);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		public void onServiceDisconnected(ComponentName className){
			binder = null;
		}
	};

    /**
     * Setup runs in a fixed order: the layout must exist before any findViewById, private_folder
     * must be set before GetPrivateIni reads the ini, and the adapter must exist before
     * ViewUpdate's first posted task uses it three seconds later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Exact match on language and country, so Japanese with no country or with another country
		// leaves the flag false.
		if(Locale.JAPAN.equals(Locale.getDefault())){
			japanese_language = true;
		}else{
			japanese_language = false;
		}

		// nextInt(2) yields 0 or 1, and on 1 the flag is cleared, so a ja_JP device ends up with
		// false about half the time.
		if(japanese_language){
			Random ran = new Random();
			int intran = ran.nextInt(2);
			if(intran==1){
				japanese_language = false;
			}
		}

		// requestFeature must come before setContentView; SDK levels 10 and below get the plain
		// layout and 11 and above ask for an action bar first.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			setContentView(R.layout.main);
		}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

			getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			setContentView(R.layout.main);
		}

        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar1);
        progressBar.setProgress(0);

        if(sharedPref == null) {
        	sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        }

		// 外部ストレージの使用
		File dir = Environment.getExternalStorageDirectory();
		// When storage is writable, a folder named after the package string is created and used as
		// private_folder; when the storage root exists but cannot be written, private_folder stays
		// empty.
		if (dir.exists()) {
			if (dir.canWrite()) {
				File filelog = new File(dir.getAbsolutePath() + "/"
						+ getString(R.string.pk_name));
				filelog.mkdir();
				private_folder = dir.getAbsolutePath() + "/" + getString(R.string.pk_name) + "/";
			}
		} else {
			Toast.makeText(this, R.string.main_ui_sdcard_not_available,
					Toast.LENGTH_LONG).show();
			// finish() does not return from onCreate, so the rest of the setup still runs, with
			// private_folder empty.
			finish();
		}

		// 設定ファイル読み込み
		boolean cmp = sharedPref.getBoolean("show_core_info",true);
		// The core layout's height is read before it may be zeroed, so core_layout_height keeps
		// the layout's own value.
		LinearLayout resize_cores_info;
		resize_cores_info = (LinearLayout) findViewById(R.id.cores_info_layout);
		ViewGroup.LayoutParams resize_param = resize_cores_info.getLayoutParams();
		core_layout_height = resize_param.height;

		hide_myself_processes = sharedPref.getBoolean("hide_myself",false);
		fix_landscape_layout = sharedPref.getBoolean("layout_landscape",false);

		if(cmp==false){
			view_core_info = false;
			resize_param.height = 0;
		}else{
			view_core_info = true;
		}

		// debug logging mode check
		String logcmp;
		// GetPrivateIni returns the key itself when the file or entry is missing, so with no ini
		// "LOG" is compared to "ON" and logging stays off; a line log=on turns it on because both
		// key and value compare case-insensitively.
		logcmp = GetPrivateIni("LOG");
		if(logcmp.compareToIgnoreCase("ON")==0){
			log_mode = true;
			this.debug_log(log_mode, "onCreate is called and started GUI of SysLoadLogger.");
		}

		// ad_layout2 setting
		LinearLayout resize_ad_layout2;
		resize_ad_layout2 = (LinearLayout) findViewById(R.id.ad_layout2);
		String adcmp;
		// Same fallback here: with no VIEWAD entry the returned text is "VIEWAD", not OFF, so the
		// banner is built; only VIEWAD=OFF collapses the ad area to height 0.
		adcmp = GetPrivateIni("VIEWAD");

		ViewGroup.LayoutParams resize_ad2 = resize_ad_layout2.getLayoutParams();
		if(adcmp.compareToIgnoreCase("OFF")==0){
			resize_ad2.height = 0;
		}else{
        	// The flag is cleared just before the test, so whenever this branch runs a banner is
        	// built and loaded, and the pause, resume and destroy calls later apply to it.
        	japanese_language = false;
        	if(japanese_language == false){
    			adView = new AdView(this);
    			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    			adView.setAdSize(AdSize.SMART_BANNER);
    			resize_ad_layout2.addView(adView);
    	        AdRequest adRequest = new AdRequest.Builder().build();
    			adView.loadAd(adRequest);
        	}
		}

		// The layout_landscape preference locks the screen to landscape; otherwise it is locked to
		// portrait.
		if(fix_landscape_layout == true){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// check service is running or not
		serviceIntent = new Intent(this, SysLoadCheckerService.class);
		// A service that is not yet running is started before binding, so it stays started after
		// onDestroy unbinds, until stopService is called.
		if(isServiceRunning("jp.melnevan.android.SysLoadLogger.SysLoadCheckerService")==true){
			bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);
		}else{
			startService(serviceIntent);
			bindService(serviceIntent,serviceConnection,Context.BIND_AUTO_CREATE);
		}

        mStringItems = new ArrayList<MultiLineColList>();
        mStringItemsArrayAdapter = new MultiColListAdapter(this, R.layout.multi_col_list_view, mStringItems);

        ListView mStringItemsView = (ListView) findViewById(R.id.processListView);
        mStringItemsView.setAdapter(mStringItemsArrayAdapter);
        // Long presses on rows then reach onCreateContextMenu with an AdapterContextMenuInfo that
        // carries the row position.
        registerForContextMenu(mStringItemsView);

        mStringItems.clear();
        mStringItemsArrayAdapter.clear();
        // Placeholder row, shown until the first drawn refresh clears the list.
        mStringItemsArrayAdapter.add(
        		MultiLineColListImpl.create()
        					.addProcessLabel(getString(R.string.main_ui_process_list_initial_message))
        					.addProcessID(0)
        					.addProcessMemory(0)
        					.addProcessLoad(0d)
        					.addTickCount(0L)
        );

        mStringItemsArrayAdapter.notifyDataSetChanged();

        // Building ViewUpdate here on the UI thread ties its Handler to this thread's looper and
        // resolves its view fields from the layout set above.
        update_view_thread = new ViewUpdate();
        update_view_thread.start();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        MultiLineColList selectedObject = mStringItemsArrayAdapter.getItem(info.position);
        String selectedItemName = selectedObject.getProcessName();

        menu.setHeaderTitle(getString(R.string.ui_context_process_name) + selectedItemName + " " + getString(R.string.ui_context_selected_process_title));

        String SelectedPName = selectedObject.getProcessName();

        // Rows are classified in order: an empty name gets only the store item; PID 0 gets the
        // single CONTEXT_MENU4 item; this app's own two processes get only the settings item; any
        // other process gets launch, settings and kill. The | evaluates both sides but gives the
        // same result as ||.
        if(selectedItemName.length()==0){
        	menu.add(Menu.NONE, CONTEXT_MENU5_ID , Menu.NONE, R.string.ui_context_message_launch_google_play);

    	} else if(selectedObject.getProcessID()==0) {
    		//System.Load context menu
    		menu.add(Menu.NONE, CONTEXT_MENU4_ID , Menu.NONE, R.string.ui_context_launch_app_config_myself);

        } else if( SelectedPName.equalsIgnoreCase("jp.melnevan.android.SysLoadLogger")
        		 | SelectedPName.equalsIgnoreCase("jp.melnevan.android.SysLoadLogger:sysloadservice")) {
    		menu.add(Menu.NONE, CONTEXT_MENU3_ID , Menu.NONE, R.string.ui_context_launch_app_config);
        } else {
            // add context menu items
            menu.add(Menu.NONE, CONTEXT_MENU2_ID , Menu.NONE, R.string.ui_context_launch_running_process);
            menu.add(Menu.NONE, CONTEXT_MENU3_ID , Menu.NONE, R.string.ui_context_launch_app_config);
            menu.add(Menu.NONE, CONTEXT_MENU1_ID , Menu.NONE, R.string.ui_context_do_process_kill);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        Log.d("Runtime", "Selected position: " + info.position);

        MultiLineColList selectedObject = mStringItemsArrayAdapter.getItem(info.position);
        String selectedProcessName = selectedObject.getProcessName();
        int selectedProcessID = selectedObject.getProcessID();
    	ArrayList<ProcessList> pList = null;
        String pkgName = null;

        try {
			// With no bound service, or after a RemoteException, pList stays null and every action
			// is skipped.
			pList = binder == null ? null : (ArrayList<ProcessList>) binder.getCurrentProcessList();
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}

		if(pList!=null){
			int list_size = pList.size();

			// Linear scan in which the first entry with the same PID wins; pkgName stays null when
			// nothing matches, for example for a row with PID 0.
			for(int i=0; i < list_size; i++ ){
				ProcessList processTemp=pList.get(i);
				if(selectedProcessID == processTemp.getPID()){
					pkgName=processTemp.getPackageName();
					break;
				}
			}

	        //アイテムのIDでswitch
	        switch (item.getItemId()) {
	        case CONTEXT_MENU1_ID:
	            //アイテム１を選択
				ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	            // The row's process name, not the package name looked up above, is what the kill
	            // call receives.
	            am.killBackgroundProcesses(selectedProcessName);

	            return true;

	        case CONTEXT_MENU2_ID:
	            //アイテム２を選択
	        	if(pkgName == null || pkgName =="") {
	        		Toast.makeText(this, R.string.ui_context_message_faild_to_get_pkgname, Toast.LENGTH_LONG).show();
	        		return true;
	        	}

	            //packageNameからインテントIDを取得して起動
	            PackageManager pm = getPackageManager();
	            // The part before the first colon is the package: a process name such as
	            // com.example:remote gives com.example.
	            Intent intent = pm.getLaunchIntentForPackage(pkgName.split(":")[0]);

	            if(intent == null){
	                Toast.makeText(this, R.string.ui_context_message_launch_failed, Toast.LENGTH_LONG).show();
	                Log.d("Runtime", "intent null");
	            } else {
		            try {
		            	startActivity(intent);
		            } catch (ActivityNotFoundException e) {
		            	Toast.makeText(this, R.string.ui_context_message_activity_not_found, Toast.LENGTH_LONG).show();
		            }
	            }
	            return true;

	        case CONTEXT_MENU3_ID:
	        	if(pkgName == null || pkgName =="") {
	        		Toast.makeText(this, R.string.ui_context_message_faild_to_get_pkgname, Toast.LENGTH_LONG).show();
	        		return true;
	        	}

	            //アイテム３を選択
				try {
					// Same colon split as the launch case; the settings screen is opened through a
					// package: URI.
					String[] split2 = pkgName.split(":");
					Intent intent_appconfig = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + split2[0]));
					startActivity(intent_appconfig);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.ui_context_message_activity_not_found,
							Toast.LENGTH_LONG).show();
				}
	            return true;

	        case CONTEXT_MENU4_ID:
	        	try{
	        		// Only tells the service that no client is drawing; binder is non-null at this
	        		// point because pList came from it.
	        		binder.setClientUpdateState(false);
		    	}catch(Exception e){
		    		Log.e("debug", "例外発生：" + e);
	        	}

				return true;

	        case CONTEXT_MENU5_ID:
	        	// Opens a store details page for another package. This case has no return, so
	        	// after finish() it falls through default and returns super's result.
	        	Intent intent1 = new Intent(Intent.ACTION_VIEW);
	        	intent1.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + "jp.melnevan.android.resmonx21"));
	        	startActivity(intent1);
	        	finish();

			default:
	            break;
	        }
		}
        return super.onContextItemSelected(item);
    }

    /**
     * Launches a package's launcher activity; className is used only when the package has no
     * launch intent or that intent points at the system chooser activity, and an
     * ActivityNotFoundException is swallowed, so a bad pair does nothing.
     */
    public void startLaunchActivity (String packageName, String className)
    {
           PackageManager pm = getPackageManager();
           Intent intent = pm.getLaunchIntentForPackage (packageName);
           if ( intent != null )
           {   // 実行する Activity のクラス名を取り出す
                ComponentName cn = intent.getComponent();

                if (!cn.getClassName().equals(
                        "com.android.internal.app.ResolverActivity"))
                        className = cn.getClassName();
           }
           // Activity を起動する
           Log.i("Runtime", "(pkg, cls) = (" + packageName + ", " + className + ")");

           Intent intentex = new Intent(Intent.ACTION_MAIN);
           intentex.addCategory(Intent.CATEGORY_LAUNCHER);
           intentex.setClassName(packageName, className);

           try {
               startActivity(intentex);
           } catch (ActivityNotFoundException e) {
           }
       }

    @Override
    public void onStart() {
        super.onStart();

        Log.e("debug", "++ ON START ++");

        view_update_state = VIEW_STATE_UPDATE;

		if(binder!=null){
	        try {
				binder.setClientUpdateState(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e("debug", "-- ON STOP --");

		if(binder!=null){
	        try {
				binder.setClientUpdateState(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		view_update_state = VIEW_STATE_STOP;
    }

    @Override
    public synchronized void onPause() {
        Log.e("debug", "- ON PAUSE -");

		if(binder!=null){
	        try {
				binder.setClientUpdateState(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		view_update_state = VIEW_STATE_STOP;
    	if(japanese_language == false && adView != null){
    		adView.pause();
    	}
    	super.onPause();
    }

    @Override
    public synchronized void onResume() {
        super.onResume();

        Log.e("debug", "+ ON RESUME +");

		if(binder!=null){
	        try {
				binder.setClientUpdateState(true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		view_update_state = VIEW_STATE_UPDATE;

    	if(japanese_language == false && adView != null){
    		adView.resume();
    	}
    }

    @Override
    public synchronized void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        Log.i("debug", "- ON Destroy -");
        view_update_state = VIEW_STATE_STOP;

        if(binder != null){
            try {
				binder.setWaitTimeForUpdateFromClient(100000);
				binder.setClientUpdateState(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
        }

    	try{
    		// close() only clears the loop flag, so the worker thread ends after its current 500
    		// ms sleep; exceptions from unbinding are only logged.
    		update_view_thread.close();
    		this.unbindService(serviceConnection);
    	}catch(Exception e){
    		Log.e("debug", "例外発生：" + e);
    	}

    	if(japanese_language == false && adView != null){
    		adView.destroy();
    	}

    	super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.tool_configuration:
			Intent intent = new Intent(this, ConfigurationPreferenceActivity.class);
			// Opens the preference screen; changed values reach the service through
			// updateConfigInfo after the next drawn refresh.
			startActivityForResult(intent, REQUEST_CODE);
    		return true;
    	case R.id.auto_memory_optimize_command:

			// Importance values are compared with IMPORTANCE_BACKGROUND (400), so statuses mapped
			// to BACKGROUND (400) or EMPTY (500) are killed while FOREGROUND, VISIBLE and SERVICE
			// are kept; a status such as FOREGROUND_SERVICE counts as foreground because
			// FOREGROUND is tested first.
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			ArrayList<ProcessList> pList;
			int importance;
			try {
				importance = -1;
				pList = binder == null ? null : (ArrayList<ProcessList>) binder.getCurrentProcessList();

				// Each status string is mapped to an importance level by the first keyword it
				// contains; with no bound service or no list nothing is killed.
				for(int i=0; pList != null && i < pList.size(); i++ ){
					ProcessList processTemp=pList.get(i);
					if(processTemp.getProcessStatus().contains("FOREGROUND")){
						importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					}else if(processTemp.getProcessStatus().contains("PERCEPTIBLE")){
						importance = 130;
					}else if(processTemp.getProcessStatus().contains("VISIBLE")){
						importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					}else if(processTemp.getProcessStatus().contains("SERVICE")){
						importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
					}else if(processTemp.getProcessStatus().contains("BACKGROUND")){
						importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
					}else if(processTemp.getProcessStatus().contains("EMPTY")){
						importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY;
					}else{
						importance = -1;
					}

					if(importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND){
						String ProcessName = processTemp.getProcessName();
						am.killBackgroundProcesses(ProcessName);
					}

					// On API 22 and later this block runs for every entry, whatever importance was
					// found above, so a SERVICE process at 300 is passed to
					// killBackgroundProcesses as well.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
						String ProcessName = processTemp.getProcessName();
						am.killBackgroundProcesses(ProcessName);
					}
				}
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
    		return true;
    	case R.id.stop_service_and_tool:

        	// Ends the worker loop, unbinds, stops the started service and finishes; the steps
        	// share one try, so a failure skips the later steps and is only logged.
        	try{
        		update_view_thread.close();
        		this.unbindService(serviceConnection);
        		this.stopService(serviceIntent);
                finish();
        	}catch(Exception e){
        		Log.e("debug", "例外発生：" + e);
        	}
    		return true;
    	}
    	return false;
    }

    /**
     * Returns MemFree plus Cached from /proc/meminfo in bytes, or 0 when the file cannot be read;
     * a single read of at most 1024 bytes is parsed, so lines beyond that chunk are never seen.
     */
    public static long readAvailMem(){

        byte[] buffer = new byte[1024];
        try {
            long memFree = 0;
            long memCached = 0;
            FileInputStream is = new FileInputStream("/proc/meminfo");
            int len = is.read(buffer);
            is.close();
            final int BUFLEN = buffer.length;
            // i is at a line start whenever a label is tested, because the inner while moves to
            // the newline and the for's i++ steps past it; so SwapCached never matches Cached.
            // With MemFree: 100 kB and Cached: 200 kB the result is (100+200)*1024 = 307200. The
            // loop stops once both values are non-zero.
            for (int i = 0; i < len && (memFree == 0 || memCached == 0); i++) {
                if (matchText(buffer, i, "MemFree")) {
                    // Skips the label so that extractMemValue starts at the colon and takes the
                    // first run of digits on that line.
                    i += 7;
                    memFree = extractMemValue(buffer, i);
                } else if (matchText(buffer, i, "Cached")) {
                    i += 6;
                    memCached = extractMemValue(buffer, i);
                }
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }
            return memFree + memCached;

        } catch (java.io.FileNotFoundException e) {
        } catch (java.io.IOException e) {
        }
        return 0;
    }

    /**
     * Same single-chunk scan as readAvailMem, but for MemTotal only: MemTotal: 1000 kB gives
     * 1024000, and an unreadable file or a missing line gives 0.
     */
    public static long readTotalMem(){

        byte[] buffer = new byte[1024];
        try {
            long memTotal = 0;
            FileInputStream is = new FileInputStream("/proc/meminfo");
            int len = is.read(buffer);
            is.close();
            final int BUFLEN = buffer.length;
            for (int i = 0; i < len && (memTotal == 0); i++) {
                if (matchText(buffer, i, "MemTotal")) {
                    i += 8;
                    memTotal = extractMemValue(buffer, i);
                }
                while (i < BUFLEN && buffer[i] != '\n') {
                    i++;
                }
            }
            return memTotal;

        } catch (java.io.FileNotFoundException e) {
        } catch (java.io.IOException e) {
        }
        return 0;
    }

	/**
	 * Compares each char of text with the signed byte at the same offset, which matches ASCII
	 * labels; it returns false when index plus the text length reaches the buffer end, even if the
	 * text would just fit.
	 */
	private static boolean matchText(byte[] buffer, int index, String text) {
        boolean result = false;
        int N = text.length();
        if ((index + N) < buffer.length) {
            result = true;
            for (int i=0; i<N; i++) {
                if (buffer[index + i] != text.charAt(i)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Scans from index to the line's newline for the first digit, reads the digit run after it and
     * returns that number times 1024, treating it as kB; ":   3456 kB" gives 3538944, and a line
     * with no digit gives 0.
     */
    private static long extractMemValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0'
                    && buffer[index] <= '9') {
                    index++;
                }
                // The four-argument constructor with high byte 0 maps each byte to the char with
                // the same value.
                String str = new String(buffer, 0, start, index-start);
                return (((long)Integer.parseInt(str)) * 1024);
            }
            index++;
        }
        return 0;
    }

	/**
	 * Looks up key in the ini file under private_folder and returns its value, or the key itself
	 * when the file or key is missing or a read error happens first; keys compare
	 * case-insensitively and the first matching line wins, so later duplicates are ignored.
	 */
	public String GetPrivateIni(String key) {

	    String buffer = new String("");
	    String file_full_path = new String("");
	    String key_tmp = new String("");
	    String value_tmp = new String("");
		String value = key;

	    file_full_path = private_folder + getString(R.string.pk_name) + ".ini";
	    File file = new File(file_full_path);
	    if ( file.exists() == false )
	    {
	        return value;
	    }

	    try {

	    	int i;
	    	BufferedReader input = new BufferedReader( new FileReader(file));
	    	buffer = "";
	    	key_tmp = "";
	    	value_tmp = "";
	        while( buffer != null) {
	        	buffer = input.readLine();
	        	if(buffer == null)
	        		break;
		        i = buffer.indexOf("=");
		        // A line without '=', or starting with it, keeps the previous line's key_tmp; that
		        // key already failed to match, so such a line is skipped in effect.
		        if(i>0){
		        	key_tmp = buffer.substring(0,i);
		        	value_tmp = buffer.substring(i+1,buffer.length());
		        }

		        if( key.compareToIgnoreCase(key_tmp) == 0){
		        	value = value_tmp;
		        	break;
		        }
	        }
	        input.close();

		} catch ( java.io.FileNotFoundException e) {
			System.out.println(e);
		} catch ( java.io.IOException e) {
		   	System.out.println(e);
		}
		return value;
	}

	/**
	 * Sets key to value in the ini file. An existing file is renamed to .bak, after any older .bak
	 * is deleted, and copied back line by line; every line whose key matches case-insensitively
	 * becomes key=value. A key that is not already present is not appended, and a missing file is
	 * created holding only key=value with no trailing newline.
	 */
	public void SetPrivateIni(String key,String value) {

	    String buffer = new String("");
	    String file_full_path = new String("");
	    String key_tmp = new String("");
	    String value_tmp = new String("");
	    String key_org = key;
	    String value_org = value;

	    file_full_path = private_folder + getString(R.string.pk_name) + ".ini";
	    File file = new File(file_full_path);
	    if ( file.exists() == true ) {
	    	String file_bk_fullpath = private_folder + getString(R.string.pk_name) + ".bak";

	    	File file_bk = new File(file_bk_fullpath);
	        if ( file_bk.exists() == true) {
	        	file_bk.delete();
	        }

	        File renamefile = new File(private_folder + getString(R.string.pk_name) + ".bak");
	        // If the rename fails, the .bak no longer exists, so opening it below throws
	        // FileNotFoundException before the writer is created; the exception is printed and the
	        // ini is left as it was.
	        file.renameTo(renamefile);

	        int i;
	        key_tmp = "";
	        value_tmp = "";
	        try {
	        	key = "";
	        	value = "";
	        	buffer = "";
	        	BufferedReader input = new BufferedReader( new FileReader(file_bk));
	        	BufferedWriter output = new BufferedWriter(new FileWriter(file));

	        	while( buffer != null) {
		        	buffer = input.readLine();
		        	if(buffer == null)
		        		break;
			        i = buffer.indexOf("=");
			        // Lines without a usable '=' get an empty key and are copied back unchanged.
			        if(i>0){
			        	key_tmp = buffer.substring(0,i);
			        	value_tmp = buffer.substring(i+1,buffer.length());
			        } else
			        	key_tmp = "";

			        if(key_org.compareToIgnoreCase(key_tmp) == 0){
			        	String write_str = key_org + "=" + value_org + "\n";
					    output.write(write_str);
					    output.flush();
			        }else{
					    output.write(buffer + "\n");
					    output.flush();
			        }
		        }
		        input.close();
		        output.close();
			} catch ( FileNotFoundException e) {
				System.out.println(e);
			} catch ( IOException e) {
	    		System.out.println(e);
			}
	    } else {
	        try {
	        	key = "";
	        	value = "";
	    	    BufferedWriter output = new BufferedWriter(new FileWriter(file));

	    	    String write_str = key_org + "=" + value_org;
	    	    output.write(write_str);
	    	    output.close();
			} catch ( FileNotFoundException e) {
				System.out.println(e);
			} catch ( IOException e) {
		   		System.out.println(e);
			}
	    }
	}

	/**
	 * Appends data and a line break to private_folder/data/filename; the file is created if needed
	 * but the data folder is not, and a missing folder makes FileWriter throw
	 * FileNotFoundException, which is only printed.
	 */
	private void file_write_txt(String filename, String data){

		String file_fullpath = private_folder + "data/" + filename;

		try {
			File csv = new File(file_fullpath);
			BufferedWriter bw = new BufferedWriter(new FileWriter(csv, true));

			bw.write(data);
			bw.newLine();
			bw.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Compares className with the class name of each running service the ActivityManager reports;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private boolean isServiceRunning(String className) {
        ActivityManager activityManager =
                (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos =
                activityManager.getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < serviceInfos.size(); i++) {
            if (serviceInfos.get(i).service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing unless log is true; otherwise it appends a timestamped line to an hourly file
     * named from the year, month, day and hour plus _debug.log, so every call within one hour
     * shares a file. It is called from both the UI thread and the worker loop.
     */
    private void debug_log(boolean log, String data){

    	if(log==false){
    		return;
    	}

        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat( "yyyyMMddHH" );
        String filename = sf.format(date) + "_debug" + ".log";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        String tmp = sdf.format(new Date());

        file_write_txt(filename , tmp + " " + "SysLoadCheckerService: "+ data);
    }

    /**
     * Same as debug_log but without the flag check.
     */
    private void debuglog(String data){

        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat( "yyyyMMddHH" );
        String filename = sf.format(date) + "_debug" + ".log";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
        String tmp = sdf.format(new Date());

        file_write_txt(filename , tmp + " " + "SysLoadCheckerService: "+ data);
    }

    /**
     * Pushes the update interval, the CPU and process logging switches and the process-name switch
     * from preferences to the service; the interval is stored as text with default "3000" and
     * parsed as a long. It runs after each drawn refresh.
     */
    private void updateConfigInfo(){

		String Value = sharedPref.getString("cpu_info_update_interval", "3000");
		long waittime = Long.parseLong(Value);
		boolean flagcpu = sharedPref.getBoolean("do_cpu_logging",false);
		boolean flagproc = sharedPref.getBoolean("do_process_logging",false);
		boolean flagprocname = sharedPref.getBoolean("show_process_name",false);

	    try {
			binder.setConfigurationFromClient(waittime,flagcpu,flagproc,flagprocname);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }

    /**
     * Worker thread whose loop only schedules work: drawing is done by Runnables posted to its
     * handler, while the thread itself sleeps and may write debug lines. Its view fields are
     * looked up once, when onCreate builds it.
     */
    class ViewUpdate extends Thread{

    	Handler handler = new Handler();
    	boolean runflg = true;
    	/**
    	 * Service counter value that was last drawn; starting at -1 lets the first positive
    	 * counter draw.
    	 */
    	long update_counter=-1;

    	ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar1);
    	ProgressBar progressBar0 = (ProgressBar)findViewById(R.id.progressBar2);
    	ProgressBar progressBar1 = (ProgressBar)findViewById(R.id.progressBar3);

    	ProgressBar progressBar2 = (ProgressBar)findViewById(R.id.progressBar4);
    	ProgressBar progressBar3 = (ProgressBar)findViewById(R.id.progressBar5);

    	TextView textView = (TextView)findViewById(R.id.totaltext);
    	TextView textView0 = (TextView)findViewById(R.id.textView4);
    	TextView textView1 = (TextView)findViewById(R.id.textView8);

    	TextView textView2 = (TextView)findViewById(R.id.textView6);
    	TextView textView3 = (TextView)findViewById(R.id.textView10);

    	TextView textView13 = (TextView)findViewById(R.id.textView13);
    	TextView textView11 = (TextView)findViewById(R.id.textView11);
    	TextView textView12 = (TextView)findViewById(R.id.textView12);

    	public ViewUpdate(){

    	}

		/**
		 * Only clears runflg; the loop sees it after its current sleep, and nothing waits for the
		 * thread to end.
		 */
		public void close(){
    		runflg = false;
		}

    	@Override
		public void run() {

    		try {
				// Gives the bind time to complete before binder is first checked.
				Thread.sleep(3000);
			} catch (InterruptedException e) {

			}	// 初期化待ち

    		while(runflg==true){
    			// Posts every 500 ms while the service is bound, whether or not the previous task
    			// has run; drawing happens on the handler's thread, which is the UI thread because
    			// the Handler is created while the activity builds this thread.
    			if(binder != null) handler.post(new Runnable() {
				public void run() {
					long counter = 0;
					boolean update_flag = false;

					try {
						// A NullPointerException here means the service went away after this task
						// was posted; the task then sleeps two seconds on the UI thread and returns
						// without drawing.
						counter = binder.get_update_counter();
						binder.getThreadStatus();
					} catch (RemoteException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e) {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						return;
					}

					// Draws only for a positive counter that differs from the last one drawn;
					// update_flag never changes, and & on booleans gives the same result as &&.
					// update_counter is set only inside the VIEW_STATE_UPDATE branch, so a change
					// seen while stopped is drawn by the first task after onStart or onResume.
					if( (counter > 0) &
						(update_flag == false) &
						(update_counter!=counter)){
						if(view_update_state==VIEW_STATE_UPDATE){

								debug_log(log_mode, "Update process is started.");

								long memorySize = 0;
								long memoryTotalSize =0;

								NumberFormat numFormat;
								numFormat = NumberFormat.getNumberInstance();

								update_counter=counter;

								i_not_series_update_counter = 0;

								try {
									memorySize = binder.getAvailableMemory();
									memoryTotalSize = binder.getTotalMemory();
								} catch (RemoteException e1) {
									e1.printStackTrace();
								}

								long cpufreq = 0;

								try {
									cpufreq = binder.getCPUFrequencyMHz();
								} catch (RemoteException e2) {
									e2.printStackTrace();
								}

								// #,### groups thousands, so 1512 shows as 1,512MHz with English
								// number symbols.
								DecimalFormat df = new DecimalFormat("#,###");
								textView13.setText(getString(R.string.main_ui_cpu_freq) + df.format(cpufreq) + "MHz");

								// Used-memory percent: available 300 MB of total 1000 MB gives
								// 100-30 = 70. A total of 0 (a failed call) leaves the line as it
								// was.
								if(memoryTotalSize > 0)
									textView12.setText(getString(R.string.main_ui_system_memory) + (int)(100-(100*memorySize/memoryTotalSize)) + "%");
								try {
									debug_log(log_mode,"Process List creating is started.");

									// The whole list is rebuilt on each drawn refresh; if the
									// service call below throws, the list stays empty until the
									// next refresh.
									mStringItems.clear();
									mStringItemsArrayAdapter.clear();

					            	ArrayList<ProcessList> pList;
									pList = (ArrayList<ProcessList>) binder.getCurrentProcessList();

									for(int i=0; i < pList.size(); i++ ){
										ProcessList processTemp=pList.get(i);

										// Entries the service reports as gone are skipped;
										// hide_myself is reread for each entry, so toggling it
										// takes effect on the next refresh.
										if(processTemp.getStillExists()==true){
							            	hide_myself_processes = sharedPref.getBoolean("hide_myself",false);
							            	String SelectedPName = processTemp.getProcessName();

						            	// A row is shown unless it is one of this app's two
						            	// processes while hide_myself is set.
						            	if(!(SelectedPName.equalsIgnoreCase("jp.melnevan.android.SysLoadLogger")
										 | SelectedPName.equalsIgnoreCase("jp.melnevan.android.SysLoadLogger:sysloadservice"))
										 | (hide_myself_processes==false)
										 ) {
											// Recent load is the tick delta divided by the seconds
											// between the last two samples times the core count,
											// then by USER_HZ. With 2 s, 4 cores and USER_HZ 100,
											// 80 ticks give 80/8*100/100 = 10 percent, and
											// negative results are clamped to 0.
											double totaltick = (processTemp.getLastDateMilli() - processTemp.getPreviousDateMilli()) / 1000.0d;
											totaltick *= binder.getCoreCount();

											double pLoad = ( processTemp.getCurrentTickCounter() - processTemp.getPreviousTickCounter()) / totaltick * 100.0d;
											pLoad /= binder.getUser_HZ();
											if(pLoad<0) pLoad=0;

											// Average load is computed the same way from the first
											// sample to the last, without the clamp.
											double totalalltick = (processTemp.getLastDateMilli() - processTemp.getInitialDateMilli()) / 1000.0d;
											totalalltick *= binder.getCoreCount();
											double pLoadAve = ( processTemp.getCurrentTickCounter() - processTemp.getFirstMyTickCounter()) / totalalltick * 100.0d;
											pLoadAve /= binder.getUser_HZ();

											mStringItemsArrayAdapter.add(MultiLineColListImpl.create()
																			.addProcessLabel(processTemp.getLABEL())
																			.addProcessName(processTemp.getProcessName())
																			.addProcessStatus(processTemp.getProcessStatus())
																			.addProcessID(processTemp.getPID())
																			.addProcessMemory(processTemp.getProcessMemory())
																			.addProcessLoad(pLoad)
																			.addTickCount(processTemp.getCurrentTickCounter())
																			.addProcessLoadAve(pLoadAve)
											);

											// The list is resorted after each added row, using the
											// pair read from preferences: type 1 or 0 with item 0,
											// 1 or 2 picks one of six comparators, and any other
											// pair keeps insertion order.
											int sortOrder = Integer.parseInt( sharedPref.getString("sort_order_type", "1") );
											int sortData =  Integer.parseInt( sharedPref.getString("sort_order_item", "0") );
											if(sortOrder == 1 && sortData == 0){
							                	Collections.sort(mStringItems, new ProcessListComparator10());
											}else if(sortOrder == 0 && sortData ==0 ){
							                	Collections.sort(mStringItems, new ProcessListComparator00());
											}else if(sortOrder == 1 && sortData == 1){
							                	Collections.sort(mStringItems, new ProcessListComparator11());
											}else if(sortOrder == 0 && sortData ==1 ){
							                	Collections.sort(mStringItems, new ProcessListComparator01());
											}else if(sortOrder == 1 && sortData ==2 ){
							                	Collections.sort(mStringItems, new ProcessListComparator12());
											}else if(sortOrder == 0 && sortData ==2 ){
							                	Collections.sort(mStringItems, new ProcessListComparator02());
											}
						            	}
										}
									}

									// Added after all sorting, so on API 23 and later this PID -1
									// row stays last; it is also counted in the row total below.
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
										mStringItemsArrayAdapter.add(MultiLineColListImpl.create()
																			.addProcessLabel(getString(R.string.main_ui_new_tool_recommend))
																			.addProcessID(-1)
																			.addProcessMemory(0)
																			.addProcessLoad(0d)
																			.addTickCount(0L)
										);
									}

									mStringItemsArrayAdapter.notifyDataSetChanged();
					    	    	int rowCount = mStringItemsArrayAdapter.getCount();

					    	    	textView11.setText(getString(R.string.main_ui_process_usage_list) + " " + String.valueOf(rowCount) + " " + getString(R.string.main_ui_process_count));

									debug_log(log_mode,"CPU information updating is started.");

									int cpucount = binder.getCoreCount();
									// The overall load arrives as text and is parsed at each use;
									// a value above 100 skips the total and per-core bars for this
									// refresh, and non-numeric text throws into the empty catch
									// below.
									if( Integer.valueOf(binder.getCPULoadInformation("all")) <=100) {

										progressBar.setVisibility(View.VISIBLE);
										progressBar.setMax(100);
										progressBar.setProgress(Integer.valueOf(binder.getCPULoadInformation("all")));
										textView.setText(binder.getCPULoadInformation("all")+"%");

										// show_core_info is reread on each refresh to collapse or
										// restore the core area, so the preference applies without
										// recreating the activity.
										boolean cmp= sharedPref.getBoolean("show_core_info",true);
									    LinearLayout resize_cores_info;
									    resize_cores_info = (LinearLayout)findViewById(R.id.cores_info_layout);
									    ViewGroup.LayoutParams resize_param = resize_cores_info.getLayoutParams();

										if(cmp==false){
											view_core_info = false;
											resize_param.height = 0;
										}else{
											view_core_info = true;
											resize_param.height = core_layout_height;
										}

										if( view_core_info == true ){

											double d = binder.getCPUIntervalMilli()/1000.0;

											// Cores 0 and 1 are drawn for two or more cores, and
											// cores 2 and 3 only for exactly four, so a three-core
											// or eight-core device shows two core bars.
											if(cpucount >= 2){
												long lastcputick;
												long currentcputick;

												lastcputick = binder.getCPUCoreTickCount(0);
												currentcputick = binder.getCPUCoreTickCount(1);

												// Core#0
												long cpuload0 = Long.valueOf( binder.getCPULoadInformation("0"));

												// Core#1
												long cpuload1 = Long.valueOf( binder.getCPULoadInformation("1"));

												// Each core value is clamped to 0..100 before it
												// drives a bar.
												if(cpuload0>100) cpuload0=100;
												if(cpuload0<0) cpuload0=0;
												if(cpuload1>100) cpuload1=100;
												if(cpuload1<0) cpuload1=0;

												progressBar0.setVisibility(View.VISIBLE);
												progressBar0.setMax(100);
												progressBar0.setProgress((int)cpuload0);
												// %1$3d right-aligns in three places, the same
												// result as the manual padding used for the other
												// cores: 5 gives "  5%", 42 gives " 42%", 100 gives
												// "100%".
												String t_cpuload0 = String.format("%1$3d", cpuload0);
												textView0.setText(t_cpuload0+"%");

												progressBar1.setVisibility(View.VISIBLE);
												progressBar1.setMax(100);
												progressBar1.setProgress((int)cpuload1);
												String t_cpuload1 = Long.toString(cpuload1) + "%";
												if(cpuload1<10){
													t_cpuload1="  " + t_cpuload1;
												}else if((cpuload1>=10) & (cpuload1<=99)){
													t_cpuload1=" " + t_cpuload1;
												}
												textView1.setText(t_cpuload1);
											}

											if(cpucount == 4){

												long lastcputick;
												long currentcputick;

												lastcputick = binder.getCPUCoreTickCount(2);
												currentcputick = binder.getCPUCoreTickCount(3);

												// Core#2
												long cpuload2 = Long.valueOf( binder.getCPULoadInformation("2"));

												// Core#3
												long cpuload3 = Long.valueOf( binder.getCPULoadInformation("3"));

												if(cpuload2>100) cpuload2=100;
												if(cpuload2<0) cpuload2=0;
												if(cpuload3>100) cpuload3=100;
												if(cpuload3<0) cpuload3=0;

												progressBar2.setVisibility(View.VISIBLE);
												progressBar2.setMax(100);
												progressBar2.setProgress((int)cpuload2);
												String t_cpuload2 = Long.toString(cpuload2) + "%";
												if(cpuload2<10){
													t_cpuload2="  " + t_cpuload2;
												}else if((cpuload2>=10) & (cpuload2<=99)){
													t_cpuload2=" " + t_cpuload2;
												}
												textView2.setText(t_cpuload2);

												progressBar3.setVisibility(View.VISIBLE);
												progressBar3.setMax(100);
												progressBar3.setProgress((int)cpuload3);
												String t_cpuload3 = Long.toString(cpuload3) + "%";
												if(cpuload3<10){
													t_cpuload3="  " + t_cpuload3;
												}else if((cpuload3>=10) & (cpuload3<=99)){
													t_cpuload3=" " + t_cpuload3;
												}
												textView3.setText(t_cpuload3);
											}
										}
									}

									debug_log(log_mode,"CPU information updating is finished.");
								} catch (Exception e) {
								}

				            	updateConfigInfo();
				            	try {
									binder.setNotificationFromClient();
								} catch (RemoteException e) {
									e.printStackTrace();
								}

						}
					}
				}
    			});

        		try {
    				// This debug write runs on the worker thread on every pass, so while log_mode
    				// is on each hourly file gains about two such lines per second.
    				debug_log(log_mode,"Wait Loop in.");
    				Thread.sleep(500);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    		}

    	}
    }

}
