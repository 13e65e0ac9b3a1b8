/*
 * Stores each poi's adname text only in the parser's district field, not on the PoiInfo;
 * buildAddress later appends it to the full address.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class AdnameListener implements EndTextElementListener {
    final PoiXmlParser parser;

    AdnameListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String adname) {
        this.parser.district = adname;
        DMLog.logDebug("adname: " + adname);
    }
}
