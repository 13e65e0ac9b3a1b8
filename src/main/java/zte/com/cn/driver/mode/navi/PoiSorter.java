/*
 * Turns raw POI search results into clustered PoiItem groups: each PoiInfo with a province is
 * copied into a PoiItem, duplicates by province, city and address are dropped, items whose copied
 * address equals the keyword go first, and the list is capped at 30. When more than one item
 * remains, exact and top-words regex matches are pulled to the front and marked checked, then
 * PoiClusterer groups the list.
 */
package zte.com.cn.driver.mode.navi;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import zte.com.cn.driver.mode.navi.poi.PoiClusterer;
import zte.com.cn.driver.mode.navi.poi.PoiItem;
import zte.com.cn.driver.mode.utils.DMLog;

public final class PoiSorter {
    /**
     * Removes runs of '(', ')', '|' and '-' before matching, for example "A(B)-C" becomes "ABC".
     */
    private static final Pattern separatorPattern = Pattern.compile("[()|-]+");

    public static List<List<PoiItem>> clusterPois(List<PoiInfo> poiResultlist, String keyword, String addrNameTopWordsRgx) {
        // Sorting and trimming happen before the best-match reordering, so only the first 30 items
        // can be reordered or clustered.
        return bestMatchClusters(sortPois(poiResultlist, keyword), keyword, addrNameTopWordsRgx);
    }

    private static List<PoiItem> sortPois(List<PoiInfo> poiResultlist, String keyword) {
        DMLog.logDebug("sortPoiResultlist");
        List<PoiItem> poisWithMatches = new ArrayList<>();
        List<PoiItem> poisWithoutMatches = new ArrayList<>();
        splitPoisByKeyword(poiResultlist, keyword, poisWithMatches, poisWithoutMatches);
        moveReversed(poisWithMatches, poisWithoutMatches);
        // Matches already sit at the front, so the cap keeps them; for example 45 items give 30
        // and 12 stay 12.
        return limitPois(poisWithoutMatches, 30);
    }

