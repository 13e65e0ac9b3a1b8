/*
 * Wraps a native SSE library behind the SseBackend interface, keeping one native instance handle
 * that create() allocates, initialize() configures and destroy() frees. The static initializer
 * picks the library build for the CPU and clears the available flag if loading fails, after which
 * create() returns false and no native instance is made. The processing methods pass mic channels,
 * and optionally reference channels, to native code and return a new output buffer sized to the
 * first mic channel, or null when there is no handle or the native call reports a nonzero status.
 * Calls are expected in the order create, initialize, then processing.
 */
package com.ixnotec.dragon.toolkit.sse;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.util.Arrays;

class NativeSseImpl implements SseBackend {
   /**
    * Native instance handle; 0 means no instance, and the methods that check it skip native work
    * in that case.
    */
   private long handle;
   /**
    * Frame shift reported by native code right after initialization.
    */
   private int frameShift;
   /**
    * Cleared by the static initializer when the library cannot be loaded; create() then refuses to
    * allocate.
    */
   static boolean available = true;

   private static native long sseCreate();

   private static native int sseInitialize(long handle, int sampleRate, int micNum, int refNum, int frameShift, boolean echoCancelOn, boolean nrOn, boolean beamFormingOn, boolean selfBeamOn, boolean picOn, byte[] config);

   private static native void sseDestroy(long handle);

   private static native int sseProcessWithoutRef(long handle, short[][] mic, short[] out);

   private static native int sseProcessWithRef(long handle, short[][] mic, short[][] ref, short[] out);

   private static native int sseProcessPic(long handle, short[][] mic, short[] out);

   private static native int sseGetVoconConfiguration(long handle, byte[] config);

   private static native int sseGetVoconConfigurationSize(long handle);

   private static native short[] sseGetData(long handle, int label);

   private static native int sseSetData(long handle, int label, int data, int length);

   private static native String sseGetVersion();

   private static native int sseGetFrameShift(long handle);

   public NativeSseImpl() {
   }

   @Override
   public final boolean create() {
      if(!available) {
         return false;
      }

      // A second create frees the earlier native instance before replacing the handle, so only one
      // instance is held at a time.
      if(this.handle != 0L) {
         sseDestroy(this.handle);
      }

      this.handle = sseCreate();
      // A zero handle from native code counts as failure.
      return this.handle != 0L;
   }

   @Override
   public final void destroy() {
      if(this.handle != 0L) {
         sseDestroy(this.handle);
         // Resetting to 0 makes a second destroy do nothing and makes later handle-checked calls
         // return their failure values.
         this.handle = 0L;
      }

   }

   @Override
   public final boolean initialize(int samplerate, int micNum, int refNum, int frameShift, boolean echocancelon, boolean nron, boolean beamformingon, boolean streamingon, boolean picon, byte[] config) {
      int res = 0;
      if(this.handle != 0L) {
         // The streamingon argument is passed in the native selfBeamOn position.
         res = sseInitialize(this.handle, samplerate, micNum, refNum, frameShift, echocancelon, nron, beamformingon, streamingon, picon, config);
         this.frameShift = sseGetFrameShift(this.handle);
         // Native code returns 0 for success; this maps it to 1 so the method returns true only
         // then, e.g. a native status of -3 becomes 0 and yields false.
         res = res == 0?1:0;
      }

      return res != 0;
   }

   @Override
   public final short[] process(short[][] mic, short[][] ref) {
      int res = 1;
      int frameShift = this.frameShift;
      if(this.handle != 0L) {
         // Output length matches the first mic channel, e.g. 320 input samples per channel give a
         // 320-sample result.
         short[] out = new short[mic[0].length];
         // A null ref selects the native path without a reference signal.
         if(ref != null) {
            res = sseProcessWithRef(this.handle, mic, ref, out);
         } else {
            res = sseProcessWithoutRef(this.handle, mic, out);
         }

         if(res == 0) {
            return out;
         }
      }

      return null;
   }

   @Override
   public final short[] processPic(short[][] mic) {
      int res = 1;
      new StringBuilder("[LXU] mic1 length: ").append(mic[0].length);
      int frameShift = this.frameShift;
      if(this.handle != 0L) {
         short[] out = new short[mic[0].length];
         res = sseProcessPic(this.handle, mic, out);
         if(res == 0) {
            return out;
         }
      }

      return null;
   }

   @Override
   public final byte[] getVoconConfiguration() {
      int res = 1;
      byte[] vocon = null;
      if(this.handle != 0L) {
         // The size is queried first; a size of 0 or less leaves the result null without fetching.
         res = sseGetVoconConfigurationSize(this.handle);
         if(res > 0) {
            vocon = new byte[res];
            Arrays.fill(vocon, (byte)0);
            res = sseGetVoconConfiguration(this.handle, vocon);
            // A nonzero status discards the buffer, so callers get either the full configuration
            // or null.
            if(res != 0) {
               vocon = null;
            }
         }
      }

      return vocon;
   }

   @Override
   public final short[] getData(int label) {
      return sseGetData(this.handle, label);
   }

   @Override
   public final int setData(int label, int data, int length) {
      return sseSetData(this.handle, label, data, length);
   }

   @Override
   public final String getVersion() {
      return sseGetVersion();
   }

   @Override
   public final int getFrameShift() {
      // Asks native code each time rather than returning the value cached by initialize.
      return sseGetFrameShift(this.handle);
   }

   static {
      // CPU features decide which library build is loaded below.
      boolean armV7 = NativeUtils.isArmV7();
      boolean neonSupported = NativeUtils.isNeonSupported();
      boolean x86 = NativeUtils.isX86();
      StringBuilder sb = (new StringBuilder()).append("armV7:");
      sb = sb.append(armV7);
      sb = sb.append(", neonSupported:");
      sb = sb.append(neonSupported);
      sb.append(", x86:").append(x86);

      try {
         // The NEON build is chosen only for ARMv7 with NEON, and every other CPU gets the generic
         // library.
         if(armV7 && neonSupported) {
            System.loadLibrary("dmt_sse_neon");
         } else {
            System.loadLibrary("dmt_sse");
         }
      } catch (Exception | UnsatisfiedLinkError e) {
         // The flag is static, so one failed load disables every instance.
         available = false;
         Logger.error(NativeSseImpl.class, "Failed to load native library.", e);
      }

   }
}
