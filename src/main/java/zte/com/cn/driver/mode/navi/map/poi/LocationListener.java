/*
 * Splits a poi's location text on commas into longitude, then latitude. With fewer than two parts,
 * both are set to empty strings, which makes commitPoi drop the poi. For example, "116.4,39.9"
 * gives 116.4 and 39.9, while "116.4," yields one part because split removes trailing empty
 * strings.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class LocationListener implements EndTextElementListener {
    final PoiXmlParser parser;

    LocationListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String body) {
        DMLog.logDebug("location: " + body);
        String[] split = body.split(",");
        if (this.parser.hasCoordinates(split)) {
            this.parser.currentPoi.longitude = split[0];
            this.parser.currentPoi.latitude = split[1];
            return;
        }
        this.parser.currentPoi.longitude = "";
        this.parser.currentPoi.latitude = "";
        DMLog.logErrorMessage("Error!!! longitudeLatitude.length=" + split.length + "|" + this.parser.currentPoi.toString());
    }
}
