/*
 * Drives ParticleActivity under Robolectric and checks its screen through the private state of
 * ParticleScreen and its particles, which each test reads with ReflectionHelpers. Every test
 * starts its own activity with start(), then acts on it by advancing the main looper with idle,
 * sending battery broadcasts, dispatching touch events to the screen view or pressing keys. The
 * frame loop only runs while the looper clock is advanced, so particle counts and positions depend
 * on how many milliseconds each test idles. ParticleLauncher reuses screen, idle, press and
 * topActivity, which is why those helpers are package-visible.
 */
package com.valnetec.lock2.app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParticleActivityTest {

	@Test
	public void startShowsTheScreenAndAnimatesRisingParticles() {
		ParticleScreen screen = screen(start().get());
		// Runs about half a second of frames so that the rising manager has revived particles
		// before they are counted.
		idle(500);
		assertNotNull(ReflectionHelpers.getField(screen, "mParticleManagerXiangji"));
		assertNotNull(ReflectionHelpers.getField(screen, "mParticleManagerMove"));
		// one revival per 50 ms frame, from a single frame loop
		List<Particle> alive = ParticleTest.alive(ReflectionHelpers.getField(screen, "mParticleManager"));
		assertEquals(10, alive.size());
		// The first particle's position is recorded so that one further frame can show it moved;
		// rising means a smaller y, since screen y grows downward.
		int y = ReflectionHelpers.getField(alive.get(0), "mY");
		idle(50);
		assertTrue((int)ReflectionHelpers.getField(alive.get(0), "mY") < y);
	}

	@Test
	public void batteryBroadcastDrawsTheChargingLine() {
		ParticleActivity activity = start().get();
		ParticleScreen screen = screen(activity);
		// A 57% charging state must give the first hint with the percentage as the third drawn
		// text, after date and time.
		battery(activity, 57, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(activity.getString(R.string.chargingHint1) + "(57%)", texts(screen).get(2));
		// At 100% the second hint is drawn with no percentage.
		battery(activity, 100, BatteryManager.BATTERY_STATUS_CHARGING);
		assertEquals(activity.getString(R.string.chargingHint2), texts(screen).get(2));
		// When discharging, no charging line is drawn, so only the date and time remain.
		battery(activity, 57, BatteryManager.BATTERY_STATUS_DISCHARGING);
		assertEquals(2, texts(screen).size());
	}

	@Test
	public void touchGathersTheParticlesAndReleaseRestoresThem() {
		ParticleScreen screen = screen(start().get());
		idle(500);
		List<Particle> alive = ParticleTest.alive(ReflectionHelpers.getField(screen, "mParticleManager"));
		// Positions are recorded before the touch so that the release can be checked against them.
		List<int[]> before = new ArrayList<int[]>();
		for (Particle p : alive)
			before.add(new int[] {ReflectionHelpers.getField(p, "mXtemp"), ReflectionHelpers.getField(p, "mY")});

		// The press sets each particle's goal in a ring 38 to under 50 px from the finger.
		touch(screen, MotionEvent.ACTION_DOWN, 200, 300);
		for (Particle p : alive) {
			double touchDistance = distance(p, "mGoalX", "mGoalY", 200, 300);
			assertTrue(touchDistance >= 38 && touchDistance < 50);
		}
		// the first frame steps each particle 4 px toward its goal on both axes
		idle(50);
		for (int i = 0; i < alive.size(); i++) {
			Particle p = alive.get(i);
			int x = ReflectionHelpers.getField(p, "mXtemp");
			int y = ReflectionHelpers.getField(p, "mY");
			// signum yields -1, 0 or 1, so each axis must move by -4, 0 or +4; for example a
			// particle at x 180 with goal 210 must be at 184 after one frame.
			assertEquals(4 * Integer.signum((int)ReflectionHelpers.getField(p, "mGoalX") - before.get(i)[0]), x - before.get(i)[0]);
			assertEquals(4 * Integer.signum((int)ReflectionHelpers.getField(p, "mGoalY") - before.get(i)[1]), y - before.get(i)[1]);
		}

		// A 20 px move to the right snaps every particle onto its goal at once and records the
		// finger's shift as the offset, 220 - 200 = 20 on x and 0 on y.
		touch(screen, MotionEvent.ACTION_MOVE, 220, 300);
		for (Particle p : alive) {
			assertEquals((int)ReflectionHelpers.getField(p, "mGoalX"), (int)ReflectionHelpers.getField(p, "mXtemp"));
			assertEquals((int)ReflectionHelpers.getField(p, "mGoalY"), (int)ReflectionHelpers.getField(p, "mY"));
			assertEquals(20, (int)ReflectionHelpers.getField(p, "mXoffset"));
			assertEquals(0, (int)ReflectionHelpers.getField(p, "mYoffset"));
		}

		// Release must put each particle back exactly where it was before the press and clear the
		// x offset.
		touch(screen, MotionEvent.ACTION_UP, 220, 300);
		for (int i = 0; i < alive.size(); i++) {
			Particle p = alive.get(i);
			assertEquals(before.get(i)[0], (int)ReflectionHelpers.getField(p, "mXtemp"));
			assertEquals(before.get(i)[1], (int)ReflectionHelpers.getField(p, "mY"));
			assertEquals(0, (int)ReflectionHelpers.getField(p, "mXoffset"));
		}
	}

	@Test
	public void eachMoveRevivesTwoFingerParticlesNearTheFinger() {
		ParticleScreen screen = screen(start().get());
		ParticleManager trail = ReflectionHelpers.getField(screen, "mParticleManagerMove");
		// A press alone revives no trail particles; only moves do.
		touch(screen, MotionEvent.ACTION_DOWN, 100, 400);
		assertEquals(0, ParticleTest.alive(trail).size());
		touch(screen, MotionEvent.ACTION_MOVE, 150, 400);
		touch(screen, MotionEvent.ACTION_MOVE, 160, 400);
		List<Particle> alive = ParticleTest.alive(trail);
		// Two moves at two revivals each give 4.
		assertEquals(4, alive.size());
		for (Particle p : alive)
			assertTrue(distance(p, "mXtemp", "mY", 155, 400) <= 35);
	}

	@Test
	public void onlyASwipeOfMoreThan200PxUnlocks() {
		// Exactly 200 px does not finish the activity, while 201 px does, both horizontally and
		// vertically, so the threshold is strictly more than 200.
		assertFalse(swipe(100, 400, 300, 400));
		assertTrue(swipe(100, 400, 301, 400));
		assertTrue(swipe(100, 100, 100, 301));
	}

	@Test
	public void keysAreSwallowedAndVolumeFollowsMusic() {
		ParticleActivity activity = start().get();
		AudioManager audio = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		// The music volume is set to a known 5 so that changes can be counted.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		// Back, menu and camera are consumed and must not finish the activity.
		assertTrue(press(activity, KeyEvent.KEYCODE_BACK));
		assertTrue(press(activity, KeyEvent.KEYCODE_MENU));
		assertTrue(press(activity, KeyEvent.KEYCODE_CAMERA));
		assertFalse(activity.isFinishing());

		// Volume keys are consumed even with no music playing, yet they leave the volume at 5.
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Once music is active, each volume key moves the music stream by one step, through
		// ShadowHostAudioManager.
		shadowOf(audio).setIsMusicActive(true);
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(press(activity, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A key-up sent on its own for a volume key is also consumed.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));

		// Keys the activity does not handle, such as a letter, are not consumed.
		assertFalse(press(activity, KeyEvent.KEYCODE_A));
	}

	@Test
	public void pauseStopsTheLoopAndFinishesUnderAnotherActivity() {
		ActivityController<ParticleActivity> controller = start();
		ParticleActivity activity = controller.get();
		ParticleScreen screen = screen(activity);
		ParticleManager rising = ReflectionHelpers.getField(screen, "mParticleManager");
		idle(500);
		// With the activity itself reported on top, pausing must not finish it.
		topActivity(activity, ParticleActivity.class.getName());
		controller.pause();
		assertFalse(activity.isFinishing());
		idle(500);
		// Still 10 after 500 ms of pause, so no frames ran while paused.
		assertEquals(10, ParticleTest.alive(rising).size());

		// frames at 10, 60, 110, 160 and 210 ms
		controller.resume();
		idle(250);
		assertEquals(15, ParticleTest.alive(rising).size());

		// With another activity on top, the same pause now finishes the activity.
		topActivity(activity, "com.example.Other");
		controller.pause();
		assertTrue(activity.isFinishing());

		controller.stop().destroy();
		battery(activity, 57, BatteryManager.BATTERY_STATUS_CHARGING);
		// After destroy, a battery broadcast must leave the screen's charging flag false.
		assertFalse(screen.mIscharge);
	}

	private static ActivityController<ParticleActivity> start() {
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// frame loop is already scheduled when a test begins.
		return Robolectric.buildActivity(ParticleActivity.class).setup();
	}

	static ParticleScreen screen(ParticleActivity activity) {
		// The first child of android.R.id.content is the view the activity set as its content.
		View content = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content instanceof ParticleScreen);
		return (ParticleScreen)content;
	}

	static void idle(long ms) {
		// idleFor moves Robolectric's main-looper clock forward and runs every task due in that
		// span, which is the only way frames advance in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void battery(ParticleActivity activity, int level, int status) {
		Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
		intent.putExtra("level", level);
		intent.putExtra("status", status);
		// The broadcast is delivered through the main looper, so the looper is drained before the
		// caller asserts on the result.
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts that drawTimeAnd draws: date, time and the charging line if any. */
	private static List<String> texts(ParticleScreen screen) {
		final List<String> texts = new ArrayList<String>();
		// A Canvas subclass records each drawText string in call order; the 10x10 bitmap only
		// gives the canvas something to draw on.
		screen.drawTimeAnd(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	private static void touch(View screen, int action, int x, int y) {
		// Down time, event time and meta state are all 0; the screen only reads the action and
		// coordinates here.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		screen.dispatchTouchEvent(event);
		event.recycle();
	}

	private static double distance(Particle p, String xField, String yField, int x, int y) {
		int px = ReflectionHelpers.getField(p, xField);
		int py = ReflectionHelpers.getField(p, yField);
		// Euclidean distance between the particle's named coordinates and the given point.
		return Math.hypot(px - x, py - y);
	}

	private static boolean swipe(int fromX, int fromY, int toX, int toY) {
		// A fresh activity is built for every swipe so that an earlier swipe's finishing state
		// cannot carry over.
		ParticleActivity activity = start().get();
		touch(screen(activity), MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(screen(activity), MotionEvent.ACTION_UP, toX, toY);
		return activity.isFinishing();
	}

	/** Presses and releases a key; returns whether the press was consumed. */
	static boolean press(ParticleActivity activity, int keyCode) {
		boolean consumed = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// The key-up is sent so that each press is a full down/up pair, but only the down's result
		// is returned.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return consumed;
	}

	static void topActivity(ParticleActivity activity, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The running task list holds one task whose top activity is className; the pause test
		// shows that this top activity decides whether pausing finishes the activity.
		task.topActivity = new ComponentName(activity, className);
		shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}
}
