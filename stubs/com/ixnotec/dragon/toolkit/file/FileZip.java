/*
 * Stand-in for the toolkit's expansion-file reader (vendor class, not in the tree): reads the central
 * directory of a ZIP (an APK expansion file) and opens stored (uncompressed) entries in place as
 * AssetFileDescriptors, so native engines can read model files straight from the archive.
 */
package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileZip
{
    public static final class ZipEntryRO
    {
        public final String mFileName;
        final int method;
        final long localHeaderOffset;
        final long compressedSize;

        ZipEntryRO(String fileName, int method, long localHeaderOffset, long compressedSize)
        {
            this.mFileName = fileName;
            this.method = method;
            this.localHeaderOffset = localHeaderOffset;
            this.compressedSize = compressedSize;
        }
    }

    private final File file;
    private final Map<String, ZipEntryRO> entries = new LinkedHashMap<String, ZipEntryRO>();

    public FileZip(String path) throws IOException
    {
        file = new File(path);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
        {
            // The end-of-central-directory record is in the last 64 KiB + 22 bytes.
            long len = raf.length();
            int tail = (int) Math.min(len, 0xFFFF + 22);
            byte[] buf = new byte[tail];
            raf.seek(len - tail);
            raf.readFully(buf);
            ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            for (int i = tail - 22; i >= 0; i--)
                if (bb.getInt(i) == 0x06054b50)
                {
                    eocd = i;
                    break;
                }
            if (eocd < 0)
                throw new IOException("Not a ZIP file: " + path);
            int count = bb.getShort(eocd + 10) & 0xFFFF;
            long dirSize = bb.getInt(eocd + 12) & 0xFFFFFFFFL;
            long dirOffset = bb.getInt(eocd + 16) & 0xFFFFFFFFL;
            byte[] dir = new byte[(int) dirSize];
            raf.seek(dirOffset);
            raf.readFully(dir);
            ByteBuffer d = ByteBuffer.wrap(dir).order(ByteOrder.LITTLE_ENDIAN);
            int pos = 0;
            for (int i = 0; i < count; i++)
            {
                if (d.getInt(pos) != 0x02014b50)
                    throw new IOException("Corrupt central directory: " + path);
                int method = d.getShort(pos + 10) & 0xFFFF;
                long compressed = d.getInt(pos + 20) & 0xFFFFFFFFL;
                int nameLen = d.getShort(pos + 28) & 0xFFFF;
                int extraLen = d.getShort(pos + 30) & 0xFFFF;
                int commentLen = d.getShort(pos + 32) & 0xFFFF;
                long local = d.getInt(pos + 42) & 0xFFFFFFFFL;
                String name = new String(dir, pos + 46, nameLen, StandardCharsets.UTF_8);
                entries.put(name, new ZipEntryRO(name, method, local, compressed));
                pos += 46 + nameLen + extraLen + commentLen;
            }
        }
    }

    /** The entries whose names start with the prefix. */
    public ZipEntryRO[] getEntries(String prefix)
    {
        List<ZipEntryRO> found = new ArrayList<ZipEntryRO>();
        for (ZipEntryRO e : entries.values())
            if (e.mFileName.startsWith(prefix))
                found.add(e);
        return found.toArray(new ZipEntryRO[0]);
    }

    /** A descriptor over a stored entry's bytes, or null when it is missing or compressed. */
    public AssetFileDescriptor getAssetFileDescriptor(String name)
    {
        ZipEntryRO e = entries.get(name);
        if (e == null || e.method != 0)
            return null;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r"))
        {
            byte[] header = new byte[30];
            raf.seek(e.localHeaderOffset);
            raf.readFully(header);
            ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            long dataOffset = e.localHeaderOffset + 30 + (h.getShort(26) & 0xFFFF) + (h.getShort(28) & 0xFFFF);
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, dataOffset, e.compressedSize);
        }
        catch (IOException ex)
        {
            return null;
        }
    }
}
