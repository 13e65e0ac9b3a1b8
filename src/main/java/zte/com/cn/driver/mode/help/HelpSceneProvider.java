/*
 * Builds help content as a list of item groups: loadScene(int) appends one or more groups for a
 * scene number, and getItem and getSceneSize read them back by group index and position. Each
 * private add method fills a fresh list of HelpItem entries, each a type tag plus a string
 * resource id, and appends it to the shared sceneList. Groups accumulate across calls, so a group
 * index counts every group added since construction, not the number passed to loadScene. Some
 * groups change length or content with device and engine settings, which shifts positions inside
 * them.
 */
package zte.com.cn.driver.mode.help;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.media.daldatec.SwitchState;
import zte.com.cn.driver.mode.processer.audiobook.AudioBookRootProcessor;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.EngineTagUtil;
import zte.com.cn.driverMode.R;

public class HelpSceneProvider {

    /**
     * Every group added since construction, in call order; nothing here removes entries, so each
     * loadScene call makes it longer.
     */
    private final List<List<HelpItem>> sceneList = new ArrayList<List<HelpItem>>();

    /**
     * Maps a scene number to the group builders to run, in order; values other than 0 to 4 add
     * nothing. For example, on a fresh provider loadScene(1) appends five groups at indexes 0 to
     * 4, from addNaviScene to addQuitNaviScene, and a second call would append them again at 5 to
     * 9.
     */
    public void loadScene(int scene) {

        DMLog.logDebug("type = " + scene);

        switch (scene) {
            // On a fresh provider this yields groups of 6, 3 and 10 items at indexes 0, 1 and 2.
            case 0:
                addWakeScene();
                addQuitScene();
                addBluetoothScene();
                break;

            case 1:
                addNaviScene();
                addHomeScene();
                addCustomScene();
                addRouteScene();
                addQuitNaviScene();
                break;

            // Four groups; the length of the SMS group varies, see addSmsScene.
            case 2:
                addCallScene();
                addSmsScene();
                addWeixinScene();
                addDisturbScene();
                break;

            // Three groups; the weather group always holds six items whichever engine branch runs.
            case 3:
                addWeatherScene();
                addIllegalScene();
                addSearchScene();
                break;

            // The group count here depends on settings: with SwitchState enabled and
            // AudioBookRootProcessor available it is music, book, radio, volume, bargain (5
            // groups); enabled without the book group it is 4, and disabled it is 3, so the volume
            // group's index moves from 3 to 2 to 1.
            case 4:
                addMusicScene();
                // The book check is nested inside the switch check, so the book group never
                // appears when SwitchState is off, whatever isAvailable returns.
                if (SwitchState.getEnabled()) {
                    if (AudioBookRootProcessor.isAvailable()) {
                        addBookScene();
                    }
                    addRadioScene();
                }

                addVolumeScene();
                addBargainScene();
                break;

        }
    }

    /**
     * Returns the item at a position within a group, or null when either index is past the end.
     * Only upper bounds are checked, so callers must pass non-negative values, since ArrayList.get
     * throws on negatives. Example: after loadScene(0), getItem(1, 2) returns the third item of
     * the quit group and getItem(1, 3) returns null.
     */
    public HelpItem getItem(int scene, int position) {
        DMLog.logDebug("getItemInfo ...");
        HelpItem helpItem = null;
        // items stays null when the group index is out of range; the first branch below handles
        // that case before items is dereferenced.
        List<HelpItem> items = scene < sceneList.size() ? sceneList.get(scene) : null;
        // An index equal to the size is already past the end, hence the greater-or-equal test.
        if (scene >= sceneList.size()) {
            DMLog.logDebug("scene =" + scene + "| > mData.size()=" + sceneList.size() + ",return");
        } else if (position >= items.size()) {
            DMLog.logDebug("postiton =" + scene + "| > sceneList.size()=" + items.size() + ",return");
        } else {
            helpItem = items.get(position);
        }
        return helpItem;
    }

