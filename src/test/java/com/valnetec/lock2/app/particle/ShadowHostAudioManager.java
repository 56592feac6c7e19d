/*
 * The host's part, not the app's: Robolectric's AudioManager has no adjustSuggestedStreamVolume,
 * which ParticleActivity.onKeyDown calls for the volume keys. This shadow applies the adjustment
 * to the suggested stream, one step up or down within the stream's range, as Android does when no
 * media session takes it (Robolectric's adjustStreamVolume won't raise a stream from 0).
 * robolectric.properties installs it for every run.
 */
package com.valnetec.lock2.app.particle;

import android.media.AudioManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

@Implements(AudioManager.class)
public class ShadowHostAudioManager extends ShadowAudioManager {

	@Implementation
	protected void adjustSuggestedStreamVolume(int direction, int suggestedStreamType, int flags) {
		int volume = getStreamVolume(suggestedStreamType) + direction;
		setStreamVolume(suggestedStreamType, Math.max(getStreamMinVolume(suggestedStreamType),
				Math.min(getStreamMaxVolume(suggestedStreamType), volume)), flags);
	}
}
