/*
 * Singleton that schedules and plays spoken weather in driver mode. init stores the handler,
 * builds the warning fetcher and the weather client, and registers a location listener. Location
 * changes, a daily forecast delayed 30 s and a long-trip destination check all end in
 * UserWeatherQuery or queryMojiWarning, and their text goes through postWeather to a
 * BroadcastWeatherTask on the handler. The queryInProgress flag is shared across these threads and
 * allows one user query at a time. init must run before any query, because handler, mojiFetcher
 * and olaClient stay null until then; stop unregisters the listener and ends the warning timer.
 */
package zte.com.cn.driver.mode.weather;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import zte.com.cn.driver.mode.beep.BeepManager;
import zte.com.cn.driver.mode.controller.CommandController;
import zte.com.cn.driver.mode.controller.DriverModeManager;
import zte.com.cn.driver.mode.controller.EngineRegistry;
import zte.com.cn.driver.mode.controller.MediaStateManager;
import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.engine.asr.BaseAsrEngine;
import zte.com.cn.driver.mode.engine.tts.TtsManager;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driver.mode.utils.DMLocationManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.weather.moji.MojiWarningFetcher;
import zte.com.cn.driver.mode.weather.ola.OlaWeatherClient;

public final class WeatherManager
{
	/**
	 * Set when the singleton is built, so it is there before init. Tasks in this package read it
	 * for string resources.
	 */
	final Context context = DMApplication.getAppContext();

	private final PrefsStore preferences;

	private String lastAddress;
	private Handler handler;
	private DMLocationManager.LocationListener locationListener;

	private MojiWarningFetcher mojiFetcher;

	/**
	 * volatile so that the unsynchronized early check in queryMojiWarning sees a stop made on
	 * another thread. The second check inside synchronized(this) covers a stop that lands during
	 * the fetch.
	 */
	private volatile boolean mojiStopped;
	private Timer mojiTimer;

	OlaWeatherClient olaClient;

	private static WeatherManager instance = new WeatherManager();

	/**
	 * Set by UserWeatherQuery. Cleared by BroadcastWeatherTask, playWeatherByVoice or
	 * playWeatherInFreeTime.
	 */
	boolean queryInProgress = false;

	public static WeatherManager getInstance()
	{
		return instance;
	}

	private WeatherManager()
	{
		this.preferences = new PrefsStore(this.context);
	}

	public void init(Handler handler)
	{
		this.handler = handler;
		// Resets the stop flag, so the warning chain can start again after an earlier stop.
		this.mojiStopped = false;
		this.mojiFetcher = new MojiWarningFetcher(this.context);
		this.olaClient = new OlaWeatherClient(this.context);

		registerLocationListener();
	}

	public void stop()
	{
		DMLocationManager.getInstance().removeListener(this.locationListener);
		// Takes the same lock as the rescheduling step in queryMojiWarning, so a chain can't
		// schedule a task on a timer this method has just cancelled.
		synchronized (this)
		{
			this.mojiStopped = true;
			if (this.mojiTimer != null)
			{
				this.mojiTimer.cancel();
				this.mojiTimer = null;
			}
		}
	}

	private boolean isWeatherQueryAllowed()
	{
		return (DMApplication.isAutoMsgSend()) && (DMApplication.isAutoMsgItemChosen(1));
	}

	/**
	 * Reads a text such as "85.3km": it drops the "km" suffix and parses the rest. "85.3km" gives
	 * true and "70km" gives false, since 70 is not over 70. "800m" gives false, and so does
	 * "abckm", after its parse error is logged.
	 */
	private boolean isDistanceOver70km(String judgeDistance)
	{
		DMLog.logDebug("judgeDistance :" + judgeDistance);

		boolean ret = false;

		if (judgeDistance.endsWith("km"))
		{
			String distance = judgeDistance.substring(0, judgeDistance.length() - 2);
			try
			{
				if (Double.parseDouble(distance) > 70.0D)
				{
					ret = true;
				}
			}
			catch (NumberFormatException e)
			{
				DMLog.logError(e);
			}

		}

		DMLog.logDebug("judgeDistance ret:" + ret);
		return ret;
	}

	public void scheduleDestinationWeather(PoiItem poiItem)
	{
		// When city and province differ, they are joined city first; city X with province Y gives
		// "XY".
		String cityName = poiItem.city.equals(poiItem.province) ? poiItem.city
				: poiItem.city + poiItem.province;
		DMLog.logDebug("weather destination city = " + cityName);

		// poiItem.name is passed in as the distance text. The query runs 30 s later on a new
		// Timer, and only for trips over 70 km when automatic weather is allowed.
		if ((isDistanceOver70km(poiItem.name)) && (isWeatherQueryAllowed())
				&& (!TextUtils.isEmpty(cityName)))
		{
			new Timer().schedule(new WeatherQueryTask(this, cityName), 30000L);
		}
	}

	public void queryWeather(String city, String area, boolean voiceCommand, boolean speakNow)
	{
		// Each call starts a new thread. Overlapping calls are settled by queryInProgress inside
		// UserWeatherQuery.
		new Thread(new UserWeatherQuery(this, voiceCommand, city, area, speakNow)).start();
	}

	private void registerLocationListener()
	{
		this.locationListener = new LocationChangeListener(this);
		DMLocationManager.getInstance().addListener(this.locationListener);
	}

