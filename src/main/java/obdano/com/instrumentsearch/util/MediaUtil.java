/*
 * Wraps one MediaPlayer held by an eagerly created singleton, so every caller shares the same
 * player, source and listeners. Each play overload resets the player and loads a new source: the
 * file and stream forms prepare on the calling thread and start at once, while the path form
 * prepares asynchronously and does not start. setEventListener routes completion to onStop and
 * preparation to onPrepare, and an IOException in any play overload reports onError and is logged.
 */
package obdano.com.instrumentsearch.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 音频播放器辅助类
 */

public class MediaUtil {
    private final static String TAG = "MediaUtil";
    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public long getDuration(String path, Context context) {
        // Reads the duration with a player of its own, released at once, so the shared player and
        // its listeners stay. create returns null when the path cannot be played: -1, no duration.
        MediaPlayer probe = MediaPlayer.create(context, Uri.parse(path));
        if (probe == null) {
            return -1;
        }
        // MediaPlayer reports the duration in milliseconds.
        long duration = probe.getDuration();
        probe.release();
        return duration;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isPlay() {
        if (null == player) {
            return false;
        }
        return player.isPlaying();
    }

    public void play(FileInputStream fileInputStream) {
        try {
            if (eventListener != null) {
                // Only this overload tells the listener that the current sound is stopping before
                // its source is replaced.
                eventListener.onStop();
            }
            // Resetting returns the player to its idle state, the only state in which
            // setDataSource is allowed, whatever it was doing before.
            player.reset();
            // The caller keeps ownership of the stream; it is not closed here.
            player.setDataSource(fileInputStream.getFD());
            player.prepare();// 缓冲
            player.start();
        } catch (IOException e) {
            if (null != eventListener) {
                eventListener.onError();
            }
            Log.e(TAG, "play error:" + e);
        }
    }

    /**
     * Replaces the previous listener; the player's completion and prepared callbacks capture this
     * one, while the field serves the error and pre-play stop reports.
     */
    public void setEventListener(final EventListener listener) {
        if (null != player) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onStop();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    listener.onPrepare();
                }
            });
        }
        this.eventListener = listener;
    }

    public void stop() {
        if (null != player && player.isPlaying()) {
            player.stop();
        }
    }

    public void play(Context context, String path) {
        try {
            player.reset();
            player.setDataSource(context, Uri.parse(path));
            // Returns at once; the player calls onPrepared when ready, and nothing here calls
            // start, so playback has to be started after onPrepare, for example through
            // getPlayer().
            player.prepareAsync();// 异步缓冲
        } catch (IOException e) {
            if (null != eventListener) {
                eventListener.onError();
            }
            Log.e(TAG, "play error:" + e);
        }
    }

    public void play(File file) {
        try {
            // The player keeps its own copy of the descriptor, so the stream is closed at once.
            FileInputStream fileInputStream = new FileInputStream(file);
            player.reset();
            player.setDataSource(fileInputStream.getFD());
            fileInputStream.close();
            player.prepare();// 缓冲
            player.start();
        } catch (IOException e) {
            if (null != eventListener) {
                eventListener.onError();
            }
            Log.e(TAG, "play error:" + e);
        }
    }

    public interface EventListener {
        void onPrepare();

        void onStop();

        void onError();
    }
}
