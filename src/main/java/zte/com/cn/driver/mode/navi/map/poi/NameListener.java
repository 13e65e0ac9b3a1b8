/*
 * Stores each poi's name text on the current PoiInfo; commitPoi uses it to drop any later poi with
 * the same name.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class NameListener implements EndTextElementListener {
    final PoiXmlParser parser;

    NameListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String name) {
        this.parser.currentPoi.name = name;
        DMLog.logDebug("name: " + name);
    }
}
