/*
 * Enhances audio through a SseBackend, here the native implementation. One of the initialize
 * methods reads an optional .bsd tuning file, creates and configures the backend, caches its frame
 * shift and, when asked, fetches a Vocon ASR configuration. processAudio sends one channel
 * straight through, while processMultiChannel and processWithReference split a chunk whose
 * channels are stored one after another and queue partial frames so the backend only receives
 * whole multiples of the frame shift. The two queuing paths keep separate queues but share the
 * pendingSamples counter. release frees the native instance.
 */
package com.ixnotec.dragon.toolkit.sse;

import android.util.SparseArray;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.MultiChannelAudioChunk;
import com.ixnotec.dragon.toolkit.audio.pipes.SseInitParam;
import com.ixnotec.dragon.toolkit.audio.pipes.SseLabels;
import com.ixnotec.dragon.toolkit.audio.pipes.SseTuningType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public final class SseProcessor {
   /**
    * Frame shift in samples as reported by the backend; it is the divisor in the queuing paths,
    * where 0 would make the modulo throw ArithmeticException.
    */
   private int frameShift;
   /**
    * Reading NativeSseImpl.available in the static block triggers that class's library loading.
    */
   public static final boolean available;
   /**
    * These three flags are set only by initializeLegacy.
    */
   private boolean echoCancelOn = false;
   private boolean noiseSuppressOn = false;
   private boolean beamFormingOn = false;
   /**
    * Stays null unless initialization succeeded and the Vocon configuration was requested.
    */
   private byte[] voconConfig = null;
   /**
    * Channel counts default to 1 and are overwritten by initialize.
    */
   private int micNum = 1;
   private int refNum = 1;
   private final SseBackend backend = new NativeSseImpl();
   /**
    * Mic and reference queues used only by processWithReference.
    */
   private final LinkedList<short[]> micBuffer = new LinkedList<>();
   private final LinkedList<short[]> refBuffer = new LinkedList<>();
   /**
    * Per-channel queues keyed by channel index for processMultiChannel, created on first use.
    */
   private final SparseArray<LinkedList<short[]>> micQueues = new SparseArray<>();
   private final SparseArray<LinkedList<short[]>> refQueues = new SparseArray<>();
   /**
    * Samples per channel queued but not yet sent to the backend.
    */
   private int pendingSamples = 0;

   public static int defaultFrameShift() {
      return 20;
   }

   @Deprecated
   public final boolean initializeLegacy(AudioType audioType, FileManager fileManager, String bsdPath, SseTuningType tuning, boolean forVoconASR) {
      byte[] bsdBytes = null;
      if(fileManager != null && bsdPath != null) {
         FileInputStream bsdStream = fileManager.openFileForReading(bsdPath);
         if(bsdStream != null) {
            int size = fileManager.getSize(bsdPath);
            if(size > 0) {
               bsdBytes = new byte[size];

               try {
                  int bytesRead1 = bsdStream.read(bsdBytes);
                  bsdStream.close();
                  // A short read is treated as failure, so initialization goes ahead without
                  // tuning data.
                  if(bytesRead1 != size) {
                     throw new IOException(".bsd file not read fully!");
                  }
               } catch (IOException e) {
                  Logger.error(this, ".bsd file:" + bsdPath + " could not be read. e:" + e);
                  bsdBytes = null;
               }
            }
         }
      }

      switch(tuning) {
      // Only NONE clears flags; the other cases only switch flags on, so flags set by an earlier
      // call on this instance stay set.
      case NONE:
         this.echoCancelOn = false;
         this.noiseSuppressOn = false;
         this.beamFormingOn = false;
         break;
      case ECHO_CANCEL:
         this.echoCancelOn = true;
         break;
      case NOISE_SUPPRESS:
         this.noiseSuppressOn = true;
         break;
      case BEAM_FORMING:
         this.beamFormingOn = true;
         break;
      case ECHO_AND_NOISE:
         this.echoCancelOn = true;
         this.noiseSuppressOn = true;
         break;
      case ECHO_AND_BEAM:
         this.echoCancelOn = true;
         this.beamFormingOn = true;
         break;
      case NOISE_AND_BEAM:
         this.noiseSuppressOn = true;
         this.beamFormingOn = true;
         break;
      case ECHO_NOISE_BEAM:
         this.echoCancelOn = true;
         this.noiseSuppressOn = true;
         this.beamFormingOn = true;
         break;
      default:
         // Unlisted tuning values enable echo cancellation and noise suppression.
         this.echoCancelOn = true;
         this.noiseSuppressOn = true;
      }

      Boolean success1 = Boolean.valueOf(false);
      if(this.backend.create() && this.backend.initialize(audioType.frequency, 1, 1, 0, this.echoCancelOn, this.noiseSuppressOn, this.beamFormingOn, false, false, bsdBytes)) {
         success1 = Boolean.valueOf(true);
      }

      // The frame shift is read even when initialization failed.
      this.frameShift = this.backend.getFrameShift();
      if(success1.booleanValue() && forVoconASR) {
         this.voconConfig = this.backend.getVoconConfiguration();
      }

      return success1.booleanValue();
   }

   public final boolean initialize(AudioType audioType, SseInitParam sseInit, FileManager fileMgr, String bsdPath) {
      ArgumentChecks.checkNotNull("initParam", sseInit);
      // A frame shift of 0 skips validation and is passed to the backend unchanged.
      if(sseInit.getFrameShift() != 0) {
         int requestedShift = sseInit.getFrameShift();
         String argName = "frameShift";
         String message = "sample rate and frame shift must be right combination";
         boolean validCombination = false;
         // Allowed shifts per sample rate, e.g. 16000 Hz accepts 160 or 256; any other rate fails
         // the check for every nonzero shift.
         if(audioType.frequency == 8000) {
            validCombination = requestedShift == 80;
         } else if(audioType.frequency == 11025) {
            validCombination = requestedShift == 118 || requestedShift == 128;
         } else if(audioType.frequency == 16000) {
            validCombination = requestedShift == 160 || requestedShift == 256;
         } else if(audioType.frequency == 22050) {
            validCombination = requestedShift == 220 || requestedShift == 236 || requestedShift == 256;
         }

         ArgumentChecks.checkArgument(argName, message, validCombination);
      }

      byte[] bsdBytes = null;
      if(fileMgr != null && bsdPath != null) {
         FileInputStream bsdStream = fileMgr.openFileForReading(bsdPath);
         if(bsdStream != null) {
            int size = fileMgr.getSize(bsdPath);
            if(size > 0) {
               bsdBytes = new byte[size];

               try {
                  int bytesRead = bsdStream.read(bsdBytes);
                  bsdStream.close();
                  if(bytesRead != size) {
                     throw new IOException(".bsd file not read fully!");
                  }
               } catch (IOException e) {
                  Logger.error(this, ".bsd file:" + bsdPath + " could not be read. e:" + e);
                  bsdBytes = null;
               }
            }
         }
      }

      // Counts are stored before the backend is created, so the processing paths use them even if
      // initialization fails.
      this.micNum = sseInit.getMicNum();
      this.refNum = sseInit.getRefNum();
      StringBuilder log = (new StringBuilder()).append("Sse: _micNum = ");
      log.append(this.micNum);
      log = new StringBuilder();
      log.append("Sse: _refNum = ").append(this.refNum);
      Boolean success = Boolean.valueOf(false);
      if(this.backend.create() && this.backend.initialize(audioType.frequency, sseInit.getMicNum(), sseInit.getRefNum(), sseInit.getFrameShift(), sseInit.isEchoCancelOn(), sseInit.isNrOn(), sseInit.isBeamFormingOn(), sseInit.isSelfBeamOn(), sseInit.isPicOn(), bsdBytes)) {
         success = Boolean.valueOf(true);
      }

      // As in the legacy path, the frame shift is fetched whatever the outcome.
      this.frameShift = this.backend.getFrameShift();
      if(success.booleanValue() && sseInit.isForVoconASR()) {
         this.voconConfig = this.backend.getVoconConfiguration();
      }

      return success.booleanValue();
   }

   public final void release() {
      this.backend.destroy();
   }

   public final AudioChunk processAudio(AudioChunk ac) {
      // The samples are copied so the backend gets its own array; this path skips frame-shift
      // queuing and sends no reference.
      short[][] audio = new short[1][];
      audio[0] = new short[ac.audioShorts.length];
      System.arraycopy(ac.audioShorts, 0, audio[0], 0, audio[0].length);
      short[] processed = this.backend.process(audio, (short[][])null);
      return processed != null?new AudioChunk(ac.audioType, processed, ac.audioTimestamp):null;
   }

   public final AudioChunk processMultiChannel(MultiChannelAudioChunk ac) {
      int channelCount = ac.channelCount;
      this.micNum = this.micNum;
      short[][] audio = new short[this.micNum][];
      short[][] ref = new short[this.refNum][];
      channelCount = ac.channelCount;
      // Channels are laid out one after another, e.g. 2 mics and 1 reference in 960 shorts give
      // 320 each: mic 0 at 0, mic 1 at 320, reference at 640.
      int length = ac.audioShorts.length / channelCount;

      for(int ch = 0; ch < this.micNum; ++ch) {
         audio[ch] = new short[length];
         System.arraycopy(ac.audioShorts, ch * audio[ch].length, audio[ch], 0, audio[ch].length);
      }

      int ch;
      // Every reference channel starts silent, so missing references are sent as zeros.
      for(ch = 0; ch < this.refNum; ++ch) {
         ref[ch] = new short[length];
         Arrays.fill(ref[ch], (short)0);
      }

      // Only channels beyond the mics are copied as references, up to refNum, e.g. 2 mics in a
      // 2-channel chunk leave all references silent.
      for(ch = 0; ch < channelCount - this.micNum && ch < this.refNum; ++ch) {
         ref[ch] = new short[length];
         System.arraycopy(ac.audioShorts, (this.micNum + ch) * ref[ch].length, ref[ch], 0, ref[ch].length);
      }

      int shift = this.frameShift;
      short[] processed = null;
      // The native processor wants a multiple of the frame shift. Chunks that are already aligned
      // pass straight through only when nothing is left queued.
      if(audio[0].length % shift != 0 || this.pendingSamples != 0) {
         // Buffer partial frames until a whole number of frame shifts is available
         int idx;
         for(idx = 0; idx < this.micNum; ++idx) {
            if(this.micQueues.get(idx) == null) {
               this.micQueues.put(idx, new LinkedList<>());
            }

            this.micQueues.get(idx).add(audio[idx]);
         }

         for(idx = 0; idx < this.refNum; ++idx) {
            if(this.refQueues.get(idx) == null) {
               this.refQueues.put(idx, new LinkedList<>());
            }

            this.refQueues.get(idx).add(ref[idx]);
         }

         // With shift 160, a 100-sample chunk leaves 100 pending and takes 0, so null is returned;
         // a second 100-sample chunk makes 200 pending, takes 160 and leaves 40.
         this.pendingSamples += audio[0].length;
         int samplesToTake = this.pendingSamples - this.pendingSamples % shift;
         if(samplesToTake > 0) {
            short[][] audioChunk = new short[this.micNum][];
            short[][] refChunk = new short[this.refNum][];

            for(idx = 0; idx < this.micNum; ++idx) {
               audioChunk[idx] = takeSamples(this.micQueues.get(idx), samplesToTake);
            }

            for(idx = 0; idx < this.refNum; ++idx) {
               refChunk[idx] = takeSamples(this.refQueues.get(idx), samplesToTake);
            }

            this.pendingSamples -= samplesToTake;
            // Every mic and reference channel takes the same count, keeping the queues in step.
            processed = this.backend.process(audioChunk, refChunk);
         }
      } else {
         processed = this.backend.process(audio, ref);
      }

      // The result carries the current chunk's timestamp even when it starts with samples queued
      // from earlier chunks.
      return processed != null?new AudioChunk(ac.audioType, processed, ac.audioTimestamp):null;
   }

   public final AudioChunk processWithReference(MultiChannelAudioChunk ac) {
      if(ac.channelCount != 1) {
         int channelCount = ac.channelCount;
      }

      int shift = this.frameShift;
      short[][] audio = new short[2][];
      // A single channel is used as the mic, with a silent reference of equal length.
      if(ac.channelCount == 1) {
         audio[0] = new short[ac.audioShorts.length];
         audio[1] = new short[ac.audioShorts.length];
         Arrays.fill(audio[1], (short)0);
         Logger.warn(this, "Single channel obtained, reference set to silence");
      } else {
         // Any channel count other than 1 is split into two halves, the first as mic and the
         // second as reference.
         audio = new short[2][];
         audio[0] = new short[ac.audioShorts.length / 2];
         audio[1] = new short[ac.audioShorts.length / 2];
         System.arraycopy(ac.audioShorts, audio[0].length, audio[1], 0, audio[1].length);
      }

      System.arraycopy(ac.audioShorts, 0, audio[0], 0, audio[0].length);
      short[] processed = null;
      // Same queuing rule as processMultiChannel, but with the two single queues and the PIC
      // backend call.
      if(audio[0].length % shift != 0 || this.pendingSamples != 0) {
         this.micBuffer.add(audio[0]);
         this.refBuffer.add(audio[1]);
         this.pendingSamples += audio[0].length;
         int samplesToTake = this.pendingSamples - this.pendingSamples % shift;
         if(samplesToTake > 0) {
            short[][] audioForProc = new short[][]{takeSamples(this.micBuffer, samplesToTake), takeSamples(this.refBuffer, samplesToTake)};
            this.pendingSamples -= samplesToTake;
            processed = this.backend.processPic(audioForProc);
         }
      } else {
         processed = this.backend.processPic(audio);
      }

      return processed != null?new AudioChunk(ac.audioType, processed, ac.audioTimestamp):null;
   }

   public final byte[] getVoconConfig() {
      return this.voconConfig;
   }

   public final short[] getData(int label) {
      return this.backend.getData(label);
   }

   public final int setLabelData(SseLabels.SseLabel label, int data) {
      // The label's type is passed as the backend's length argument.
      return this.backend.setData(label.getLabel(), data, label.getType());
   }

   public final String getVersion() {
      return this.backend.getVersion();
   }

   /**
    * Builds one array from the head of the queue; if the queue holds fewer than samplesToTake
    * samples, the tail stays zero. E.g. queued arrays of 100 and 100 with 160 requested take the
    * first whole, take 60 from the second and put its last 40 back at the head.
    */
   private static short[] takeSamples(LinkedList<short[]> ls, int samplesToTake) {
      short[] samples = new short[samplesToTake];

      int total = 0;
      while(!ls.isEmpty() && total < samplesToTake) {
         int needed = samplesToTake - total;
         short[] pop = ls.remove();
         if(pop.length <= needed) {
            System.arraycopy(pop, 0, samples, total, pop.length);
            total += pop.length;
         } else {
            // Take only what is needed and put the remainder back at the head
            System.arraycopy(pop, 0, samples, total, needed);
            short[] dippedInto = new short[pop.length - needed];
            System.arraycopy(pop, needed, dippedInto, 0, dippedInto.length);
            ls.addFirst(dippedInto);
            total = samplesToTake;
         }
      }

      return samples;
   }

   static {
      available = NativeSseImpl.available;
   }
}
