/*
 * Drives the app through DeviceHost for a set time and rebuilds a text picture of the screen on
 * every pass. Each picture is printed only when it differs from the last one printed. At the end,
 * the window's decor view is drawn into a bitmap and written out as a PNG.
 */
package jp.melnevan.android.SysLoadLogger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a device does, prints what the screen shows each time it changes and saves
 * the screen as target/screen.png. Run: mvn -q test -Dtest=StartApp [-Dseconds=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Paired by index with CORE_TEXTS, so entry n of each array belongs to core n, for cores 0 to
	 * 3.
	 */
	private static final int[] CORE_BARS = {R.id.progressBar2, R.id.progressBar3, R.id.progressBar4, R.id.progressBar5};
	private static final int[] CORE_TEXTS = {R.id.textView4, R.id.textView8, R.id.textView6, R.id.textView10};

	@Test
	public void start() throws Exception {
		DeviceHost host = new DeviceHost();
		Main main = host.start();
		String last = "";
		// Comes from the system property "seconds" and is 15 when unset. The limit is checked by
		// wall clock only at the top of each pass, so the last pass can end after it.
		long seconds = Long.getLong("seconds", 15);
		for (long begin = System.currentTimeMillis(); System.currentTimeMillis() - begin < seconds * 1000; ) {
			host.idle(500);
			String screen = "CPU " + host.text(R.id.totaltext);
			for (int core = 0; core < 4; core++) {
				// A core whose bar is not VISIBLE adds nothing to the line.
				if (main.findViewById(CORE_BARS[core]).getVisibility() == View.VISIBLE) screen += "  core" + core + " " + host.text(CORE_TEXTS[core]);
			}
			screen += "\n" + host.text(R.id.textView13) + "\n" + host.text(R.id.textView12) + "\n" + host.text(R.id.textView11) + "\n"
					+ String.join("\n", host.rows());
			if (!screen.equals(last)) {
				System.out.printf("--- screen at %.1f s ---%n%s%n", (System.currentTimeMillis() - begin) / 1000.0, screen);
				last = screen;
			}
		}
		View decor = main.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so the decor view must already have
		// been laid out by this point.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/screen.png");
		host.destroy();
	}
}
