/*
 * Robolectric tests that drive Main against a real SysLoadCheckerService through DeviceHost, so
 * the service reads the real /proc of the test machine. Helpers list this JVM and spawned sleep
 * processes as running app processes, open and pick from the context menu, and read the CSV, debug
 * log and ini files under external storage. Each test starts Main, usually waits for the first
 * drawn numbers, then checks the screen, started intents, notifications, files or the binder.
 * tearDown destroys the activity and service and kills the spawned processes.
 */
package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private static final String PKG = "jp.melnevan.android.SysLoadLogger";
	/**
	 * JUnit makes a new instance per test, so each test gets its own service and binding.
	 */
	private final DeviceHost host = new DeviceHost();
	private final List<Process> children = new ArrayList<Process>();

	@After
	public void tearDown() {
		host.destroy();
		for (Process child : children) child.destroyForcibly();
	}

	/** Lists this JVM as the app's own process, then a child process of the given packages per name. */
	private int[] listProcesses(String[] pkgList, String... names) throws Exception {
		List<RunningAppProcessInfo> infos = new ArrayList<RunningAppProcessInfo>();
		// This JVM stands for the app's own process, so its /proc entries give real memory and
		// ticks.
		infos.add(new RunningAppProcessInfo(PKG, (int)ProcessHandle.current().pid(), new String[] {PKG}));
		int[] pids = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			// A real sleep process gives each listed name a PID with /proc files; it lives 60 s,
			// longer than any wait here, and tearDown kills it.
			Process child = new ProcessBuilder("sleep", "60").start();
			children.add(child);
			pids[i] = (int)child.pid();
			RunningAppProcessInfo info = new RunningAppProcessInfo(names[i], pids[i], pkgList);
			// The rows then show BACKGROUND, which the auto memory optimize test relies on.
			info.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
			infos.add(info);
		}
		shadowOf((ActivityManager)host.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(infos);
		return pids;
	}

	private int rowOf(int pid) {
		List<String> rows = host.rows();
		// Rows are matched by their "(PID: n)" text; -1 means no row has that PID.
		for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains("(PID: " + pid + ")")) return i;
		return -1;
	}

	private List<Integer> contextMenu(int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(host.app);
		// The menu info carries only the row position; the view and id are left null and 0.
		host.activity.get().onCreateContextMenu(menu, null, new AdapterContextMenuInfo(null, position, 0));
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < menu.size(); i++) ids.add(menu.getItem(i).getItemId());
		return ids;
	}

	private void select(int position, int itemId) {
		final ContextMenuInfo info = new AdapterContextMenuInfo(null, position, 0);
		// The override hands Main the row position that a long-press would attach to the item.
		MenuItem item = new RoboMenuItem(itemId) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		host.activity.get().onContextItemSelected(item);
	}

	private File dataFile(String suffix) {
		// The first matching file, or null while none has been written.
		File[] files = new File(Environment.getExternalStorageDirectory(), "SysLoadLogger/data")
				.listFiles((dir, name) -> name.endsWith(suffix));
		return files.length == 0 ? null : files[0];
	}

	private void writeIni(String text) throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "SysLoadLogger");
		folder.mkdirs();
		Files.write(new File(folder, "SysLoadLogger.ini").toPath(), text.getBytes());
	}

	@Test
	public void startOpensMainStartsAndBindsTheServiceAndShowsThePlaceholderAndAd() {
		Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(PKG);
		assertEquals(Main.class.getName(), launcher.getComponent().getClassName());

		Main main = host.start();
		assertEquals(SysLoadCheckerService.class.getName(), shadowOf(host.app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
		// Before any round, the list holds one placeholder row with PID 0, no memory and no
		// importance.
		assertEquals(Arrays.asList(main.getString(R.string.main_ui_process_list_initial_message) + " (PID: 0) | 0KB |   0.00% |    average   0.00%  []"), host.rows());
		assertTrue(((LinearLayout)main.findViewById(R.id.ad_layout2)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void adIsLeftOutWhenTheIniSaysViewadOff() throws Exception {
		writeIni("LOG=OFF\nVIEWAD=OFF\n");
		Main main = host.start();
		LinearLayout ad = (LinearLayout)main.findViewById(R.id.ad_layout2);
		// With VIEWAD=OFF, the ad layout gets no child and zero height.
		assertEquals(0, ad.getChildCount());
		assertEquals(0, ad.getLayoutParams().height);
	}

	@Test
	public void systemViewShowsTheServicesNumbers() throws Exception {
		host.start();
		Main main = host.drawn();
		int cores = host.binder().getCoreCount();
		assertTrue(host.text(R.id.totaltext).matches("\\d+%"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.progressBar1).getVisibility());
		// The second core bar shows with two or more cores and the fourth only with exactly four,
		// so these asserts follow the test machine's core count.
		assertEquals(cores >= 2, main.findViewById(R.id.progressBar3).getVisibility() == View.VISIBLE);
		assertEquals(cores == 4, main.findViewById(R.id.progressBar5).getVisibility() == View.VISIBLE);
		if (cores >= 2) assertTrue(host.text(R.id.textView8).matches(" {0,2}\\d+%"));
		assertEquals("CPU frequency: " + host.binder().getCPUFrequencyMHz() + "MHz", host.text(R.id.textView13));
		assertTrue(host.text(R.id.textView12).matches("Memory in use: \\d{1,3}%"));
		assertEquals("Process list: " + host.rows().size() + " rows", host.text(R.id.textView11));
	}

	@Test
	public void processListShowsRealProcessesSortedAndHidesItsOwnOnRequest() throws Exception {
		int[] pids = listProcesses(null, "child.sleeper");
		// The sort values are set before start so the first drawn list already uses them; its rows
		// are the sleeper, this JVM and a fixed row with PID -1.
		host.prefs().putString("sort_order_item", "1").putString("sort_order_type", "0").commit();
		host.start();
		host.drawn();
		List<String> rows = host.rows();
		// A sleeping process uses no CPU, and a new PID starts from its own tick count, so its
		// load reads 0.00%.
		assertTrue(rows.get(0), rows.get(0).matches("child\\.sleeper \\(PID: " + pids[0] + "\\) \\| [1-9][\\d,]*KB \\|   0\\.00% \\|    average   0\\.00%  \\[BACKGROUND\\]"));
		assertTrue(rows.get(1).startsWith("SysLoadLogger (PID: " + ProcessHandle.current().pid() + ")"));
		assertEquals(host.activity.get().getString(R.string.main_ui_new_tool_recommend) + " (PID: -1) | 0KB |   0.00% |    average   0.00%  []", rows.get(2));

		// Hiding the app's own row shows on a later redraw, hence the wait; the sleeper is then
		// first.
		host.prefs().putBoolean("hide_myself", true).commit();
		assertTrue(host.waitFor(() -> host.rows().size() == 2));
		assertEquals(0, rowOf(pids[0]));
	}

	@Test
	public void processContextMenuLaunchesOpensSettingsAndKills() throws Exception {
		// The package carries a colon suffix; the settings intent below names only the part before
		// the colon.
		int pid = listProcesses(new String[] {PKG + ":worker"}, "child.sleeper")[0];
		Main main = host.start();
		host.drawn();
		int row = rowOf(pid);
		// Item ids in the order Main adds them for a row that has a package.
		assertEquals(Arrays.asList(1, 2, 0), contextMenu(row));

		select(row, 1);
		assertEquals(Main.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		select(row, 2);
		Intent settings = shadowOf(main).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + PKG, settings.getDataString());
		// Item 0 kills through the ActivityManager, which records the sleeper's process name.
		select(row, 0);
		assertEquals("child.sleeper", shadowOf((ActivityManager)main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
	}

	@Test
	public void contextMenuFitsTheRowAndToastsAnUnknownPackage() throws Exception {
		int pid = listProcesses(null, "child.sleeper")[0];
		Main main = host.start();
		// Before the first round, the placeholder row offers only item 4; once drawn, the app's
		// own row offers only item 2.
		assertEquals(Arrays.asList(4), contextMenu(0));
		host.drawn();
		assertEquals(Arrays.asList(2), contextMenu(rowOf((int)ProcessHandle.current().pid())));
		int row = rowOf(pid);
		// The sleeper was listed with no packages, so launching it shows a toast and starts
		// nothing.
		select(row, 1);
		assertEquals(main.getString(R.string.ui_context_message_faild_to_get_pkgname), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void optionsMenuOpensConfigurationOptimizesAndStops() throws Exception {
		listProcesses(null, "child.sleeper");
		Main main = host.start();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		host.drawn();

		assertTrue(shadowOf(main).clickMenuItem(R.id.tool_configuration));
		assertEquals(ConfigurationPreferenceActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// With the service bound, auto memory optimize kills the BACKGROUND sleeper.
		assertTrue(shadowOf(main).clickMenuItem(R.id.auto_memory_optimize_command));
		assertEquals("child.sleeper", shadowOf((ActivityManager)main.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertTrue(shadowOf(main).clickMenuItem(R.id.stop_service_and_tool));
		assertEquals(SysLoadCheckerService.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	@Test
	public void settingsReachMainAndTheService() throws Exception {
		listProcesses(null, "child.sleeper");
		// Set before start, so Main applies them on creation and passes show_process_name to the
		// service.
		host.prefs().putBoolean("show_core_info", false).putBoolean("show_process_name", true)
				.putBoolean("layout_landscape", true).commit();
		Main main = host.start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		host.drawn();
		assertEquals(0, main.findViewById(R.id.cores_info_layout).getLayoutParams().height);
		// The service applies the new label from a later round, hence the wait for this JVM's row
		// to start with the package name.
		assertTrue(host.waitFor(() -> host.rows().get(rowOf((int)ProcessHandle.current().pid())).startsWith(PKG + " (PID")));
	}

	@Test
	public void aTotalMemoryOfZeroLeavesTheMemoryLineAndTheRestIsDrawn() throws Exception {
		ISysLoadCheckerService real = host.binder();
		Binder zeroTotal = new Binder();
		// The proxy forwards each call to the real binder except getTotalMemory, which returns 0;
		// attachInterface makes asInterface hand back this proxy in-process.
		zeroTotal.attachInterface((ISysLoadCheckerService)Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ISysLoadCheckerService.class},
				(proxy, method, args) -> method.getName().equals("getTotalMemory") ? (Object)0L : method.invoke(real, args)), real.asBinder().getInterfaceDescriptor());
		shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, SysLoadCheckerService.class), zeroTotal);
		host.start();
		host.drawn();
		// A zero total leaves the memory line empty while the rest still draws.
		assertEquals("", host.text(R.id.textView12));
	}

	@Test
	public void afterTheServiceDisconnectsMenusDoNothingAndTheScreenIsNotBlocked() throws Exception {
		Main main = host.start();
		host.drawn();
		shadowOf(host.app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
		select(0, 0);
		assertTrue(shadowOf(main).clickMenuItem(R.id.auto_memory_optimize_command));
		// After more than a second and a half, tasks Main has queued are due; running up to three
		// must still take under 3 s, so none blocks on the lost service.
		Thread.sleep(1600);
		long start = System.currentTimeMillis();
		for (int i = 0; i < 3 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(System.currentTimeMillis() - start < 3000);
	}

	@Test
	public void loggingAppendsCsvLinesAndTheIniSwitchesTheDebugLog() throws Exception {
		// The ini must say LOG=ON before start for Main to write its debug log.
		writeIni("LOG=ON\n");
		host.prefs().putBoolean("do_cpu_logging", true).putBoolean("do_process_logging", true).commit();
		host.start();
		host.drawn();
		assertTrue(host.waitFor(() -> dataFile("_cpu.csv") != null && dataFile("_process.csv") != null));
		List<String> cpu = Files.readAllLines(dataFile("_cpu.csv").toPath());
		// One CPU line: the time, the all-cores load, one load per core, then MHz, available and
		// total memory.
		assertTrue(cpu.get(0), cpu.get(0).matches("[\\d/: ]+,\\d+(,\\d+){" + host.binder().getCoreCount() + "},\\d+,\\d+,\\d+"));
		// This JVM's entry keeps the importance the RunningAppProcessInfo constructor sets, which
		// is written as FOREGROUND.
		assertTrue(Files.readAllLines(dataFile("_process.csv").toPath()).get(0).matches(".+," + ProcessHandle.current().pid() + "," + PKG + ",FOREGROUND,\\d+,\\d+"));
		// A later round must append another line to the same hour's file.
		assertTrue(host.waitFor(() -> {
			try {
				return Files.readAllLines(dataFile("_cpu.csv").toPath()).size() > cpu.size();
			} catch (Exception e) {
				return false;
			}
		}));
		assertTrue(new String(Files.readAllBytes(dataFile("_debug.log").toPath())).contains("Update process is started."));
	}

	@Test
	public void redrawPostsTheStatusNotification() throws Exception {
		host.start();
		host.drawn();
		NotificationManager nm = (NotificationManager)host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification comes from a redraw, so it may appear after the first draw.
		assertTrue(host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
		android.app.Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(shadowOf(notification).isOngoing());
		assertTrue(shadowOf(notification).getContentText().toString().matches("CPU load: \\d+%  Memory in use: \\d+%"));
	}

	@Test
	public void lifecycleSwitchesClientUpdatesAndDestroyLetsTheServiceWait() throws Exception {
		host.prefs().putString("cpu_info_update_interval", "1000").commit();
		host.start();
		host.drawn();
		ISysLoadCheckerService binder = host.binder();
		// The first interval spans the service's 3000 ms default sleep, already under way before
		// Main's settings arrived.
		assertTrue(binder.getCPUIntervalMilli() >= 2900);
		// Resuming again has Main send its 1000 ms interval, which shows after the service's next
		// sleep.
		host.activity.pause().stop().restart().start().resume();
		assertTrue(host.waitFor(() -> {
			try {
				return binder.getCPUIntervalMilli() < 1500;
			} catch (Exception e) {
				return false;
			}
		}));
		host.activity.pause().stop().destroy();
		host.activity = null;
		// The first idle lets any sleep already under way run out; after that, the counter must
		// not move for 3.5 s.
		host.idle(3500);
		long counter = binder.get_update_counter();
		host.idle(3500);
		assertEquals(counter, binder.get_update_counter());
	}

	@Test
	public void privateIniGivesTheKeyBackWhenMissingAndIsCreatedAndReplaced() throws Exception {
		Main main = host.start();
		File ini = new File(Environment.getExternalStorageDirectory(), "SysLoadLogger/SysLoadLogger.ini");
		// A missing key comes back as the key itself.
		assertEquals("LOG", main.GetPrivateIni("LOG"));
		main.SetPrivateIni("LOG", "ON");
		assertEquals("LOG=ON", new String(Files.readAllBytes(ini.toPath())));
		// Lookup ignores case; a newly created file holds the one line with no newline.
		assertEquals("ON", main.GetPrivateIni("log"));
		assertEquals("VIEWAD", main.GetPrivateIni("VIEWAD"));
		writeIni("VIEWAD=OFF\nLOG=ON\n");
		main.SetPrivateIni("LOG", "OFF");
		// Replacing a value keeps the other lines in their order, and each line ends with a
		// newline.
		assertEquals("VIEWAD=OFF\nLOG=OFF\n", new String(Files.readAllBytes(ini.toPath())));
	}

	@Test
	public void memoryReadersFollowProcMeminfo() throws Exception {
		long total = 0, available = 0;
		for (String line : Files.readAllLines(new File("/proc/meminfo").toPath())) {
			// Expected figures in bytes: each meminfo value is in kB, times 1024.
			long bytes = Long.parseLong(line.replaceAll("\\D", "")) * 1024;
			if (line.startsWith("MemTotal:")) total = bytes;
			if (line.startsWith("MemFree:") || line.startsWith("Cached:")) available += bytes;
		}
		assertEquals(total, Main.readTotalMem());
		// Available memory moves between reads, so a gap of up to a twentieth of the total is
		// allowed.
		assertTrue(Math.abs(available - Main.readAvailMem()) < total / 20);
	}
}
