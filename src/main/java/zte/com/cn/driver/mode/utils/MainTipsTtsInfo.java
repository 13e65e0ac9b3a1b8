/*
 * Builds the rotating displayed and spoken hints for the main screen. The singleton loads one
 * entry per feature from string resources, splitting most of them on commas into variants. It also
 * adds two status entries: one whose text depends on the disturb preference and one that depends
 * on whether a Bluetooth device is connected. getRandomTips joins two distinct feature tips and
 * one status tip and records the two feature TTS strings. getRandomTts joins those two strings, so
 * it should follow getRandomTips; otherwise it falls back to a default prompt.
 */
package zte.com.cn.driver.mode.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import zte.com.cn.driver.mode.controller.BluetoothController;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driverMode.R;

public class MainTipsTtsInfo {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile MainTipsTtsInfo instance = null;

    /**
     * Only the first caller's context is kept, for the singleton's whole lifetime.
     */
    private final Context context;

    /**
     * Feature tips, in the fixed order that initTips adds them; getRandomTips picks two of them by
     * index.
     */
    private final List<TipEntry> tipItems = new ArrayList<TipEntry>();
    /**
     * Status entries: type 2 reads the disturb preference, type 3 reads the Bluetooth connection
     * state.
     */
    private final List<TipEntry> disturbItems = new ArrayList<TipEntry>();
    /**
     * TTS strings of the two feature tips chosen by the last getRandomTips, empty until the first
     * call. Inside TipEntry this name is shadowed by each entry's own array.
     */
    private final List<String> ttsTexts = new ArrayList<String>( 2 );

    private final PrefsStore settings;
    private final BluetoothController bluetoothHelper;

    private MainTipsTtsInfo(Context context) {
        this.context = context;
        bluetoothHelper = BluetoothController.getInstance();
        settings = new PrefsStore( context );
        initTips();
        addDisturbTips();
    }

    /**
     * Arguments after the first call are ignored once the instance exists. The inner null check
     * stops two threads from both constructing an instance.
     */
    public static MainTipsTtsInfo getInstance(Context c) {
        if (instance == null) {
            synchronized (MainTipsTtsInfo.class) {
                if (instance == null) {
                    instance = new MainTipsTtsInfo(c);
                }
            }
        }
        return instance;
    }

    /**
     * Adds ten entries, or nine when the device is prohibited and the SMS tip is skipped.
     * getRandomTips needs at least two.
     */
    private void initTips() {
        addNaviTip();
        addMusicTip();
        addBroadcastTip();
        addAudiobookTip();
        addHomeTip();
        addWorkTip();
        addPhoneTip();
        if (!DMApplication.isProhibitedDevice()) {
            addSmsTip();
        }
        addWeatherTip();
        addSearchTip();
    }