    /**
     * Returns the item count of a group, or 0 for an index past the last group, so a caller can
     * walk positions 0 to size minus 1 and pass each to getItem.
     */
    public int getSceneSize(int scene) {
        DMLog.logDebug("getCurSceneSize.. ");
        List<HelpItem> items = scene < sceneList.size() ? sceneList.get(scene) : null;
        int size = items != null ? items.size() : 0;
        if (scene >= sceneList.size()) {
            DMLog.logDebug("scene =" + scene + "| > mData.size()=" + sceneList.size() + ",return");
            size = 0;
        }
        return size;
    }

    /**
     * Each add method follows the same pattern: build a new list, add items in display order,
     * append the list as one group. The order of adds is the order getItem positions follow.
     */
    private void addWakeScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_wake_1_1));
        s.add(new HelpItem("speak", R.string.help_wake_1_2));
        s.add(new HelpItem("anw", R.string.help_wake_1_3));
        s.add(new HelpItem("head", R.string.help_wake_2_1));
        s.add(new HelpItem("speak", R.string.help_wake_2_2));
        s.add(new HelpItem("anw", R.string.help_wake_2_3));
        // Appending last means the group's index is its place in the whole sceneList, after any
        // groups from earlier loadScene calls.
        sceneList.add(s);
    }

    private void addQuitScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_quit_1_1));
        s.add(new HelpItem("speak", R.string.help_quit_1_2));
        s.add(new HelpItem("anw", R.string.help_quit_1_3));
        sceneList.add(s);
    }

    /**
     * Ten items; help_bt_1_3 and help_bt_1_4 are consecutive anw entries, so types do not strictly
     * cycle head, speak, anw and positions cannot be derived from such a cycle.
     */
    private void addBluetoothScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_bt_1_1));
        s.add(new HelpItem("speak", R.string.help_bt_1_2));
        s.add(new HelpItem("anw", R.string.help_bt_1_3));
        s.add(new HelpItem("anw", R.string.help_bt_1_4));
        s.add(new HelpItem("head", R.string.help_bt_2_1));
        s.add(new HelpItem("speak", R.string.help_bt_2_2));
        s.add(new HelpItem("anw", R.string.help_bt_2_3));

        s.add(new HelpItem("head", R.string.help_bt_3_1));
        s.add(new HelpItem("speak", R.string.help_bt_3_2));
        s.add(new HelpItem("anw", R.string.help_bt_3_3));
        sceneList.add(s);
    }

    private void addNaviScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_navi_1_1));
        s.add(new HelpItem("speak", R.string.help_navi_1_2));
        s.add(new HelpItem("anw", R.string.help_navi_1_3));
        s.add(new HelpItem("head", R.string.help_navi_2_1));
        s.add(new HelpItem("speak", R.string.help_navi_2_2));
        s.add(new HelpItem("anw", R.string.help_navi_2_3));
        s.add(new HelpItem("head", R.string.help_navi_3_1));
        s.add(new HelpItem("speak", R.string.help_navi_3_2));
        sceneList.add(s);
    }

    /**
     * Ten items, with three anw entries in a row at positions 5 to 7.
     */
    private void addHomeScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_home_1_1));
        s.add(new HelpItem("speak", R.string.help_home_1_2));
        s.add(new HelpItem("anw", R.string.help_home_1_3));
        s.add(new HelpItem("anw", R.string.help_home_1_4));
        s.add(new HelpItem("speak", R.string.help_home_1_5));
        s.add(new HelpItem("anw", R.string.help_home_1_6));
        s.add(new HelpItem("anw", R.string.help_home_1_7));
        s.add(new HelpItem("anw", R.string.help_home_1_8));
        s.add(new HelpItem("head", R.string.help_home_2_1));
        s.add(new HelpItem("speak", R.string.help_home_2_2));
        sceneList.add(s);
    }

    private void addCustomScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_custom_1_1));
        s.add(new HelpItem("speak", R.string.help_custom_1_2));
        s.add(new HelpItem("anw", R.string.help_custom_1_3));
        sceneList.add(s);
    }

    private void addRouteScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_route_1_1));
        s.add(new HelpItem("speak", R.string.help_route_1_2));
        s.add(new HelpItem("anw", R.string.help_route_1_3));
        s.add(new HelpItem("speak", R.string.help_route_1_4));
        s.add(new HelpItem("anw", R.string.help_route_1_5));
        s.add(new HelpItem("head", R.string.help_route_2_1));
        s.add(new HelpItem("speak", R.string.help_route_2_2));
        s.add(new HelpItem("speak", R.string.help_route_2_3));
        sceneList.add(s);
    }

    private void addQuitNaviScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_quit_navi_1_1));
        s.add(new HelpItem("speak", R.string.help_quit_navi_1_2));
        s.add(new HelpItem("anw", R.string.help_quit_navi_1_3));
        sceneList.add(s);
    }

    /**
     * Ten items; the third sub-section places an anw entry before its speak entries.
     */
    private void addCallScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_call_1_1));
        s.add(new HelpItem("speak", R.string.help_call_1_2));
        s.add(new HelpItem("speak", R.string.help_call_1_3));
        s.add(new HelpItem("head", R.string.help_call_2_1));
        s.add(new HelpItem("speak", R.string.help_call_2_2));
        s.add(new HelpItem("head", R.string.help_call_3_1));
        s.add(new HelpItem("anw", R.string.help_call_3_2));
        s.add(new HelpItem("speak", R.string.help_call_3_3));
        s.add(new HelpItem("speak", R.string.help_call_3_4));
        s.add(new HelpItem("speak", R.string.help_call_3_5));
        sceneList.add(s);
    }

    private void addSmsScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        // When DMApplication.isProhibitedDevice() is true the first six items are left out, so the
        // group has 6 items instead of 12 and help_sms_2_1 moves from position 6 to position 0.
        if (!DMApplication.isProhibitedDevice()) {
            s.add(new HelpItem("head", R.string.help_sms_1_1));
            s.add(new HelpItem("speak", R.string.help_sms_1_2));
            s.add(new HelpItem("anw", R.string.help_sms_1_3));
            s.add(new HelpItem("speak", R.string.help_sms_1_4));
            s.add(new HelpItem("anw", R.string.help_sms_1_5));
            s.add(new HelpItem("speak", R.string.help_sms_1_6));
        }
        s.add(new HelpItem("head", R.string.help_sms_2_1));
        s.add(new HelpItem("anw", R.string.help_sms_2_2));
        s.add(new HelpItem("speak", R.string.help_sms_2_3));
        s.add(new HelpItem("speak", R.string.help_sms_2_4));
        s.add(new HelpItem("head", R.string.help_sms_3_1));
        s.add(new HelpItem("speak", R.string.help_sms_3_2));

        sceneList.add(s);
    }

    private void addWeixinScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_weixin_1_1));
        s.add(new HelpItem("anw", R.string.help_weixin_1_2));
        s.add(new HelpItem("speak", R.string.help_weixin_1_3));
        s.add(new HelpItem("speak", R.string.help_weixin_1_4));
        s.add(new HelpItem("head", R.string.help_weixin_2_1));
        s.add(new HelpItem("speak", R.string.help_weixin_2_2));
        s.add(new HelpItem("speak", R.string.help_weixin_2_3));
        sceneList.add(s);
    }

    private void addDisturbScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_disturb_1_1));
        s.add(new HelpItem("speak", R.string.help_disturb_1_2));
        s.add(new HelpItem("anw", R.string.help_disturb_1_3));
        s.add(new HelpItem("head", R.string.help_disturb_2_1));
        s.add(new HelpItem("speak", R.string.help_disturb_2_2));
        s.add(new HelpItem("anw", R.string.help_disturb_2_3));
        sceneList.add(s);
    }

    private void addWeatherScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_weather_1_1));
        s.add(new HelpItem("speak", R.string.help_weather_1_2));
        s.add(new HelpItem("head", R.string.help_weather_2_1));
        s.add(new HelpItem("speak", R.string.help_weather_2_2));
        // Either branch adds two speak items, so the group always has six; only the string
        // resources at positions 4 and 5 change with the engine tags.
        if (EngineTagUtil.isNuanceAsrHaloIflyTtsEnabled(DMApplication.getAppContext()) ||
                EngineTagUtil.isNuanceAsrTtsEnabled(DMApplication.getAppContext())) {
            s.add(new HelpItem("speak", R.string.help_weather_2_3));
            s.add(new HelpItem("speak", R.string.help_weather_2_4));
        } else {
            s.add(new HelpItem("speak", R.string.help_weather_2_5));
            s.add(new HelpItem("speak", R.string.help_weather_2_6));
        }
        sceneList.add(s);
    }

    private void addIllegalScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_illegal_1_1));
        s.add(new HelpItem("speak", R.string.help_illegal_1_2));
        sceneList.add(s);
    }

    private void addSearchScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_search_1_1));
        s.add(new HelpItem("speak", R.string.help_search_1_2));
        s.add(new HelpItem("head", R.string.help_search_2_1));
        s.add(new HelpItem("speak", R.string.help_search_2_2));
        s.add(new HelpItem("speak", R.string.help_search_2_3));
        s.add(new HelpItem("speak", R.string.help_search_2_4));
        s.add(new HelpItem("speak", R.string.help_search_2_5));
        s.add(new HelpItem("speak", R.string.help_search_2_6));
        s.add(new HelpItem("speak", R.string.help_search_2_7));
        sceneList.add(s);
    }

    private void addMusicScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_music_1_1));
        s.add(new HelpItem("speak", R.string.help_music_1_2));
        s.add(new HelpItem("speak", R.string.help_music_1_3));
        s.add(new HelpItem("speak", R.string.help_music_1_4));
        s.add(new HelpItem("head", R.string.help_music_1_5));
        s.add(new HelpItem("speak", R.string.help_music_1_6));
        s.add(new HelpItem("speak", R.string.help_music_1_7));
        s.add(new HelpItem("speak", R.string.help_music_1_8));
        sceneList.add(s);
    }

    /**
     * Only built when loadScene(4) passes both the SwitchState and AudioBookRootProcessor checks.
     */
    private void addBookScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_book_1_1));
        s.add(new HelpItem("speak", R.string.help_book_1_2));
        s.add(new HelpItem("speak", R.string.help_book_1_3));
        sceneList.add(s);
    }

    /**
     * Only added when SwitchState is enabled; audiobook availability does not affect it.
     */
    private void addRadioScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_radio_1_1));
        s.add(new HelpItem("speak", R.string.help_radio_1_2));
        s.add(new HelpItem("speak", R.string.help_radio_1_3));
        s.add(new HelpItem("head", R.string.help_radio_1_4));
        s.add(new HelpItem("speak", R.string.help_radio_1_5));
        sceneList.add(s);
    }

    private void addVolumeScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_volume_1_1));
        s.add(new HelpItem("speak", R.string.help_volume_1_2));
        s.add(new HelpItem("speak", R.string.help_volume_1_3));
        s.add(new HelpItem("speak", R.string.help_volume_1_4));
        sceneList.add(s);
    }

    private void addBargainScene() {
        List<HelpItem> s = new ArrayList<HelpItem>();
        s.add(new HelpItem("head", R.string.help_bargin_1_1));
        s.add(new HelpItem("speak", R.string.help_bargin_1_2));
        s.add(new HelpItem("speak", R.string.help_bargin_1_3));
        s.add(new HelpItem("speak", R.string.help_bargin_1_4));
        s.add(new HelpItem("speak", R.string.help_bargin_1_5));
        s.add(new HelpItem("speak", R.string.help_bargin_1_6));

        sceneList.add(s);
    }

    /**
     * One help entry: a type tag, one of head, speak or anw in this file, and the string resource
     * id of its text. The fields are protected, so code in this package reads them directly.
     */
    public static class HelpItem {
        protected String type;
        protected int textResId;

        public HelpItem(String type, int textResId) {
            this.type = type;
            this.textResId = textResId;
        }
    }
}
