/*
 * Fetches the current weather warning for the located city and keeps it as text for
 * WeatherManager. refreshWarning parses the bundled city list, maps the located district, city or
 * province to a city code, posts that code to the warning server, parses the JSON reply and picks
 * one description. Two values kept across calls suppress repeats: lastWarning blanks a text equal
 * to the previous one, and mojiWarningTitle stops extraction at a title already reported.
 * getWarningText is meant to be read after refreshWarning returns.
 */
package zte.com.cn.driver.mode.weather.moji;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import zte.com.cn.driver.mode.service.PoiSearchManager;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.NetworkUtil;

public class MojiWarningFetcher {
	private final Context context;
	/**
	 * Empty until a refresh sets it. It is blanked when no city id is found or when the warning
	 * repeats.
	 */
	private String warningText = "";
	private String mojiWarningTitle;
	/**
	 * The previous fetched warning. Comparison ignores case.
	 */
	private String lastWarning = "";

	public MojiWarningFetcher(Context context) {
		super();
		this.context = context;
	}

	public boolean refreshWarning() {
		// Returns false only when the city id lookup gives an empty id. Every other path returns
		// true.
		boolean isMojiCall = true;
		boolean networkAvailable = NetworkUtil.isNetworkAvailable(this.context);

        // The city list is parsed again from assets on every call, before the network result is
        // used.
        if (loadCityList() && networkAvailable) {
            String cityId = queryCityId();
            if (TextUtils.isEmpty(cityId)) {
                setWarningText("");
                isMojiCall = false;
            } else {
                String warning = fetchWarning(cityId);
                DMLog.logDebug("moji warning = " + warning);
                // Example: fetches of "Storm" and then "storm" leave warningText empty the second
                // time. An empty fetch after a real one is stored as the new lastWarning, and the
                // text stays empty.
                if (lastWarning.equalsIgnoreCase(warning)) {
                    setWarningText("");
                } else {
                    lastWarning = warning;
                    setWarningText(warning);
                }
            }
        }

        return isMojiCall;
    }

    private boolean loadCityList() {
        boolean loading;
        AssetManager am = context.getAssets();
        CityListHandler cityListHandler = new CityListHandler();
        try {
            // A missing asset or malformed XML makes this return false.
            InputStream inputSource = am.open("moji/citys.xml");
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // CityListHandler reads localName, which only a namespace-aware parser fills everywhere.
            parserFactory.setNamespaceAware(true);
            SAXParser parser = parserFactory.newSAXParser();
            parser.parse(inputSource, cityListHandler);
            loading = true;
        } catch (IOException | ParserConfigurationException | SAXException e) {
            DMLog.logError(e);
            loading = false;
        }
        DMLog.logDebug("loadingMojiCityRefernceFile:return true");
        return loading;
    }

    private String queryCityId() {
        String cityId = null;

        String locateCity = PoiSearchManager.getInstance().getCurCityName();
        String locateDistrict = PoiSearchManager.getInstance().getCurAreaName();
        String locateProvince = PoiSearchManager.getInstance().getCurProvinceName();
        DMLog.logDebug("getCurrentMojiCityId:locateProvince=" + locateProvince
                + ",locateCity=" + locateCity + ",locateDistrict="
                + locateDistrict);

        // The first entry in list order whose name is a substring of the district, city or
        // province wins; name "A" matches city "A City". When several names match, the list order
        // decides, not the district-city-province order.
        List<CityInfo> cities = CityListHandler.getCities();
        if (cities != null && !cities.isEmpty()) {
            int cityTotalNum = cities.size();
            DMLog.logDebug("getCurrentMojiCityId:cityTotalNum=" + cityTotalNum);
            for (CityInfo cityInfo : cities) {
                String cityName = cityInfo.getCityName();
                cityId = String.valueOf(cityInfo.getCityCode());
                boolean isEquel = locateDistrict.contains(cityName)
                        || locateCity.contains(cityName)
                        || locateProvince.contains(cityName);
                if (!isEquel) {
                    cityId = String.valueOf(0);
                    continue;
                }
                return cityId;
            }
        }
        return cityId;
    }

    private String fetchWarning(String cityId) {
        DMLog.logDebug("getWeatherInfoFromMojiServer");
        String warningDescription = "";
        try {
            MojiHttpClient client = new MojiHttpClient(cityId);
            String response = client.doHttpPost();
            // An empty body, as left by a failed request, skips parsing. A null from the parser
            // means no warnings or a reply it could not read.
            if (!TextUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                List<WarningInfo> warnings = WarningParser.parseResponse(jsonObject);
                if (warnings != null) {
                    warningDescription = extractWarning(warnings);
                }
            }
        } catch (IOException e) {
            DMLog.logErrorMessage(android.util.Log.getStackTraceString(e));
        } catch (JSONException e) {
            DMLog.logError(e);
        }
        return warningDescription;
    }

    // Keeps the description of the last complete warning; stops as soon as a title repeats the previous one.
    private String extractWarning(List<WarningInfo> warnings) {
        String warningDescription = "";
        int length = warnings.size();
        DMLog.logDebug("getWeatherInfoFromMojiServer:length=" + length);

        for (int i = 0; i < length; i++) {
            WarningInfo warning = warnings.get(i);
            String description = warning.getDescription();
            String title = warning.getTitle();
            DMLog.logDebug("getWeatherInfoFromMojiServer:description="
                    + description + ",title=" + title);

            // Entries that lack a title or a description are skipped, and the stored title is left
            // as it was.
            if (!TextUtils.isEmpty(description) && !TextUtils.isEmpty(title)) {
                DMLog.logDebug("getWeatherInfoFromMojiServer:mojiWarningTitle="
                        + mojiWarningTitle);
                // mojiWarningTitle persists across calls. With B stored, a reply [B, C] breaks at
                // once and returns empty. With nothing stored, a reply [A, B] returns B's
                // description and stores B.
                if (title.equals(mojiWarningTitle)) {
                    DMLog.logDebug("getWeatherInfoFromMojiServer:the same warning, return");
                    break;
                }
                mojiWarningTitle = title;
                warningDescription = description;
            }
        }

        return warningDescription;
    }

	public String getWarningText() {
		return this.warningText;
	}

	public void setWarningText(String warningText) {
		this.warningText = warningText;
	}
}