    private void addNaviTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        // Splitting on commas turns one resource into several display variants; for example,
        // "a,b,c" gives three, and getText picks one at random. The TTS text stays a single
        // string.
        e.texts = context.getString( R.string.main_navi_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_navi_tts_text );
        tipItems.add( e );
    }

    private void addMusicTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_music_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_music_tts_text );
        tipItems.add( e );
    }

    private void addBroadcastTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_broadcast_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_broadcast_tts_text );
        tipItems.add( e );
    }

    private void addAudiobookTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_audiobook_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_audiobook_tts_text );
        tipItems.add( e );
    }

    private void addHomeTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        // Home and work take their help text whole, without splitting, so a comma in these
        // resources stays inside the one variant.
        e.texts = new String[1];
        e.texts[0] = context.getString( R.string.main_home_help_text );
        e.ttsTexts[0] = context.getString( R.string.tts_main_home_text );
        tipItems.add( e );
    }

    private void addWorkTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = new String[1];
        e.texts[0] = context.getString( R.string.main_work_help_text );
        e.ttsTexts[0] = context.getString( R.string.tts_main_work_text );
        tipItems.add( e );
    }

    private void addPhoneTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_phone_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_phone_tts_text );
        tipItems.add( e );
    }

    private void addSmsTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_sms_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_msg_tts_text );
        tipItems.add( e );
    }

    private void addWeatherTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_weather_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.tts_main_weather_text );
        tipItems.add( e );
    }

    private void addSearchTip() {
        TipEntry e = new TipEntry();
        e.ttsTexts = new String[1];
        e.texts = context.getString( R.string.main_search_help_text ).split( "," );
        e.ttsTexts[0] = context.getString( R.string.main_search_tts_text );
        tipItems.add( e );
    }

    /**
     * Both status resources must split into at least two parts. Index 0 is used when the condition
     * is off and index 1 when it is on. The Bluetooth entry reuses the same resource for both text
     * and TTS.
     */
    private void addDisturbTips() {
        TipEntry disturb = new TipEntry();
        disturb.texts = context.getString( R.string.main_disturb_help_text ).split( "," );
        disturb.ttsTexts = context.getString( R.string.main_disturb_tts_text ).split( "," );
        disturb.type = 2;
        disturbItems.add( disturb );

        TipEntry bluetooth = new TipEntry();
        bluetooth.texts = context.getString( R.string.main_bluetooth_prompt_text ).split( "," );
        bluetooth.ttsTexts = context.getString( R.string.main_bluetooth_prompt_text ).split( "," );
        bluetooth.type = 3;
        disturbItems.add( bluetooth );
    }

    public String getRandomTips() {
        DMLog.logDebug( "getRandomTips" );

        StringBuilder result = new StringBuilder();

        List<TipEntry> source = new ArrayList<TipEntry>();
        List<TipEntry> part = new ArrayList<TipEntry>();
        Random random = new Random();

        /*
         * Tips are selected randomly.
         * First: two random out of tipItems.
         * Last: one random out of disturbItems.
         */
        for (TipEntry item : tipItems) {
            source.add( item );
        }
        // Example with ten tips: index1 = 3 leaves part holding source indexes 0-2 and 4-9, so
        // index2 = 3 maps to source index 4. The two picks can never be the same entry.
        int index1 = random.nextInt( source.size() );
        for( int i = 0; i<source.size(); i++ ){
        	if( i != index1 )
        	    part.add( source.get( i ) );
        }
        // With fewer than two tips, part is empty and nextInt(0) throws IllegalArgumentException.
        int index2 = random.nextInt( part.size() );
        
        result.append( source.get( index1 ).getText() ).append( ", " );
        result.append(part.get( index2 ).getText() ).append( ", " );
        // Replaces the previous pair. Only the two feature tips supply TTS; the status tip adds
        // display text only.
        ttsTexts.clear();
        ttsTexts.add( source.get( index1 ).getTts() );
        ttsTexts.add( part.get( index2 ).getTts() );
        
        int index_disturb = random.nextInt( disturbItems.size() );
        // The status text is chosen from the current preference or Bluetooth state, so the same
        // entry can read differently between calls. The result has the form "tipA, tipB, status".
        result.append( disturbItems.get( index_disturb ).getText() );

        // getRandomTts is called here only for the log line; it reads the pair that was just
        // stored.
        DMLog.logDebug( "tips:" + result.toString() + "; tts:" + getRandomTts() );
        return result.toString();
    }

    public String getRandomTts() {
        Log.d( "MainTipsTtsInfo", "getRandomTts..." );
        String result;
        // After getRandomTips the list holds two strings and the result is "ttsA,ttsB", with no
        // space. Before any getRandomTips the list is empty and the default resource is used
        // instead.
        if( hasEnoughTts() ) {
            result = ttsTexts.get( 0 ) + "," + ttsTexts.get( 1 );
        } else {
            Log.e( "MainTipsTtsInfo", "readyTts <=1" );
            result = context.getString( R.string.main_tts_in_main_reconition_default );
        }
        return result;
    }

    private boolean hasEnoughTts() {
        return ttsTexts.size() > 1;
    }

    /**
     * A non-static inner class, so it can read the singleton's context, settings and
     * bluetoothHelper. type stays 0 for feature tips, and ttsTexts here means the entry's own
     * array.
     */
    private class TipEntry {
        protected String[] texts;
        protected String[] ttsTexts;
        protected int type;

        public String getText() {
            String result = null;
            // Status entries map the condition to index 1 when on or connected, and to index 0
            // otherwise. Feature entries pick uniformly among their variants.
            if (type == 2) {
                // disturb
                boolean disturbOn = isDisturbOn( context );
                if (disturbOn) {
                    result = texts[1];
                } else {
                    result = texts[0];
                }
            } else if (type == 3) {
                // bluetooth state
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean hasBtDevCon = bluetoothHelper.hasConnectedDevice( adapter );
                if (hasBtDevCon) {
                    result = texts[1];
                } else {
                    result = texts[0];
                }
            } else {
                int len = texts.length;
                if (isSingleItem( len )) {
                    result = texts[0];
                } else {
                    // A fresh Random on each call, so this choice is independent of any choice
                    // getTts makes.
                    Random r = new Random();
                    int pos = r.nextInt( len );
                    result = texts[pos];
                }
            }
            return result;
        }

        private boolean isDisturbOn(Context c) {
            // The preference key is itself a string resource; the value defaults to false when the
            // preference is unset.
            int resId = R.string.pref_disturb_state;
            String key = c.getString( resId );
            return settings.getBoolean( key, false );
        }

        public String getTts() {
            String ttsStr = null;

            if (type == 2) {
                // disturb
                boolean disturbOn = isDisturbOn( context );
                if (disturbOn) {
                    ttsStr = ttsTexts[1];
                } else {
                    ttsStr = ttsTexts[0];
                }
            } else if (type == 3) {
                // bluetooth state
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                boolean hasBtDevCon = bluetoothHelper.hasConnectedDevice( adapter );
                if (hasBtDevCon) {
                    ttsStr = ttsTexts[1];
                } else {
                    ttsStr = ttsTexts[0];
                }
            } else {
                // Feature entries are built with one-element TTS arrays, so for them this branch
                // always returns ttsTexts[0].
                int len = ttsTexts.length;
                if (isSingleItem( len )) {
                    ttsStr = ttsTexts[0];
                } else {
                    Random r = new Random();
                    int pos = r.nextInt( len );
                    ttsStr = ttsTexts[pos];
                }
            }
            return ttsStr;
        }

        private boolean isSingleItem(int len) {
            return len == 1;
        }
    }
}
