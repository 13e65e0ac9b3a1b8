/*
 * Checks six runtime permissions (location, storage, calls, SMS, contacts and audio) and asks for
 * just the missing ones in a single request.
 */
package zte.com.cn.driver.mode.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * [权限工具类]<BR>
 */
public final class PermissionUtil {

    /**
     * [判断一些权限是否需要请求用户赋予权限，并返回是都有需要请求的权限]<BR>
     */
    public static boolean requestMissingPermissions(Activity activity, int requestCode) {
        boolean bRequest = false;
        DMLog.logDebug("requestPermission");
        String permissionList[] =
            {
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO
            };

        List<String> permissionlist = new ArrayList<String>();
        for (int i = 0; i < permissionList.length; i++) {
            // Only permissions not yet granted are collected, so granted ones are never asked for
            // again.
            if (ContextCompat.checkSelfPermission(activity, permissionList[i])
                != PackageManager.PERMISSION_GRANTED) {
                permissionlist.add(permissionList[i]);
            }
        }
        DMLog.logDebug("permissionList.size() =" + permissionlist.size());
        for (int i = 0; i < permissionlist.size(); i++) {
            DMLog.logDebug(permissionlist.get(i));
        }
        DMLog.logDebug("------------------------------------");
        if (!permissionlist.isEmpty()) {
            // Returns true only when a request was issued; the user's answer arrives later in the
            // activity's onRequestPermissionsResult with this requestCode. False means all six
            // were already granted.
            ActivityCompat.requestPermissions(activity, permissionlist.toArray(new String[permissionlist.size()]),
                requestCode);
            bRequest = true;
        }
        return bRequest;
    }
}