    private static void splitPoisByKeyword(List<PoiInfo> poiResultlist, String keyword, List<PoiItem> poisWithMatches, List<PoiItem> poisWithoutMatches) {
        try {
            for (int i = 0; i < poiResultlist.size(); i++) {
                PoiInfo item = poiResultlist.get(i);
                // toResult runs only when province is non-empty, so poi is null exactly when the
                // next test skips the item.
                PoiItem poi = TextUtils.isEmpty(item.province) ? null : toResult(item);
                // Duplicates are found in both lists by equals on province, city and address, so
                // case and spacing must agree.
                if (!TextUtils.isEmpty(item.province) && !containsPoi(poisWithMatches, poisWithoutMatches, poi)) {
                    // Compares the copied address (the source name) with the keyword exactly
                    // and with case.
                    if (poi.address.equals(keyword)) {
                        poisWithMatches.add(poi);
                    } else {
                        poisWithoutMatches.add(poi);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            DMLog.logErrorMessage(Log.getStackTraceString(ex));
        }
    }

    private static List<PoiItem> limitPois(List<PoiItem> poisWithoutMatches, int limitSize) {
        int finalSize;
        List<PoiItem> finalPoiList = new ArrayList<>();
        if (poisWithoutMatches.size() > limitSize) {
            finalSize = limitSize;
        } else {
            finalSize = poisWithoutMatches.size();
        }
        for (int i = 0; i < finalSize; i++) {
            finalPoiList.add(poisWithoutMatches.get(i));
        }
        DMLog.logDebug("otherPoiList.size()=" + poisWithoutMatches.size() + ", finalPoiList.size()=" + finalPoiList
                .size());
        return finalPoiList;
    }

    private static void moveReversed(List<PoiItem> poisWithMatches, List<PoiItem> poisWithoutMatches) {
        if (!poisWithMatches.isEmpty()) {
            // Walking backwards and inserting each at index 0 keeps the original order: matches
            // [A, B] before others [C] give [A, B, C].
            for (int i = poisWithMatches.size() - 1; i >= 0; i--) {
                PoiItem poi = poisWithMatches.get(i);
                poisWithoutMatches.add(0, poi);
            }
        }
    }

    /**
     * Some fields are copied under other names: the distance goes to name (the result list and the
     * destination weather read it there); the coordinates stay coordinates (the clusterer and the
     * navigation start parse them) and the place name goes to address (the choices offered to the
     * user and the history read it).
     */
    public static PoiItem toResult(PoiInfo item) {
        PoiItem result = new PoiItem();
        result.address = item.name;
        result.name = item.distance;
        result.longitude = item.longitude;
        result.latitude = item.latitude;
        result.keyPoi = item.keyPoi;
        String space = trimAtBracket(item.province);
        result.province = space;
        String space2 = space + item.city;
        result.fullAddress = space2;
        // Province is non-empty before trimming, but text starting with '[' trims to empty; then
        // province falls back to entryId while fullAddress is just the city.
        if (space.isEmpty()) {
            result.province = item.entryId;
        }
        result.city = item.city;
        // The result's entryId takes the city value, not the source entryId.
        result.entryId = item.city;
        return result;
    }

    // Cuts the text at the first '['.
    private static String trimAtBracket(String street) {
        // For example "ab[1]" gives "ab" and "[1]" gives the empty string.
        int index = street.indexOf(91);
        return index == -1 ? street : street.substring(0, index);
    }

    private static boolean containsPoi(List<PoiItem> withMatchePois, List<PoiItem> withoutMatchPois, PoiItem item) {
        boolean inFirst = false;
        boolean inSecond = false;
        for (int j = 0; j < withoutMatchPois.size(); j++) {
            inSecond = inSecond || (withoutMatchPois.get(j).province.equals(item.province) && withoutMatchPois.get(j).city.equals(item.city) && withoutMatchPois.get(j).address.equals(item.address));
        }
        for (int j2 = 0; j2 < withMatchePois.size(); j2++) {
            inFirst = inFirst || (withMatchePois.get(j2).province.equals(item.province) && withMatchePois.get(j2).city.equals(item.city) && withMatchePois.get(j2).address.equals(item.address));
        }
        if (inSecond || inFirst) {
            return true;
        }
        return false;
    }

    private static List<List<PoiItem>> bestMatchClusters(List<PoiItem> poiResult, String keyword, String topWordsRgx) {
        DMLog.logDebug("getBestMatchCluster, poiResult.size(): " + poiResult.size());
        // Reordering needs at least two items; with zero or one the list is clustered as is.
        if (poiResult.size() > 1) {
            moveBestMatches(poiResult, keyword, topWordsRgx);
        }
        DMLog.logDebug("bestMatchPoiList.size()= " + poiResult.size());
        List<List<PoiItem>> resultlist = PoiClusterer.cluster(poiResult, 2.0d, false, true);
        for (int i = 0; i < resultlist.size(); i++) {
            for (int j = 0; j < resultlist.get(i).size(); j++) {
                DMLog.logDebug("addressName= " + resultlist.get(i).get(j).address);
            }
        }
        return resultlist;
    }

    private static void moveBestMatches(List<PoiItem> poiResult, String keyword, String topWordsRgx) {
        DMLog.logDebug("getBestMatchPoiList(), keyword = " + keyword);
        long time = SystemClock.uptimeMillis();
        int i = 0;
        // A null pattern (empty keyword, empty top-words text, or a regex that fails to compile)
        // leaves only full matching active.
        Pattern matchPattern = buildMatchPattern(keyword, topWordsRgx);
        int fullMatchCount = 0;
        int topWordsCount = 0;
        // Example with keyword "Park", a pattern that matches anything containing it, and
        // addresses ["Park-Gate", "park", "Park"]: "ParkGate" moves to 0 as top-words, "park" is
        // the full match and moves to 0, "Park" finds the full slot taken and stays at 2 as
        // top-words, giving park, Park-Gate, Park.
        while (i < poiResult.size()) {
            String addressName = stripPunctuation(poiResult.get(i).address);
            // isFullMatch succeeds only while fullMatchCount is 0, so at most one item becomes the
            // full match at index 0; later exact matches can still enter as top-words matches.
            if (isFullMatch(fullMatchCount, keyword, addressName)) {
                DMLog.logDebug("Full match!");
                PoiItem item2 = poiResult.remove(i);
                item2.setChecked(true);
                poiResult.add(fullMatchCount, item2);
                fullMatchCount++;
            } else if (matchPattern != null && matchPattern.matcher(addressName).matches()) {
                DMLog.logDebug("Top words match! addressName= " + addressName);
                PoiItem item3 = poiResult.remove(i);
                item3.setChecked(true);
                // Top-words matches go after the full match and after earlier top-words matches,
                // keeping their relative order.
                poiResult.add(fullMatchCount + topWordsCount, item3);
                topWordsCount++;
            }
            // The moved item lands at or before i, so items after i keep their places and i++
            // reaches the next unseen one.
            i++;
        }
        DMLog.logDebug("search best match took : " + (SystemClock.uptimeMillis() - time) + "ms");
    }

    private static boolean isFullMatch(int index, String keyword, String address) {
        // The test ignores case and compares with the punctuation-stripped address; a null keyword
        // or address gives false.
        return index == 0 && keyword != null && keyword.equalsIgnoreCase(address);
    }

    private static String stripPunctuation(String address) {
        if (address == null) {
            return null;
        }
        return separatorPattern.matcher(address).replaceAll("");
    }

    private static Pattern buildMatchPattern(String keyword, String topWordsRgx) {
        Pattern pattern = null;
        if (!(keyword == null || keyword.length() <= 0 || topWordsRgx == null || topWordsRgx.length() <= 0)) {
            try {
                // The keyword is put into the regex as is, so any regex characters in it act as
                // syntax, and matches() requires the whole stripped address to fit.
                pattern = Pattern.compile(topWordsRgx + "(" + keyword + ")" + topWordsRgx);
            } catch (PatternSyntaxException ex) {
                DMLog.logError(ex);
            }
        }
        return pattern;
    }
}
