/*
 * Answers weather requests for the current location or a named city by calling WeatherManager,
 * using the city that PoiSearchManager last resolved. Voice results come in through
 * handleServiceMessage, where result ID 200 starts a local forecast and 201 a query for the city
 * taken from the first slot. A click-driven request arrives as result message 20160613 through
 * handleResultMessage. Both local paths may open the SearchViewDlg activity when no navigation is
 * running, and both speak a location failure when no city is known.
 */
package zte.com.cn.driver.mode.processer.weather.state;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import zte.com.cn.driver.mode.dispatch.MessageDispatcher;
import zte.com.cn.driver.mode.engine.RecognitionResult;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.processer.BaseProcessor;
import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.service.EngineResultHolder;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.ui.dialog.SearchViewDlg;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.weather.WeatherManager;
import zte.com.cn.driverMode.R;

public class WeatherQueryProcessor extends BaseProcessor implements MessageDispatcher {
    /**
     * Both managers are singletons fetched once at construction; the locator's current city name
     * decides whether a local query can run.
     */
    private final PoiSearchManager locator = PoiSearchManager.getInstance();
    private final WeatherManager weatherManager = WeatherManager.getInstance();

    public WeatherQueryProcessor(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
    }

    @Override
    public boolean handleServiceMessage(EngineResultHolder result) {
        List<RecognitionResult> ncs = result.commands;
        String resultID = ncs.get(0).getResultId();
        // Only the city branch uses this slot text.
        String cmdStr = extractFirstSlot(result);
        DMLog.logDebug("get weather commandID is:" + resultID + ",command is:" + cmdStr + ",results is:" + ncs);

        boolean handled = false;

        // entryId holds the current city and decides the branch below; fullAddress is only logged.
        PoiItem address = new PoiItem();
        address.address = locator.getLastAddressName();
        address.entryId = locator.getCurCityName();
        DMLog.logDebug("get locate address:" + address.fullAddress);

        if (resultID.equals("200")) { // 当地天气
            DMLog.logDebug("query local weather");
            handled = true;

            // A known city starts the forecast query with both flags true; the dialog opens first,
            // and only when navigation is not running.
            if (!TextUtils.isEmpty(address.entryId)) {
                if (!NaviModule.getInstance(context).isNavigating()) {
                    DMLog.logDebug("not in navigating,show dialog");
                    showOnlineQueryDialog();
                }
                weatherManager.queryWeather(locator.getCurCityName(), context.getString(R.string.weather_forecast), true, true);
            } else {
                DMLog.logDebug("locate failed");
                // With no city no query is made and the location failure text is spoken instead;
                // handled stays true either way.
                weatherManager.playWeatherByVoice(context.getString(R.string.tts_location_failed_play));
            }
        } else if (resultID.equals("201")) { // 指定城市天气
            DMLog.logDebug("query city weather:" + ncs.get(0).getResults().toString());
            // Unlike ID 200, this branch returns false when the slot is empty.
            handled = queryWeatherByCity(cmdStr);
        }
        return handled;
    }

    private boolean queryWeatherByCity(String parseContent) {
        String queryStr = parseContent;
        // An empty slot yields no query: the result is left to the other processors, as one not
        // understood.
        if (TextUtils.isEmpty(queryStr)) {
            DMLog.logDebug("parseContent is null ,return ");
            return false;
        }

        // 去掉命令前缀
        DMLog.logDebug("handleWeatherQueryCommandForCity get:" + queryStr);
        // contains() matches anywhere in the slot, but substring removes a fixed count from the
        // front: two characters for the first string, one for the second. The first check wins
        // when both strings match.
        if (queryStr.contains(context.getString(R.string.cmd_string_weather_query1))) {
            queryStr = queryStr.substring(2);
            DMLog.logDebug("filter 1 get queryStr=" + queryStr);
        } else if (queryStr.contains(context.getString(R.string.cmd_string_weather_query2))) {
            queryStr = queryStr.substring(1);
            DMLog.logDebug("filter 2 get queryStr =" + queryStr);
        }

        DMLog.logDebug("after filter is:" + queryStr);
        // The city argument is empty and the stripped slot is passed as the query text, with both
        // flags true as in the local case.
        weatherManager.queryWeather("", queryStr, true, true);
        return true;
    }

    @Override
    public boolean handleText(String text) {
        return false;
    }

    @Override
    public boolean handleResultMessage(Message message) {
        boolean handled = false;

        // The click flag defaults to false, so a message without it runs the quiet variant.
        if (message.what == 20160613) {
            handled = true;
            boolean isPlayTtsIfOlaReturnError = message.getData().getBoolean("QUERY_WEATHER_BY_CLICK", false);
            queryWeatherAtLocation(isPlayTtsIfOlaReturnError);
        }

        return handled;
    }

    /**
     * With playTts false, an empty string is passed in place of the failure text and the dialog is
     * never opened. The last queryWeather flag is false here, unlike the voice path.
     */
    private void queryWeatherAtLocation(boolean playTts) {

        if (TextUtils.isEmpty(locator.getCurCityName())) {
            DMLog.logDebug("locate failed");
            weatherManager.playWeatherByVoice(playTts ? context.getString(R.string.tts_location_failed_play) : "");
        } else {
            if (!NaviModule.getInstance(context).isNavigating() && playTts) {
                DMLog.logDebug("not in navigating,show dialog");
                showOnlineQueryDialog();
            }
            DMLog.logDebug("isPlayTtsIfOlaReturnError = " + playTts);
            weatherManager.queryWeather(locator.getCurCityName(), context.getString(R.string.weather_forecast), playTts, false);
        }

    }

    private void showOnlineQueryDialog() {
        DMLog.logDebug("showOnlineQueryDialog");
        Intent intent = new Intent(context, SearchViewDlg.class);
        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP reuses
        // an instance already on top, and NO_HISTORY drops the dialog from the back stack once the
        // user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }

}
