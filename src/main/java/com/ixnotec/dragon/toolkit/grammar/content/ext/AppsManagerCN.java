/*
 * Supplies the launcher labels of installed apps as the source list of a ContentManagerBase. It
 * watches package broadcasts and triggers an update when the set of labels changes. Names
 * containing a run of two or more digits or capital letters also get a spaced-out form from
 * normalizeAppName, paired with the original name. No content URI backs the list, so getUri
 * returns null.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;
import java.util.List;

public class AppsManagerCN extends ContentManagerBase {

    /**
     * Set by watchForContentUpdates; stopWatchingForContentUpdates unregisters it only if it was
     * set.
     */
    private BroadcastReceiver mReceiver;

    public AppsManagerCN(String listName, FileManager fm, Context context) {
        this(listName, fm, false, false, context);
    }

    public AppsManagerCN(String listName, FileManager fm, boolean disableUpdates, Context context) {
        this(listName, fm, false, disableUpdates, context);
    }

    public AppsManagerCN(String listName, FileManager fm, boolean disableCache,
            boolean disableUpdates, Context context) {
        super(listName, fm, disableUpdates, context);
        this.initialize(disableCache);
    }

    @Override
    protected void watchForContentUpdates(final Context ctx) {
        IntentFilter intentFilter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so the filter needs this data scheme to
        // match them.
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Rebuilds the whole label set on every broadcast. Mutual containsAll amounts to
                // set equality, so onContentUpdate is called only when the set of names differs.
                HashSet<String> newAppList = getOriginalList();

                if ( newAppList.containsAll(mOriginalList) && mOriginalList.containsAll(newAppList)) {
                    // List changes, but the names are the same
                    Logger.debug(AppsManagerCN.this, "Application list changes, but the names are all same, no need to send update request");
                    return;
                }

                Logger.debug(this, "Application list changes, need to send update request");
                onContentUpdate();
            }
        };
        ctx.registerReceiver(mReceiver, intentFilter);
    }    

    @Override
    protected void stopWatchingForContentUpdates(final Context ctx) {
        if (mReceiver != null) {
            ctx.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Spaces out digit runs when orig has two or more digits in a row. When orig has two or more
     * capitals in a row, it then wraps and spaces the capital runs, working on the result of the
     * first step. Example: QQ2012 becomes QQ2 0 1 2 and then <Q Q>2 0 1 2.
     */
    public String normalizeAppName(String orig)
    {
        String ret = orig;
        boolean bContainDigit = orig.matches(".*\\d{2,}.*"); 
        if (bContainDigit)
        {
            ret = addSpaceBetweenDigital(orig);
        }

        //right now, only handle runs of two or more capital letters.
        boolean bContainWord = orig.matches(".*[A-Z]{2,}.*"); 
        if (bContainWord)
        {
            ret = addSpaceBetweenCaptialLetters(ret);
        }

        return ret;
    }

    private boolean isDigital(char c)
    {
        return (c >='0' && c <= '9');
    }

    /**
     * Inserts a space between each pair of adjacent digits and copies every other character.
     * Example: Top100 becomes Top1 0 0. orig must be non-empty, since the last character is
     * appended outside the loop.
     */
    public String addSpaceBetweenDigital(String orig)
    {
        int len = orig.length();
        StringBuilder ret = new StringBuilder();
        for(int i = 0; i < len - 1; ++i)
        {
            ret.append(orig.charAt(i));
            if (isDigital(orig.charAt(i)) && isDigital(orig.charAt(i + 1)))
            {
                ret.append(" ");
            }
        }

        ret.append(orig.charAt(orig.length() - 1));

        return ret.toString();

    }

    /**
     * Puts a space after each capital that is followed by another capital and wraps each such run
     * in < and >. Example: ABC becomes <A B C>, and XYz becomes <X Y>z. orig must be non-empty.
     */
    public String addSpaceBetweenCaptialLetters(String orig)
    {
        int len = orig.length();
        StringBuilder ret = new StringBuilder();       
        boolean bFlag = false;
        for(int i = 0; i < len - 1; ++i)
        {
            if (isCapitalLetter(orig.charAt(i)))
            {
                if (isCapitalLetter(orig.charAt(i + 1)))
                {
                    // bFlag records that a run is open, so < is written only once at its start.
                    if (!bFlag)
                    {
                        bFlag = true;
                        ret.append("<");
                    }

                    ret.append(orig.charAt(i)).append(" ");
                }
                else
                {

                    ret.append(orig.charAt(i));
                    if (bFlag)
                    {
                        bFlag = false;
                        ret.append(">");
                    }
                }
            }
            else
            {
                ret.append(orig.charAt(i));
            }
        }
        ret.append(orig.charAt(orig.length() - 1));
        // Closes a run that reaches the end of the string, as in ABC.
        if (bFlag)
        {
            ret.append(">");
        }

        return ret.toString();
    }    

    private boolean isCapitalLetter(char c)
    {
        return (c>='A' && c<='Z');
    }

    /**
     * Collects the labels of launcher activities for each installed package. Packages with no
     * launcher activity add nothing, and a package whose lookup throws is logged and skipped.
     */
    @Override
    protected HashSet<String> getOriginalList() {
        HashSet<String> listAlbums = new HashSet<String>();
        List<ApplicationInfo> apps = null;
        final PackageManager pm = this._context.getPackageManager();

        try {
            //Return a List of all packages that are installed on the device.
            apps = pm.getInstalledApplications(0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(this, "Unable to fetch installed application list from device.");
        }

        if (apps != null) {
            // get launcher labels of the installed packages
            for (int i = 0; i < apps.size(); i++) {
                String packageName = apps.get(i).packageName;
                if (packageName == null || packageName.length() == 0) {
                    continue;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setPackage(packageName);

                    List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                    for (int k = 0; k < list.size(); k++) {
                        String albumValue = list.get(k).loadLabel(pm).toString();
                        albumValue = removeInvalidCharacter(albumValue);
                        if (albumValue != null && albumValue.length() > 0) {
                            listAlbums.add(albumValue);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.error(this, "Unable to fetch application name in " + packageName);
                }
            }
        }

        return listAlbums;

    }


    /**
     * Names failing isMatchMaxNumberLimit are left out entirely. The rest map to themselves, and
     * those with a digit or capital run also map to their normalized form. Example: QQ2012 yields
     * entries for QQ2012 and for <Q Q>2 0 1 2.
     */
    @Override
    protected HashSet<RecogObjEntity> getRecogObjList(HashSet<String> listNames) {
        HashSet<RecogObjEntity> listObj = new HashSet<RecogObjEntity>();

        for (String name : listNames) {
            if (isMatchMaxNumberLimit(name)) {
                listObj.add(new RecogObjEntity(name, name));
                boolean bNormalizedForm = name.matches(".*\\d{2,}.*") || name.matches(".*[A-Z]{2,}.*");
                if (bNormalizedForm) {
                    listObj.add(new RecogObjEntity(name, normalizeAppName(name)));
                }
            }
        }

        return listObj;
    }

    /**
     * The list comes from the package manager, which is watched through package broadcasts rather
     * than through a content URI.
     */
    @Override
    protected Uri getUri() {
        return null;
    }


}
