package com.ixnotec.dragon.toolkit.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * An interface for accessing files that have been installed with an app. Files may exist in any combination of the
 * app's assets directory, its private data directory, mounted expansion files, or an external storage directory
 * (such as the SDCARD). File names do not include the asset extension, which is appended when looking up asset files.
 */
public class FileManager
{

    /**
     * <tt>ExpansionStatus</tt> is an enumeration of possible results to an attempt to either determine the status of the
     * Expansion file with {@link FileManager#getExpansionFileStatus(String)} or to prepare access to one with
     * {@link FileManager#mountExpansionFile(String, String)}.
     *
     */
    public enum ExpansionStatus
    {
        OK, // Everything OK
        FILE_NOT_FOUND, // File could not be found.
        DIR_NOT_FOUND, // Directory for expansion file could not be found.
        FILE_CORRUPTED, // Expansion ZIP file could not be parsed.
        SDCARD_ERROR, // Invalid state of SD card.
        UNPACKING_ERROR, // Zip file could not be unpacked correctly
        UNKNOWN_ERROR // Unknown error. Use log to determine.
    }

    /** The constant indicating the file is opened for read access. */
    public static final int MODE_READ = 0;

    /** The constant indicating the file is opened for write access. */
    public static final int MODE_WRITE = 1;

    /**
     * Internal class representing a mounted expansion ZIP file.
     * <p>
     * This class stores the FileZip and the sub path used to reach files within the expansion together in a
     * retrieval map.
     *
     */
    private final class ExpansionMount
    {
        /** The mounted expansion ZIP file. */
        final FileZip zip;

        /** The path inside the ZIP file under which files are looked up. */
        final String subPath;

        /**
         * Instantiates a new expansion mount by setting initial components.
         *
         * @param zip instance of {@link FileZip} handling ZIP file extension.
         * @param subPath path to use before each file we want to access.
         */
        ExpansionMount(final FileZip zip, final String subPath)
        {
            this.zip = zip;
            this.subPath = subPath;
        }
    }

    /** Extension appended to asset file names. */
    private final String assetExtension;

    /** Folder in the assets containing the asset files. */
    private final String assetPath;

    /** Names of the asset files found in the asset path. */
    private final TreeSet<String> assetFiles;

    /** Folder in the app-specific private data directory. */
    private final String internalPath;

    /** Folder in the external storage. */
    private final String externalPath;

    /**
     * Insertion-ordered, so the lookups that walk it in reverse let the most recently mounted
     * expansion take priority.
     */
    private final LinkedHashMap<String, ExpansionMount> expansionMounts;
    /**
     * Holds the application context, not the one passed in, so a short-lived Activity is not
     * retained.
     */
    private final Context context;

    /**
     * Initializes a new instance of the FileManager class that can access assets only.
     *
     * @param context the Context to use for the assets.
     * @param assetExt the file extension to append to the elements of assetPath to get a full file name.
     * @param assetPath the path to a folder containing elements of type assetExt.
     *
     * @see ContextWrapper#getAssets
     */
    public FileManager(final Context context, final String assetExt, final String assetPath)
    {
        this(context, assetExt, assetPath, null, null);
    }

    /**
     * Initializes a new instance of the FileManager class that can access private data directory files only.
     *
     * The file path given will be combined with the context's FilesDir path.
     *
     * @param context the Context to use for the private data files.
     * @param internalFilePath (ex: abc/def) the path to a folder containing the private data directory files. A null
     *            path indicates that files will not be accessed in the data directory. If it's an empty string then
     *            the files will be accessed directly from the app data directory.
     *
     * @see ContextWrapper#getFilesDir()
     * @see Context#getDir
     */
    public FileManager(final Context context, final String internalFilePath)
    {
        this(context, null, null, internalFilePath, null);
    }

    /**
     * Initializes a new instance of the FileManager class that can access assets and files in the private data
     * directory.
     *
     * The file path given will be combined with the context's FilesDir path.
     *
     * @param context the Context to use for the assets and private data files.
     * @param assetExt the file extension to append to the elements of assetPath to get a full file name.
     * @param assetPath the path to a folder containing elements of type assetExt. A null path indicates that
     *            files will not be accessed in the assets.
     * @param internalFilePath (ex: abc/def) the path to a folder containing the private data directory files. A null
     *            path indicates that files will not be accessed in the data directory. If it's an empty string then
     *            the files will be accessed directly from the app data directory.
     *
     * @see ContextWrapper#getAssets
     * @see ContextWrapper#getFilesDir()
     * @see Context#getDir
     */
    public FileManager(final Context context, final String assetExt, final String assetPath,
        final String internalFilePath)
    {
        this(context, assetExt, assetPath, internalFilePath, null);
    }

