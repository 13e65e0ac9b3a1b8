/*
 * Fetches and parses the XML config that lists provinces and their POI files. The file is
 * downloaded under a .tmp name in the app data directory and renamed once downloadFile returns.
 * getPoiInfoList downloads it under the class lock only if the final file is missing, then parses
 * it with SAX. The province-to-file map is saved to PoiDatabase only when the file was just
 * downloaded. loadPoiConfigAsync hands the work to a PoiDataInitThread.
 */
package zte.com.cn.driver.mode.download;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import zte.com.cn.driver.mode.download.poi.DownloadUrls;
import zte.com.cn.driver.mode.download.poi.FileDownloader;
import zte.com.cn.driver.mode.download.poi.PoiDatabase;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.StorageUtils;

public final class PoiConfigLoader {

    private PoiConfigLoader() {
    }

    public static void loadPoiConfigAsync(Context context) {
        new PoiDataInitThread(context).start();
    }

    /**
     * Only resolves the config URL's host and logs the result; an unresolvable host throws
     * UnknownHostException.
     */
    static void resolveServerAddress() throws UnknownHostException {
        InetAddress address = InetAddress.getByName(Uri.parse(DownloadUrls.getConfigUrl()).getHost());
        DMLog.logDebug("parse domain name,address is:" + address);
    }

    static void downloadPoiConfigFile(Context context) throws IOException {
        DMLog.logInfo("downloadPoiConfigFileFromServer");
        final String dataDirPath = StorageUtils.getDataDirPath(context);
        final File file = new File(dataDirPath + "poiInfoConfigForZip.xml.tmp");
        FileDownloader.downloadFile(DownloadUrls.getConfigUrl(), file);
        final File destFile = new File(dataDirPath + "poiInfoConfigForZip.xml");

        // The final name is used only after downloadFile returns, and a failed rename is raised as
        // an IOException.
        if (!file.renameTo(destFile)) {
            throw new IOException(
                    "Rename fileName failed.configFile=" + file.getAbsolutePath());
        }
    }

    public static List<PoiItem> getPoiInfoList(Context context) throws IOException,
            ParserConfigurationException, SAXException {
        // 1. parse xml file
        DMLog.logDebug("configProvinceAndPoiSizeList start");
        boolean isNewConfig = false;
        File configFile = new File(StorageUtils.getDataDirPath(context)
                + "poiInfoConfigForZip.xml");
        final File tmpConfigFile = new File(StorageUtils.getDataDirPath(context)
                + "poiInfoConfigForZip.xml.tmp");

        // The same lock as PoiDataInitThread, so a download it has running is waited for, not
        // started twice into the same temporary file.
        synchronized (PoiConfigLoader.class) {
            if (!configFile.exists()) {
                DMLog.logDebug("configFile is not exist, download new");
                downloadPoiConfigFile(context);
                isNewConfig = true;
            }
        }

        List<PoiItem> provinceToFileNameMap = null;
        if (configFile.exists()) {
            provinceToFileNameMap = parsePoiConfigFile(configFile);
            DMLog.logDebug("getPoiCatalog parse poiList=" + provinceToFileNameMap);

            // A config that already existed is parsed but not saved again, and a null result is
            // never saved.
            if (isNewConfig && provinceToFileNameMap != null) {
                DMLog.logDebug("getPoiCatalog save to db");
                savePoiInfoToDb(context, provinceToFileNameMap);
            }
        }
        return provinceToFileNameMap;
    }

    private static List<PoiItem> parsePoiConfigFile(File configFile)
            throws IOException, ParserConfigurationException, SAXException {

        ProvinceXmlParser handler = new ProvinceXmlParser();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // endElement matches on localName, which only a namespace-aware parser fills everywhere.
        factory.setNamespaceAware(true);
        // The stream is closed in the finally block whether parsing succeeds or throws.
        FileInputStream in = new FileInputStream(configFile);
        try {
            SAXParser parser = factory.newSAXParser();
            parser.parse(in, handler);
        } finally {
            in.close();
        }
        // The parsed list comes from a static accessor on ProvinceXmlParser, not from this handler
        // instance.
        return ProvinceXmlParser.getProvinces();
    }

    private static void savePoiInfoToDb(Context context, List<PoiItem> list) {
        DMLog.logInfo("savePoiInfoToDb.list.size=" + list.size());
        // If a province appears twice, the later entry's file name wins.
        final Map<String, String> map = new HashMap<>();
        for (PoiItem province : list) {
            map.put(province.getProvince(), province.getFileFullName());
        }
        //保存到DB中
        PoiDatabase.getInstance(context).savePoiProvinceFileMap(map);
    }

}
