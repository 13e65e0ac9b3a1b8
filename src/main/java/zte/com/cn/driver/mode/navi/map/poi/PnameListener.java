/*
 * Stores each poi's pname text on the current PoiInfo and in the parser's province field, which
 * starts the address that buildAddress builds.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class PnameListener implements EndTextElementListener {
    final PoiXmlParser parser;

    PnameListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String pname) {
        this.parser.province = pname;
        this.parser.currentPoi.province = pname;
        DMLog.logDebug("pname: " + pname);
    }
}
