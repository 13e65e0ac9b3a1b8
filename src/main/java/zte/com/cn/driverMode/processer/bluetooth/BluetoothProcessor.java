/*
 * Turns Bluetooth open and close requests into adapter calls and spoken feedback, and toasts
 * headset connection changes. Requests arrive two ways: handleCommand converts a ProcessorCommand
 * to an action string, and a "talletia.com.cn.driverMode.ProcessBluetooth" broadcast carries one
 * in its "ACTION_BLUETOOTH" extra. Both feed dispatchAction, which asks the BluetoothController
 * whether the string is an open or a close request. The constructor registers both receivers, and
 * handleMessage unregisters them when it sees message code 20151128.
 */
package zte.com.cn.driverMode.processer.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.controller.BluetoothController;
import zte.com.cn.driverMode.handler.CommandHandler;
import zte.com.cn.driverMode.processer.BaseProcessor;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.service.ProcessorCommand;
import zte.com.cn.driverMode.service.ServiceHelper;
import zte.com.cn.driverMode.utils.Logger;

public class BluetoothProcessor extends BaseProcessor implements CommandHandler{
    private final BluetoothController controller;

    private final Context context;
    /**
     * Static, so each new BluetoothProcessor replaces the receiver that the getter and
     * unregisterStateReceiver return.
     */
    private static BroadcastReceiver bluetoothStateReceiver;

    public static BroadcastReceiver getBluetoothStateReceiver() {
        return bluetoothStateReceiver;
    }

    private static void setBluetoothStateReceiver(BroadcastReceiver stateReceiver) {
        bluetoothStateReceiver = stateReceiver;
    }

    private BTHeadsetChangeReceiver headsetReceiver;


    /**
     * Receivers are registered here, so broadcasts can reach dispatchAction as soon as
     * construction finishes.
     */
    public BluetoothProcessor(Handler handler, Context context){
        super(handler, context, null);
        Logger.log("enter BluetoothProcesser");
        this.context = context;
        controller =  BluetoothController.getInstance();
        registerReceivers(context);
    }

   private void registerReceivers(Context context){
       setBluetoothStateReceiver(new BluetoothStateChangedReceiver(this));
       registerStateReceiver(context);
       headsetReceiver = new BTHeadsetChangeReceiver();
       registerHeadsetReceiver(context);
   }

    @Override
    public boolean handleCommand(ProcessorCommand cmd) {
        // The returned value comes from dispatchAction, so content that maps to neither open nor
        // close yields false.
        return dispatchAction(ServiceHelper.toAction(cmd.content), handler);
    }

    @Override
    public boolean handleAction(String action) {
        // Returns false in every case; actions reach this class through dispatchAction instead.
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 20151128 tears down both receivers through processorContext; any message, this one
        // included, returns false.
        if (msg.what == 20151128) {
            unregisterStateReceiver(processorContext);
            processorContext.unregisterReceiver(headsetReceiver);
		}
        return false;
    }

    /**
     * Enables through the controller, then rechecks isEnabled; if it reports on, posts a 20151127
     * message with arg1 = 1 and the prompt under "tts", otherwise launches the controller's enable
     * intent and speaks a prompt.
     */
    private boolean openBluetooth(Handler handler) {
        String prompt;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        controller.enable(adapter);
        // drop a pending message queued by closeBluetooth
        handler.removeMessages(24579);
        if (controller.isEnabled()) {
            // the bluetooth has been opened
            prompt =context.getString(R.string.tts_open_play);
            Bundle bundle = new Bundle();
            bundle.putString("tts", prompt);
            Message msg = handler.obtainMessage();
            msg.what = 20151127;
            msg.arg1 = 1;
            msg.setData(bundle);
            return handler.sendMessage(msg);
        }
        // The manual-enable prompt is the default and is swapped for the exception prompt only
        // when no activity handles the enable intent.
        prompt =context.getString(R.string.tts_prompt_enable_bt_manual);
        
        Intent btIntent = controller.getEnableIntent();
        try {
            context.startActivity(btIntent);
        }catch (ActivityNotFoundException e){
            Logger.log("doOpenBluetoorhAction  --- exception");
            prompt = context.getString(R.string.tts_prompt_enable_bt_exception);
        }
        // The prompt is spoken only when DMService has both a controller and a session, and the
        // controller is reset first; true is returned either way.
        if (DMService.getController()!= null && DMService.getSession() != null)
        {
            DMService.getController().reset();
            playPrompt(prompt);
        }
        return true;
    }

    /**
     * Disables, then queues message 24579 for 2000 ms later; an open request inside that window
     * removes it in openBluetooth. Returns the result of sendMessageDelayed.
     */
    private boolean closeBluetooth(Handler handler) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        controller.disable(adapter);
        Message msg = handler.obtainMessage();
        msg.what = 24579;
        return handler.sendMessageDelayed(msg, 2000L);
    }
    
    public boolean dispatchAction(String action, Handler handler){
        boolean ret = false;
        // Open is tested before close, so a string both checks accept is handled as open; one
        // neither accepts leaves ret false.
        if(controller.isOpenAction(action))
            ret = openBluetooth(handler);
        else if(controller.isCloseAction(action)){
            ret = closeBluetooth(handler);
        }
        return ret;
    }

    public static class BluetoothStateChangedReceiver extends BroadcastReceiver {
        final BluetoothProcessor processor;
        protected BluetoothStateChangedReceiver(BluetoothProcessor processor){
            this.processor = processor;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BluetoothStateChangedReceiver --- >onReceive");
            // The request is read from an extra, not from getAction(), because the registered
            // filter matches a single broadcast action.
            final String action = intent.getStringExtra("ACTION_BLUETOOTH");
            processor.dispatchAction(action, processor.handler);
        }
    }

    private void registerStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("talletia.com.cn.driverMode.ProcessBluetooth");
        context.registerReceiver(getBluetoothStateReceiver(), filter);
    }

    private void unregisterStateReceiver(Context context) {
        final BroadcastReceiver receiver = getBluetoothStateReceiver();
        if(receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public static class BTHeadsetChangeReceiver extends BroadcastReceiver{
        protected BTHeadsetChangeReceiver(){

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BTChangeReceiver---onReceive");
            String action = intent.getAction();
            if (action.equals(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))  {
                 showConnectionState(context, intent);
            }
        }

        private void showConnectionState(Context context, Intent intent){
            // Defaults to -1 when the extra is absent; states other than connected and
            // disconnected are only logged, with no toast.
            int state = intent.getIntExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, -1);
            Logger.log("HEADSET STATE -> " + state);
            if (state == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                // handle headset connected code
                Logger.log("BluetoothProfile.STATE_CONNECTED");
                Toast.makeText(context, "蓝牙设备连接 成功", Toast.LENGTH_SHORT).show();

            } else if (state == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                // handle headset disconnected code
                Logger.log("BluetoothProfile.STATE_DISCONNECTED");
                Toast.makeText(context, " 蓝牙设备连接 断开", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void registerHeadsetReceiver(Context context){
        final IntentFilter filter =  new IntentFilter();
        filter.addAction(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(headsetReceiver, filter);
    }

}
