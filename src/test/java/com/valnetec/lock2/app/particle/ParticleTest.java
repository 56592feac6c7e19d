/*
 * Unit-tests Particle and ParticleManager directly, outside any activity, reading their private
 * fields through ReflectionHelpers. Particles are driven by calling update() and inspecting alpha,
 * scale, position and the mDel flag. Managers are driven by update() and touch(). The alive helper
 * filters a manager's mParticle list by mDel, and ParticleActivityTest uses it as well.
 */
package com.valnetec.lock2.app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

	/**
	 * Any Drawable can serve as the particle image, since no test inspects it.
	 */
	private final Drawable mImg = new ColorDrawable();

	@Test
	public void alphaSwingsBetween50And240AndDrivesTheScale() {
		// type 1 stays in place, so nothing but the fade changes it
		Particle p = new Particle(0, 0, 10, 10, 20, 0, mImg, 0, 1, false);
		boolean swung = false;
		int max = 0;
		for (int i = 0; i < 200; i++) {
			p.update();
			int alpha = ReflectionHelpers.getField(p, "mAlpha");
			// Scale must equal alpha / 250 exactly after every update; for example, alpha 240
			// gives 0.96.
			assertEquals(alpha / 250f, (float)ReflectionHelpers.getField(p, "mScale"), 0f);
			// Once alpha first reaches 50, it must stay within 50 to 240 and peak at 240, without
			// the particle being deleted.
			swung |= alpha == 50;
			if (swung) {
				assertTrue(alpha >= 50 && alpha <= 240);
				max = Math.max(max, alpha);
			}
		}
		assertEquals(240, max);
		assertFalse(p.mDel);
	}

	@Test
	public void fingerParticleIsDeletedAtTheEndOfItsFirstFade() {
		Particle p = new Particle(0, 0, 10, 10, 20, 0, mImg, 0, 2, false);
		int updates = 0;
		while (!p.mDel) {
			int alpha = ReflectionHelpers.getField(p, "mAlpha");
			p.update();
			// The particle must be deleted within 9 updates, and on exactly the update where its
			// alpha minus mAlphaVel drops below 50.
			assertTrue(++updates <= 9);
			assertEquals(alpha - (int)ReflectionHelpers.getField(p, "mAlphaVel") < 50, p.mDel);
		}
	}

	@Test
	public void risingParticleIsDeletedAboveItsLineAndReseeded() {
		Particle p = new Particle(0, 100, 10, 1, 20, 90, mImg, 0, 0, false);
		int updates = 0;
		while (!p.mDel) {
			p.update();
			assertTrue(++updates <= 3);
			// While alive, the particle must not pass above y 90, the sixth constructor argument.
			if (!p.mDel)
				assertTrue((int)ReflectionHelpers.getField(p, "mY") >= 90);
		}
		// Once deleted, the particle's y is reset to 100, the second constructor argument.
		assertEquals(100, (int)ReflectionHelpers.getField(p, "mY"));
	}

	@Test
	public void managerRevivesOneParticleAFrameAndNoneDuringAPress() {
		ParticleManager rising = new ParticleManager(5, mImg, 0, 100, 10, 10, 20, 0, 0, 0, true);
		rising.update();
		rising.update();
		assertEquals(2, alive(rising).size());
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0);
		// While a press is held, update revives nothing; after the release, revivals resume at one
		// per update.
		rising.touch(down);
		rising.update();
		assertEquals(2, alive(rising).size());
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0);
		rising.touch(up);
		rising.update();
		assertEquals(3, alive(rising).size());

		// This manager differs from the rising one only in its tenth argument, 2, and update alone
		// revives none of its particles.
		ParticleManager trail = new ParticleManager(5, mImg, 0, 100, 10, 10, 20, 0, 0, 2, true);
		trail.update();
		assertEquals(0, alive(trail).size());
	}

	static List<Particle> alive(ParticleManager manager) {
		List<Particle> alive = new ArrayList<Particle>();
		for (Particle p : manager.mParticle)
			if (!p.mDel)
				alive.add(p);
		return alive;
	}
}
