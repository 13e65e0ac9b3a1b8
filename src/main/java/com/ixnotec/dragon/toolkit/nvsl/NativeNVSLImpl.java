/*
 * Loads the dmt_nvsl native library once per class load and wraps one native instance, held as a
 * numeric handle, behind the NativeNVSL interface. create() must succeed before any start method;
 * each start method then checks the handle, installs the listeners for that run and hands its
 * arguments to the matching native entry point, reporting success when it returns 0. While a task
 * runs, native code calls back into one InputDeviceListener built in create(), which forwards each
 * event to whatever audioListener and resultListener are current at that moment. destroy()
 * releases the native instance and resets the handle to 0.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.List;

class NativeNVSLImpl implements NativeNVSL {

    /**
     * Records whether System.loadLibrary succeeded; a failure is logged and leaves this false
     * instead of throwing, so the class still loads.
     */
    static boolean nativeLoaded = true;

    static {
        try {
            System.loadLibrary("dmt_nvsl");
        } catch (UnsatisfiedLinkError ule) {
            Logger.error(NativeNVSLImpl.class, "Failed to load native library.", ule);
            nativeLoaded = false;
        }
    }

    /**
     * Status codes returned by nvslCreate; the start methods compare their native result with 0,
     * which equals OK.
     */
    public class Status {
        public static final int OK              = 0;
        public static final int ARGUMENT_ERROR  = 1;
        public static final int MEMORY_ERROR    = 2;
        public static final int FILE_ERROR      = 3;
        public static final int CALLFLOW_ERROR  = 4;
        public static final int SYSTEMCALL_ERROR = 5;
        public static final int HANDLE_ERROR     = 6;
        public static final int INTERNAL_ERROR   = 7;
        public static final int AUDIO_ERROR      = 8;
        public static final int CONF_ERROR       = 9;
        public static final int OTHER_ERROR      = 10;
    }

    public class TaskType {
        public static final int SPK_ID_TASK                 = 0;
        public static final int SPK_ENR_TASK                = 1;
        public static final int SPK_ID_CALIBRATION_TASK     = 2;
        public static final int SPK_SEGME_TASK              = 3;
        public static final int MULTI_SPK_ID_TASK           = 4;
        public static final int LANGUAGE_ID_TASK            = 5;
        public static final int LANGUAGE_ID_PREPROCESSING_TASK = 6;
    }

    /**
     * Callback surface the native side invokes during a task; create() passes one instance of it
     * to nvslCreate.
     */
    public interface InputDeviceListener {
        void onStartAudio(String audioId);

        void onStopAudio(String audioId);

        void onProcessedAudio(AudioInfoJni audioInfo);

        /**
         * Fills the given buffer with audio samples and returns how many were written; 0 means
         * nothing was available.
         */
        int onGetAudio(short[] shortAudio);

        void onIdentificationResult(ResultJni result);

        void onCanceled();
    }

    /**
     * Native instance pointer; 0 means no instance exists, and it becomes non-zero only through a
     * successful create().
     */
    private long handle;

    private FileManager fileManager;
    /**
     * Read by the callbacks at call time, not captured at create(), so each start method can
     * redirect events by reassigning these fields.
     */
    NVSLAudioListener   audioListener;
    NVSLResultListener  resultListener;

    public NativeNVSLImpl(FileManager fileManager) {
        this.fileManager = fileManager;
    }

    @Override
    public boolean create(NVSLConfig config) {
        // Releases any earlier native instance so a second create() does not leave one behind;
        // with no instance yet, this only logs the "does not exist" warning.
        destroy();
        if (config != null) {
            // One-element array used as an out-parameter so the native call can return the new
            // handle alongside its status code.
            long[] handles = new long[1];
            int result = nvslCreate(handles, fileManager, config, new InputDeviceListener() {
                @Override
                public void onStartAudio(String audioId) {
                    if (audioListener != null) {
                        audioListener.onStartAudioPull(audioId);
                    }
                }

                @Override
                public void onStopAudio(String audioId) {
                    if (audioListener != null) {
                        audioListener.onStopAudioPull(audioId);
                    }
                }

                @Override
                public void onProcessedAudio(AudioInfoJni audioInfo) {
                    if (audioListener != null) {
                        audioListener.onSignalUpdate(audioInfo);
                    }
                }

                @Override
                public int onGetAudio(short[] shortAudio) {
                    if (audioListener != null) {
                        // Asks for at most the buffer's length; e.g. a 1600-sample buffer and an
                        // 800-sample chunk copies 800 samples, returns 800 and leaves the rest of
                        // the buffer as it was. A chunk longer than the buffer makes arraycopy
                        // throw IndexOutOfBoundsException.
                        AudioChunk audioChunk = audioListener.onGetAudioChunk(shortAudio.length);
                        if (audioChunk != null) {
                            int length = audioChunk.audioShorts.length;
                            System.arraycopy(audioChunk.audioShorts, 0, shortAudio, 0, length);
                            return length;
                        }
                    }
                    return 0;
                }

                @Override
                public void onIdentificationResult(ResultJni result) {
                    if (resultListener != null) {
                        resultListener.onIdentificationResult(result);
                    }
                }

                @Override
                public void onCanceled() {
                    if (audioListener != null) {
                        audioListener.onCanceled();
                    }
                }
            });

            // Both checks are needed: a zero handle counts as failure even when the status is OK,
            // and in either case handle stays 0 from the earlier destroy().
            if ((result != Status.OK) || handles[0] == 0) {
                Logger.error(this, "Unable to create native NVSL (error status = "
                        + result + ").");

                return false;
            }

            handle = handles[0];

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void destroy() {
        if (handle != 0) {
            nvslDestroy(handle);
            // Resetting to 0 makes later start methods refuse to run and makes cancel() a no-op.
            handle = 0;
        } else {
            Logger.warn(this, "Error destroy NVSL: native NVSL does not exist!");
        }
    }

    @Override
    public boolean startEnrollment(String speakerId, List<String> filePathLst, int enrollSteps, NVSLAudioListener audioListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
            return false;
        } else {
            // These asserts fire only when assertions are enabled; otherwise an empty list is
            // passed to native code as a zero-length array.
            assert filePathLst != null;
            assert !filePathLst.isEmpty();
            String []savePaths = new String[filePathLst.size()];
            savePaths = filePathLst.toArray(savePaths);

            int iFile = 1;
            for (String path : savePaths) {
                new StringBuilder().append("audio file [").append(iFile++).append("]: ").append(path);
            }

            this.audioListener = audioListener;
            // Enrollment yields no identification results, so clearing the result listener makes
            // onIdentificationResult callbacks from this run go nowhere.
            this.resultListener = null;

            return nvslStartEnrolling(handle, speakerId, savePaths, enrollSteps) == 0;
        }
    }

    @Override
    public boolean startAdapting(String speakerId, String audioFilePath, int adaptSteps, NVSLAudioListener audioListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
            return false;
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;

            return nvslStartAdapting(handle, speakerId, audioFilePath, adaptSteps) == 0;
        }
    }

    @Override
    public boolean startIdentification(List<String> savePathList, int compareStep, int doGender, boolean useRejection, int doRecDetails, NVSLAudioListener audioListener, NVSLResultListener resultListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl enrollment: native NVSL does not exist.");
            return false;
        } else {
            assert savePathList != null;

            // An empty voiceprint list is rejected here, before any listener is replaced or native
            // code is called.
            if (savePathList.isEmpty()) {
                Logger.warn(this, "To start identification against no voiceprint");
                return false;
            }

            String []savePaths = new String[savePathList.size()];
            savePaths = savePathList.toArray(savePaths);

            int iFile = 1;
            for (String path : savePaths) {
                new StringBuilder().append("Voiceprint [").append(iFile++).append("]: ").append(path);
            }

            this.audioListener = audioListener;
            // Identification and language detection are the only start methods that install a
            // result listener.
            this.resultListener = resultListener;

            return nvslStartIdentifying(handle, savePaths, compareStep, doGender, useRejection, doRecDetails) == 0;
        }
    }

    @Override
    public boolean startLanguageDetection(int maxLangsToReport, NVSLAudioListener audioListener, NVSLResultListener resultListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl language detection: native NVSL does not exist.");
            return false;
        } else {
            this.audioListener = audioListener;
            this.resultListener = resultListener;

            return nvslStartDetectingLanuage(handle, maxLangsToReport) == 0;
        }
    }

    @Override
    public void setVerboseLogging(boolean enableVerboseLogging) {
        // Does not need a native instance, so it works before create() and after destroy().
        nvslEnableVerboseLogging(enableVerboseLogging);
    }

    @Override
    public void cancel() {
        // Without an instance there is nothing to cancel, so the call is silently ignored.
        if (handle != 0) {
            nvslCancel(handle);
        }
    }

    @Override
    public boolean startConsistencyCheck(List<String> filePathList, int compareStep, NVSLAudioListener audioListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl consistency check: native NVSL does not exist.");
            return false;
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;

            assert filePathList != null;
            assert !filePathList.isEmpty();
            // With a single file there is nothing to compare against, so the method reports
            // success without calling native code; the new audio listener is already installed and
            // receives no callbacks from this call.
            if (filePathList.size() == 1) {
                Logger.warn(this, "To check consistency based on only one file");
                return true;
            }
            String []savePaths = new String[filePathList.size()];
            savePaths = filePathList.toArray(savePaths);

            int iFile = 0;
            for (String path : savePaths) {
                new StringBuilder().append("audio file [").append(iFile++).append("]: ").append(path);
            }

            return nvslStartCheckConsistency(handle, savePaths, compareStep) == 0;
        }
    }

    @Override
    public boolean startAudioCheck(int status, int checkType, NVSLAudioListener audioListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting nvsl audio check: native NVSL does not exist.");
            return false;
        } else {
            this.audioListener = audioListener;
            this.resultListener = null;

            // Parameters are passed by name, so checkType and status reach the native call in the
            // reverse of this method's order.
            return nvslStartAudioCheck(handle, checkType, status) == 0;
        }
    }

    private native int nvslCreate(long[] handles, FileManager fileManager, NVSLConfig config, InputDeviceListener inputDeviceListener);
    private native void nvslDestroy(long handle);
    private native void nvslEnableVerboseLogging(boolean enableVerboseLogging);
    private native void nvslCancel(long handle);

    private native int nvslStartEnrolling(long handle, String speakerId, String[] savePaths, int compareStep);
    private native int nvslStartAdapting(long handle, String speakerId, String audioFilePath, int adaptSteps);
    private native int nvslStartIdentifying(long handle, String[] savePaths, int compareStep, int doGender, boolean useRejection, int doRecDetails);
    private native int nvslStartCheckConsistency(long handle, String[] savePaths, int compareStep);
    private native int nvslStartAudioCheck(long handle, int checkType, int status);
    private native int nvslStartDetectingLanuage(long handle, int maxLangsToReport);

}
