/*
 * Receives the text of each poi's address element and stores it on the parser's current PoiInfo,
 * which StartPoiListener created for that poi.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.EndTextElementListener;

import zte.com.cn.driver.mode.utils.DMLog;

class AddressListener implements EndTextElementListener {
    final PoiXmlParser parser;

    AddressListener(PoiXmlParser poiXmlParser) {
        this.parser = poiXmlParser;
    }

    @Override
    public void end(String address) {
        this.parser.currentPoi.address = address;
        DMLog.logDebug("address: " + address);
    }
}
