/*
 * Controls the speakerphone and the system auto-rotate setting on behalf of the driver-mode
 * service. enableAutoRotation saves the current accelerometer_rotation value and forces it to 1,
 * and resetAutoRotation writes the saved value back, so the two must run in that order.
 * openSpeaker saves the voice-call volume and, if the speaker was off, turns it on at maximum
 * volume. closeSpeaker turns it off and restores the saved volume. Each speaker change is also
 * broadcast with a SpeakerphoneOn extra.
 */
package zte.com.cn.driver.mode.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.service.DMService;

/**
 * 扬声器 控制，自动旋转屏幕 控制
 */
public class SpeakerRotationManager {

    /**
     * The default "0" is what resetAutoRotation writes if enableAutoRotation never ran or its
     * query returned no row.
     */
    private String originalRotation = "0";
    /**
     * Voice-call volume saved by openSpeaker and written back by closeSpeaker.
     */
    private int backupVolume = 0;

    private DMService service;
    private Context context;
    private AudioManager audioManager;

    /**
     * The service must be a DMService. With null, context and audioManager stay null, the rotation
     * methods then fail on context use, and getAudioManager returns null.
     */
    public SpeakerRotationManager(Service service) {

        if (service != null) {
            this.service = (DMService) service;
            context = this.service.getApplicationContext();
            audioManager = (AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    public void restoreRotation() {
        resetAutoRotation();
    }

    /**
     * 重新设置自动旋转屏幕
     */
    public void resetAutoRotation() {
        Log.d("resetAutoRotation", "originalRotation =" + originalRotation);
        ContentValues values = new ContentValues();
        ContentResolver cv = context.getContentResolver();
        // Writes go through an insert on the system settings provider keyed by name. Without
        // WRITE_SETTINGS, the SecurityException is only logged and the setting stays unchanged.
        Uri uri = Uri.parse("content://settings/system");
        values.put("name", "accelerometer_rotation");
        values.put("value", originalRotation);
        try {
            cv.insert(uri, values);
        } catch (SecurityException e) {
            DMLog.logErrorMessage("no permission: android.permission.WRITE_SETTINGS ");
        }
    }

    public void enableAutoRotation() {
        ContentValues values = new ContentValues();
        ContentResolver cv = context.getContentResolver();
        Uri uri = Uri.parse("content://settings/system");

        Cursor cursor = cv.query(uri, null, "name=?",
                new String[]{"accelerometer_rotation"}, null);
        if (cursor != null) {
            String name;
            // If several rows match, the last row's value wins.
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor
                        .getColumnIndex("name"));
                originalRotation = cursor.getString(cursor
                        .getColumnIndex("value"));
                Log.d("test", "name=" + name + "  ;  vaule ="
                        + originalRotation);
            }
            cursor.close();
        }

        Log.d("openAutoRotation", "originalRotation =" + originalRotation);
        values.put("name", "accelerometer_rotation");
        // Auto-rotate is forced on (value 1) whatever value was read.
        values.put("value", Integer.toString(1));
        try {
            cv.insert(uri, values);
        } catch (SecurityException e) {
            DMLog.logErrorMessage("no permission: android.permission.WRITE_SETTINGS ");
        }
    }

    /**
     * Uses an AudioManager from the given context, not the field; a null context does nothing.
     */
    public void openSpeaker(Context context) {
        DMLog.logDebug("openSpeaker");

        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            backupVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            DMLog.logDebug("back up volume ---" + backupVolume);

            DMLog.logDebug("isSpeakerphoneOn:" + audioManager.isSpeakerphoneOn());
            // A speaker that is already on is left as is, with no broadcast or volume change,
            // though the volume backup above is still taken.
            if (!audioManager.isSpeakerphoneOn()) {
                //打开扬声器
                audioManager.setSpeakerphoneOn(true);
                Intent speakerIntent = new Intent("talletia.com.cn.drivemode.setSpeaker");
                speakerIntent.putExtra("SpeakerphoneOn", true);
                context.sendBroadcast(speakerIntent);
                DMLog.logDebug("--- on ");
                int maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
                // Flags 0 sets the volume without showing UI or playing a sound.
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolum, 0);
            }

        }
    }

    public void closeSpeaker(Context context) {
        DMLog.logDebug("closeSpeaker");
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only a speaker that is on is turned off and has its volume restored; if openSpeaker
            // never ran, backupVolume is 0.
            if (audioManager.isSpeakerphoneOn()) {
                DMLog.logDebug("closeSpeaker---");
                audioManager.setSpeakerphoneOn(false);
                Intent speakerIntent = new Intent("talletia.com.cn.drivemode.setSpeaker");
                speakerIntent.putExtra("SpeakerphoneOn", false);
                context.sendBroadcast(speakerIntent);

                DMLog.logDebug("restore volume ---" + backupVolume);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, backupVolume, 0);
            }

        }
    }

    /**
     * 设置免打扰按钮是否可用。
     *
     * @param enable true/可用，false/不可用。
     */
    public void setDisturbEnabled(boolean enable) {
        // Stored through PrefsStore under the key disturb_btn_enabled, using the service as
        // context.
        new PrefsStore(service).setBoolean("disturb_btn_enabled", enable);
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }


}
