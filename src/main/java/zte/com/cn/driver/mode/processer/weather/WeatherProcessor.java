/*
 * Holds the weather query state object and passes service and text results straight to it. Result
 * messages are filtered first: code 38919 is answered here by posting a failure announcement to
 * the handler given in the constructor, and every other code goes to the listener. The
 * announcement is a Message whose bundle carries the text to speak and a page ID.
 */
package zte.com.cn.driver.mode.processer.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.weather.state.WeatherQueryProcessor;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class WeatherProcessor extends ProcessorHolder implements MessageDispatcher {
    /**
     * Kept to build and post the failure announcement; the same handler is also given to the state
     * object.
     */
    private final Handler handler;
    private final Context context;

    public WeatherProcessor(Handler handler, Context context) {
        super();
        setListener(new WeatherQueryProcessor(handler, context, this));
        this.handler = handler;
        this.context = context;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        DMLog.logDebug("WeatherProcessor state:" + listener.getClass().getName());
        return listener.handleServiceMessage(result);
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message message) {
        boolean handled = false;

        switch (message.what) {
        // This code never reaches the listener; true is returned once the announcement is queued.
        case 38919:
            DMLog.logDebug("handle EVENT_TEXT_CLOUD_PARSE_FAIL");
            notifyQueryFailed();
            handled = true;
            break;

        default:
            handled = listener.handleResultMessage(message);
            break;
        }

        return handled;

    }

    private void notifyQueryFailed() {
        sendTtsMessage(20151127, 1, context.getString(R.string.query_weather_information_failed),
                "main_screen");
    }

    /**
     * A null pageId leaves out the grammar key, so the bundle holds only the tts text. The message
     * is obtained from the handler itself, so sendMessage delivers it to that handler's thread.
     */
    protected void sendTtsMessage(int what, int arg1, String str, String pageId) {

        Bundle bundle = new Bundle();
        bundle.putString("tts", str);
        if (pageId != null) {
            bundle.putString("grammar", pageId);
        }

        Message message = this.handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.setData(bundle);

        this.handler.sendMessage(message);
    }

}
