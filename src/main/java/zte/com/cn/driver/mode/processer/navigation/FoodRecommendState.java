/*
 * Runs a spoken food-recommendation dialog and can start navigation to a chosen food result. A
 * food-search result message makes this state the holder's listener and plays the recommendation
 * prompt, so the user's spoken yes or no next reaches handleServiceMessage. Yes opens
 * FoodRecommendActivity and clears the refusal counter kept in PrefsStore. No raises that counter
 * and returns to NavigationState. A retry message replays the prompt a limited number of times,
 * and a selection message turns the chosen FoodSearchInfo into a PoiItem and launches navigation.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.List;

import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.foodRecommend.FoodInfoProvider;
import zte.com.cn.driver.mode.foodRecommend.FoodRecommendActivity;
import zte.com.cn.driver.mode.foodRecommend.FoodRecommendInfo;
import zte.com.cn.driver.mode.navi.FoodSearchInfo;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.prompt.TtsPrompts;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.constants.UserEventManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.ToastUtil;
import zte.com.cn.driverMode.R;

/**
 * Food recommend Dialog.
 */
public class FoodRecommendState extends BaseProcessor implements MessageDispatcher {

    /**
     * Starts the inherited retry counter at zero, so retryVoiceCommand allows its full number of
     * replays for each new instance.
     */
    public FoodRecommendState(Handler handler, Context context,ProcessorHolder processorHolder) {
        super(handler, context,processorHolder);
        retryCount=0;
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder holder) {
        String command = extractFirstSlot(holder);
        PrefsStore store  = new PrefsStore(context);
        DMLog.logDebug("handleAsrResult : command ="+command);
        boolean isHandled;
        // On acceptance the end prompt goes to sendWakeupMsg before the activity starts, and the
        // refusal counter is reset to zero. The accept event is logged with typeCodeAg only when a
        // current recommendation exists.
        if (CommandMatcher.isYesCommand(context, command)) {
            sendWakeupMsg(context.getString(R.string.tts_recommend_end));
            startFoodRecommendActivity(context);
            store.setInt("FOOD_RECOMMEND_REJECT",0);
            FoodRecommendInfo info = FoodInfoProvider.getInstance().getCurFoodRecommendInfo();
            if(info!=null){
                UserEventManager.getInstance().onEvent(info.typeCodeAg);
            }
            isHandled = true;
        } else if (CommandMatcher.isNoFollowUpCommand(context, command)
                || CommandMatcher.isNoCommand(context, command)) {
            // Refusals accumulate across dialogs in the stored counter. For example, two refusals
            // in a row store 1 and then 2, and a later acceptance sets it back to 0.
            int rejectCount = store.getInt("FOOD_RECOMMEND_REJECT",0)+1;
            store.setInt("FOOD_RECOMMEND_REJECT",rejectCount);
            handleCancel();
            isHandled = true;
        } else {
            // Any other command returns false and changes no state.
            isHandled = false;
        }
        return isHandled;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message msg) {
        boolean isHandled = false;
        // A food-search result message always returns true, whether or not a recommendation is
        // offered.
        if (msg.what == 20160816) {
            List<FoodSearchInfo> result = NaviModule
                    .getInstance(context).getFoodResults();
            DMLog.logDebug("result.size =" + (result==null?"null":result.size()));
            // Check the result size.
            if (result != null && result.size()>=5) {
                // Registering this state as the listener is what routes the user's spoken answer
                // to handleServiceMessage. The prompt and the typeCode event need a current
                // recommendation and are skipped when it is null.
                processorHolder.setListener(this);
                FoodRecommendInfo info = FoodInfoProvider.getInstance().getCurFoodRecommendInfo();
                if(info!=null){
                    sendRecognizationMsg("recommend_screen", info.ttsText);
                    UserEventManager.getInstance().onEvent(info.typeCode);
                }
            } else {
                // With fewer than five results, or none, only a toast and a log line are produced
                // and the listener is left as it was.
                ToastUtil
                        .showToast(context,"food search result < 30, don't recommed!");
                DMLog.logDebug("food search result < 30, don't recommed!");
            }
            isHandled = true;
        } else if (msg.what == 4100) {
            retryVoiceCommand();
            isHandled = true;
        }else if(msg.what == 20151210){
            // Selecting a result broadcasts the cancel action and clears the route-retry state
            // before the new route starts. The chosen entry is looked up by the index carried in
            // msg.arg1.
            context.sendBroadcast(new Intent(
                    "talletia.com.cn.driverMode.Cancelled"));
            NaviModule navi = NaviModule.getInstance(context);
            navi.setRouteRetryInterrupted(false);
            navi.stopMapRetry();
            FoodSearchInfo info = (FoodSearchInfo) NaviModule.getInstance(context).getFoodResults().get(msg.arg1);

            // The food entry's name becomes the POI address, locationX becomes the longitude and
            // locationY becomes the latitude.
            PoiItem item = new PoiItem();
            item.address = info.name;
            item.longitude = String.valueOf(info.locationX);
            item.latitude = String.valueOf(info.locationY);

            navi.launchNaviAndRecommend(item, false);
            sendWakeupTtsList(TtsPrompts.getInstance().naviPreAddPrompts(context, info.name));
            EngineRegistry.setNavigating(true);
            // This branch returns false even though it starts navigation and switches the listener
            // back to NavigationState.
            isHandled = false;
            onBackToHomeHook();
        }else if (msg.what == 20151208){
            DMLog.logDebug("DMEvent.PROCESSOR_EVENT_BACK_TO_HOME");
            onBackToHomeHook();
        }

        return isHandled;
    }

    /**
     * Retry voice command.
     */
      private void retryVoiceCommand() {
          // Starting from zero, the first two retry messages raise retryCount to 1 and then 2,
          // replaying the recommendation prompt each time. The third sees 2, ends recognition and
          // resets the count to zero.
          DMLog.logDebug("retryVoiceCommand ...");
                if (isRetryLimitReached()) {
                    finishRecognition(true,true);
                    retryCount = 0;
                } else {
                    retryCount++;
                    FoodRecommendInfo info = FoodInfoProvider.getInstance().getCurFoodRecommendInfo();
                    if(info!=null){
                        sendRecognizationMsg("recommend_screen", info.ttsText);
                    }
                }     
     }

    @Override
    protected void onBackToHomeHook() {
        // Every return to home swaps in a fresh NavigationState, so nothing from this dialog
        // carries over.
        processorHolder.setListener(new NavigationState(handler, context, processorHolder));
    }

    private boolean isRetryLimitReached() {
        return retryCount == 2;
    }


    @Override
    protected void sendRecognizationMsg(String buttons, String tts) {
        DMLog.logDebug("sendRecognizationMsg, tts:" + tts);
        // The buttons name and the prompt are packed into a bundle and sent as a message with
        // fixed codes.
        sendMessage(buildMessage(buildBundle(buttons, tts), 20151127, 2));
    }

    /**
     * Handle cancel comman.
     */
    protected void handleCancel() {
        DMLog.logDebug("handleCancel ....");
        // The cancel prompt is sent before the listener switches, so it still goes out from this
        // state.
        sendWakeupMsg(context.getString(R.string.tts_cancel_play));
        onBackToHomeHook();
    }

    /**
     * To start the food recommend activity.
     * @param context [Context]
     */
    public void startFoodRecommendActivity(Context context) {
        DMLog.logInfo("startFoodRecommendActivity");
        Intent intent = new Intent(context, FoodRecommendActivity.class);
        intent.setFlags(0x34000000);
        context.startActivity(intent);
    }
}
