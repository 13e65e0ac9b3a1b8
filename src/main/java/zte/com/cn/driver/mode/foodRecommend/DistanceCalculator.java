/*
 * Throttles food searches near the current position and runs them on a private HandlerThread.
 * startCalculate runs a chain of checks: two DMApplication settings, the active map engine's
 * package, a one-minute throttle and the current meal period. Only when all of them pass does it
 * post the search to the worker and then signal the caller's handler. quit stops the worker's
 * looper, and the next startCalculate starts a fresh one. The meal period comes from the shared
 * FoodInfoProvider singleton, which isInTime refreshes just before the search type is read.
 */
package zte.com.cn.driver.mode.foodRecommend;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.util.concurrent.Semaphore;

import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.poi.AddressItem;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;

public class DistanceCalculator {
    private final int intervalMs;
    private final Semaphore lock;
    private long tag;

    private final Context context;

    private long lastCalculateTime;

    private AddressItem poiItem;

    private HandlerThread workerThread;
    private Handler handler;

    public DistanceCalculator(Context context) {
        this.context = context.getApplicationContext();
        // A single-permit semaphore that guards writes to tag.
        lock = new Semaphore(1);

        intervalMs = 1 * 1000;

        startWorkerThread();
    }

    public void setPoiItem(AddressItem poiItem) {
        DMLog.logDebug("setPoiItem :" + poiItem.toString());
        this.poiItem = poiItem;
    }

    public void startCalculate(final double curGDLongtitude, final double curGDLatitude,
            final Handler handler) {
        DMLog.logDebug("startCalculate.....1");

        // Restarts the worker when quit has cleared it.
        startWorkerThread();

        if (!isServiceEnabled()) {
            return;
        }

        // Only one fixed map package enables the search; with any other engine the call ends here.
        if (!isPublicBaiduMap()) {
            return;
        }

        // The throttle runs before the meal-period check and records the time whenever it passes,
        // so a call made outside meal hours still uses up the one-minute window.
        if (!isNeedCalculate()) {
            return;
        }

        if (!isInTime(context)) {
            return;
        }

        // The search runs on the worker thread; the navigation flow then offers the result
        // (message 20160816, FoodRecommendState).
        final String foodType = FoodInfoProvider.getInstance().getCurFoodRecommendInfo().typeName;
        // The post goes to this.handler, the worker. Inside run, handler means the caller's
        // parameter, which shadows the field. foodType is read on the calling thread right after
        // isInTime has made the current info non-null.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                NaviModule.getInstance(context).searchFood(foodType, curGDLongtitude, curGDLatitude);
                handler.sendEmptyMessage(20160816);
            }
        });

    }

    private boolean isServiceEnabled() {
        return DMApplication.isAutoMsgItemChosen(2)
                && DMApplication.isAutoMsgSend();
    }

    /**
     * Leaves handler pointing at the stopped looper; startCalculate replaces it through
     * startWorkerThread before it posts again.
     */
    public void quit() {
        DMLog.logDebug("quit");
        if (workerThread != null) {
            DMLog.logDebug("stop workerThread");
            workerThread.getLooper().quit();
            workerThread = null;
        }
    }

    private boolean isInTime(Context context) {
        boolean ret;
        FoodInfoProvider.getInstance().refresh(context);
        if (FoodInfoProvider.getInstance().getCurFoodRecommendInfo() != null) {
            ret = true;
        } else {
            ret = false;
        }

        DMLog.logDebug("isInTime :" + ret);
        return ret;
    }

    private boolean isPublicBaiduMap() {
        boolean ret = false;
        final String type = MapsManager.getInstance().getEngine().getPackageName();
        final String baiduType = "com.baidu.BaiduMap";
        if (type.equals(baiduType)) {
            ret = true;
        }

        DMLog.logDebug("isPublicBaiduMap:" + ret);
        return ret;
    }

    public void setTag(long tag) {
        DMLog.logDebug("setTag:" + tag);

        try {
            lock.acquire();

            this.tag = tag;

            lock.release();
        } catch (InterruptedException e) {
            DMLog.logErrorMessage("sem.acquire error");
        }
    }

    private void startWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("DistanceCalculateThread");

            workerThread.start();
            handler = new Handler(workerThread.getLooper());
        }
    }

    /**
     * lastCalculateTime starts at 0, so the first call passes once uptime exceeds one minute.
     * Example: after a pass at 100000 ms, a call at 130000 is refused because 30000 is not over
     * 60000, and a call at 161000 passes and resets the mark.
     */
    private boolean isNeedCalculate() {
        boolean ret = false;

        final long curTime = SystemClock.uptimeMillis();
        final long calculateIntervalMs = 1 * 60 * 1000;
        if (curTime - lastCalculateTime > calculateIntervalMs) {
            lastCalculateTime = curTime;
            ret = true;
        }

        DMLog.logDebug("isNeedCalculate :" + ret);
        return ret;
    }

}
