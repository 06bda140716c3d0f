/*
 * Runs a background thread that, each round, reads /proc/stat, the first core's frequency file,
 * the memory totals and the running app processes, then swaps the results into fields under the
 * service's own lock. The binder answers clients from those fields. Client calls change how long
 * the thread sleeps and whether each round also appends CPU and process CSV lines. Setters write
 * volatile fields without the lock, while sampled values are read and written only inside
 * synchronized blocks, so a reader sees one round. onCreate starts the thread, and onDestroy
 * interrupts it and cancels the ongoing notification.
 */
package jp.melnevan.android.SysLoadLogger;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Samples /proc and the CPU frequency on its own thread, answers Main through
 * ISysLoadCheckerService from the last rounds, logs CSV lines when asked and keeps one ongoing
 * notification.
 */
public class SysLoadCheckerService extends Service {
	private static final int USER_HZ = 100;		// The kernel's fixed user-space tick rate of /proc
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "sysload";
	private static final String CPU_FREQ_FILE = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

	// Settings from the client
	private volatile boolean client_update = false;
	/**
	 * Sleep between rounds while client_update is false; 3000 ms until a client sets another
	 * value.
	 */
	private volatile long wait_time_milli = 3000;
	/**
	 * Sleep between rounds while client_update is true; it is set together with the logging
	 * switches.
	 */
	private volatile long interval_milli = 3000;
	private volatile boolean do_cpu_logging = false;
	private volatile boolean do_process_logging = false;
	private volatile boolean show_process_name = false;

	// Sampled values; changed only under the service's lock
	private boolean baseline_done = false;
	/**
	 * Counts rounds after the baseline, so after three rounds it reads 2.
	 */
	private long update_counter = 0;
	/**
	 * Seeded in onCreate, so a process first seen in the first round dates its start from service
	 * creation.
	 */
	private long last_round_milli;
	private long available_memory = 0;
	private long total_memory = 0;
	/**
	 * Replaced by a freshly built list each round rather than changed in place, so a reader may
	 * keep the old list while a new round is swapped in.
	 */
	private ArrayList<ProcessList> process_list = new ArrayList<ProcessList>();
	private CPUInfo cpu_all = new CPUInfo();
	/**
	 * One entry per cpuN line of /proc/stat; rebuilt when that count changes.
	 */
	private CPUInfo[] cpu_cores = new CPUInfo[0];
	private CPUPowerFactor power_factor = new CPUPowerFactor();

	private String data_folder;
	private Thread sampling_thread;

	/**
	 * Calls arrive on binder threads, not the sampling thread, so every sampled value is read
	 * under the same lock that sampleRound takes. The volatile settings take effect at the
	 * thread's next sleep or round.
	 */
	private final ISysLoadCheckerService.Stub binder = new ISysLoadCheckerService.Stub() {
		public void setClientUpdateState(boolean state) { client_update = state; }
		public void setWaitTimeForUpdateFromClient(long wait_milli) { wait_time_milli = wait_milli; }
		public List getCurrentProcessList() { synchronized (SysLoadCheckerService.this) { return process_list; } }
		public long get_update_counter() { synchronized (SysLoadCheckerService.this) { return update_counter; } }
		public boolean getThreadStatus() { return sampling_thread.isAlive(); }
		public long getAvailableMemory() { synchronized (SysLoadCheckerService.this) { return available_memory; } }
		public long getTotalMemory() { synchronized (SysLoadCheckerService.this) { return total_memory; } }
		public long getCPUFrequencyMHz() { synchronized (SysLoadCheckerService.this) { return power_factor.getCPU_current_KHz() / 1000; } }
		public int getCoreCount() { synchronized (SysLoadCheckerService.this) { return cpu_cores.length; } }
		public int getUser_HZ() { return USER_HZ; }
		public String getCPULoadInformation(String type) { return cpuLoadInformation(type); }
		public long getCPUIntervalMilli() { synchronized (SysLoadCheckerService.this) { return interval(cpu_all); } }
		// A core index outside 0 to getCoreCount()-1 throws ArrayIndexOutOfBoundsException back to
		// the caller.
		public long getCPUCoreTickCount(int core) { synchronized (SysLoadCheckerService.this) { return cpu_cores[core].getCurrentCPULoad().getCPU_total(); } }
		// Only the four volatile fields change; a new interval applies from the next sleep, not
		// the one under way.
		public void setConfigurationFromClient(long interval, boolean cpu_logging, boolean process_logging, boolean process_name) {
			interval_milli = interval;
			do_cpu_logging = cpu_logging;
			do_process_logging = process_logging;
			show_process_name = process_name;
		}
		public void setNotificationFromClient() { postNotification(); }
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Main's debug log and the CSV logs are written here; Main does not create this folder.
		data_folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.pk_name) + "/data/";
		new java.io.File(data_folder).mkdirs();
		last_round_milli = System.currentTimeMillis();

