/*
 * Keeps a single MediaPlayer: each startPlay releases the one before, so only one voice message
 * sounds at a time. The saved mode picks the audio usage for playback, and setAudioMode also
 * applies that mode to the system audio routing.
 */
package com.dratator.smarttalk.ui.helper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dratator.smarttalk.utils.Logger;

import java.io.IOException;

/**
 * Plays voice messages, on the speaker (mode 0, AudioManager.MODE_NORMAL) or the earpiece
 * (mode 3, MODE_IN_COMMUNICATION) as the user chose.
 */
public class AudioPlayerHandler {
    private static final AudioPlayerHandler instance = new AudioPlayerHandler();
    private final Logger logger = Logger.getLogger(AudioPlayerHandler.class);
    private MediaPlayer player;

    public static AudioPlayerHandler getInstance() {
        return instance;
    }

    public int getAudioMode(Context ctx) {
        // Stored in the app's private "tt_audio" preferences; with nothing saved this is
        // MODE_NORMAL, so playback goes to the speaker.
        return ctx.getSharedPreferences("tt_audio", Context.MODE_PRIVATE).getInt("mode", AudioManager.MODE_NORMAL);
    }

    public void setAudioMode(int mode, Context ctx) {
        ctx.getSharedPreferences("tt_audio", Context.MODE_PRIVATE).edit().putInt("mode", mode).apply();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
        // Speakerphone is on only in MODE_NORMAL; any other mode turns it off.
        audioManager.setSpeakerphoneOn(mode == AudioManager.MODE_NORMAL);
    }

    public synchronized void startPlay(String path, Context ctx) {
        stopPlay();
        boolean earpiece = getAudioMode(ctx) == AudioManager.MODE_IN_COMMUNICATION;
        player = new MediaPlayer();
        // Audio attributes only take effect if set before prepare, so they come first.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA).build());
        try {
            player.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the file is ready.
            player.prepare();
            player.start();
        } catch (IOException e) {
            logger.e("audio#play %s", e);
            // A file that cannot be opened releases the player, leaving none active.
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
