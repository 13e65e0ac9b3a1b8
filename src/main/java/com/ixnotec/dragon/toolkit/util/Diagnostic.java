/*
 * Reports whether the native libraries behind the toolkit's modules loaded, by reading static load
 * flags exposed by each module's class. checkInstallation takes a Bundle of boolean requirement
 * keys and checks every module the bundle asks for. checkAvailability checks the single module
 * named by a Modules value, where HYBRID and CLOUDSERVICES stand for combinations of modules. Both
 * log one error per missing piece through Logger and keep going, so a single call reports every
 * gap. Both also check the native utilities flag whatever is asked.
 */
package com.ixnotec.dragon.toolkit.util;

import android.os.Bundle;

import com.ixnotec.dragon.toolkit.audio.util.OpusEncoder;
import com.ixnotec.dragon.toolkit.audio.util.SpeexEncoder;
import com.ixnotec.dragon.toolkit.edr.internal.EdrRecognizerImpl;
import com.ixnotec.dragon.toolkit.elvis.ElvisRecognizer;
import com.ixnotec.dragon.toolkit.nvsl.NVSLIdentifier;
import com.ixnotec.dragon.toolkit.sse.SseProcessor;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;
import com.ixnotec.dragon.toolkit.vocalizer.Vocalizer;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;

/**
 * This class contains diagnostic utilities to help debugging
 */
public final class Diagnostic
{
    /**
     * This enum lists all available modules the Diagnostic utilities can test 
     */
    public static enum Modules
    {
        /**
         * Elvis
         */
        ELVIS,
        
        /**
         * VoCon
         */
        VOCON,
        
        /**
         * NVSL
         */
        NVSL,
        
        /**
         * Vocalizer for Automotive
         */
        VOCALIZER,
        
        /**
         * Vocalizer Expressive
         */
        VOCALIZER_EXPRESSIVE,
        
        /** 
         * Speex voice codec
         */
        SPEEX,
        
        /**
         * Opus voice codec
         */
        OPUS,
        
        /**
         * Embedded Dictation Recognizer
         */
        EDR,
        
        /**
         * SSE
         */
        SSE,
        
        /**
         * Check all relevant libraries for Hybrid
         */
        HYBRID,
        
        /**
         * Check all relevant libraries for Cloud Services
         */
        CLOUDSERVICES
    }
    
    /**
     * Check if the underlying libraries/shared modules needed to run the toolkit are successfully installed
     * @param requirement a Bundle that contains the requirements
     * @return true iff all required the libraries are installed, false otherwise
     */
    public static boolean checkInstallation(Bundle requirement)
    {
        ArgumentChecks.checkNotNull("requirement", requirement);
        
        // Starts true and is only ever cleared; a failed check sets it false without returning
        // early, so every missing library is logged before the result is returned.
        boolean success = true;
        
        // Each key is read with a default of false, so a key absent from the bundle means that
        // module is not required and its flag is never looked at.
        if (requirement.getBoolean("elvis", false) && !ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Elvis is not installed.");
            success = false;
        }
        
        if (requirement.getBoolean("vocon", false) && !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "VoCon is not installed.");
            success = false;
        }
        
