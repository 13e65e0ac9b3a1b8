/*
 * Builds HaloSpeechService under Robolectric from registered service and application meta-data,
 * then talks to it only through the IHaloSpeechService returned by onBind. RecordingAsrListener
 * turns each callback that matters into a string appended to the shared events list, and idling
 * the main looper after calls lets work posted there run before the next step. The test compares
 * the whole list, so both the kind and the order of callbacks are checked.
 */
package com.talletia.halo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.talletia.halo.aidl.AsrListener;
import com.talletia.halo.aidl.AsrResult;
import com.talletia.halo.aidl.IHaloSpeechService;
import com.talletia.halo.engine.console.ConsoleAsrEngine;
import com.talletia.halo.engine.console.ConsoleTtsEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds HaloSpeechService through IHaloSpeechService with the stand-in engines named in its
 * meta-data (set up here as the manifest would declare them); checks the requests it refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class HaloSpeechServiceTest {
    /**
     * Filled in arrival order by every RecordingAsrListener of the test, so both listeners write
     * to this one list.
     */
    private final List<String> events = new ArrayList<>();

    /** What the service refuses before its engine is asked: a scene outside the grammar, a grammar it
     *  doesn't know, a language its meta-data doesn't list. */
    @Test
    public void requestsOutsideWhatTheServiceOffersAreRefused() throws Exception {
        IHaloSpeechService halo = bindService();
        // The accepted setup: the test's own package, grammar_drivermode_cn and dm_main_scene,
        // with no language extra.
        halo.initAsrEngine(new RecordingAsrListener(), recognitionIntent("dm_main_scene"));
        idle();
        halo.startRecognize(recognitionIntent("sms_body_scene"));
        // The scene accepted at init, but with a grammar name other than grammar_drivermode_cn.
        halo.startRecognize(recognitionIntent("dm_main_scene").putExtra("key_asr_grammar_name", "grammar_other"));
        idle();
        // en-US, while the application meta-data lists only zh-CN.
        halo.initAsrEngine(new RecordingAsrListener(), recognitionIntent("dm_main_scene").putExtra("key_asr_language", "en-US"));
        idle();
        // An exact match, so no grammar loaded, record or result event may slip in from any
        // refused request.
        assertEquals(List.of("asr inited", "error 1000", "error 3005", "error 1007"), events);
    }

    /** The service with the stand-in engines in its meta-data, as the manifest declares them. */
    private IHaloSpeechService bindService() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        PackageManager pm = app.getPackageManager();
        ServiceInfo info = new ServiceInfo();
        info.name = HaloSpeechService.class.getName();
        info.packageName = pkg;
        info.metaData = new Bundle();
        info.metaData.putString("AsrEngines", ConsoleAsrEngine.class.getName());
        info.metaData.putString("TtsEngines", ConsoleTtsEngine.class.getName());
        // Without this entry the package manager knows no meta-data for HaloSpeechService, so the
        // engine class names would be absent.
        shadowOf(pm).addOrUpdateService(info);
        Bundle appMeta = new Bundle();
        appMeta.putString("Language", "zh-CN");
        shadowOf(pm).getInternalMutablePackageInfo(pkg).applicationInfo.metaData = appMeta;
        HaloSpeechService service = Robolectric.setupService(HaloSpeechService.class);
        // For a binder in the same process Stub.asInterface yields the service's own stub, so the
        // calls run directly on the test thread.
        return IHaloSpeechService.Stub.asInterface(service.onBind(new Intent()));
    }

    private static Intent recognitionIntent(String scene) {
        return new Intent().putExtra("caller.pkg", RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("key_asr_grammar_name", "grammar_drivermode_cn")
                .putExtra("key_asr_grammar_scene", scene);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Volume, cloud and partial results are not recorded, so they cannot change the compared list.
     */
    private class RecordingAsrListener extends AsrListener.Stub {
        @Override public void onInited() { events.add("asr inited"); }
        @Override public void onGrammarLoaded() { events.add("grammar loaded"); }
        @Override public void onRecordStart() { events.add("record start"); }
        @Override public void onSpeechStart() { events.add("speech start"); }
        @Override public void onSpeechEnd() { events.add("speech end"); }
        @Override public void onRecordEnd() { events.add("record end"); }
        @Override public void onVolumeChanged(int volume) { }
        @Override public void onError(int code) { events.add("error " + code); }
        @Override public void onResult(AsrResult result) { events.add("result " + result.mParsedJsonResult); }
        @Override public void onCloudResult(AsrResult result) { }
        @Override public void onPartialResult(AsrResult result) { }
    }
}
