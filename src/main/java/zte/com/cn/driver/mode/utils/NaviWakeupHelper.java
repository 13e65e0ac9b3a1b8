/*
 * Brings the current map engine forward and later checks whether navigation is really showing.
 * scheduleWakeup launches a waiting activity for the engine at once. It then posts a start task
 * after 500 ms and a stop task after 1000 ms on the given handler, each task holding this helper.
 * checkNavigating either sends the jump broadcast or clears the navigation state.
 * sendCloseWaitBroadcast and moveNaviToTop act only through app-wide broadcasts.
 */
package zte.com.cn.driver.mode.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.ui.baidu.BaiduTransparentActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicWaitForWakeupActivity;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.ServiceUtils;

public class NaviWakeupHelper {

    public void scheduleWakeup(Handler h) {
        startMapActivity();
        // Both delays count from this call, so on the handler's thread the stop task runs after
        // the start task, about 500 ms later.
        h.postDelayed( new WorkerStartTask( this ), 500 );
        h.postDelayed( new WorkerStopTask( this ), 1000 );
    }

    final void sendCloseWaitBroadcast() {
        DMLog.logDebug( "sendBroadcast CLOSE_WAIT_WAKED_UP_ACTIVITY" );
        Intent dismiss = new Intent( "talletia.com.cn.driverMode.closewaitwakeupactivity" );
        DMApplication.getAppContext().sendBroadcast( dismiss );
    }

    final void checkNavigating() {
        DMLog.logInfo( "checkIsNavigating..." );
        Context ctx = DMApplication.getAppContext();

        // When navigation is available, the jump broadcast goes out at once and the process lookup
        // is skipped.
        if( NaviModule.getInstance( ctx ).isNaviAvailable() ) {
            DMLog.logDebug( "isMapOnTop" );
            moveNaviToTop( DMApplication.getAppContext() );
        } else {
            ActivityManager.RunningAppProcessInfo appProcess = ServiceUtils.findRunningProcess( ctx,
                    "talletia.com.cn.driverMode" );
            // If the process is not found, neither branch runs and nothing changes.
            if( appProcess != null ) {
                DMLog.logInfo( "appProcess.importance:" + appProcess.importance );
                // Only importance 100 or 150 takes the branch that clears the navigation state;
                // any other value sends another jump broadcast.
                boolean isForegroundProcess = appProcess.importance == 100
                        || appProcess.importance == 150;

                if( isForegroundProcess ) {
                    DMLog.logDebug( "DM is isForegroundProcess after moveNaviTop, means not navi" );
                    NaviModule.getInstance( ctx ).setNavigationState( false );
                } else {
                    DMLog.logDebug( "DM is not isForegroundProcess after moveNaviTop, means navi top" );
                    moveNaviToTop( DMApplication.getAppContext() );
                }
            }
        }
    }

    private void startMapActivity() {
        String mapPak = MapsManager.getInstance().getEngine().getPackageName();

        DMLog.logDebug( "startMapTransparentActivity mapPak: " + mapPak );
        // The engine's package name selects one of two waiting activities. Any other package
        // launches nothing, although scheduleWakeup still posts both delayed tasks.
        if( "com.baidu.BaiduMap".equals( mapPak ) ) {
            BaiduTransparentActivity.launch();
        } else if( "com.autonavi.minimap".equals( mapPak ) ) {
            PublicWaitForWakeupActivity.startWaitForWakeup();
        }
    }

    /**
     * Static, so it can be used without a helper instance. It sends the jump action with the UI
     * extra set to 24, and sendBroadcast returns without waiting for any receiver.
     */
    public static void moveNaviToTop(Context ctx) {
        DMLog.logDebug( "moveNaviToTop..." );
        Intent jump = new Intent();
        jump.setAction( "talletia.com.cn.driverMode.Jump" );
        jump.putExtra( "UI", 24 );
        ctx.sendBroadcast( jump );
    }

}
