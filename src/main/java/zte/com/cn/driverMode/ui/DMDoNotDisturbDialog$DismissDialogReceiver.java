/*
 * Closes a DMDoNotDisturbDialog when a broadcast arrives. Unless the intent marks a retry, it
 * first reports the user's choice back through sendDisturbCmd.
 */
package zte.com.cn.driverMode.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zte.com.cn.driverMode.utils.Logger;

public class DMDoNotDisturbDialog$DismissDialogReceiver extends BroadcastReceiver {

    final DMDoNotDisturbDialog dialog;
    
    protected DMDoNotDisturbDialog$DismissDialogReceiver(final DMDoNotDisturbDialog _dialog) {
        this.dialog = _dialog;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
            // The checkbox is read through the dialog's package-visible field, so the dialog must
            // already have run setupCheckBox.
            boolean isChecked = this.dialog.remindCheckBox.isChecked();
            boolean isSure = intent.getBooleanExtra("isSure", true);
            Logger.debug("DismissDialogReceiver = "+isSure + "flag = " + isChecked);
            boolean isRetry = intent.getBooleanExtra("isRetry3Times", false);
            // A missing "isSure" extra counts as true and a missing "isRetry3Times" as false.
            // needDlg is the inverse of the checkbox. The dialog finishes whether or not a command
            // was sent.
            if (!isRetry) {
                if(isSure){
                    this.dialog.sendDisturbCmd(2, !isChecked);
                }else{
                    this.dialog.sendDisturbCmd(3, !isChecked);
                }
            }
            this.dialog.finish();
        }

    }
