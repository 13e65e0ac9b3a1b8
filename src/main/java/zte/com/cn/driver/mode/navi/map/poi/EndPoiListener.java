/*
 * At the end of each poi element, commits the current PoiInfo first and only then clears the
 * temporary fields and currentPoi. The order matters because commitPoi reads those fields to build
 * the full address.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class EndPoiListener implements EndElementListener {
    final PoiXmlParser parser;

    EndPoiListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end() {
        this.parser.commitPoi();
        this.parser.resetTempFields();
        this.parser.currentPoi = null;
        DMLog.logDebug("Poi end...");
    }
}
