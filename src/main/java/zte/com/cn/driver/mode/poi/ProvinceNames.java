package zte.com.cn.driver.mode.poi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * Province names and the pinyin that names their offline POI files ("<Pinyin>_POI_fuzzy.zcf").
 */
public final class ProvinceNames {
    /**
     * Rows are tried in this order and the first prefix match wins.
     */
    private static final String[][] PINYIN = {
            {"北京", "Beijing"}, {"上海", "Shanghai"}, {"天津", "Tianjin"}, {"重庆", "Chongqing"},
            {"河南", "Henan"}, {"河北", "Hebei"}, {"山东", "Shandong"}, {"山西", "Shanxi"},
            {"湖南", "Hunan"}, {"湖北", "Hubei"}, {"广东", "Guangdong"}, {"广西", "Guangxi"},
            {"四川", "Sichuan"}, {"陕西", "Shanbei"}, {"江苏", "Jiangsu"}, {"江西", "Jiangxi"},
            {"安徽", "Anhui"}, {"浙江", "Zhejiang"}, {"福建", "Fujian"}, {"甘肃", "Gansu"},
            {"新疆", "Xinjiang"}, {"海南", "Hainan"}, {"台湾", "Taiwan"}, {"黑龙江", "Heilongjiang"},
            {"吉林", "Jilin"}, {"辽宁", "Liaoning"}, {"宁夏", "Ningxia"}, {"青海", "Qinghai"},
            {"西藏", "Xizang"}, {"内蒙古", "Neimenggu"}, {"香港", "Xianggang"}, {"澳门", "Aomen"},
            {"云南", "Yunnan"}, {"贵州", "Guizhou"}};

    private ProvinceNames() {
    }

    /**
     * "北京市" or "北京" gives "Beijing"; a name that is no province is returned as it is.
     */
    public static String getProvincePinyin(String province) {
        if (province != null) {
            for (String[] names : PINYIN) {
                // The match is by prefix, so suffixes such as 市 or 省 are accepted. A name with
                // leading whitespace matches nothing.
                if (province.startsWith(names[0])) {
                    return names[1];
                }
            }
        }
        // Null gives null.
        return province;
    }

    /**
     * True when the file exists and its MD5 equals the given one.
     */
    public static boolean verifyPoiFile(File file, String md5) {
        // A missing file or a directory gives false without any read.
        if (file == null || md5 == null || !file.isFile()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // Case and surrounding whitespace of the expected value are ignored. The computed
                // digest is lower-case hex.
                return md5.trim().equalsIgnoreCase(Md5Utils.getStreamMd5(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            DMLog.logError(e);
            return false;
        }
    }
}
