/*
 * Turns spoken Bluetooth on and off commands into adapter actions and handler messages, and
 * watches broadcasts for the same commands and for headset connection changes. Commands arrive
 * either from the speech engine through handleServiceMessage or from an in-app broadcast whose
 * "ACTION_BLUETOOTH" extra carries the command text, and both end in handleVoiceCommand. Turning
 * on either confirms by spoken prompt when the adapter is already on, or opens the system enable
 * screen and wakes the assistant with a prompt. Turning off posts a delayed message 24579, which a
 * later turn-on cancels. The constructor registers both receivers, and message 20151128
 * unregisters them.
 */
package zte.com.cn.driver.mode.processer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.asr.AsrCommandUtils;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class BluetoothProcessor extends BaseProcessor implements MessageDispatcher {

    private final BluetoothController bluetoothController;
    /**
     * Static and shared by all instances: each construction replaces it, so getStaticReceiver and
     * unregisterStateReceiver act on the receiver of the most recently built processor.
     */
    private static BroadcastReceiver staticReceiver;
    private final Context appContext;

    public BluetoothProcessor(Handler handler, Context context) {
        super(handler, context, null);
        DMLog.logDebug("enter BluetoothProcesser");
        this.appContext = context;
        bluetoothController = BluetoothController.getInstance();
        // Registering here means both receivers stay live from construction until
        // handleResultMessage sees message 20151128.
        registerReceivers(context);
    }
    
    private void registerReceivers(Context context)
    {
        // The state receiver must be stored before registerStateReceiver reads it back through
        // getStaticReceiver, and headsetReceiver must be assigned before registerHeadsetReceiver,
        // or registerReceiver would be given null.
        setStaticReceiver(new BluetoothStateChangedReceiver());
        registerStateReceiver(context);
        headsetReceiver = new BTHeadsetChangeReceiver();
        registerHeadsetReceiver(context);
    }
    
    private static void setStaticReceiver(BroadcastReceiver staticReceiver)
    {
        BluetoothProcessor.staticReceiver = staticReceiver;
    }
    

    @Override
    public boolean handleServiceMessage(EngineResultHolder engineResultHolder) {
        // The recognised slots are joined into one command string, which must equal one of the
        // command resources exactly to be handled.
        String command = AsrCommandUtils.buildCompleteCommand(engineResultHolder.commands);
        return handleVoiceCommand(command, handler);
    }

    private boolean openBluetooth(Handler targetHandler) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothController.setAdapter(bluetoothAdapter);
        // Drops any 24579 that closeBluetooth posted less than two seconds ago, so a quick
        // close-then-open does not deliver the close follow-up after the adapter is being turned
        // on.
        targetHandler.removeMessages(24579);
        String prompt;
        // Already on: only a spoken confirmation is needed, sent as message 20151127 with arg1 1
        // and the prompt under the "tts" key; the result is whether the handler queued it.
        if (bluetoothController.isEnabled()) {
            prompt = appContext.getString(R.string.tts_open_play);
            Bundle bundle = new Bundle();
            bundle.putString("tts", prompt);
            Message msg = targetHandler.obtainMessage();
            msg.what = 20151127;
            msg.arg1 = 1;
            msg.setData(bundle);
            return targetHandler.sendMessage(msg);
        } else {
            prompt = appContext.getString(R.string.tts_prompt_enable_bt_manual);
            Intent intent = bluetoothController.getEnableIntent();
            // If no activity handles the enable intent, the prompt switches from the manual-enable
            // text to the exception text.
            try {
                appContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DMLog.logDebug("doOpenBluetoorhAction  --- exception");
                prompt = appContext.getString(R.string.tts_prompt_enable_bt_exception);
            }
            // Recognition is stopped and the prompt spoken only when an engine is ready; either
            // way the command counts as handled and true is returned.
            if (EngineRegistry.isEngineReady()) {
                EngineRegistry.getAsrEngine().stopRecognition();
                sendWakeupMsg(prompt);
            }
            return true;
        }
    }
    private boolean closeBluetooth(Handler targetHandler) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is disabled at once; message 24579 follows two seconds later unless
        // openBluetooth removes it first.
        bluetoothController.disable(bluetoothAdapter);
        Message msg = targetHandler.obtainMessage();
        msg.what = 24579;
        return targetHandler.sendMessageDelayed(msg, 2000);
    }

    public boolean handleVoiceCommand(String command, Handler targetHandler) {
        boolean handleSuccess = false;
        // Comparison is exact and case-sensitive against localized strings; a null command, as
        // from a broadcast without the extra, matches nothing and yields false.
        if(appContext.getString(R.string.cmd_string_enablebt1).equals(command) 
                || appContext.getString(R.string.cmd_string_enablebt2).equals(command)) {
            handleSuccess = openBluetooth(targetHandler);
        }
        else if(appContext.getString(R.string.cmd_string_disablebt).equals(command)) {
            handleSuccess = closeBluetooth(targetHandler);
        }
        return handleSuccess;
    }
   

    @Override
	public boolean handleText(String text) {
        return false;
	}
	
	 @Override
	public boolean handleResultMessage(Message msg) {
	    // Message 20151128 unregisters both the state receiver and the headset receiver.
	    if(msg.what == 20151128)
	    {
	        // unregisterReceiver throws for a receiver that is not registered, so this step
	        // expects message 20151128 only once per registration.
	        unregisterStateReceiver(context);
	        context.unregisterReceiver(headsetReceiver);
	    }
		return false;
	}
	
	private BTHeadsetChangeReceiver headsetReceiver;

    /**
     * Static, so it keeps no reference to the processor; it only logs and shows toasts.
     */
    protected static class BTHeadsetChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("BTChangeReceiver---onReceive");
            String bluetoothHeadset = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED;
            String action = intent.getAction();
            if (action.equals(bluetoothHeadset)) {
                handleHeadsetState(context, intent);
            }
        }

        private void handleHeadsetState(Context context, Intent intent) {
            // A missing state extra gives -1, which, like the connecting and disconnecting states,
            // matches neither branch and shows nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            DMLog.logDebug("HEADSET STATE -> " + state);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                DMLog.logDebug("BluetoothProfile.STATE_CONNECTED");
                Toast.makeText(context, "蓝牙设备连接 成功", Toast.LENGTH_SHORT).show();
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                DMLog.logDebug("BluetoothProfile.STATE_DISCONNECTED");
                Toast.makeText(context, " 蓝牙设备连接 断开", Toast.LENGTH_SHORT).show();
            }
        }
    } 
    
    /**
     * Non-static so it can call the outer handleVoiceCommand with the processor's own handler.
     */
    protected class BluetoothStateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DMLog.logDebug("BluetoothStateChangedReceiver --- >onReceive");
            // The broadcast carries the same command text a spoken command would produce.
            String commond = intent.getStringExtra("ACTION_BLUETOOTH");
            handleVoiceCommand(commond, handler);
        }
    }
	
	public static BroadcastReceiver getStaticReceiver() {
        return staticReceiver;
    }
    
    private void registerStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.ProcessBluetooth");
        // From Android 13 (TIRAMISU) the export flag is passed, and RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts from this app; that constant is not available on older versions,
        // so they use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(getStaticReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(getStaticReceiver(), filter);
        }
    }

    private void unregisterStateReceiver(Context context) {
        BroadcastReceiver receiver = getStaticReceiver();
        // Skips unregistering when no state receiver was ever stored.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
    
    private void registerHeadsetReceiver(Context context)
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(headsetReceiver, intentFilter);
    }
}
