/*
 * Parses a place-search XML reply into PoiInfo objects during construction, so getPois is ready
 * once the constructor returns. Only poi elements under response/pois are matched. Their start and
 * end listeners open and commit a PoiInfo, and between those events the child-element text
 * listeners fill it or the parser's province, city and district fields. commitPoi filters each
 * finished poi before adding it to the list.
 */
package zte.com.cn.driver.mode.navi.map.poi;

import android.sax.Element;
import android.sax.RootElement;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import zte.com.cn.driver.mode.navi.PoiInfo;
import zte.com.cn.driver.mode.utils.DMLog;

public class PoiXmlParser {
    /**
     * Holds the accepted pois in document order; getPois returns this same list instance.
     */
    private final List<PoiInfo> pois = new ArrayList();
    /**
     * The poi being filled between StartPoiListener and EndPoiListener; it is null outside a poi
     * element.
     */
    PoiInfo currentPoi;
    /**
     * Per-poi parts of the full address, reset at each poi's start and end so one poi's values
     * never carry into the next.
     */
    String city = null;
    String district = null;
    String province = null;

    public PoiXmlParser(InputStream inputStream) throws IOException, ParserConfigurationException, SAXException {
        // Namespace-aware as Android's parser is, so that localName (which android.sax matches) is
        // filled on every parser.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader xMLReader = factory.newSAXParser().getXMLReader();
        xMLReader.setContentHandler(buildRootElement().getContentHandler());
        // Parsing runs synchronously, and any parse error escapes the constructor, so no parser
        // with a partial list is ever returned.
        xMLReader.parse(new InputSource(inputStream));
    }

    public List<PoiInfo> getPois() {
        return this.pois;
    }

    /**
     * Listeners are bound only under response/pois/poi, so elements with the same names elsewhere
     * in the reply are ignored.
     */
    private RootElement buildRootElement() {
        RootElement rootElement = new RootElement("response");
        Element child = rootElement.getChild("pois").getChild("poi");
        bindPoiElement(child);
        bindName(child);
        bindLocation(child);
        bindAddress(child);
        bindPname(child);
        bindCityname(child);
        bindAdname(child);
        return rootElement;
    }

    private void bindPoiElement(Element element) {
        element.setStartElementListener(new StartPoiListener(this));
        element.setEndElementListener(new EndPoiListener(this));
    }

    private void bindName(Element element) {
        element.getChild("name").setEndTextElementListener(new NameListener(this));
    }

    private void bindLocation(Element element) {
        element.getChild("location").setEndTextElementListener(new LocationListener(this));
    }

    private void bindAddress(Element element) {
        element.getChild("address").setEndTextElementListener(new AddressListener(this));
    }

    private void bindPname(Element element) {
        element.getChild("pname").setEndTextElementListener(new PnameListener(this));
    }

    private void bindCityname(Element element) {
        element.getChild("cityname").setEndTextElementListener(new CityNameListener(this));
    }

    private void bindAdname(Element element) {
        element.getChild("adname").setEndTextElementListener(new AdnameListener(this));
    }

    /**
     * Skips a poi that is null, lacks either coordinate, or repeats an earlier name, so the first
     * poi with a given name wins. An accepted poi gets fullAddress built, and its address is
     * cleared when fullAddress already contains it; for example, fullAddress PCD with address D
     * leaves address empty.
     */
    final void commitPoi() {
        if (this.currentPoi == null) {
            DMLog.logDebug("tempPoiInfo == null");
        } else if (TextUtils.isEmpty(this.currentPoi.longitude) || TextUtils.isEmpty(this.currentPoi.latitude)) {
            DMLog.logDebug("gdLongitude or gdLatitude isEmpty!!!");
        } else if (hasSameName()) {
            DMLog.logDebug("same name poi, name:" + this.currentPoi.name);
        } else {
            DMLog.logDebug("insertPoi..");
            this.currentPoi.fullAddress = buildAddress();
            if (this.currentPoi.fullAddress.contains(this.currentPoi.address)) {
                this.currentPoi.address = "";
            }
            this.pois.add(this.currentPoi);
        }
    }

    /**
     * Scans the accepted pois linearly for an exact name match.
     */
    private boolean hasSameName() {
        boolean same = false;
        for (PoiInfo item : this.pois) {
            if (this.currentPoi.name.equals(item.name)) {
                same = true;
            }
        }
        return same;
    }

    final void resetTempFields() {
        this.province = null;
        this.district = null;
        this.city = null;
    }

    /**
     * True for two or more comma parts; LocationListener ignores any parts after the first two.
     */
    boolean hasCoordinates(String[] split) {
        return split.length > 1;
    }

    /**
     * Joins province, city and district with no separator, skipping empty parts and any city equal
     * to the province; province P, city P and district D give PD.
     */
    private String buildAddress() {
        StringBuilder address = new StringBuilder();
        if (!TextUtils.isEmpty(this.province)) {
            address.append(this.province);
        }
        if (!(TextUtils.isEmpty(this.city) || this.city.equals(this.province))) {
            address.append(this.city);
        }
        if (!TextUtils.isEmpty(this.district)) {
            address.append(this.district);
        }
        return address.toString();
    }
}
