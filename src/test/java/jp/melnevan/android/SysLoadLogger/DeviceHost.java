package jp.melnevan.android.SysLoadLogger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

/**
 * Plays the device's part and no more: creates SysLoadCheckerService, hands its binder to
 * bindService, gives the app's own process this JVM's pid, starts Main and idles the main looper
 * while real time passes.
 */
class DeviceHost {
	final Application app = RuntimeEnvironment.getApplication();
	final ServiceController<SysLoadCheckerService> service;
	ActivityController<Main> activity;

	DeviceHost() {
		// Before the service's first round makes the ActivityManager, which lists the app at this pid.
		ShadowProcess.setPid((int)ProcessHandle.current().pid());
		// The service's onCreate starts its sampling thread on real time, outside Robolectric's
		// looper.
		service = Robolectric.buildService(SysLoadCheckerService.class).create();
		// Main's bindService gets this stub in-process.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SysLoadCheckerService.class), service.get().onBind(null));
	}

	Main start() {
		activity = Robolectric.buildActivity(Main.class).setup();
		return activity.get();
	}

	/** Lets real time pass, idling the main looper every half second. */
	void idle(long millis) throws InterruptedException {
		// The real sleep lets the sampling thread run its rounds. The looper is then advanced by
		// the same amount so Main's delayed posts come due.
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	/** Idles until the condition holds, at most 20 s. */
	boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 40 steps of 500 ms give at most 20 s.
		for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) idle(500);
		return condition.getAsBoolean();
	}

	/** Idles until Main has drawn the service's numbers: the process count is set. */
	Main drawn() throws InterruptedException {
		assertTrue(waitFor(() -> !text(R.id.textView11).isEmpty()));
		return activity.get();
	}

	ISysLoadCheckerService binder() {
		// asInterface on a local stub returns the stub itself, so calls are not parcelled.
		return ISysLoadCheckerService.Stub.asInterface(service.get().onBind(null));
	}

	SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app).edit();
	}

	String text(int id) {
		return ((TextView)activity.get().findViewById(id)).getText().toString();
	}

	/** Each row's text, drawn by the app's own adapter. */
	List<String> rows() {
		ListView list = (ListView)activity.get().findViewById(R.id.processListView);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing no view to reuse makes each row fresh, showing what the adapter draws now.
			View row = adapter.getView(i, null, list);
			rows.add(((TextView)row.findViewById(R.id.processlabel)).getText() + " | "
					+ ((TextView)row.findViewById(R.id.process_memory)).getText() + " | "
					+ ((TextView)row.findViewById(R.id.processload)).getText() + " |"
					+ ((TextView)row.findViewById(R.id.average_value)).getText());
		}
		return rows;
	}

	void destroy() {
		// Null once a test has destroyed the activity itself.
		if (activity != null) activity.pause().stop().destroy();
		service.destroy();
	}
}
