/*
 * Mutable POI record whose coordinates are kept as strings and parsed through ServiceUtils on each
 * read. PoiClusterer.cluster sets the grouped flag and reads the checked flag in its check filter.
 * The saved flag makes PoiHistoryDb.saveHistory skip the item. Equality and hashing use only the
 * parsed coordinates.
 */
package zte.com.cn.driver.mode.navi.poi;

import zte.com.cn.driver.mode.service.ServiceUtils;

public class PoiItem {
    public String address = "";
    private boolean checked = false;
    public String city = "";
    public String entryId = "";
    public String fullAddress = "";
    private boolean grouped = false;
    public String keyPoi = "";
    public String latitude = "";
    public String longitude = "";
    public String name = "";
    public String province = "";
    public boolean saved = false;

    public double getLatitude() {
        return ServiceUtils.parseDoubleOrZero(this.latitude);
    }

    public double getLongitude() {
        return ServiceUtils.parseDoubleOrZero(this.longitude);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public boolean isGrouped() {
        return this.grouped;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof PoiItem) {
            PoiItem item = (PoiItem) obj;
            // Two items are equal when both parsed coordinates differ by less than 1e-6 degrees;
            // 30.1234561 and 30.1234565 differ by 4e-7 and count as equal. Name, address and the
            // flags are ignored.
            if (Math.abs(ServiceUtils.parseDoubleOrZero(this.longitude) - Double.valueOf(item.getLongitude()).doubleValue()) < 1.0E-6d && Math.abs(ServiceUtils.parseDoubleOrZero(this.latitude) - Double.valueOf(item.getLatitude()).doubleValue()) < 1.0E-6d) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        double longitude2 = ServiceUtils.parseDoubleOrZero(this.longitude);
        double latitude2 = ServiceUtils.parseDoubleOrZero(this.latitude);
        long doubleToLongBits = Double.doubleToLongBits(longitude2);
        // Combines the hashes as (hash of the longitude bits + 527) * 31, with 527 = 17*31. The
        // hash of the latitude bits is added on the next line.
        int i = (((int) (doubleToLongBits ^ (doubleToLongBits >>> 32))) + 527) * 31;
        long doubleToLongBits2 = Double.doubleToLongBits(latitude2);
        return i + ((int) (doubleToLongBits2 ^ (doubleToLongBits2 >>> 32)));
    }
}
