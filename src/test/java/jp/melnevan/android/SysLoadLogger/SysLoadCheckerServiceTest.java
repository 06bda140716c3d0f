/*
 * Runs SysLoadCheckerService under Robolectric while its sampling reads the real /proc and /sys
 * files of the test machine. JUnit builds a new instance for each test method, so each test gets a
 * freshly created service. One test compares the figures of the first sampling round with values
 * read directly from those files. The other runs rounds by hand with a real child process placed
 * in the shadow ActivityManager's list, then checks the notification and shutdown.
 */
package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SysLoadCheckerServiceTest {
	private final ServiceController<SysLoadCheckerService> controller = Robolectric.buildService(SysLoadCheckerService.class).create();
	/**
	 * For a binder from the same process, asInterface returns the local interface object, so these
	 * calls reach the service directly.
	 */
	private final ISysLoadCheckerService binder = ISysLoadCheckerService.Stub.asInterface(controller.get().onBind(null));

	private void waitForCounter(long counter) throws Exception {
		// Polls every 50 ms, up to 100 times (about 5 s), until the process list is non-empty and
		// the counter has reached the given value. On timeout it returns quietly and leaves the
		// failure to the assertions.
		for (int i = 0; i < 100 && (binder.getCurrentProcessList().isEmpty() || binder.get_update_counter() < counter); i++) Thread.sleep(50);
	}

	private static List<String> procStatCores() throws Exception {
		List<String> cores = new ArrayList<String>();
		// Keeps only per-core lines such as "cpu0 ...". The aggregate line has a space right after
		// "cpu", so it does not match.
		for (String line : Files.readAllLines(new File("/proc/stat").toPath())) if (line.matches("cpu\\d+ .*")) cores.add(line);
		return cores;
	}

	@Test
	public void samplesAtItsIntervalAndAnswersFromWhatItSampled() throws Exception {
		waitForCounter(1);
		assertEquals(1, binder.get_update_counter());
		assertTrue(binder.getThreadStatus());
		assertTrue(binder.getCPUIntervalMilli() >= 2900 && binder.getCPUIntervalMilli() < 4500);
		assertEquals(procStatCores().size(), binder.getCoreCount());
		assertEquals(100, binder.getUser_HZ());
		assertEquals(Main.readTotalMem(), binder.getTotalMemory());
		assertTrue(binder.getAvailableMemory() > 0 && binder.getAvailableMemory() < binder.getTotalMemory());
		File freq = new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
		// scaling_cur_freq is in kHz, so 2400000 becomes 2400 MHz; when the file is absent, the
		// service must report 0.
		assertEquals(freq.exists() ? Long.parseLong(new String(Files.readAllBytes(freq.toPath())).trim()) / 1000 : 0, binder.getCPUFrequencyMHz());

		int all = Integer.parseInt(binder.getCPULoadInformation("all"));
		int parts = Integer.parseInt(binder.getCPULoadInformation("user")) + Integer.parseInt(binder.getCPULoadInformation("nice"))
				+ Integer.parseInt(binder.getCPULoadInformation("sys"));
		// The total may exceed the sum of user, nice and sys by at most 2 points but never falls
		// below it.
		assertTrue(all >= 0 && all <= 100 && all >= parts && all <= parts + 2);
		int core0 = Integer.parseInt(binder.getCPULoadInformation("0"));
		assertTrue(core0 >= 0 && core0 <= 100);
		assertNull(binder.getCPULoadInformation("idle"));
		long[] counters = Arrays.stream(procStatCores().get(0).split("\\s+")).skip(1).mapToLong(Long::parseLong).toArray();
		// The /proc/stat counters only grow, so the cpu0 sum read here, after sampling, is an
		// upper bound for the service's cpu0 tick count.
		assertTrue(binder.getCPUCoreTickCount(0) > 0 && binder.getCPUCoreTickCount(0) <= Arrays.stream(counters).sum());
	}

	@Test
	public void aNewProcessStartsAtZeroAGoneOneDropsOutAndHandedOutListsStay() throws Exception {
		// With counter 0, this waits only for the first process list, so the manual rounds below
		// come before the service's own next round.
		waitForCounter(0);
		assertEquals(0, binder.get_update_counter());
		Process child = new ProcessBuilder("sleep", "60").start();
		ActivityManager am = (ActivityManager)controller.get().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.singletonList(new RunningAppProcessInfo("child.sleeper", (int)child.pid(), null)));
		controller.get().sampleRound();
		List<?> handedOut = binder.getCurrentProcessList();
		ProcessList p = (ProcessList)handedOut.get(0);
		assertEquals(child.pid(), p.getPID());
		assertEquals("child.sleeper", p.getLABEL());
		assertTrue(p.getProcessMemory() > 0);
		// A process seen for the first time has all three tick counters equal, so its load starts
		// at zero.
		assertEquals(p.getCurrentTickCounter(), p.getPreviousTickCounter());
		assertEquals(p.getCurrentTickCounter(), p.getFirstMyTickCounter());
		assertTrue(p.getPreviousDateMilli() < p.getLastDateMilli() && p.getInitialDateMilli() < p.getLastDateMilli());

		child.destroyForcibly().waitFor();
		shadowOf(am).setProcesses(Collections.<RunningAppProcessInfo>emptyList());
		controller.get().sampleRound();
		assertTrue(binder.getCurrentProcessList().isEmpty());
		// The list handed out before the second round still holds the old entry, so that round
		// must not change a list it has already returned.
		assertEquals(Arrays.asList(p), handedOut);

		binder.setNotificationFromClient();
		NotificationManager nm = (NotificationManager)controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		controller.destroy();
		// Destroying the service must remove its notification, and shortly after that its sampling
		// thread must report that it has stopped.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		Thread.sleep(200);
		assertFalse(binder.getThreadStatus());
	}
}
