/*
 * Records microphone audio to AMR files in a sound cache directory and plays such files back. One
 * recorder and one player are held in static fields that start null and are released and nulled
 * after use, so the next call rebuilds them. Recording runs startRecord, then any number of
 * getAmplitudeEMA polls, then stopRecord. playRecorder toggles: with no player it starts playback,
 * otherwise it stops the current one, and stopPlayRecorder stops only what is still playing.
 */
package com.renriria.link.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import com.renriria.link.common.LinkApplication;
import com.zznetandroid.libraryutils.ZZFileSdkUtil;
import com.zznetandroid.libraryutils.logger.Logger;

import java.io.File;

public class SoundUtil {

    private static SoundUtil INSTANCE;

    private static MediaPlayer mMediaPlayer;

    private static MediaRecorder mMediaRecorder;

    public static SoundUtil getInstance() {
        if (null == INSTANCE) {
            synchronized (SoundUtil.class) {
                if (null == INSTANCE) {
                    INSTANCE = new SoundUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Weight of the newest sample in the moving average: with mEMA at 0 and a steady amplitude of
     * 1.0, successive calls return 0.6, then 0.84, then 0.936.
     */
    private static final double EMA_FILTER = 0.6;

    private double mEMA = 0.0;

    /**
     * Only builds a recorder when none exists, setting source, format and encoder in the order
     * MediaRecorder requires; output file, prepare and start are left to startRecord.
     */
    private static void initMedia() throws Exception {
        if (null == mMediaRecorder) {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置音源
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT); // 录音文件保存格式
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // Amr 窄带
        }
    }

    /**
     * Returns the full output path, or an empty string if any step fails, in which case the
     * recorder is released and nulled so the next call builds a new one.
     */
    public String startRecord(Context context, String fileName) {

        String strPath = "";
        try {
            initMedia();
            StringBuilder sb = getFilePath(context, fileName);
            mMediaRecorder.setOutputFile(sb.toString());
            Log.e("fff", "录音路径:" + sb.toString());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            mEMA = 0.0;
            strPath = sb.toString();
            Logger.d("录音路径=============:" + strPath);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != mMediaRecorder) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        return strPath;

    }


    /**
     * Joins the sound directory, which already ends in a slash, with fileName; user 42 at
     * millisecond 1000 gives <cache dir>/sound/42_1000record.amr.
     */
    public StringBuilder getFilePath(Context contex, String fileName) {

        StringBuilder sb = new StringBuilder();
        sb.append(getDiskFielsDir(contex));
        sb.append(fileName);
        return sb;
    }


    public String getRecordFileName() {
        return LinkApplication.getUserID() + "_" + System.currentTimeMillis() + "record.amr";
    }

    public void stopRecord() {
        if (null != mMediaRecorder) {


            try {

                // Blocks the calling thread for 500 ms before stopping; the recorder is released
                // and nulled whether stop succeeds or throws.
                Thread.sleep(500);
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (null != mMediaRecorder) {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }
        }
    }

    public String getDiskFielsDir(Context context) {
        String cachePath = ZZFileSdkUtil.getDiskCacheDir(context) + "/sound/";

        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return cachePath;
    }


    public double getAmplitude() {
        if (null != mMediaRecorder) {
            // getMaxAmplitude gives the peak since the previous call, so each poll measures a new
            // window; a peak of 5400 returns 2.0, and 0 comes back when not recording.
            return (mMediaRecorder.getMaxAmplitude()) / 2700.0;
        } else {
            return 0;
        }
    }

    public double getAmplitudeEMA() {
        double amp = getAmplitude();
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }

    private onCompletion onCompletion1;

    public void playRecorder(Context context, String paths, onCompletion onCompletion1) {

        try {
            if (mMediaPlayer == null) {

                mMediaPlayer = new MediaPlayer();
                this.onCompletion1 = onCompletion1;
                String path;
                if (paths.contains("file:///")) {

                    path = paths.substring("file:///".length() - 1, paths.length());
                } else {
                    path = paths;
                    new File(path);
                }
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                mMediaPlayer.setDataSource(path);

                mMediaPlayer.prepare();
                mMediaPlayer.start();
                // When playback ends the callback runs first, then the player is released and
                // nulled so the next playRecorder call starts fresh.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.e("fff", "播放方程");
                        onCompletion1.onCompletion();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }
                });
            } else if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;

                onCompletion1.onCompletion();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Waits 500 ms, then acts only if something is still playing, releasing the player and calling
     * onPasue on the callback stored by the playRecorder call that created it.
     */
    public void stopPlayRecorder() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            onCompletion1.onPasue();
        }
    }

    public interface onCompletion {
        void onCompletion();

        void onPasue();
    }


    public boolean isPlaying() {

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

            return true;
        }

        return false;
    }

}
