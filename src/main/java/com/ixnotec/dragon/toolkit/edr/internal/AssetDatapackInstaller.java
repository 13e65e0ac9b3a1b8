/*
 * Mirrors the datapack folders bundled in the app assets under edr/datapacks into a writable
 * install folder, where a datapack counts only if it is a folder holding a version.txt file. The
 * listing queries run on the caller's thread, while the outdated check, install, remove and sync
 * operations are posted to a private worker thread and report back to the listener through a
 * Handler bound to the constructing thread. An install copies each datapack into a "<name>_temp"
 * folder, then deletes the old folder and renames the temp folder into place. The constructor
 * nulls assets or installFolder when a location fails validation, and later methods check those
 * fields and return null or false instead of touching files.
 */
package com.ixnotec.dragon.toolkit.edr.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.ixnotec.dragon.toolkit.edr.EdrDatapackInstaller;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.Checker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetDatapackInstaller extends EdrDatapackInstaller {

    private final Context context;
    /**
     * Stays null when there is no context, or when listing edr/datapacks throws or returns
     * nothing; every asset-reading method checks it first.
     */
    private AssetManager assets = null;
    /**
     * Holds the normalized path, or null when the given folder is missing, is not a directory or
     * is not writable.
     */
    private String installFolder = null;

    private final WorkerThread workerThread;
    private final Handler workerHandler;

    /**
     * A Handler built with no arguments binds to the Looper of the thread running the constructor,
     * so every listener callback is delivered on that thread, and that thread must have a Looper.
     */
    final Handler handler = new Handler();

    final DatapackInstallerListener listener;

    public AssetDatapackInstaller(Context context, String folderPath, DatapackInstallerListener listener) {
        this.context = context;
        this.installFolder = folderPath;
        this.listener = listener;

        // Validate the installation folder
        if (this.installFolder != null) {
            // Trims the path and strips trailing slashes, so "/data/packs// " becomes
            // "/data/packs" and later joins with "/" never double the separator.
            this.installFolder = normalizePath(this.installFolder);

            File folder = new File(this.installFolder);
            if (!folder.exists() || !folder.isDirectory() || !folder.canWrite()) {
                Logger.error(this, "Invalid installation folder path for '" + this.installFolder + "'.");
                this.installFolder = null;
            }
        }

        // Validate the assets folder
        if (this.context != null) {
            this.assets = this.context.getAssets();
            try {
                // This should always exists.
                String files[] = this.assets.list("edr/datapacks");
                if (files == null || files.length == 0) {
                    Logger.error(this, "Expecting assets folder at 'edr/datapacks'.");
                    this.assets = null;
                }
            } catch (IOException e) {
                // This shouldn't happen!
                this.assets = null;
            }

            if (this.assets == null) {
                Logger.error(this, "The assets folder 'edr/datapacks' doesn't exists.");
            }
        }

        // The worker starts here and is only stopped in finalize, so each instance keeps its own
        // thread alive until it is collected.
        workerThread = new WorkerThread("com.ixnotec.dragon.toolkit.edr.internal.EdrDatapackInstallerImpl");
        workerThread.start();
        workerHandler = workerThread.getHandler();
    }

    /**
     * Finalize the worker thread.
     */
    @Override
    protected void finalize() {
        workerThread.stop();
    }

    @Override
    public List<String> getAssetDatapacks() {
        // A null result means the assets are unavailable or the top-level listing failed, which is
        // distinct from an empty list meaning no folder qualified.
        List<String> result = null;
        String[] files = null;

        if (this.assets != null) {
            // Retrieved the list of datapack files located in the assets folder 'edr/datapacks'
            try {
                files = this.assets.list("edr/datapacks");
            } catch (IOException e) {
                // This shouldn't happen!
                files = null;
            }

            if (files == null) {
                Logger.error(this, "Couldn't retrieve a file list from assets folder at path 'edr/datapacks'.");
            } else {
                result = new ArrayList<String>();
                // A name qualifies only when its own listing contains version.txt; a plain asset
                // file lists no children, so it is dropped.
                for (String file : files) {
                    String[] subFiles = null;
                    try {
                        // A valid datapack should be a folder, so listing the subfiles must succeed.
                        subFiles = this.assets.list("edr/datapacks/" + file);
                    } catch (IOException e) {
                        // File is not a folder, so it is not a valid datapack!
                        continue;
                    }

                    if (subFiles.length > 0) {
                        for (String subFile : subFiles) {
                            // A valid datapack needs to contain a file named 'version.txt'
                            if (subFile.equals("version.txt")) {
                                result.add(file);
                                // Stops at the first match so that a name is added once.
                                break;
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public List<String> getInstalledDatapacks() {
        // Returns null when there is no valid install folder; otherwise it returns the folder
        // names that syncDatapacks compares against the asset names.
        List<String> result = null;

        if (this.installFolder != null) {
            File folder = new File(this.installFolder);
            File[] files = folder.listFiles();

            result = new ArrayList<String>();
            for (File file : files) {
                // Listing the subfiles must succeed, otherwise it is not a directory
                File[] subFiles = file.listFiles();
                // Plain files return null from listFiles and are skipped, so only directories with
                // version.txt directly inside are reported.
                if (subFiles == null) {
                    continue;
                }
                for (File subFile : subFiles) {
                    // A valid datapack should contain a file named 'version.txt'
                    if (subFile.getName().equals("version.txt")) {
                        result.add(file.getName());
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void getDatapacksInstallNeeded() {
        // getOutdatedDatapacks runs on the worker, and only the resulting list, which may be null,
        // crosses over to the handler thread for the callback.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final List<String> names = getOutdatedDatapacks();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notify listener
                        listener.onDatapacksInstallNeededDetected(AssetDatapackInstaller.this, names);
                    }
                });
            }
        });
    }

    @Override
    public void installDatapacks(final List<String> datapackNames) {
        Checker.checkArg("datapackNames", datapackNames);
        // The same list object given by the caller is handed back to the listener in
        // onDatapacksInstallComplete.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean success = installFromAssets(datapackNames);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notify listener
                        listener.onDatapacksInstallComplete(AssetDatapackInstaller.this, success, datapackNames);
                    }
                });
            }
        });
    }

    @Override
    public void removeInstalledDatapacks(final List<String> datapackNames) {
        Checker.checkArg("datapackNames", datapackNames);
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean success = removeDatapacks(datapackNames);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Notify listener
                        listener.onDatapacksRemovingComplete(AssetDatapackInstaller.this, success);
                    }
                });
            }
        });
    }

    @Override
    public void syncAssetsAndInstalledDatapacks() {
        // The whole comparison, removal and install runs as one worker task, and only its single
        // boolean reaches the listener.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final boolean success = syncDatapacks();

                // Notify listener
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDatapacksSyncComplete(AssetDatapackInstaller.this, success);
                    }
                });
            }
        });
    }

    /**
     * Returns false without touching any files when any of the three lists is null. For example,
     * with assets {A, B, C}, installed {B, C, D} and C outdated, it removes {D} and installs {A,
     * C}.
     */
    private boolean syncDatapacks() {
        boolean success = false;

        List<String> assetNames = getAssetDatapacks();
        if (assetNames != null) {
            List<String> installedNames = getInstalledDatapacks();
            if (installedNames != null) {
                List<String> outdatedNames = getOutdatedDatapacks();
                if (outdatedNames != null) {
                    // Installed datapacks that are no longer in the assets need to be removed
                    List<String> removeNames = new ArrayList<String>();
                    for (String name : installedNames) {
                        if (!assetNames.contains(name)) {
                            removeNames.add(name);
                        }
                    }

                    // Datapacks not yet installed and outdated ones need to be installed
                    List<String> installNames = new ArrayList<String>();
                    for (String name : assetNames) {
                        if (!installedNames.contains(name)) {
                            installNames.add(name);
                        }
                    }
                    // Outdated names are always installed, so they are appended after the names
                    // that are not yet installed.
                    for (String name : outdatedNames) {
                        installNames.add(name);
                    }

                    // Removal runs first and its result is kept, but the install still runs even
                    // when removal failed.
                    boolean removed = removeDatapacks(removeNames);
                    if (installFromAssets(installNames)) {
                        // The overall result is true only when both the removal and the install
                        // succeeded.
                        success = removed;
                    }
                }
            }
        }

        return success;
    }

    /**
     * Only names that exist in the assets and already have an install folder are checked; names
     * that are not installed never appear here. A missing installed version.txt counts as
     * outdated, and a missing asset version.txt excludes the name.
     */
    final List<String> getOutdatedDatapacks() {
        List<String> outDatedDatapacksNames = null;

        if ((this.assets != null) && (this.installFolder != null)) {
            // Retrieved the list of datapack files located in the assets folder 'edr/datapacks'
            List<String> assetDatapacksNames = getAssetDatapacks();
            if (assetDatapacksNames != null) {

                outDatedDatapacksNames = new ArrayList<String>();

                for (String assetDatapackName : assetDatapacksNames) {
                    File installedDatapackFile = new File(this.installFolder + "/" + assetDatapackName);
                    if (installedDatapackFile.exists()) {
                        boolean outDated = true;

                        // Compare the version of the asset with the version of the installed datapack
                        String installedVersion = readInstalledVersion(this.installFolder + "/" + assetDatapackName);
                        // The versions are compared as the exact file contents, so "1.2\n" and
                        // "1.2" differ and the datapack is reported as outdated.
                        String assetVersion = readAssetVersion("edr/datapacks/" + assetDatapackName);
                        if (assetVersion == null) {
                            Logger.error(this, "Couldn't get the datapack version from 'version.txt' for asset '" + assetDatapackName + "'. Asset '" + assetDatapackName + "' will not be installed.");
                            outDated = false;
                        } else if ((installedVersion != null) && (installedVersion.equals(assetVersion))) {
                            outDated = false;
                        }

                        if (outDated) {
                            outDatedDatapacksNames.add(assetDatapackName);
                        }
                    }
                }
            }
        }

        return outDatedDatapacksNames;
    }

    /**
     * Processes every name even after a failure and returns false if any name failed; an empty
     * list returns true, and null assets, folder or list return false.
     */
    private boolean installFromAssets(List<String> datapackNames) {
        boolean success = false;
        if ((this.assets != null) && (this.installFolder != null) && (datapackNames != null)) {
            success = true;

            for (String datapackName : datapackNames) {
                // Retrieved the list of datapack files located in the assets folder 'edr/datapacks'
                String srcRoot = "edr/datapacks/" + datapackName;
                // For example, with installFolder "/data/packs" and the name "en", this is
                // "/data/packs/en_temp" and the destination is "/data/packs/en".
                String tempRoot = this.installFolder + "/" + datapackName + "_temp";
                String destRoot = this.installFolder + "/" + datapackName;

                // Delete the temp installation folder
                File tempRootFile = new File(tempRoot);
                // Leftover temp files from an earlier attempt are removed before copying, so stale
                // files cannot mix into the new copy.
                if (tempRootFile.exists() && !deleteRecursively(tempRootFile)) {
                    Logger.error(this, "Couldn't delete folder at path '" + tempRootFile + "'.");
                    success = false;
                    continue;
                }

                // Copy the files/directories from the assets to the installation folder
                String files[] = null;
                try {
                    files = this.assets.list(srcRoot);
                } catch (IOException e) {
                    files = null;
                }

                // A failed listing counts as a failed copy for this datapack.
                boolean _success = files != null;
                if (files != null) {
                    for (String file : files) {
                        String srcPath = srcRoot + "/" + file;
                        // srcRoot is passed as the root so that paths under it map into tempRoot.
                        // For example, edr/datapacks/en/models/a.bin is written to tempRoot +
                        // "/models/a.bin".
                        if (!copyAssetDirectory(this.assets, srcRoot, srcPath, tempRoot)) {
                            Logger.error(this, "Couldn't copy assets files from '" + srcRoot  + "' to '" + tempRoot + "'.");
                            _success = false;
                            break;
                        }
                    }
                }

                if (!_success) {
                    // A failed copy marks the overall result as failed; only this datapack is
                    // removed from temp and skipped at the check below.
                    success = false;
                }

                if (!_success) {
                    // Delete the temp installation folder
                    deleteRecursively(tempRootFile);
                    continue;
                }

                // Remove old datapack installation folder
                File oldDestRootFile = new File(destRoot);
                // The old folder is deleted only after a complete copy, so a failed copy never
                // removes a working install.
                if (oldDestRootFile.exists() && !deleteRecursively(oldDestRootFile)) {
                    Logger.error(this, "Couldn't delete folder at path '" + destRoot + "'.");
                    success = false;
                    continue;
                }

                // Move the datapack installation files/directories from the temp installation folder to the datapack installation folder
                if (!tempRootFile.renameTo(oldDestRootFile)) {
                    Logger.error(this, "Couldn't rename folder at path '" + tempRootFile.getAbsolutePath() + "' to '" + oldDestRootFile.getAbsolutePath() + "'.");
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Deletes each named folder and keeps going after a failure. A name with no folder makes
     * File.delete return false, so it counts as a failure.
     */
    private boolean removeDatapacks(List<String> datapackNames) {
        boolean success = false;
        if ((this.installFolder != null) && (datapackNames != null)) {
            success = true;

            for (String datapackName : datapackNames) {
                File file = new File(this.installFolder + "/" + datapackName);
                if (!deleteRecursively(file)) {
                    Logger.error(this, "Couldn't delete folder at path '" + file + "'.");
                    success = false;
                }
            }
        }

        return success;
    }

    /**
     * Reads all of edr/datapacks/<name>/version.txt in 1 KB chunks and returns it untrimmed; any
     * IOException, including a missing file, yields null.
     */
    private String readAssetVersion(String srcPath) {
        String result = null;

        if (this.assets != null) {
            InputStream input = null;
            ByteArrayOutputStream output = null;

            try {
                input = this.assets.open(srcPath + "/version.txt");
                output = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                // Decoding as US-ASCII keeps the comparison with readInstalledVersion byte for
                // byte, because both sides use the same charset.
                result = new String(output.toByteArray(), "US-ASCII");
            } catch (IOException ignored) {
                // Nothing todo
                result = null;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                    // Nothing todo
                }
            }
        }

        return result;
    }

    /**
     * Reads the installed version.txt the same way; the caller passes the full datapack folder
     * path, and installFolder only gates the read.
     */
    private String readInstalledVersion(String srcPath) {
        String result = null;

        if (this.installFolder != null) {
            InputStream input = null;
            ByteArrayOutputStream output = null;

            try {
                input = new FileInputStream(srcPath + "/version.txt");
                output = new ByteArrayOutputStream();

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                result = new String(output.toByteArray(), "US-ASCII");
            } catch (FileNotFoundException ignored) {
                // Nothing todo
                result = null;
            } catch (IOException ignored) {
                // Nothing todo
                result = null;
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException ignored) {
                    // Nothing todo
                }
            }
        }

        return result;
    }

    /**
     * Deletes the children first, because File.delete removes only empty directories; each child
     * is attempted up to three times.
     */
    private static boolean deleteRecursively(File file) {
        boolean success = false;
        if (file.isDirectory()) {
            // If it is a folder, first try to delete the files (recursively!)
            File files[] = file.listFiles();
            for (File f : files) {
                // Try up to 3 times
                int count;
                for (count = 1; (count <= 3) && (!deleteRecursively(f)); count++) {
                }

                if (count == 3) {
                    return success;
                }
            }
        }

        // For a plain file this is the only step, and for a directory it runs after the loop over
        // its children.
        success = file.delete();

        return success;
    }

    /**
     * Trims the path and removes trailing slashes: "/a/b//" becomes "/a/b", a path made only of
     * slashes such as "///" is kept, and null stays null.
     */
    private static String normalizePath(String path) {
        String result = null;
        if (path != null) {
            result = path.trim();
            // Remove trailing "/" characters, unless the path consists only of "/"
            if (!result.matches("^\\/+$")) {
                result = result.replaceAll("\\/+$", "");
            }
        }

        return result;
    }

    /**
     * Walks an asset path recursively. A path whose listing has entries is treated as a folder and
     * recreated, and any other path is copied as a file; the destination is dstRooPath plus
     * assetPath with the assetRoot prefix removed.
     */
    private static boolean copyAssetDirectory(AssetManager assets, String assetRoot, String assetPath, String dstRooPath) {
        boolean success = false;
        String[] subfiles = null;
        try {
            subfiles = assets.list(assetPath);
        } catch (IOException e) {
            return success;
        }

        String assetRelativePath = assetPath.replaceAll("^" + assetRoot, "");
        String dstPath = dstRooPath + assetRelativePath;
        // If there are sub-files, then the path is a folder
        boolean pathIsFolder = subfiles.length != 0;
        if (pathIsFolder) {
            // First create the folder if necessary, then recurse to copy the files
            assetPath = normalizePath(assetPath);

            File dstFolder = new File(dstPath);
            if (!dstFolder.exists() && !dstFolder.mkdirs()) {
                Logger.error(AssetDatapackInstaller.class, "Couldn't create folder at path '" + dstPath + "'.");
                return success;
            }

            success = true;
            // Copy the sub-files
            for (int i = 0; i < subfiles.length; i++) {
                String srcFile = assetPath + "/" + subfiles[i];
                // The original root is passed down so that each level computes its own relative
                // destination, and the first failing child stops the copy.
                if(!copyAssetDirectory(assets, assetRoot, srcFile, dstRooPath)) {
                    success = false;
                    break;
                }
            }
        } else {
            // Copy the asset file
            success = copyAssetFile(assets, assetPath, dstPath);
        }

        return success;
    }

    /**
     * Creates any missing parent folders, streams the asset in 1 KB chunks, and returns true only
     * after the whole stream has been written; each failure is logged and returns false.
     */
    private static boolean copyAssetFile(AssetManager assets, String srcPath, String dstPath) {
        boolean success = false;

        File dstFile = new File(dstPath);

        // Make sure the folder exists
        File parentDstFile = dstFile.getParentFile();
        if ((parentDstFile != null) && (!parentDstFile.exists()) && (!parentDstFile.mkdirs())) {
            Logger.error(AssetDatapackInstaller.class, "Couldn't create folder at path '" + parentDstFile.getAbsolutePath() + "'.");
            return success;
        }

        InputStream input = null;
        OutputStream output = null;
        try {
            // Open the file
            input = assets.open(srcPath);
            output = new FileOutputStream(dstPath);

            // Transfer bytes from input to output
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }

            // The flag is set only after the last write, so an exception partway through the copy
            // leaves the result false.
            success = true;
        } catch (FileNotFoundException e) {
            Logger.error(AssetDatapackInstaller.class, "Couldn't open file for writing at path '" + dstPath + "'. Reason: '" + e.getMessage() + "'");
        } catch (IOException e) {
            Logger.error(AssetDatapackInstaller.class, "Couldn't copy file from '" + srcPath + "' to '" + dstPath + "'. Reason: '" + e.getMessage() + "'");
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException ignored) {
                // Nothing todo
            }
        }

        return success;
    }
}
