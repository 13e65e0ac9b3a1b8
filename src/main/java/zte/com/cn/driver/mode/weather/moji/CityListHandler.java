/*
 * SAX handler that turns each city element of the city list into a CityInfo. It reads the code,
 * name and area from attribute positions 0, 1 and 4. The list is static and is replaced at the
 * start of every parse, so every handler and MojiWarningFetcher.queryCityId share whatever the
 * latest parse produced.
 */
package zte.com.cn.driver.mode.weather.moji;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityListHandler extends DefaultHandler {

	/**
	 * Null until the first parse starts.
	 */
	private static List<CityInfo> cities = null;

	private CityInfo currentChild = null;

	public static void setCities(List<CityInfo> valueList) {
		cities = valueList;
	}

	public static List<CityInfo> getCities() {
		return cities;
	}

	public CityListHandler() {
		super();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		setCities(new ArrayList<CityInfo>());
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) {
		if (localName.equals("city")) {
			currentChild = new CityInfo();
			String cityCodeStr = attr.getValue(0);
			// A code that is not a whole number makes parseInt throw NumberFormatException.
			int cityCode = Integer.parseInt(cityCodeStr);
			currentChild.setCityCode(cityCode);
			String cityName = attr.getValue(1);
			currentChild.setCityName(cityName);
			String cityArea = attr.getValue(4);
			currentChild.setArea(cityArea);
			if (cities != null) {
				cities.add(currentChild);
			}
		}
	}

}
