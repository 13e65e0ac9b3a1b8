/*
 * Maps the current audio situation to integer audio-source values for recording, through a
 * ZteAudioInterface obtained once, when the class is loaded. A lazily created singleton exposes
 * three lookups: barge-in, voice recognition and voice uplink, each passing a fixed type name to
 * the interface's getAudioSource. For barge-in, the type name is chosen from the wired-accessory
 * state queried on each call.
 */
package zte.com.cn.driver.mode.engine.asr;

import com.talletia.pubZteExtendsInterface.media.ZteAudioInterface;
import com.talletia.pubZteExtendsInterface.media.ZteInterfaceFactory;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;

public final class AudioSourceManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AudioSourceManager instance;

    /**
     * Static and shared by all callers; it is filled once by the static initializer, which runs
     * before getInstance can be used.
     */
    private static ZteAudioInterface audioInterface;

    static {
        audioInterface = (ZteAudioInterface) new ZteInterfaceFactory<>(ZteAudioInterface.class).getZteInterface("android.media.ZteAudioInterfaceImpl");
    }

    public static AudioSourceManager getInstance() {
        if (instance == null) {
            synchronized (AudioSourceManager.class) {
                if (instance == null) {
                    instance = new AudioSourceManager();
                }
            }
        }
        return instance;
    }

    private AudioSourceManager() {
    }

    public int getMusicBargeinStreamType() {
        DMLog.logDebug("getMusicBargeinStreamType .......");
        // The device type is re-evaluated on every call, so plugging or unplugging an accessory
        // changes the next returned value.
        return getAudioSource(getBargeinDeviceType());
    }

    public int getVoiceRecognitionStreamType() {
        return getAudioSource("DRIVER_VOICE_RECOGNITION");
    }

    public int getVoiceUplinkStreamType() {
        return getAudioSource("DRIVER_VOICE_UPLINK");
    }

    private int getAudioSource(String type) {
        return audioInterface.getAudioSource(type);
    }

    private String getBargeinDeviceType() {
        String deviceType = "DRIVER_BARGE_IN_SPEAKER";
        boolean isHeadphoneOn = isWiredHeadphoneOn();
        boolean isHeadsetOn = isWiredHeadsetOn();
        // Headphone is checked before headset, so if both report true the headphone type wins;
        // with neither, the speaker type set at the start is kept. Each branch also shows a debug
        // toast.
        if (isHeadphoneOn) {
            deviceType = "DRIVER_BARGE_IN_HEADPHONE";
            ToastUtil.showDebugToast(" 三段式耳机 ");
            DMLog.logDebug(" 三段式耳机 ");

        } else if (isHeadsetOn) {
            deviceType = "DRIVER_BARGE_IN_HEADSET";
            ToastUtil.showDebugToast(" 四段式耳机 ");
            DMLog.logDebug(" 四段式耳机, 用普通识别 ");
        } else {
            ToastUtil.showDebugToast(" 默认情况 ");
            DMLog.logDebug(" 默认情况 ");
        }
        return deviceType;
    }

    /**
     * 是否连接4段式耳机
     */
    private boolean isWiredHeadsetOn() {
        return audioInterface.isOnlyWiredHeadsetOn();
    }

    /**
     * 是否连接3段式耳机
     */
    private boolean isWiredHeadphoneOn() {
        return audioInterface.isOnlyWiredHeadphoneOn();
    }
}
