/*
 * Turns broadcast playback actions into Intents for YPYStreamService, gated by the state of the
 * PlayerManager singleton. Action strings are namespaced with the package name, both when matching
 * the incoming action and when building the forwarded one. Audio becoming noisy is forwarded as a
 * toggle only while playing. Next, fast-forward and previous are dropped while loading. Toggle
 * needs the player to be ready, and stop is always forwarded.
 */
package com.landelor.cyberfm.stream.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import unnamed.PlayerManager;
import unnamed.SdkVersion;

public class YPYIntentReceiver extends BroadcastReceiver {
    public static final String TAG = YPYIntentReceiver.class.getSimpleName();

    /**
     * Prefixes pAction with the package name, so .action.ACTION_NEXT becomes
     * <package>.action.ACTION_NEXT. From Android 8.0, startService from the background can throw,
     * so startForegroundService is used there. Any exception from starting the service is printed
     * and swallowed.
     */
    private void sendServiceAction(Context pContext, String pAction) {
        try {
            Intent mIntent = new Intent(pContext, YPYStreamService.class);
            mIntent.setAction(pContext.getPackageName() + pAction);
            if (SdkVersion.isOreoOrLater()) {
                pContext.startForegroundService(mIntent);
            } else {
                pContext.startService(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        try {
            // A null intent or an empty action is ignored, as is any action that matches none of
            // the branches below.
            if (pIntent != null && !TextUtils.isEmpty(pIntent.getAction())) {
                String mAction = pIntent.getAction();
                String mBase = pContext.getPackageName();

                // The system sends this when audio output is about to switch to the speaker. It
                // becomes a toggle only while playing, so a stopped player is not toggled.
                if (mAction.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                    if (PlayerManager.getInstance().isPlaying()) {
                        sendServiceAction(pContext, ".action.ACTION_TOGGLE_PLAYBACK");
                    }
                } else if (mAction.equals(mBase + ".action.ACTION_NEXT")) {
                    if (!PlayerManager.getInstance().isLoading()) {
                        sendServiceAction(pContext, ".action.ACTION_NEXT");
                    }
                } else if (mAction.equals(mBase + ".action.ACTION_FAST_FORWARD")) {
                    if (!PlayerManager.getInstance().isLoading()) {
                        sendServiceAction(pContext, ".action.ACTION_FAST_FORWARD");
                    }
                } else if (mAction.equals(mBase + ".action.ACTION_TOGGLE_PLAYBACK")) {
                    // A toggle is forwarded only once the player reports ready.
                    if (PlayerManager.getInstance().isPlayerReady()) {
                        sendServiceAction(pContext, ".action.ACTION_TOGGLE_PLAYBACK");
                    }
                } else if (mAction.equals(mBase + ".action.ACTION_PREVIOUS")) {
                    if (!PlayerManager.getInstance().isLoading()) {
                        sendServiceAction(pContext, ".action.ACTION_PREVIOUS");
                    }
                } else if (mAction.equals(mBase + ".action.ACTION_STOP")) {
                    // Stop is forwarded whatever the player state.
                    sendServiceAction(pContext, ".action.ACTION_STOP");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
