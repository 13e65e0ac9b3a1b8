/*
 * Reads audio format details and frame sizes from AC-3 and E-AC-3 headers. The four parse methods
 * pull a sample-rate code and a channel-mode code from either a syncframe or an Annex F bit
 * layout. They look the codes up in the static tables and return a Format with an audio/ac3 or
 * audio/eac3 MIME type. The size and sample-count helpers read the same kind of codes from raw
 * header bytes at fixed offsets. The tables are filled once in the static block and only read
 * afterwards.
 */
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.nio.ByteBuffer;

final public class Ac3Util {

    /**
     * Indexed by a two-bit code; each block holds 256 samples.
     */
    private static final int[] BLOCKS_PER_SYNCFRAME;

    private static final int[] SAMPLE_RATES;

    private static final int[] HALF_SAMPLE_RATES;

    private static final int[] CHANNEL_COUNTS;

    private static final int[] BITRATES;

    /**
     * Indexed by frmsizecod / 2 and doubled in getAc3SyncframeSize. It has the same 19 entries as
     * BITRATES, so one bound check covers both tables.
     */
    private static final int[] FRAME_SIZES_44100;

    static {
        BLOCKS_PER_SYNCFRAME = new int[]{1, 2, 3, 6};
        SAMPLE_RATES = new int[]{48000, 44100, 32000};
        HALF_SAMPLE_RATES = new int[]{24000, 22050, 16000};
        CHANNEL_COUNTS = new int[]{2, 1, 2, 3, 3, 4, 4, 5};
        BITRATES = new int[]{32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
        FRAME_SIZES_44100 = new int[]{69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114,
                1253, 1393};
    }

    public static Format parseAc3SyncframeFormat(ParsableByteArray data,
                                                 String trackId,
                                                 String language,
                                                 DrmInitData drmInitData) {
        int b1 = data.readUnsignedByte();
        // The top two bits (0xC0) of the first byte read select the sample rate.
        int fscod = (b1 & 192) >> 6;
        int sampleRate = SAMPLE_RATES[fscod];

        int b2 = data.readUnsignedByte();
        // Bits 5-3 (0x38) choose the channel count, and bit 2 adds one more. For 0x3C the index is
        // 7, giving 5 channels plus 1, so 6.
        int channelCount = CHANNEL_COUNTS[(b2 & 56) >> 3];
        if ((b2 & 4) != 0) {
            channelCount++;
        }
        return Format.createAudioSampleFormat(
                trackId,
                "audio/ac3",
                null,
                Format.NO_VALUE,
                Format.NO_VALUE,
                channelCount,
                sampleRate,
                null,
                drmInitData,
                0,
                language);
    }

    public static Format parseEAc3SyncframeFormat(ParsableByteArray data,
                                                  String trackId,
                                                  String language,
                                                  DrmInitData drmInitData) {

        // The rate byte comes after two skipped bytes, unlike the AC-3 syncframe path.
        data.skipBytes(2);
        int b1 = data.readUnsignedByte();
        int fscod = (b1 & 192) >> 6;
        int sampleRate = SAMPLE_RATES[fscod];

        int b2 = data.readUnsignedByte();
        // The channel code sits in bits 3-1 and the extra-channel flag in bit 0. For 0x0F the
        // index is 7, giving 5 + 1 = 6.
        int channelCount = CHANNEL_COUNTS[(b2 & 14) >> 1];
        if ((b2 & 1) != 0) {
            channelCount++;
        }
        return Format.createAudioSampleFormat(
                trackId,
                "audio/eac3",
                null,
                Format.NO_VALUE,
                Format.NO_VALUE,
                channelCount,
                sampleRate,
                null,
                drmInitData,
                0,
                language);
    }

    public static Format parseAc3AnnexFFormat(ParsableBitArray data,
                                              String trackId,
                                              String language,
                                              DrmInitData drmInitData) {
        data.skipBits(32);
        int fscod = data.readBits(2);
        data.skipBits(14);
        int acmod = data.readBits(3);
        // Each optional two-bit field that acmod implies must be consumed before the extra-channel
        // bit. acmod 7 is odd, not 1, and has bit 2 set, so 4 bits are skipped; acmod 2 skips 2.
        if ((acmod & 0x1) != 0 && acmod != 1) {
            data.skipBits(2);
        }
        if ((acmod & 0x4) != 0) {
            data.skipBits(2);
        }
        if (acmod == 0x2) {
            data.skipBits(2);
        }

        int channelCount = CHANNEL_COUNTS[acmod] + (data.readBit() ? 1 : 0);
        int sampleRate = SAMPLE_RATES[fscod];
        return Format.createAudioSampleFormat(
                trackId,
                "audio/ac3",
                null,
                Format.NO_VALUE,
                Format.NO_VALUE,
                channelCount,
                sampleRate,
                null,
                drmInitData,
                0,
                language);
    }

    public static Format parseEAc3AnnexFFormat(ParsableBitArray data,
                                               String trackId,
                                               String language,
                                               DrmInitData drmInitData) {
        data.skipBits(32);

        int fscod = data.readBits(2);
        int sampleRate;
        // Code 3 means the next two bits index HALF_SAMPLE_RATES. Otherwise those two bits are
        // skipped, so acmod is read at the same offset either way.
        if (fscod == 0x3) {
            sampleRate = HALF_SAMPLE_RATES[data.readBits(2)];
        } else {
            data.skipBits(2);
            sampleRate = SAMPLE_RATES[fscod];
        }

        int acmod = data.readBits(3);
        int channelCount = CHANNEL_COUNTS[acmod] + (data.readBit() ? 1 : 0);
        return Format.createAudioSampleFormat(
                trackId,
                "audio/eac3",
                null,
                Format.NO_VALUE,
                Format.NO_VALUE,
                channelCount,
                sampleRate,
                null,
                drmInitData,
                0,
                language);
    }

    /**
     * Byte 4 holds fscod in its top two bits and frmsizecod in its low six bits. Returns -1 when
     * fewer than five bytes are given.
     */
    public static int getAc3SyncframeSize(byte[] header) {
        if (header.length < 5) {
            return -1;
        }
        int fscod = (header[4] & 0xC0) >> 6;
        int frmsizecod = header[4] & 0x3F;
        return getAc3SyncframeSize(fscod, frmsizecod);
    }

    /**
     * Needs at least four bytes. For header[2] = 0x01 and header[3] = 0x7F, frmsiz is 256 + 127 =
     * 383, so the size is (383 + 1) * 2 = 768.
     */
    public static int getEAc3SyncframeSize(byte[] header) {
        int frmsiz = (header[2] & 0x07) << 8;  // 3 bits of most significant data
        frmsiz += header[3] & 0xFF; // 8 bits of least significant data
        return (frmsiz + 1) * 2; // (frmsiz + 1) is the size in words.
    }

    /**
     * Six blocks of 256 samples, so 1536.
     */
    public static int getAc3SampleCount() {
        return 6 * 256;
    }

    /**
     * A value of 3 in the top two bits of byte 4 means six blocks. Otherwise bits 5-4 index
     * BLOCKS_PER_SYNCFRAME: 0x20 gives 3 blocks, so 768 samples.
     */
    public static int getAc3SyncframeAudioSampleCount(byte[] data) {
        int blockCount = ((data[4] & 0xC0) >> 6) == 3 ? 6 : BLOCKS_PER_SYNCFRAME[(data[4] & 0x30) >> 4];
        return blockCount * 256;
    }

    /**
     * Same rule as the array form, but reads byte 4 relative to the buffer's position with
     * absolute gets, so the position does not move.
     */
    public static int getAc3SyncframeAudioSampleCount(ByteBuffer data) {
        int blockCount = ((data.get(data.position() + 4) & 0xC0) >> 6) == 3 ?
                6 : BLOCKS_PER_SYNCFRAME[(data.get(data.position() + 4) & 0x30) >> 4];
        return blockCount * 256;
    }

    /**
     * Returns -1 for fscod 3 or a frmsizecod past the tables. At 44.1 kHz, frmsizecod 3 gives 2 *
     * (87 + 1) = 176. At 48 kHz, frmsizecod 8 gives 4 * 64 = 256, and the same code at 32 kHz
     * gives 6 * 64 = 384.
     */
    private static int getAc3SyncframeSize(int fscod, int frmsizecod) {
        if (fscod < 0 || fscod >= SAMPLE_RATES.length || frmsizecod < 0
                || (frmsizecod / 2) >= FRAME_SIZES_44100.length) {
            return -1;
        }
        int sampleRate = SAMPLE_RATES[fscod];
        if (sampleRate == 44100) {
            return 2 * (FRAME_SIZES_44100[frmsizecod / 2] + (frmsizecod % 2));
        }
        int bitrate = BITRATES[frmsizecod / 2];
        if (sampleRate == 32000) {
            return 6 * bitrate;
        } else {
            return 4 * bitrate;
        }
    }
}
