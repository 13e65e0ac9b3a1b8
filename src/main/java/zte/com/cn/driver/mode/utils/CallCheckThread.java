/*
 * Runs off the main thread after a privileged call intent was started, busy-polling the telephony
 * call state until 500 ms past the given start time; if the state never leaves idle in that
 * window, it dials the same number again through CallHelper.makeGeneralCall.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

class CallCheckThread extends Thread {
   final long startTime;
   final String number;
  final CallHelper owner;

   CallCheckThread(CallHelper owner, long startTime, String number) {
    super();
    this.owner = owner;
        this.startTime = startTime;
        this.number = number;
  }

    @Override
    public void run() {
        DMLog.logErrorMessage("startWaitCheckCallThread run()");
      TelephonyManager telephonyManager = (TelephonyManager)this.owner.context.getSystemService(Context.TELEPHONY_SERVICE);

      boolean stillIdle;
        // If a call is already active on this first read, the loop is skipped and no fallback call
        // is made.
        if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
            stillIdle = true;
        } else {
          stillIdle = false;
        }

        // Poll the call state for up to 500 ms after the privileged call was started
        while(stillIdle && System.currentTimeMillis() < this.startTime + 500L) {
           if(telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            stillIdle = false;
                break;
            }
      }

        if(stillIdle) {
           DMLog.logErrorMessage("zteCall fail in 500MS, use generalMakeCall");
            this.owner.makeGeneralCall(this.number);
        }

  }
}
