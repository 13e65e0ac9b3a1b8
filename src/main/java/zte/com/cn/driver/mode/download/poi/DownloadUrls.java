package zte.com.cn.driver.mode.download.poi;

import java.io.File;

public final class DownloadUrls {

    /**
     * 文件下载路径
     */
   public static String getPoiDataUrl() {
        return "http://map.poi-host.example/map/download/POI_DATA_v1.6.6.2" + File.separator;
    }

    /**
     * 配置信息文件下载路径
     */
   public static String getConfigUrl() {
        return "http://map.poi-host.example/map/download/config/poiInfoConfigForZip_v1.6.6.2.xml";
    }

    /**
     * Md5文件下载路径
     */
  public static String getPoiMd5Url() {
        return "http://map.poi-host.example/map/download/POI_MD5_v1.6.6.2" + File.separator;
    }
}
