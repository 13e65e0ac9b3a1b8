/*
 * Immutable bundle for a play request: title, album id, source type, page size and the EventId
 * command that triggered it.
 */
package zte.com.cn.driver.mode.controller.audio;

import zte.com.cn.driver.mode.constants.EventId;

public final class PlayParams {
    private final EventId command;
    private final String title;
    private final long albumId;
    private final int pageSize;
    private final int sourceType;

    /**
     * The arguments run title, album id, source type, size, command, which is not the order the
     * fields are declared in, so check the order at each call.
     */
    public PlayParams(String myTitle, long myAlbumId, int mySourceType, int mySize, EventId myCommand) {
        title = myTitle;
        albumId = myAlbumId;
        sourceType = mySourceType;
        pageSize = mySize;
        command = myCommand;
    }

    public String getTitle() {
        return title;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getSourceType() {
        return sourceType;
    }

    public EventId getCommand() {
        return command;
    }

}
