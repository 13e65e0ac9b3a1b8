package com.ixnotec.dragon.toolkit.file;

import android.content.res.AssetFileDescriptor;

import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Internal data structure describing a file, given either as a File or as an AssetFileDescriptor.
 */
final class FileJni
{
    /** The AssetFileDescriptor that describes the file. */
    private AssetFileDescriptor assetFile = null;

    /** The File. */
    private final File file;

    /**
     * Initializes a new instance of the FileJNI class for use with a specified file.
     *
     * @param file a File object containing the file information.
     */
    public FileJni(final File file)
    {
        // Exactly one of file and assetFile is non-null, and the getters use this to pick their
        // return values.
        this.file = file;
    }

    /**
     * Initializes a new instance of the FileJNI class for use with a specified AssetFileDescriptor.
     *
     * @param assetFile a AssetFileDescriptor containing the file information.
     */
    public FileJni(final AssetFileDescriptor assetFile)
    {
        this.assetFile = assetFile;
        this.file = null;
    }

    /**
     * Returns the file descriptor for the file when opened from an AssetFileDescriptor.
     *
     * @return returns the file descriptor for the file when opened from a file descriptor.
     *         returns null if the file descriptor is a File object.
     */
    public final FileDescriptor getFD()
    {
        // Null for File-backed instances, so native callers must check getFileName first.
        return assetFile != null ? assetFile.getFileDescriptor() : null;
    }

    /**
     * Returns the file name when opened from a File. returns null if the file is an AssetFileDescriptor.
     * @return The file name.
     */
    public final String getFileName()
    {
        return file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Returns the start offset of the file.
     * @return the start offset (only applies to AssetFileDescriptor). <br>
     *         For files returns 0.
     */
    public final int getStartOffset()
    {
        // The long offset is cast to int, so offsets above Integer.MAX_VALUE wrap around.
        return assetFile != null ? (int)assetFile.getStartOffset() : 0;
    }

    /**
     * Returns the file length.
     * @return the file length. <br>
     *         Returns -1 for files.
     */
    public final int getLength()
    {
        // The declared length is cast to int; -1 marks a plain File, whose length is not known
        // here.
        return assetFile != null ? (int)assetFile.getDeclaredLength() : -1;
    }

    /**
     * Only asset-backed instances hold a descriptor; for a File this does nothing. Calling it
     * twice is harmless because the field is cleared.
     */
    public final void close()
    {
        if (assetFile != null)
        {
            /* Catch the exception and don't throw. */
            try {
                assetFile.close();
            } catch (IOException e) {
                Logger.error(this, "Error closing file", e);
            }
            // Cleared even when close fails, so a second call does not try again and getFD returns
            // null from then on.
            assetFile = null;
        }
    }
}
