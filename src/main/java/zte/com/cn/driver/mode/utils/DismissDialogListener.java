/*
 * Button click handler that closes the dialog it belongs to, whichever button was pressed.
 */
package zte.com.cn.driver.mode.utils;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
     @Override
     public void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
     }
 }
