/*
 * Watches the call log and, on each change, reads only the newest entry to report how the last
 * call ended. The entry's type picks the reaction, and only incoming and rejected entries can post
 * to the handler. setContext must be called before changes arrive, because without a context no
 * query runs and nothing is posted.
 */
package zte.com.cn.driver.mode.service;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;

import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.utils.DMLog;

public class CallLogObserver extends ContentObserver {
    private final Handler handler;
    /**
     * Null until setContext is called; until then onChange does nothing except call the
     * superclass.
     */
    private Context context;

    public CallLogObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        DMLog.logInfo("ContactsContentObserver onChange");
        Cursor cursor = queryLatestCallLog();

        // An empty log or a null cursor skips the switch; other entry types pass through with no
        // action.
        if (cursor != null && cursor.moveToFirst()) {
            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
            DMLog.logInfo("type:" + type);
            switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                    DMLog.logInfo("来电...");
                    handleCallLogEntry(cursor);
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    DMLog.logInfo("未接来电...对方挂断");
                    break;
                // A manually rejected call clears the calling flag and posts the same 36866 message as a
                // zero-length incoming call.
                case CallLog.Calls.REJECTED_TYPE:
                    DMLog.logInfo("手动点击主动挂断 ");
                    DriverModeManager.getInstance().setCalling(false);
                    sendHangupMessage();
                    break;
            }
        }

        // Closed on every path that produced a cursor, including types that did nothing.
        if (cursor != null) {
            cursor.close();
        }
        super.onChange(selfChange);
    }

    private Cursor queryLatestCallLog() {
        Cursor cursor = null;
        try {
            if (context != null) {
                // Ordering by date descending puts the most recent entry first.
                cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                        null, null, null, "date desc");
            }
        } catch (SecurityException ex) {
            // A SecurityException, for example when call log read permission is missing, leaves
            // the cursor null instead of crashing onChange.
            DMLog.logDebug("getCallLogCursor:" + ex.getMessage());
        }
        return cursor;
    }

    private void sendHangupMessage() {
        handler.sendEmptyMessage(36866);
    }

    private void handleCallLogEntry(Cursor cursor) {
        long duration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        DMLog.logInfo("duration:" + duration);
        // A duration of 0 posts 36866; any positive duration, for example 42 seconds, posts
        // nothing.
        if (duration == 0) {
            DMLog.logInfo("来电。通话时间为0");
            sendCallEndedMessage();
        }
    }

    private void sendCallEndedMessage() {
        Message msg = handler.obtainMessage(36866);
        handler.sendMessage(msg);
    }


}
