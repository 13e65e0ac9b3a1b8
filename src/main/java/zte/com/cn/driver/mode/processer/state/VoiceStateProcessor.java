/*
 * Holds the current dialog state and forwards every engine result, text and result message to it.
 * The processor starts in NavigationState. Every listener change also tells NaviModule whether
 * special handling applies. When one of two engine configurations is enabled, a PoiRecognizer is
 * created for fuzzy address matching. Otherwise matchFuzzy returns the first raw text as its only
 * candidate.
 */
package zte.com.cn.driver.mode.processer.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.EngineResult;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.processer.navigation.NavigationState;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiRecognizer;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;

public class VoiceStateProcessor extends ProcessorHolder implements MessageDispatcher {

    /**
     * The field is static, so the recognizer is shared by all instances and outlives any one
     * processor.
     */
    private static PoiRecognizer poiRecognizer;

    public VoiceStateProcessor(Handler handler, Context context) {
        // The recognizer is set up before the first listener is installed, and initAsync starts it
        // without waiting.
        initVoiceService(context.getApplicationContext());
        setListener(new NavigationState(handler, context, this));
    }

    @Override
    public void setListener(MessageDispatcher listener) {
        super.setListener(listener);
        // Checks the listener that super.setListener just stored, so special handling is on only
        // while a NavigationState is active.
        NaviModule.getInstance(null).setSpecialHandled(this.listener instanceof NavigationState);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder experts) {
        DMLog.logDebug("state:" + listener.getClass().getName());
        // Forwards directly, so a listener must be set before any message arrives.
        return listener.handleServiceMessage(experts);
    }

    @Override
    public boolean handleText(String text) {
        return listener.handleText(text);
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        DMLog.logDebug("msg.what=" + msg.what + "|state=" + listener.getClass().getName());
        boolean result = listener.handleResultMessage(msg);
        DMLog.logDebug(" ret=" + result);

        // The listener handles the message first, and only then is the recognizer released.
        if (msg.what == 20151128&&poiRecognizer!=null) {
            poiRecognizer.release();
        }

        return result;
    }

    /**
     * Without a recognizer, returns exactly one result holding the first expert's text, or an
     * empty list when experts is null or empty, so callers always get one element.
     */
    public List<RecognitionResult> matchFuzzy(Context context,List<EngineResult> experts,String keywors){
        if(poiRecognizer!=null){
            return poiRecognizer.recognizeAddresses(context.getApplicationContext(), experts,keywors);
        }else{
            // With no experts the single result holds an empty text list, so the returned list is
            // never empty.
            ArrayList<String> moreList = new ArrayList<>();
            if(experts!=null && !experts.isEmpty()){
                moreList.add(experts.get(0).getText());
            }
            RecognitionResult recognitionResult = new RecognitionResult(0,0, moreList);
            List<RecognitionResult> list = new ArrayList<>();
            list.add(recognitionResult);
            return list;
        }
    }

    private void initVoiceService(Context context) {
        if (EngineTagUtil.isNuanceAsrHaloIflyTtsEnabled(context) || EngineTagUtil.isNuanceAsrTtsEnabled(context)){
            poiRecognizer = new PoiRecognizer();
            poiRecognizer.initAsync(context);
        }
    }
}
