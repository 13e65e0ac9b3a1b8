/*
 * Stand-in for the synthesizer's request parameters (vendor class, not in the tree): what a speak
 * request's Bundle sets (speed, volume, role, stream, engine type), with the defaults otherwise, and
 * the app info it carries into the cloud session parameters.
 */
package com.iflytek.base.speech.impl;

import android.media.AudioManager;
import android.os.Bundle;

import com.iflytek.base.speech.appinfo.AppInfoCopy;

import java.util.Arrays;
import java.util.List;

public class TtsEngineParams extends AppInfoCopy {
    /** Receives the synthesised audio instead of the player. */
    public interface OutputListener {
        void onAudioData(byte[] data, int length);
    }

    /** The engine's role ids: a role's position in the list of roles it knows. */
    public static final class RoleMapper {
        private static final List<String> ROLES = Arrays.asList("xiaoyan", "xiaoyu", "catherine", "henry");

        public static int toRoleId(String role) {
            return ROLES.indexOf(role);
        }
    }

    private Bundle params = new Bundle();
    private String role;
    private OutputListener outputListener;

    public void init(Bundle params) {
        setParams(params);
    }

    public void setParams(Bundle params) {
        this.params = params != null ? params : new Bundle();
        this.role = this.params.getString("role", "xiaoyan");
    }

    public void setCallback(TtsEventCallback callback) {}
    public OutputListener getOutputListener() { return outputListener; }
    public int getSpeed() { return params.getInt("speed", 50); }
    public int getVolume() { return params.getInt("volume", 50); }
    public int getPitch() { return params.getInt("pitch", 50); }
    public String getRole() { return role; }
    public void setRole(String role) { this.role = role; }
    public String getVoiceName() { return role; }
    public String getDefaultEnt() { return params.getString("ent"); }
    public String getRdn() { return params.getString("rdn"); }
    public String getSpeakMode() { return params.getString("tts_engine_type", "local"); }
    public int getPlayFormat() { return params.getInt("stream", AudioManager.STREAM_MUSIC); }
    public int getAudioFormat() { return params.getInt("audio_format", 0); }
    public int getTimeout() { return params.getInt("timeout", 0); }
}
