/*
 * At the start of each poi element, clears the province, city and district left from the previous
 * poi and gives the parser a fresh PoiInfo for the text listeners to fill.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.utils.DMLog;

class StartPoiListener implements StartElementListener {
    final PoiXmlParser parser;

    StartPoiListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void start(Attributes attributes) {
        DMLog.logDebug("Poi start...");
        this.parser.resetTempFields();
        this.parser.currentPoi = new PoiInfo();
    }
}
