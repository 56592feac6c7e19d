/*
 * Shows a ParticleScreen as its content and forwards pause and resume to it. A receiver for the
 * battery broadcast, registered in onResume and unregistered in onPause, feeds the screen its
 * battery level and charging state. On pause the activity finishes itself when another activity
 * class heads the running task. Back, menu and camera keys are swallowed, and volume keys change
 * the music volume only while music plays.
 */
package com.valnetec.lock2.app.particle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class ParticleActivity extends Activity {

    private ParticleScreen mPs;
    private ActivityManager mManager;
    private AudioManager mAudio;
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("cooee", "onCreate");

        mPs = new ParticleScreen(this);
        setContentView(mPs);
        getWindow().addFlags(0x80000000);
        mManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        mAudio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("cooee", "onResume");

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once.
        registerReceiver(mIntentReceiver, mIntentFilter);
        if (mPs != null)
            mPs.onViewResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("cooee", "onPause");

        if (mPs != null)
            mPs.onViewPause();
        // Pairs with the registration made in onResume.
        unregisterReceiver(mIntentReceiver);

        // Only the top running task is read; if its top activity class differs from this one, the
        // activity finishes instead of staying in the background.
        ActivityManager.RunningTaskInfo task = mManager.getRunningTasks(1).get(0);
        String topClassName = task.topActivity.getClassName();
        String className =  getComponentName().getClassName();
        Log.d("cooee", "topClassName = " + topClassName+",className = "+className);

        if (!topClassName.equals(className)) {
            Log.d("cooee", "auto finish()");
            finish();
        }

    }
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                // The level defaults to 0 when the extra is missing, and any status other than
                // charging, including full, counts as not charging.
                mPs.mPower = intent.getIntExtra("level", 0);
                int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
                if(status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    mPs.mIscharge = true;
                }else {
                    mPs.mIscharge = false;
                }
            }
        }

    };
    /**
     * Returning true consumes the key. Volume keys adjust the music stream only while music is
     * active and are otherwise dropped, back, menu and camera do nothing, and every other key gets
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mAudio.isMusicActive()) {
                    mAudio.adjustSuggestedStreamVolume(AudioManager.ADJUST_RAISE,
                            AudioManager.STREAM_MUSIC, 0);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mAudio.isMusicActive()) {
                    mAudio.adjustSuggestedStreamVolume(AudioManager.ADJUST_LOWER,
                            AudioManager.STREAM_MUSIC, 0);
                }
                break;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_CAMERA:
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Volume key releases are consumed to match onKeyDown, so they reach no other handler.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = true;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
        }

        return ret;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("cooee", "onDestroy");
    }
}
