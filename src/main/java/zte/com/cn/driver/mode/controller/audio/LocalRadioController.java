/*
 * Caches radio station lists by province name, loads a province on demand, and plays, favorites
 * and looks up its stations by index. requestProvince() calls the square manager only when the
 * province has no cached entries. It uses one of two program requests for the nation and network
 * names and a province list request for any other name. ProvinceRadioListListener then writes the
 * result into the shared map and broadcasts the list action with the province. Playing records
 * currentProvince, which isPlaying() checks, and reuses RadioManager's current list type.
 */
package zte.com.cn.driver.mode.controller.audio;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;
import com.daldatec.netcontrol.net.DataManagerEngine;
import com.daldatec.netcontrol.net.SquareManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.MediaStateManager.MediaState;
import zte.com.cn.driver.mode.controller.RadioManager;
import zte.com.cn.driver.mode.service.CommandMatcher;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public final class LocalRadioController {
    private static LocalRadioController instance = new LocalRadioController();
    /**
     * Shared with each ProvinceRadioListListener, which replaces a province's list when its
     * response arrives; a missing key counts as zero entries.
     */
    private final Map<String, List<SongTable>> provinces = new HashMap<String, List<SongTable>>();
    /**
     * Province of the last successful playRadio(); it stays empty until then.
     */
    private String currentProvince = "";

    private LocalRadioController() {
    }

    public static LocalRadioController getInstance() {
        return instance;
    }

    public String getCurrentProvince(){
        return  currentProvince;
    }

    /**
     * Returns 0 for a province that was never loaded or was loaded without data.
     */
    public int getProvinceCount(String province){
        List<SongTable> list = provinces.get(province);
        int count = 0;
        if (list != null){
            count = list.size();
        }
        DMLog.logDebug("province:" + province + ", count:" + count);
        return count;
    }

    public String getRadioTitle(String province, int index){
        String title = "";
        if (index < getProvinceCount(province)){
            title = provinces.get(province).get(index).getListName();
        }
        DMLog.logDebug("title:" + title);
        return title;
    }

    public String getRadioImage(String province, int index){
        String image = "";
        if (index < getProvinceCount(province)){
            image = provinces.get(province).get(index).getListImage();
        }
        DMLog.logDebug("image:" + image);
        return image;
    }

    /**
     * Info is the name of the station's first Music. It is "" when the station has none or the
     * index is past the end.
     */
    public String getRadioInfo(String province, int index){
        String info = "";
        if (index < getProvinceCount(province)){
            final SongTable channel = provinces.get(province).get(index);
            if (!channel.mMusic.isEmpty()){
                final Music music = channel.mMusic.get(0);
                info = music.mName;
            }
        }
        DMLog.logDebug("info:" + info);
        return info;
    }

    /**
     * Reports a position only while RadioManager's list type is 1 or 2. It does not check
     * currentProvince, so the same station id in another province's list also matches.
     */
    public int getCurrentIndex(String province){
        int index = -1;
        final int originListType = RadioManager.getInstance().getListType();
        // list types 1 and 2: radio lists
        if (originListType == 2 || originListType == 1){
            index = getCurrentRadioIndex(province);
        }
        DMLog.logDebug("cur index:" + index);
        return index;
    }

    public void addFavorite(String province, int index){
        DMLog.logDebug("index:" + index);
        if (index < getProvinceCount(province)){
            final SongTable song = provinces.get(province).get(index);
            FavoriteRadioManager.getInstance().addFavorite(song);
        }
    }

    public void removeFavorite(String province, int index){
        DMLog.logDebug("index:" + index);
        if (index < getProvinceCount(province)){
            final SongTable songTable = provinces.get(province).get(index);
            FavoriteRadioManager.getInstance().removeFavorite(songTable);
        }
    }

    public boolean isFavorite(String province, int index){
        DMLog.logDebug("index:" + index);
        if (index < getProvinceCount(province)){
            final SongTable channel = provinces.get(province).get(index);
            return FavoriteRadioManager.getInstance().isFavorite(channel);
        }
        return false;
    }

    /**
     * The entry at index of the province list, null when the index is outside it.
     */
    public SongTable getRadio(String province, int index){
        SongTable radio = null;
        if (index >= 0 && index < getProvinceCount(province)){
            radio = provinces.get(province).get(index);
        }
        return radio;
    }

    /**
     * True while that radio is the one playing.
     */
    public boolean isPlaying(String province, int index){
        // The province check keeps a station at the same index in another province from showing as
        // playing.
        return province.equals(currentProvince) && index == getCurrentIndex(province)
                && RadioManager.getInstance().isUiPlaying();
    }

    public void stop(String province, int index){
        DMLog.logDebug("stop index:" + index);
        if (isPlaying(province, index)){
            RadioManager.getInstance().stopAndSetState(MediaState.USER_PAUSE_STATE);
        }
    }

    /**
     * A province with cached entries is not requested again; release() empties the cache, so the
     * next call reloads.
     */
    public void requestProvince(String province){
        DMLog.logDebug("province:" + province);
        if (getProvinceCount(province) == 0){
            SquareManager engine = DataManagerEngine.getInstance(
                    DMApplication.getAppContext()).getSquareManager();
            final ProvinceRadioListListener listViewListener = new ProvinceRadioListListener(province, provinces);
            // Names equal to the nation or network resource strings use program requests with
            // fixed ids; any other name is sent as a province to the list request.
            if (CommandMatcher.equalsResourceString(DMApplication.getAppContext(), R.string.radio_nation, province)){
                engine.getSquareQtradioShowProgramAsync(1242, 0,
                        listViewListener);
            } else if (CommandMatcher.equalsResourceString(DMApplication.getAppContext(), R.string.radio_network, province)){
                engine.getSquareQtradioShowProgramAsync(1243, 0,
                        listViewListener);
            }else{
                engine.getSquareQtradioListAsync(0, province,
                        listViewListener);
            }
        }
    }

    public String playPrevRadio(String province){
        DMLog.logDebug("province:" + province);
        String title = "";
        if (getProvinceCount(province) > 0) {
            // With nothing playing, previous and next start at index 0. Example: with 6 stations
            // and station 0 playing, previous gives -1, which wraps to 5.
            int playListIndex = 0;
            if (RadioManager.getInstance().getCurrentMusic() != null){
                // If the playing station is not in this province, the current index is -1.
                // Previous then gives -2 and wraps to the last station, and next lands on 0.
                playListIndex = getCurrentRadioIndex(province) - 1;
                if(playListIndex < 0){
                    playListIndex = getProvinceCount(province) - 1;
                }
            }
            title = playRadio(province, playListIndex);
        }
        return title;
    }
    public String playNextRadio(String province){
        DMLog.logDebug("province:" + province);
        String title = "";
        if (getProvinceCount(province) > 0) {
            int playListIndex = 0;
            if (RadioManager.getInstance().getCurrentMusic() != null){
                playListIndex = getCurrentRadioIndex(province) + 1;
                if(playListIndex >= getProvinceCount(province)){
                    playListIndex = 0;
                }
            }
            title = playRadio(province, playListIndex);
        }
        return title;
    }

    /**
     * Scans the whole list and keeps the last match; the music != null test ends the loop at once
     * when nothing plays.
     */
    private int getCurrentRadioIndex(String province){
        int index = -1;
        final int count = getProvinceCount(province);
        final Music music = RadioManager.getInstance().getCurrentMusic();
        final List<SongTable> list = provinces.get(province);
        for (int i = 0; i < count && music != null; i++) {
            final SongTable channel = list.get(i);
            if (channel.getListId() == music.mAlbumId){
                index = i;
            }
        }
        DMLog.logDebug("index:" + index);
        return index;
    }

    /**
     * Passes RadioManager's current list type back unchanged instead of a fixed type.
     * currentProvince is set only when the index is in range.
     */
    public String playRadio(String province, int index){
        DMLog.logDebug("playRadioList,index:" + index);
        String title = "";
        if (index < getProvinceCount(province)){
            final SongTable list = provinces.get(province).get(index);
            int listType = RadioManager.getInstance().getListType();
            DMLog.logDebug("listType:" + listType);
            RadioManager.getInstance().playRadio(listType, list);
            currentProvince = province;
            title = list.getListName();
        }
        return title;
    }

    /**
     * Each list is emptied before the map is dropped, so any other reference to these lists also
     * sees them empty.
     */
    public void release(){
        DMLog.logDebug("release");
        for(Map.Entry<String, List<SongTable>> entry : provinces.entrySet()) {
            final List<SongTable> value = entry.getValue();
            value.clear();
        }
        provinces.clear();
    }
}
