/*
 * Stores each poi's cityname text on the current PoiInfo and also in the parser's city field,
 * which buildAddress skips when it equals the province.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class CityNameListener implements EndTextElementListener {
    final PoiXmlParser parser;

    CityNameListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String cityname) {
        this.parser.city = cityname;
        this.parser.currentPoi.city = cityname;
        DMLog.logDebug("cityname: " + cityname);
    }
}
