/*
 * Receives binding callbacks for the account service and writes the results straight into
 * FeedbackManager's package-visible fields accountService and connected.
 */
package com.talletia.feedback;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AccountServiceConnection implements ServiceConnection {

    final FeedbackManager manager;

    AccountServiceConnection(FeedbackManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        FeedbackLogger.logInfo("account onServiceDisconnected ");
        // bound is left as it is, so the binding itself stays registered.
        manager.accountService = null;
        manager.connected = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        FeedbackLogger.logInfo("account onServiceConnected ");
        manager.accountService = org.auth.account.IMyService.Stub.asInterface(service);
        manager.updateAccountInfo();
        // Set last, so feedback() proceeds only after updateAccountInfo has stored the account
        // details.
        manager.connected = true;
    }
}