	/**
	 * Reschedules itself every 30 minutes whatever the outcome, so each call starts a chain that
	 * repeats until stop() is called. A second call starts a second chain.
	 */
	final void queryMojiWarning()
	{
		// A stop made before this link of the chain ends it here, without a fetch.
		if (this.mojiStopped)
		{
			return;
		}

		// refreshWarning returns false only when the city id lookup is empty. Otherwise the
		// current warning text, which may be empty, is posted with speak false.
		if (this.mojiFetcher.refreshWarning())
		{
			String warning = this.mojiFetcher.getWarningText();
			DMLog.logDebug("queryMojiWeatherWarning = " + warning);
			postWeather(warning, false);
		}

		synchronized (this)
		{
			if (this.mojiStopped)
			{
				return;
			}
			// The timer is created once and reused by the later links of the chain until stop
			// cancels it.
			if (this.mojiTimer == null)
			{
				this.mojiTimer = new Timer();
			}
			this.mojiTimer.schedule(new MojiRefreshTask(this), 1800000L);
		}
	}

	final void startOlaWeather()
	{
		// Local hour of day, 0 to 23. Nothing is scheduled before 5:00.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		DMLog.logDebug("startOlaWeather:get hour of day:" + hour);

		if ((hour >= 5) && (isNewDayForOla()) && (isWeatherQueryAllowed()))
		{
			DMLog.logDebug("query and update weather info");

			// The date is stored when the task is scheduled, before the query runs. Later calls on
			// the same day are skipped even if that query fails.
			new Timer().schedule(new OlaRefreshTask(this), 30000L);

			this.preferences.setString("ola_weather_forecast_last_date",
					String.valueOf(System.currentTimeMillis()));
		}
	}

	private boolean isNewDayForOla()
	{
		// Compares calendar days, not 24-hour spans, so 23:59 and 00:01 on the next day count as
		// different days. The default "19700101" parses as 19,700,101 ms, a moment in early 1970,
		// so a first run counts as a new day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Long lastStartTime = Long.valueOf(
				Long.parseLong(this.preferences.getString("ola_weather_forecast_last_date",
						"19700101")));
		String lastStartFormatDate = sdf.format(new Date(lastStartTime.longValue()));
		String currentStartFormatDate = sdf.format(new Date(System.currentTimeMillis()));
		DMLog.logDebug("startOlaWeather:lastStartFormatDate=" + lastStartFormatDate
				+ ",currentStartFormatDate=" + currentStartFormatDate);
		boolean isNewDay = !lastStartFormatDate.equals(currentStartFormatDate);
		return isNewDay;
	}

	void postWeather(String weather, boolean voiceCommand)
	{
		// The special flag is true while the task is posted and goes back to its earlier value
		// right after. The task itself runs 300 ms later.
		boolean flag = DMApplication.isSpecialDoPublicAmap();

		DMApplication.setSpecialDoPublicAmap(true);
		this.handler.postDelayed(new BroadcastWeatherTask(this, weather, voiceCommand), 300L);

		DMApplication.setSpecialDoPublicAmap(flag);
	}

	final boolean hasLocationChanged()
	{
		// The joined province and city names form the key. While lastAddress is null, the first
		// non-empty key counts as a change. The key is then stored, so the same place does not
		// trigger again.
		String location = PoiSearchManager.getInstance().getCurProvinceName()
				+ PoiSearchManager.getInstance().getCurCityName();
		boolean result = false;
		DMLog.logDebug("getDetailLocationAddress location=" + location);

		if ((!TextUtils.isEmpty(location)) && (!location.equals(this.lastAddress)))
		{
			DMLog.logDebug("getDetailLocationAddress savedLocateAddress=" + this.lastAddress);

			this.lastAddress = location;

			result = true;
		}

		return result;
	}

	public void playWeatherByVoice(String text)
	{
		BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
		TtsManager ttsEngine = EngineRegistry.getTtsEngine();
		if (canPlayVoice(asrEngine, ttsEngine))
		{
			// Speech happens only when the recognizer is not in wakeup mode. The flag is cleared
			// on every path afterwards.
			if (!asrEngine.isInWakeupMode())
			{
				DMLog.logDebug("playWeatherQueryByVoice:start weather active inquiry");

				CommandController.getInstance().sendCommand(Integer.valueOf(1));
				ttsEngine.speak(text);
			}
		}
		this.queryInProgress = false;
	}

	private boolean canPlayVoice(BaseAsrEngine asrEngine, TtsManager ttsEngine)
	{
		return (asrEngine != null) && (ttsEngine != null) && (!ttsEngine.isSpeaking());
	}

	/**
	 * If a call is going on or the engines are busy, it retries every 5 s until playback
	 * succeeds. There is no retry limit.
	 */
	final void playWeatherInFreeTime(String text)
	{
		BaseAsrEngine asrEngine = EngineRegistry.getAsrEngine();
		TtsManager ttsEngine = EngineRegistry.getTtsEngine();

		boolean flag = !DriverModeManager.getInstance().isCalling();

		// Cleared before the decision, so a text waiting for a retry does not block new user
		// queries.
		this.queryInProgress = false;

		// Needs no active call, both engines present, TTS idle, and the recognizer in wakeup mode
		// or music barge-in.
		if ((flag) && (canPlayVoice(asrEngine, ttsEngine))
				&& ((asrEngine.isInWakeupMode()) || (asrEngine.isInMusicBargeIn())))
		{
			DMLog.logDebug("playWeatherInfoInFreeTime:start ola weather forecast");

			DMApplication.setInterruptFlag(false);

			// The beep plays first. Then recognition is cancelled and all media is paused with the
			// resume-pause state, and only after that is the text spoken.
			BeepManager.getInstance().playBeep();
			DMApplication.setPlayingWeather(true);

			asrEngine.cancelRecognition();
			MediaStateManager.getInstance().pauseAll(MediaState.RESUME_PAUSE_STATE);

			CommandController.getInstance().sendCommand(Integer.valueOf(1));

			ttsEngine.speak(text);
		}
		else
			this.handler.postDelayed(new OlaQueryTask(this, text), 5000L);
	}
}
