/*
 * Starts ParticleActivity on Robolectric, which stands in for the device, on a 480x800 mdpi
 * screen, and plays the host's part from the events in the system property "events", separated
 * by ';' (see README.md). After each event it prints the event, whether the activity is finishing
 * and the music volume.
 */
package com.valnetec.lock2.app.particle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes window.draw render real pixels, so the shot event writes a rendered
 * image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParticleLauncher {

	@Test
	public void run() throws Exception {
		ActivityController<ParticleActivity> controller = Robolectric.buildActivity(ParticleActivity.class).setup();
		ParticleActivity activity = controller.get();
		View screen = ParticleActivityTest.screen(activity);
		AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// Kept across events so that move and up carry the time of their down, as one MotionEvent
		// gesture requires.
		long downTime = 0;

		// Without the property, the script waits one second and writes a screenshot; a trailing
		// ';' is dropped by split, but an empty event between two ';' reaches the default case and
		// throws.
		for (String event : System.getProperty("events", "wait 1000;shot target/screen.png").split(";")) {
			String[] a = event.trim().split("\\s+");
			String result = "";
			switch (a[0]) {
				case "wait":
					ParticleActivityTest.idle(Long.parseLong(a[1]));
					break;
				case "battery":
					Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
					battery.putExtra("level", Integer.parseInt(a[1]));
					// Any status word other than "charging" counts as discharging.
					battery.putExtra("status", a[2].equals("charging") ? BatteryManager.BATTERY_STATUS_CHARGING
							: BatteryManager.BATTERY_STATUS_DISCHARGING);
					// Sent sticky, so a receiver that registers later still gets the last battery
					// state; the looper is then drained to deliver it.
					activity.sendStickyBroadcast(battery);
					shadowOf(Looper.getMainLooper()).idle();
					break;
				case "down":
				case "move":
				case "up":
					int action = a[0].equals("down") ? MotionEvent.ACTION_DOWN
							: a[0].equals("move") ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
					// Only a down starts a new gesture time; move and up reuse the last one.
					if (action == MotionEvent.ACTION_DOWN)
						downTime = SystemClock.uptimeMillis();
					MotionEvent motion = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
							Float.parseFloat(a[1]), Float.parseFloat(a[2]), 0);
					screen.dispatchTouchEvent(motion);
					motion.recycle();
					break;
				case "key":
					// The key name is given without its prefix, for example "key VOLUME_UP"
					// becomes KEYCODE_VOLUME_UP.
					boolean consumed = ParticleActivityTest.press(activity, KeyEvent.keyCodeFromString("KEYCODE_" + a[1]));
					result = consumed ? " consumed" : " not consumed";
					break;
				case "music":
					// Any word other than "on" turns music off.
					shadowOf(audio).setIsMusicActive(a[1].equals("on"));
					break;
				case "pause":
					// Without a class name the activity itself is reported on top, which lets it
					// survive the pause.
					ParticleActivityTest.topActivity(activity, a.length > 1 ? a[1] : ParticleActivity.class.getName());
					controller.pause();
					break;
				case "resume":
					controller.resume();
					break;
				case "shot":
					// The decor view is drawn so that the shot covers the whole window at its
					// laid-out size.
					View window = activity.getWindow().getDecorView();
					Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
					window.draw(new Canvas(bitmap));
					File file = new File(a[1]);
					// A bare file name has no parent, so directories are created only when a path
					// is given.
					if (file.getParentFile() != null)
						file.getParentFile().mkdirs();
					try (OutputStream out = new FileOutputStream(file)) {
						// PNG is lossless, so the quality value of 100 has no effect.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					}
					break;
				default:
					throw new IllegalArgumentException("unknown event: " + event);
			}
			// result is only filled in by key events; every other event prints an empty result.
			System.out.println(event.trim() + result + " | finishing=" + activity.isFinishing()
					+ " | volume=" + audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