        if (requirement.getBoolean("nvsl", false) && !NVSLIdentifier.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "NVSL is not installed.");
            success = false;
        }
        
        // Vocalizer has two separate flags: "vfa" checks the Automotive library and "vex" the
        // Expressive one, so either can be required without the other.
        if (requirement.getBoolean("vfa", false) && !Vocalizer.LOAD_NATIVE_VFA_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Vocalizer for Automotive is not installed.");
            success = false;
        }
        
        if (requirement.getBoolean("vex", false) && !Vocalizer.LOAD_NATIVE_VEX_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Vocalizer Expressive is not installed.");
            success = false;
        }
        
        if (requirement.getBoolean("speex", false) && !SpeexEncoder.loaded)
        {
            Logger.error(Diagnostic.class, "SPEEX is not installed.");
            success = false;
        }

        if (requirement.getBoolean("opus", false) && !OpusEncoder.loaded)
        {
            Logger.error(Diagnostic.class, "OPUS is not installed.");
            success = false;
        }
        
        if (requirement.getBoolean("edr", false) && !EdrRecognizerImpl.loaded)
        {
            Logger.error(Diagnostic.class, "Embeded Dictation Recognizer is not installed.");
            success = false;
        }
        
        // Checked whatever the bundle holds, so even an empty bundle returns false when the native
        // utilities did not load.
        if (!NativeUtils.loaded)
        {
            Logger.error(Diagnostic.class, "Native utilities are not installed.");
            success = false;
        }
        
        return success;
    }
    
    /**
     * Check if an underlying library/shared module is available on a specific platform
     * @param unit enum identifying the module to test
     * @return true iff the underlying library/shared module is available, false otherwise
     */
    public static boolean checkAvailability(Modules unit)
    {
        ArgumentChecks.checkNotNull("unit", unit);
        
        // Each check below pairs an equality test on unit with that module's flags, so at most one
        // module branch can fire, followed by the shared native utilities check.
        boolean success = true;
        
        if (unit == Modules.ELVIS && !ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Elvis is not available.");
            success = false;
        }
        
        if (unit == Modules.VOCON && !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "VoCon is not available.");
            success = false;
        }
        
        if (unit == Modules.NVSL && !NVSLIdentifier.LOAD_NATIVE_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "NVSL is not available.");
            success = false;
        }
        
        // VOCALIZER maps to the Automotive flag and VOCALIZER_EXPRESSIVE to the Expressive flag,
        // matching the "vfa" and "vex" keys used by checkInstallation.
        if (unit == Modules.VOCALIZER && !Vocalizer.LOAD_NATIVE_VFA_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Vocalizer for Automotive is not available.");
            success = false;
        }
        
        if (unit == Modules.VOCALIZER_EXPRESSIVE && !Vocalizer.LOAD_NATIVE_VEX_LIBRARY_SUCCESS)
        {
            Logger.error(Diagnostic.class, "Vocalizer Expressive is not available.");
            success = false;
        }
        
        if (unit == Modules.SPEEX && !SpeexEncoder.loaded)
        {
            Logger.error(Diagnostic.class, "SPEEX is not available.");
            success = false;
        }

        if (unit == Modules.OPUS && !OpusEncoder.loaded)
        {
            Logger.error(Diagnostic.class, "OPUS is not available.");
            success = false;
        }
        
        if (unit == Modules.EDR && !EdrRecognizerImpl.loaded)
        {
            Logger.error(Diagnostic.class, "Embeded Dictation Recognizer is not available.");
            success = false;
        }
        
        if (unit == Modules.SSE && !SseProcessor.loaded)
        {
            Logger.error(Diagnostic.class, "SSE is not available.");
            success = false;
        }
        
        // HYBRID needs both Elvis and VoCon plus at least one of the two codecs. For example, with
        // Elvis and VoCon loaded, Speex missing and Opus loaded, the codec clause is (true &&
        // false) = false, so no error is logged.
        if (unit == Modules.HYBRID && 
                (!ElvisRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS || 
                !VoconRecognizer.LOAD_NATIVE_LIBRARY_SUCCESS ||
                (!SpeexEncoder.loaded && !OpusEncoder.loaded)))
        {
            Logger.error(Diagnostic.class, "Hybrid is not available.");
            success = false;
        }
        
        // CLOUDSERVICES fails only when both Speex and Opus are missing, and it does not look at
        // any recognizer flag.
        if (unit == Modules.CLOUDSERVICES && (!SpeexEncoder.loaded && !OpusEncoder.loaded))
        {
            Logger.error(Diagnostic.class, "CloudServices is not available.");
            success = false;
        }
        
        // Applied to every unit, so a module whose own library loaded is still reported
        // unavailable when the native utilities did not load.
        if (!NativeUtils.loaded)
        {
            Logger.error(Diagnostic.class, "Native utilities are not available.");
            success = false;
        }
        
        return success;
    }
}
