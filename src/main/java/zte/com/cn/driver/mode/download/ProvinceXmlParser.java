/*
 * SAX handler that builds one PoiItem per province element. startElement creates the item and
 * records the current tag, characters stores text into the field matching that tag, and endElement
 * appends the item. The list is static, replaced with a fresh CopyOnWriteArrayList at each
 * startDocument and shared by all instances, so getProvinces returns the latest parse.
 */
package zte.com.cn.driver.mode.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import zte.com.cn.driver.mode.utils.DMLog;

public class ProvinceXmlParser extends DefaultHandler {
    private String currentElement;
    private PoiItem currentProvince;
    private static List<PoiItem> provinces;

    @Override
    public void characters(char[] ch, int start, int length) {
        if (!(this.currentProvince == null || this.currentElement == null)) {
            String value = new String(ch, start, length);
            // Skips a chunk equal to a newline or containing any space, which drops indentation
            // between tags; a value with an inner space is dropped too.
            if ("\n".equals(value) || value.contains(" ")) {
                DMLog.logDebug("contains LINE_BREAK and space ");
            } else {
                dispatchElementValue(value);
            }
        }
    }

    /**
     * length and updatetime go through Long.parseLong, so non-numeric text there throws
     * NumberFormatException out of the parse.
     */
    private void dispatchElementValue(String value) {
        if ("name".equals(this.currentElement)) {
            this.currentProvince.setProvince(value);
        }
        if ("filename".equals(this.currentElement)) {
            this.currentProvince.setFileName(value);
        }
        if ("length".equals(this.currentElement)) {
            this.currentProvince.setFileSize(Long.parseLong(value));
        }
        if ("updatetime".equals(this.currentElement)) {
            this.currentProvince.setLastModifiedTime(Long.parseLong(value));
        }
        if ("css".equals(this.currentElement)) {
            this.currentProvince.setSuffixName(value);
        }
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        // Matches on localName, whereas startElement matches on qName.
        if (localName.equals("province")) {
            provinces.add(this.currentProvince);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (qName.equals("province")) {
            this.currentProvince = new PoiItem();
        }
        // currentElement is not cleared at end tags, so text after a closing tag still targets the
        // last opened element unless filtered as whitespace.
        this.currentElement = qName;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        setProvinces(new CopyOnWriteArrayList());
    }

    public static List<PoiItem> getProvinces() {
        return provinces;
    }

    private static void setProvinces(List<PoiItem> list) {
        provinces = list;
    }
}
