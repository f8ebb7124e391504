package com.melderen.zidiancn;

import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Base for the screens that read a character aloud. Each sound ships as res/raw/<name>, the name
 * that zipron.pron holds.
 */
public class BaseHanziActivity extends BaseFragmentActivity {

    /**
     * 播放读音。A null or empty name, a name with no sound, or a player that can't be made plays
     * nothing.
     */
    protected void play(String soundName) {
        if (TextUtils.isEmpty(soundName)) {
            return;
        }
        // getIdentifier gives 0 when no raw resource has that name, so a reading without a shipped
        // sound stops here.
        int resId = getResources().getIdentifier(soundName, "raw", getPackageName());
        if (resId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(this, resId);
        if (player == null) {
            return;
        }
        // Nothing else keeps the player, so it releases itself when the sound ends; each call
        // makes a new one.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
