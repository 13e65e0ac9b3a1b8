package zte.com.cn.driver.mode.download.poi;

import java.io.File;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;

public final class DownloadUrls {

    /**
     * 文件下载路径
     */
   public static String getPoiDataUrl() {
        // The trailing File.separator lets a file name be appended directly to this base.
        return getServerUrl() + "/map/download/POI_DATA_v1.6.6.2" + File.separator;
    }

    /**
     * 配置信息文件下载路径
     */
   public static String getConfigUrl() {
        return getServerUrl() + "/map/download/config/poiInfoConfigForZip_v1.6.6.2.xml";
    }

    /**
     * Md5文件下载路径
     */
  public static String getPoiMd5Url() {
        // Same layout as the data URL: append a file name after the trailing separator.
        return getServerUrl() + "/map/download/POI_MD5_v1.6.6.2" + File.separator;
    }

    /**
     * POI server base URL, a setting (preference POI_SERVER_URL) so a run can point it elsewhere.
     */
    private static String getServerUrl() {
        return new PrefsStore(DMApplication.getAppContext()).getString("POI_SERVER_URL", "http://map.poi-host.example");
    }
}