		sampling_thread = new Thread() {
			@Override
			public void run() {
				// Checking the interrupt flag as well as catching InterruptedException ends the
				// loop whether onDestroy interrupts during a sleep or during a round.
				while (!isInterrupted()) {
					sampleRound();
					try {
						// The sleep length is read fresh on each pass, so a client switching
						// client_update or the interval changes the gap from the next round on.
						Thread.sleep(client_update ? interval_milli : wait_time_milli);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		sampling_thread.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		sampling_thread.interrupt();
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	/**
	 * One round: reads everything first, then swaps it in under the lock, so an answer never mixes
	 * two rounds. The first round is only the baseline and leaves the counter at 0.
	 */
	void sampleRound() {
		// One timestamp serves the whole round: every CPU snapshot, the frequency entry, each
		// process and the CSV lines.
		long now = System.currentTimeMillis();
		// All file and system reads happen before the lock is taken, so binder calls never wait on
		// this I/O.
		ArrayList<CPULoadInfo> stat = readProcStat(now);
		// An unreadable file gives an empty string, which leaves the frequency unrecorded for this
		// round.
		String freq = readFile(CPU_FREQ_FILE).trim();
		long avail = Main.readAvailMem();
		long total = Main.readTotalMem();
		ArrayList<ProcessList> list = readProcesses(now);
		long freq_mhz;

		synchronized (this) {
			// If the number of cpuN lines changes, the core array is replaced with fresh CPUInfo
			// objects and their history is lost. When /proc/stat can't be read, the size is 0 and
			// Math.max keeps the array length at 0.
			if (stat.size() - 1 != cpu_cores.length) {
				cpu_cores = new CPUInfo[Math.max(stat.size() - 1, 0)];
				for (int i = 0; i < cpu_cores.length; i++) cpu_cores[i] = new CPUInfo();
			}
			// Each setCPULoad call hands in the new snapshot together with the current one it
			// replaces, so loads span this round and the previous one.
			if (stat.size() > 0) cpu_all.setCPULoad(stat.get(0), cpu_all.getCurrentCPULoad());
			for (int i = 0; i < cpu_cores.length; i++) {
				cpu_cores[i].setCPULoad(stat.get(i + 1), cpu_cores[i].getCurrentCPULoad());
			}
			if (freq.length() > 0) power_factor.addCPUFreqEntry(now, Long.parseLong(freq));
			// Taken under the lock so the CSV line below carries this same round's frequency.
			freq_mhz = power_factor.getCPU_current_KHz() / 1000;
			available_memory = avail;
			total_memory = total;
			process_list = list;
			last_round_milli = now;
			// The first round only sets baseline_done, so the counter stays 0 until there is a
			// second snapshot to compare against.
			if (baseline_done) update_counter++;
			baseline_done = true;
		}

		// The hour-stamped name starts a new pair of CSV files each hour; the logging below runs
		// outside the lock.
		String hour = new SimpleDateFormat("yyyyMMddHH").format(new Date(now));
		String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(now));
		if (do_cpu_logging) {
			StringBuilder line = new StringBuilder(time).append(",").append(cpuLoadInformation("all"));
			for (int i = 0; i < stat.size() - 1; i++) line.append(",").append(cpuLoadInformation(Integer.toString(i)));
			line.append(",").append(freq_mhz).append(",").append(avail).append(",").append(total);
			appendLines(hour + "_cpu.csv", line.append("\n").toString());
		}
		if (do_process_logging) {
			StringBuilder lines = new StringBuilder();
			for (ProcessList p : list) {
				lines.append(time).append(",").append(p.getPID()).append(",").append(p.getProcessName()).append(",")
					.append(p.getProcessStatus()).append(",").append(p.getProcessMemory()).append(",")
					.append(p.getCurrentTickCounter()).append("\n");
			}
			// An empty process list still creates the hour's file, with nothing in it.
			appendLines(hour + "_process.csv", lines.toString());
		}
	}

	/**
	 * The "cpu" line first, then one entry per "cpuN" line; the counters are in USER_HZ ticks.
	 */
	private static ArrayList<CPULoadInfo> readProcStat(long now) {
		ArrayList<CPULoadInfo> stat = new ArrayList<CPULoadInfo>();
		for (String line : readFile("/proc/stat").split("\n")) {
			if (!line.startsWith("cpu")) continue;
			String[] f = line.trim().split("\\s+");
			long[] v = new long[10];
			// Fields after the cpu word fill the ten counters in order; missing ones stay 0, so
			// "cpu 5 6 7" gives 5, 6, 7 and seven zeros, and extra fields are ignored.
			for (int i = 0; i < v.length && i + 1 < f.length; i++) v[i] = Long.parseLong(f[i + 1]);
			stat.add(new CPULoadInfo(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], now));
		}
		return stat;
	}

	/**
	 * A process seen in the last round carries its previous ticks and dates on; a new one starts
	 * from its current ticks at the last round's time, so its load is 0 and not NaN.
	 */
	private ArrayList<ProcessList> readProcesses(long now) {
		ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		PackageManager pm = getPackageManager();
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		HashMap<Integer, ProcessList> seen = new HashMap<Integer, ProcessList>();
		long previous_round_milli;
		// Last round's rows, keyed by PID, and that round's time are copied under the lock, so the
		// per-process reads below run without it.
		synchronized (this) {
			for (ProcessList p : process_list) seen.put(p.getPID(), p);
			previous_round_milli = last_round_milli;
		}

		ArrayList<ProcessList> list = new ArrayList<ProcessList>();
		if (infos == null) return list;
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			// Only the first package is kept; a process with no package gets null and keeps its
			// process name as label.
			String pkg = (info.pkgList == null || info.pkgList.length == 0) ? null : info.pkgList[0];
			String label = info.processName;
			// Unless the client asked for process names, the label becomes the application label;
			// an unknown package leaves the process name.
			if (!show_process_name && pkg != null) {
				try {
					label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0)).toString();
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			long ticks = readProcessTicks(info.pid);
			ProcessList old = seen.get(info.pid);
			// A new PID reading 500 ticks gets 500 as current, previous and first ticks, so its
			// tick difference is 0 over the span since the previous round.
			list.add(new ProcessList(info.pid, label, info.processName, pkg, null,
					importanceName(info.importance), readProcessMemoryKB(info.pid), ticks,
					old != null ? old.getCurrentTickCounter() : ticks,
					old != null ? old.getFirstMyTickCounter() : ticks,
					true, now,
					old != null ? old.getLastDateMilli() : previous_round_milli,
					old != null ? old.getInitialDateMilli() : previous_round_milli));
		}
		return list;
	}

	/**
	 * The words that Main's auto memory optimize maps back to importance levels.
	 */
	static String importanceName(int importance) {
		// Checks run from the least important level up, so an importance between two levels takes
		// the word of the more important one; anything below VISIBLE is FOREGROUND.
		if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) return "EMPTY";
		if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) return "BACKGROUND";
		if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) return "SERVICE";
		if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) return "PERCEPTIBLE";
		if (importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) return "VISIBLE";
		return "FOREGROUND";
	}

	/**
	 * utime + stime of /proc/<pid>/stat, counted after the ")" that ends the command name.
	 */
	private static long readProcessTicks(int pid) {
		String stat = readFile("/proc/" + pid + "/stat");
		// After the last ")", field 0 is the state and fields 11 and 12 are utime and stime. An
		// unreadable file gives "", a single field, and a result of 0.
		String[] f = stat.substring(stat.lastIndexOf(')') + 1).trim().split("\\s+");
		if (f.length < 13) return 0;
		return Long.parseLong(f[11]) + Long.parseLong(f[12]);
	}

	private static int readProcessMemoryKB(int pid) {
		for (String line : readFile("/proc/" + pid + "/status").split("\n")) {
			// Every non-digit is stripped, so "VmRSS:   5120 kB" gives 5120; an unreadable status
			// file has no such line and gives 0.
			if (line.startsWith("VmRSS:")) return Integer.parseInt(line.replaceAll("\\D", ""));
		}
		return 0;
	}

	/**
	 * The whole file, or "" when it can't be read.
	 */
	private static String readFile(String path) {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader input = new BufferedReader(new FileReader(path));
			String line;
			while ((line = input.readLine()) != null) text.append(line).append("\n");
			input.close();
		} catch (IOException e) {
		}
		return text.toString();
	}

	private void appendLines(String filename, String lines) {
		try {
			// Opened in append mode and closed after each write, so every round adds to the hour's
			// file; a failed write is printed and the round goes on.
			BufferedWriter bw = new BufferedWriter(new FileWriter(data_folder + filename, true));
			bw.write(lines);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static long interval(CPUInfo info) {
		// Milliseconds between the two held snapshots: the span that the load percentages cover.
		return info.getCurrentCPULoad().getGetTimeMilli() - info.getPreviousCPULoad().getGetTimeMilli();
	}

	/**
	 * A core number "0".."N-1" gives that core's load over its own interval; any other type goes
	 * to the all-cores figure (all, user, nice, sys).
	 */
	synchronized String cpuLoadInformation(String type) {
		// The type is matched as text against "0" to "N-1", so "00" or " 1" falls through to the
		// all-cores figure. The method is synchronized because binder threads, postNotification
		// and the sampling thread all call it, the last after releasing its own block.
		for (int i = 0; i < cpu_cores.length; i++) {
			if (type.equals(Integer.toString(i))) return cpu_cores[i].getCPUCoreLoadPercent(USER_HZ, interval(cpu_cores[i]));
		}
		return cpu_all.getSystemCPULoadPercent(USER_HZ, cpu_cores.length, type);
	}

	private void postNotification() {
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android O and later need a channel; creating one again with the same ID doesn't make a
		// second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.pk_name), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		String memory_in_use = "-";		// Unknown while no total could be read
		synchronized (this) {
			// Integer maths: 1000 free of 4000 gives 100 - 25 = 75, and 1 of 3 gives 100 - 33 =
			// 67.
			if (total_memory > 0) memory_in_use = Long.toString(100 - (100 * available_memory / total_memory));
		}
		builder.setSmallIcon(R.drawable.icon)
			.setContentTitle(getString(R.string.pk_name))
			.setContentText(getString(R.string.service_notification_cpu_load) + cpuLoadInformation("all") + "%  "
					+ getString(R.string.main_ui_system_memory) + memory_in_use + "%")
			.setOngoing(true);
		// The fixed ID replaces the earlier notification rather than adding one, and onDestroy
		// cancels that same ID.
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
