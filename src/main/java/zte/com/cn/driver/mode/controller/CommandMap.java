package zte.com.cn.driver.mode.controller;

/**
 * Media type indexes of MediaStateManager's per-source states.
 */
public final class CommandMap {
    /**
     * Contiguous from 0, so each type can serve directly as an index.
     */
    public static final int MEDIA_TYPE_MUSIC = 0;
    public static final int MEDIA_TYPE_RADIO = 1;
    public static final int MEDIA_TYPE_AUDIO_BOOK = 2;

    private CommandMap() {
    }
}