    /**
     * Initializes a new instance of the FileManager class that can access assets, internal and external files.
     *
     * The internal file path given will be combined with the context's FilesDir path.
     *
     * @param context the Context to use for the assets and private data files.
     * @param assetExt the file extension to append to the elements of assetPath to get a full file name.
     * @param assetPath the path to a folder containing elements of type assetExt. A null path indicates that
     *            files will not be accessed in the assets.
     * @param internalFilePath (ex: abc/def) the path to a folder containing the private data directory files. A null
     *            path indicates that files will not be accessed in the internal directory. If it's an empty string then
     *            the files will be accessed directly from the app data directory.
     * @param externalFilePath the path to the external folder containing files to access. A null
     *            path indicates that files will not be accessed in the external storage. If it's an empty string then
     *            the files will be accessed directly from the external storage directory.
     *
     * @see ContextWrapper#getAssets
     * @see ContextWrapper#getFilesDir()
     * @see Context#getDir
     * @see Environment#getExternalStorageDirectory()
     */
    public FileManager(final Context context, final String assetExt, final String assetPath,
        final String internalFilePath, final String externalFilePath)
    {
        ArgumentChecks.checkArgForNull("context", context);
        ArgumentChecks.checkArgsNotAllNull("assetExt, assetPath, internalFilePath and externalFilePath",
            new Object[] {assetExt, assetPath, internalFilePath, externalFilePath});

        if (internalFilePath == null)
        {
            this.internalPath = null;
        }
        else
        {
            if (internalFilePath.length() == 0)
            {
                // An empty internal path means the files directory itself, with no trailing
                // separator.
                this.internalPath = context.getFilesDir().toString();
            }
            else
            {
                this.internalPath = context.getFilesDir() + File.separator + internalFilePath;
            }
        }

        if (externalFilePath == null)
        {
            this.externalPath = null;
        }
        else
        {
            if (externalFilePath.length() == 0)
            {
                // An empty external path means the root of external storage, while a non-empty one
                // is used as given, not joined to that root.
                this.externalPath = Environment.getExternalStorageDirectory().toString();
            }
            else
            {
                this.externalPath = externalFilePath;
            }
        }

        this.context = context.getApplicationContext();
        // A null extension becomes "" so that endsWith and concatenation below never see null;
        // every asset name then matches.
        this.assetExtension = assetExt == null ? "" : assetExt;
        this.assetPath = assetPath;

        // Find all files in asset path. We know in advance each file that we might access.
        // Later asset lookups only open files that have been found here.
        this.assetFiles = new TreeSet<String>();
        if (assetPath != null)
        {
            try
            {
                // The asset names are read once here, so assets added to the listing later are
                // never seen by this instance.
                for (final String file : context.getAssets().list(assetPath))
                {
                    if (file.endsWith(this.assetExtension))
                    {
                        this.assetFiles.add(file);
                    }
                }
            }
            catch (final IOException e)
            {
                // A failed listing leaves assetFiles empty, so all later asset lookups quietly
                // miss.
                Logger.error(this, "Error listing assets in " + assetPath, e);
            }
        }

        // Expansion mounts are not part of equals or hashCode, so two managers with different
        // mounts can be equal.
        this.expansionMounts = new LinkedHashMap<String, ExpansionMount>();
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return a hash code value for this object.
     *
     * @see Object#hashCode()
     */
    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.assetExtension == null ? 0 : this.assetExtension.hashCode());
        result = prime * result + (this.assetPath == null ? 0 : this.assetPath.hashCode());
        result = prime * result + (this.assetFiles == null ? 0 : this.assetFiles.hashCode());
        result = prime * result + (this.externalPath == null ? 0 : this.externalPath.hashCode());
        result = prime * result + (this.internalPath == null ? 0 : this.internalPath.hashCode());
        return result;
    }

    /**
     * Determines whether this object is logically equal to the specified object.
     *
     * @param obj the object to compare.
     *
     * @return <code>true</code> if this object is logically equal to the specified object, <code>false</code> otherwise.
     *
     * @see Object#equals(Object)
     */
    @Override
    public final boolean equals(final Object obj)
    {
        boolean rtn = true;
        if (this == obj)
        {
            rtn = true;
        }
        else if (obj == null)
        {
            rtn = false;
        }
        else if (this.getClass() != obj.getClass())
        {
            rtn = false;
        }
        else
        {
            final FileManager other = (FileManager)obj;
            if (this.assetExtension == null)
            {
                if (other.assetExtension != null)
                {
                    rtn = false;
                }
            }
            else if (!this.assetExtension.equals(other.assetExtension))
            {
                rtn = false;
            }
            if (this.assetPath == null)
            {
                if (other.assetPath != null)
                {
                    rtn = false;
                }
            }
            else if (!this.assetPath.equals(other.assetPath))
            {
                rtn = false;
            }
            if (this.assetFiles == null)
            {
                if (other.assetFiles != null)
                {
                    rtn = false;
                }
            }
            else if (!this.assetFiles.equals(other.assetFiles))
            {
                rtn = false;
            }
            if (this.externalPath == null)
            {
                if (other.externalPath != null)
                {
                    rtn = false;
                }
            }
            else if (!this.externalPath.equals(other.externalPath))
            {
                rtn = false;
            }
            if (this.internalPath == null)
            {
                if (other.internalPath != null)
                {
                    rtn = false;
                }
            }
            else if (!this.internalPath.equals(other.internalPath))
            {
                rtn = false;
            }
        }
        return rtn;
    }

    /**
     * Gets the file JNI.
     *
     * @param fileName the file name.
     * @param mode the mode <code>FileManager.MODE_READ</code> or <code>FileManager.MODE_WRITE</code>
     *
     * @return a FileJNI instance if an external or private data file is found that matches the file name. <br>
     *         This FileJNI is associated with the internal or the external file. <br>
     *         The <b>caller</b> is responsible to close the returned FileJNI instance. <br>
     *         Returns a FileJNI instance with an associated asset file descriptor if an asset file is found with the
     *         specified name. <br>
     *         The <b>caller</b> is responsible to close the returned FileJNI instance. <br>
     *         Returns null if no file can be found with the specified name.
     */
    FileJni getFileJni(final String fileName, final int mode)
    {
        FileJni fileJni = null;
        File file = null;

        // Only reads consult external storage; writes go to the private directory only.
        if (mode == MODE_READ)
        {
            file = this.getRealFile(this.externalPath, fileName, MODE_READ);
            if (file != null)
            {
                fileJni = new FileJni(file);
            }
        }

        if (fileJni == null)
        {
            // In write mode getRealFile creates a missing file, so with an internal path set the
            // asset branch is never reached for writes.
            file = this.getRealFile(this.internalPath, fileName, mode);
            if (file != null)
            {
                fileJni = new FileJni(file);
            }
            else
            {
                // Lookup order is external, then internal, then expansion mounts and assets; the
                // first hit wins.
                AssetFileDescriptor assetFile = null;
                if (mode == MODE_READ)
                {
                    assetFile = getAssetFile(fileName, this.assetExtension);
                }

                if (assetFile != null)
                {
                    fileJni = new FileJni(assetFile);
                }
            }
        }

        return fileJni;
    }

    /**
     * Checks the status of the expansion file without mounting it.
     * <p>
     * 1. Check if directory containing zip file of expansion can be found. 2. Check that the zip file can be opened.
     * </p>
     *
     * @param fileName Expansion file name.
     *
     * @return Expansion status of specified {@code fileName}
     *
     */
    public ExpansionStatus getExpansionFileStatus(final String fileName)
    {
        ArgumentChecks.checkStringArgForNullOrEmpty("fileName", fileName);

        final ExpansionStatus status = this.checkExpansionDir(fileName);
        // When the directory is fine this opens a FileZip only to read its status; the zip is not
        // kept.
        return status == ExpansionStatus.OK ? openExpansionZip(fileName).second : status;
    }

    /**
     * Mounts file specified by {@code fileName} to this FileManager.
     * <p>
     * 1. Check if directory containing zip file of expansion can be found. 2. Create reference to compressed zip file.
     * </p>
     * This method is not thread safe.
     *
     * @param fileName Expansion file name.
     *
     * @return Expansion status.
     *
     */
    public ExpansionStatus mountExpansionFile(final String fileName)
    {
        return this.mountExpansionFile(fileName, "");
    }

    /**
     * Mounts file specified by {@code fileName} to this FileManager.
     * <p>
     * 1. Check if directory containing zip file of expansion can be found. 2. Create reference to compressed zip file.
     * </p>
     * This method is not thread safe.
     * 
     * @param path Path in which to look for expansion file mount.
     * @param fileName Expansion file name.
     * @param subPath The relative path from mount point we should browse. If empty string, browse everything.
     * @return Expansion status.
     * 
     * @deprecated Use {@link FileManager#mountExpansionFile(String, String)} instead.
     *
     */
    @Deprecated
    public ExpansionStatus mountExpansionFile(final String path, final String fileName, final String subPath)
    {
        ArgumentChecks.checkArgForNull("path", path);
        ArgumentChecks.checkStringArgForNullOrEmpty("fileName", fileName);
        return this.mountExpansionFile(path + File.separator + fileName, subPath);
    }

    /**
     * Mounts file specified by {@code fileName} to this FileManager.
     * <p>
     * 1. Check if directory containing zip file of expansion can be found. 2. Create reference to compressed zip file.
     * </p>
     * This method is not thread safe.
     * 
     * @param fileName Expansion file name.
     * @param subPath The relative path from the mount point under which files of the expansion are browsed. Must not
     *            be null, if empty string, browse everything from mount point.
     * 
     * @return Expansion status.
     * 
     */
    public ExpansionStatus mountExpansionFile(final String fileName, final String subPath)
    {
        ArgumentChecks.checkStringArgForNullOrEmpty("fileName", fileName);
        ArgumentChecks.checkArgForNull("subPath", subPath);

        FileZip zip = null;
        Pair<FileZip, ExpansionStatus> zipResult;

        ExpansionStatus status = ExpansionStatus.OK;

        // 1. Check expansion directory
        status = this.checkExpansionDir(fileName);

        // 2. If directory is OK, open zip file
        if (status == ExpansionStatus.OK)
        {
            zipResult = openExpansionZip(fileName);
            zip = zipResult.first;
            status = zipResult.second;
        }

        // 3. If Zip file exists, keep it's mount path for future
        if (status == ExpansionStatus.OK)
        {
            // Mounting the same file name again replaces its earlier entry but keeps its original
            // position in the mount order.
            this.expansionMounts.put(fileName, new ExpansionMount(zip, subPath));
        }

        return status;
    }

    /**
     * Unmounts file specified by {@code fileName} from this FileManager. This method is not thread safe.
     *
     * @param path Path in which to look for expansion file to unmount.
     * @param fileName Expansion file name.
     * 
     * @deprecated Use {@link FileManager#unmountExpansionFile(String)} instead.
     */
    @Deprecated
    public void unmountExpansionFile(final String path, final String fileName)
    {
        ArgumentChecks.checkArgForNull("path", path);
        ArgumentChecks.checkStringArgForNullOrEmpty("fileName", fileName);
        this.unmountExpansionFile(path + File.separator + fileName);
    }

    /**
     * Unmounts file specified by {@code fileName} from this FileManager. This method is not thread safe.
     *
     * @param fileName Expansion file name.
     */
    public void unmountExpansionFile(final String fileName)
    {
        ArgumentChecks.checkStringArgForNullOrEmpty("fileName", fileName);
        // Unmounting only drops the map entry; the FileZip object is not closed here.
        if (this.expansionMounts.remove(fileName) == null)
        {
            Logger.warn(this, "Unable to unmount " + fileName);
        }
    }

    /**
     * Opens the specified file in private data directory for writing.
     *
     * Parent folders are created if they do not exist.
     *
     * @param fileName the name of the file to open for writing.
     *
     * @return a FileOutputStream if the file could be opened successfully. <br>
     *         Returns 'null' otherwise.
     *
     * @see FileOutputStream
     */
    public FileOutputStream openFileForWriting(final String fileName)
    {
        ArgumentChecks.checkState(this, this.internalPath != null, "File manager isn't configured with an internal file path");
        ArgumentChecks.checkArgForNull("fileName", fileName);

        FileOutputStream stream = null;

        // File names may contain subfolders; the missing parents are created before the stream is
        // opened.
        final File file = new File(this.internalPath, fileName);

        if (!ensureDirectory(file.getParentFile()))
        {
            return stream;
        }

        try
        {
            stream = new FileOutputStream(file);
        }
        catch (final Exception e)
        {
            Logger.error(this, "Unable to open output stream for file " + fileName);
        }

        return stream;
    }

    /**
     * Opens the specified file in private data directory for writing.
     *
     * Parent folders are created if they do not exist.
     *
     * @param fileName the name of the file to open for writing.
     *
     * @return a {@link Writer} if the file could be opened successfully. <br>
     *         Returns 'null' otherwise.
     *
     * @see FileOutputStream
     */
    public Writer openFileForWritingChar(final String fileName)
    {
        ArgumentChecks.checkState(this, this.internalPath != null, "File manager isn't configured with an internal file path");
        ArgumentChecks.checkArgForNull("fileName", fileName);

        Writer stream = null;

        final File file = new File(this.internalPath, fileName);

        if (!ensureDirectory(file.getParentFile()))
        {
            return stream;
        }

        try
        {
            // Text is always encoded as UTF-8, whatever the platform default charset is.
            stream = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        }
        catch (final Exception e)
        {
            Logger.error(this, "Unable to open output stream for file " + fileName);
        }

        return stream;
    }

    /**
     * Opens the specified file for reading.
     *
     * @param fileName the name of the file to open for reading, without its extension.
     *
     * @return a FileInputStream if the file could be found and opened successfully. <br>
     *         Returns 'null' otherwise.
     *
     * @see FileInputStream
     */
    public FileInputStream openFileForReading(final String fileName)
    {
        FileInputStream stream = null;
        ArgumentChecks.checkArgForNull("fileName", fileName);

        File file = null;
        // The search order is external, internal, then expansion and assets. Plain files are
        // matched by exact name, while asset names get the extension appended.
        if (this.externalPath != null)
        {
            file = new File(this.externalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }
        if ((this.internalPath != null) && (file == null))
        {
            file = new File(this.internalPath, fileName);
            if (!file.exists())
            {
                file = null;
            }
        }

        AssetFileDescriptor assetFile = null;
        if (file == null)
        {
            assetFile = getAssetFile(fileName, this.assetExtension);
        }

        if ((file != null) || (assetFile != null))
        {
            try
            {
                // For an asset the stream is created from the descriptor, and the descriptor
                // itself is not closed here.
                stream = file != null ? new FileInputStream(file) : assetFile.createInputStream();
            }
            catch (final Exception e)
            {
                Logger.error(this, "Unable to open input stream for file " + fileName);
            }
        }

        return stream;
    }

    /**
     * Find files whose names contain the given text.
     *
     * @param text The text the file names must contain.
     *
     * @return the names of matching files on the file system without their extension. <br/>
     *         Search is performed in expansion files, assets, private data directory and public storage.
     */
    public String[] findFiles(final String text)
    {
        return listFilteredFiles(new SubstringFilenameFilter(this, text));
    }

    /**
     * Find files that match a regular expression pattern.
     *
     * @param regularExpressionPattern The regular expression pattern. (Ex: "abc.*")
     *
     * @return The names of matching files on the file system without their extension. <br/>
     *         Search is performed in expansion files, assets, private data directory and public storage.
     *
     */
    public String[] findFiles(final Pattern regularExpressionPattern)
    {
        // The whole name must match the pattern, because matches() is used rather than find().
        return listFilteredFiles(new RegexFilenameFilter(this, regularExpressionPattern));
    }

    /**
     * List all of the files that satisfy a filter.
     *
     * @param filter The filter.
     *
     * @return The file names or <code>null</code> if not found or an exception was caught.
     */
    private String[] listFilteredFiles(final FilenameFilter filter)
    {
        String[] rtn = null;

        try
        {
            // Fill in the array list of files to return
            final ArrayList<String> fileList = new ArrayList<String>();
            String fileName = "";

            // First look the expansion files
            // Must take in account mounted directories of FileManager when searching.
            final ArrayList<ExpansionMount> mounts = new ArrayList<FileManager.ExpansionMount>();
            for (final String fileSet : this.expansionMounts.keySet())
            {
                mounts.add(this.expansionMounts.get(fileSet));
            }

            // Looking for files from the last mounted to the first mounted set.
            String subPath = "";
            // Newest mounts are listed first. Names found in several places are added once per
            // place, so duplicates are possible.
            for (int i = mounts.size() - 1; i >= 0; i--)
            {
                if (mounts.get(i).zip != null)
                {
                    // Append a separator to a non-empty sub path
                    if (mounts.get(i).subPath.length() > 0)
                    {
                        subPath = mounts.get(i).subPath + File.separator;
                    }
                    else
                    {
                        subPath = "";
                    }

                    final FileZip.ZipEntryRO[] entries = mounts.get(i).zip.getEntries(subPath);

                    if (entries != null)
                    {
                        for (final FileZip.ZipEntryRO ze : entries)
                        {
                            // replace strips every occurrence of the sub path, not only the
                            // leading one.
                            fileName = ze.mFileName.replace(subPath, "");
                            // Filter file names according to filter contract.
                            if (filter.accept(null, fileName))
                            {
                                fileList.add(fileName);
                            }
                        }
                    }
                }
            }

            // Check in asset files
            if (this.assetPath != null)
            {
                for (final String asset : this.assetFiles)
                {
                    // The asset extension is cut off, e.g. "en.bin" becomes "en" when the
                    // extension is ".bin".
                    fileName =
                        asset.substring(0, asset.endsWith(this.assetExtension) ? asset.length() -
                            this.assetExtension.length() : asset.length());

                    if (filter.accept(null, fileName))
                    {
                        fileList.add(fileName);
                    }
                }
            }

            // Check the private data directory
            if (this.internalPath != null)
            {
                // Only the top level of the directory is listed, and names keep any extension they
                // have.
                final String[] files = new File(this.internalPath).list(filter);
                if (files != null)
                {
                    for (final String file : files)
                    {
                        fileList.add(file);
                    }
                }
            }

            // Check the public files directory
            if (this.externalPath != null)
            {
                final String[] files = new File(this.externalPath).list(filter);
                if (files != null)
                {
                    for (final String file : files)
                    {
                        fileList.add(file);
                    }
                }
            }

            // Fill in the return array
            if (fileList.size() > 0)
            {
                rtn = new String[fileList.size()];
                fileList.toArray(rtn);
            }
            else
            {
                new StringBuilder("No file matches \"").append(filter.toString()).append("\" pattern.");
            }
        }
        catch (final Exception e)
        {
            Logger.error(this, "Error while searching for files with a pattern.", e);
        }

        return rtn;
    }

    /**
     * Checks if file specified by {@code fileName} is available within this FileManager.
     *
     * @param fileName File name to identify the searched file.
     *
     *
     * @return True if file specified by {@code fileName} has been found, false otherwise.
     *
     */
    public boolean exists(final String fileName)
    {
        boolean isInDirectory = false;

        // First look into the expansion files
        final ArrayList<ExpansionMount> mounts = new ArrayList<FileManager.ExpansionMount>();
        for (final String fileSet : this.expansionMounts.keySet())
        {
            mounts.add(this.expansionMounts.get(fileSet));
        }

        String subPath = "";
        for (int i = mounts.size() - 1; i >= 0; i--)
        {
            if (mounts.get(i).zip != null)
            {
                // Append a separator to a non-empty sub path
                if (mounts.get(i).subPath.length() > 0)
                {
                    subPath = mounts.get(i).subPath + File.separator;
                }
                else
                {
                    subPath = "";
                }

                final FileZip.ZipEntryRO[] entries = mounts.get(i).zip.getEntries(subPath);
                // Unlike listFilteredFiles, there is no null check on entries here.
                for (final FileZip.ZipEntryRO ze : entries)
                {
                    // Verify if file can be found in current zip directory.
                    if (ze.mFileName.equals(subPath + fileName) || ze.mFileName.equals(fileName))
                    {
                        return true;
                    }
                }
            }

        }

        // Check in asset files
        if (this.assetPath != null && this.assetFiles.contains(fileName + this.assetExtension))
        {
            isInDirectory |= true;
        }

        // Check in private data directory
        if (this.internalPath != null && new File(this.internalPath, fileName).exists())
        {
            isInDirectory |= true;
        }

        // Check in public storage files
        if (this.externalPath != null && new File(this.externalPath, fileName).exists())
        {
            isInDirectory |= true;
        }

        return isInDirectory;
    }

    /**
     * Rename a file.
     *
     * @param fileName The file to rename.
     * @param newFileName The new file name.
     *
     * @return True if renaming succeeded, false otherwise.
     */
    public boolean rename(final String fileName, final String newFileName)
    {
        boolean rtn = false;

        if (this.internalPath != null)
        {
            // Only files in the private data directory can be renamed; external and asset files
            // are never touched.
            final File oldFile = new File(this.internalPath, fileName);
            final File newFile = new File(this.internalPath, newFileName);
            rtn = oldFile.renameTo(newFile);
        }
        else
        {
            Logger.warn(this, "Unable to rename file " + fileName + " to " + newFileName);
        }

        return rtn;
    }

    /**
     * Deletes a file.
     *
     * @param fileName The file to delete.
     *
     * @return True if deleting succeeded, false otherwise.
     */
    public boolean delete(final String fileName)
    {
        boolean rtn = false;

        if (this.internalPath != null)
        {
            final File file = new File(this.internalPath, fileName);
            rtn = file.delete();
        }
        else
        {
            Logger.warn(this, "Unable to delete file " + fileName);
        }

        return rtn;
    }

    /**
     * Creates a directory, including any missing parent directories.
     *
     * @param dirName The directory to create
     *
     * @return True if creating succeeded, false otherwise
     */
    public boolean createDir(final String dirName)
    {

        boolean rtn = false;

        if (this.internalPath != null)
        {
            final File dir = new File(this.internalPath, dirName);
            rtn = ensureDirectory(dir);
        }
        else
        {
            Logger.warn(this, "Unable to create directory " + dirName);
        }

        return rtn;

    }

    /**
     * Deletes a directory. Unlike delete() a recursive delete will also happen
     *
     * @param dirName The directory to delete
     *
     * @return True if deleting succeeded, false otherwise. If recursively deleting a directory doesn't fully complete,
     *         the directory is undefined.
     */
    public boolean deleteDir(final String dirName)
    {

        boolean rtn = false;

        if (this.internalPath != null)
        {
            final File file = new File(this.internalPath, dirName);
            rtn = this.deleteRecursively(file);
        }
        else
        {
            Logger.warn(this, "Unable to delete directory " + dirName);
        }

        return rtn;

    }

    /**
     * Performs a recursive delete of a directory and all files (and folders) within it
     * 
     * @param file File or directory to delete
     * @return True if the directory was deleted, false if it did not exist or any of the delete methods failed
     */
    private boolean deleteRecursively(final File file)
    {
        boolean rtn = false;

        // If the file exists, attempt to delete it (+subfolders)
        if (file.exists())
        {

            // If it's a folder, delete its children first
            if (file.isDirectory())
            {
                final File[] children = file.listFiles();
                // listFiles returns null when the directory cannot be read, and that would throw
                // here.
                for (final File element : children)
                {

                    // Recursively remove subfolders
                    if (element.isDirectory())
                    {
                        // Stops at the first failure, which can leave the tree partly deleted.
                        if (!this.deleteRecursively(element))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        // If deleting a file fails, the whole recursive delete fails
                        if (!element.delete())
                        {
                            return false;
                        }
                    }
                }
            }

            // Finally remove the root directory
            rtn = file.delete();

        }

        return rtn;
    }

    /**
     * Get the size of the specified file.
     *
     * @param fileName the name of the file to get, without its extension.
     *
     * @return the size of the specified file. <br>
     *         Otherwise, returns -1.
     */
    public int getSize(final String fileName)
    {
        int rtn = -1;

        if (this.externalPath != null)
        {
            final File file = new File(this.externalPath, fileName);
            if (file.exists())
            {
                // Lengths above Integer.MAX_VALUE wrap when cast to int.
                return (int)file.length();
            }
        }

        if (this.internalPath != null)
        {
            final File file = new File(this.internalPath, fileName);
            if (file.exists())
            {
                return (int)file.length();
            }
        }

        final AssetFileDescriptor assetFile = getAssetFile(fileName, this.assetExtension);
        if (assetFile != null)
        {
            // Wrapped only to read the declared length and close the descriptor in one place.
            final FileJni fileJni = new FileJni(assetFile);
            rtn = fileJni.getLength();
            fileJni.close();
        }

        return rtn;
    }

    /**
     * Gets the asset file, looking first into the mounted expansion files. <br>
     * Searches for the file by prepending the asset path and appending the asset extension to the file name given. <br>
     * Only files returned by the asset.list method are actually opened and used as a file descriptor.
     * 
     * @param name the name of the asset file, without its extension.
     * 
     * @param assetExtension the extension of the the file.
     *
     * @return an AssetFileDescriptor if the asset file is found. <br>
     *         Returns 'null' otherwise.
     */
    protected AssetFileDescriptor getAssetFile(final String name, final String assetExtension)
    {
        // First look into the expansion files
        final ArrayList<ExpansionMount> mounts = new ArrayList<FileManager.ExpansionMount>();
        for (final String fileSet : this.expansionMounts.keySet())
        {
            mounts.add(this.expansionMounts.get(fileSet));
        }

        // The newest mount is tried first. The assetExtension parameter is not applied to
        // expansion entries.
        for (int i = mounts.size() - 1; i >= 0; i--)
        {
            if (mounts.get(i).zip != null)
            {
                // Suppress subDir from name to complete final file path.
                final String prefix = mounts.get(i).subPath.length() > 0 ? mounts.get(i).subPath + File.separator : "";
                final String baseName = prefix.length() > 0 ? name.replace(prefix, "") : name;
                final AssetFileDescriptor fd =
                    mounts.get(i).zip.getAssetFileDescriptor(prefix + baseName);
                if (fd != null)
                {
                    new StringBuilder("Found asset file (in expansion file) ").append(name);
                    return fd;
                }
            }
        }

        if (this.assetPath != null)
        {
            final String file = name + assetExtension;
            // Only names found when the instance was built are opened, which avoids an IOException
            // for assets that do not exist.
            if (this.assetFiles.contains(file))
            {
                // With an empty asset path the file sits at the assets root, so no leading
                // separator is added.
                final String path = this.assetPath.length() == 0 ? file : this.assetPath + File.separator + file;
                try
                {
                    // openFd fails for compressed assets, and that ends up in the IOException
                    // branch.
                    final AssetFileDescriptor fd = this.context.getAssets().openFd(path);

                    if (fd != null)
                    {
                        new StringBuilder("Found asset file ").append(file);
                        return fd;
                    }
                    else
                    {
                        Logger.error(this, "Unexpected error opening asset file " + file);
                    }
                }
                catch (final IOException e)
                {
                    Logger.error(this, "Exception opening asset file " + file, e);
                }
            }
            else
            {
                new StringBuilder("Asset file ").append(name).append(" not found");
            }
        }

        return null;

    }

    /**
     * Gets the internal/private or external/public real file. <br>
     * Searches for the file in the given directory. In write mode, a missing file is created.
     * 
     * @param directory the directory in which to search for the file.
     * 
     * @param name the name of the file.
     * 
     * @param mode the mode <code>FileManager.MODE_READ</code> or <code>FileManager.MODE_WRITE</code>
     * @return a new File object if the real external or internal file is found or created. Returns 'null' otherwise.
     */
    protected File getRealFile(final String directory, final String name, final int mode)
    {
        File file = null;

        if (directory != null)
        {
            file = new File(directory, name);
            if (!file.exists())
            {
                if (mode == MODE_WRITE)
                {
                    try
                    {
                        final File fileDirectory = new File(directory);
                        if (ensureDirectory(fileDirectory))
                        {
                            // The return value of createNewFile is ignored; if another writer
                            // creates the file first, the existing file is still returned.
                            file.createNewFile();
                        }
                        else {
                            file = null;
                            Logger.warn(this, "Target folder: " + directory + " is not a directory.  Cannot create " + name);
                        }
                    }
                    catch (final IOException ex)
                    {
                        file = null;
                        Logger.error(this, "File " + directory + File.separator + name + " could not be created: " + ex);
                    }
                }
                else
                {
                    file = null;
                    new StringBuilder("File ").append(name).append(" not found");
                }
            }

            if (file != null)
            {
                new StringBuilder("Found file ").append(directory).append(File.separator).append(name);
            }
        }

        return file;
    }

    /**
     * Ensure that the given directory exists. The complete directory path will be created if it does not exist.
     *
     * If the directory does not currently exist and the directory parameter is a File, then this method will attempt to
     * create the directory and its parent directories. It will return true only if this is successful.
     *
     * @param directory The directory.
     * @return returns true if the directory exists or is successfully created; otherwise, returns false.
     */
    private boolean ensureDirectory(final File directory)
    {
        boolean rtn = false;

        if (directory != null)
        {
            if (!directory.isDirectory())
            {
                final File parent = directory.getParentFile();
                // Recursion climbs up until it reaches an existing parent; a path whose root has
                // no parent yields false.
                if ((parent != null) && (parent.isDirectory() || ensureDirectory(parent)))
                {
                    // mkdir returns false if another thread creates the directory at the same
                    // moment, even though it then exists.
                    rtn = directory.mkdir();
                }
            }
            else
            {
                rtn = true;
            }
        }

        return rtn;
    }

    /**
     * Checks that the SD card is mounted when needed and that the directory of the expansion file exists.
     * 
     * @param fileName Exact name of the expansion file we're trying to access.
     * @return Step where the search for expansion has failed or OK.
     */
    private static ExpansionStatus checkExpansionDir(final String fileName)
    {
        ExpansionStatus result = ExpansionStatus.UNKNOWN_ERROR;
        File expDir;

        // Both mount and getStatus check expansion file existence first.
        if (fileName.contains(Environment.getExternalStorageDirectory().getPath())
            && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            result = ExpansionStatus.SDCARD_ERROR;
        }
        else
        {
            // A bare file name with no directory part has a null parent, and that is reported as
            // DIR_NOT_FOUND.
            expDir = new File(fileName).getParentFile();
            if (expDir == null || !expDir.exists())
            {
                result = ExpansionStatus.DIR_NOT_FOUND;
            }
            else
            {
                result = ExpansionStatus.OK;
            }
        }

        return result;
    }

    /**
     * Opens the ZIP file of the expansion. Pre-condition: Make sure expansion is available before
     * calling this method.
     * 
     * @param fileName Expansion file to open.
     * @return The opened ZIP file (or null) and the resulting status.
     */
    private static Pair<FileZip, ExpansionStatus> openExpansionZip(final String fileName)
    {
        ExpansionStatus status = ExpansionStatus.UNKNOWN_ERROR;
        Pair<FileZip, ExpansionStatus> uncompressionInfo = null;
        FileZip refToExpansion = null;

        try
        {
            final File expAsFile = new File(fileName);
            // Anything that is not a regular file, a directory for example, counts as
            // FILE_NOT_FOUND.
            if (expAsFile.isFile())
            {
                refToExpansion = new FileZip(fileName);
                uncompressionInfo = new Pair<FileZip, ExpansionStatus>(refToExpansion, ExpansionStatus.OK);
                status = ExpansionStatus.OK;
            }
            else
            {
                uncompressionInfo =
                    new Pair<FileZip, ExpansionStatus>(refToExpansion, ExpansionStatus.FILE_NOT_FOUND);
                status = ExpansionStatus.FILE_NOT_FOUND;
            }
        }
        catch (final Exception e)
        {
            // Any failure while building the FileZip, parse errors included, is reported as
            // FILE_CORRUPTED with a null zip.
            Logger.warn(FileManager.class, "Unable to parse expansion files.");
            uncompressionInfo = new Pair<FileZip, ExpansionStatus>(refToExpansion, ExpansionStatus.FILE_CORRUPTED);
            status = ExpansionStatus.FILE_CORRUPTED;
        }

        return uncompressionInfo;
    }
}
