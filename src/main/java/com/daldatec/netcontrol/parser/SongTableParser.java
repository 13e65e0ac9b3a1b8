/*
 * Turns one JSON record into a SongTable and uses the record's stype to pick which id becomes the
 * list id. The stype comes from the record when it has one, otherwise from the value given to the
 * constructor (-1 by default). That same stype also decides whether a single Music entry is
 * attached. SquareMoreSongsParser passes 2, so each of its song rows also yields a one-track
 * table.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SongTable;

import org.json.JSONObject;

public final class SongTableParser extends JsonParser {
    /**
     * Fallback stype, used only when a record has no stype key; -1 matches neither the 1 nor the 2
     * branch, so such records take the album id and get no Music.
     */
    private int defaultStype = -1;
    
    public SongTableParser() {
        super();
    }
    
    /**
     * Lets a caller fix the stype for records that omit it, so every such record in one array is
     * treated alike.
     */
    public SongTableParser(int stype) {
        this.defaultStype = stype;
    }

    @Override
    public final BaseObject parseObject(JSONObject pObject) {
        SongTable songTable = new SongTable();
        // Both ids stay 0 when their keys are absent, so the branches below always read a defined
        // value.
        long albumid = 0, musicid = 0;
        if (pObject.has("albumid")) {
        	albumid = pObject.optLong("albumid");
        }
        if (pObject.has("musicid")) {
        	musicid = pObject.optLong("musicid");
        }
        if (pObject.has("stype")) {
            songTable.stype = pObject.optInt("stype");
        } else {
            songTable.stype = defaultStype;
        }
        // stype 1 keys the table by the music id; any other value, including the -1 default, keys
        // it by the album id. For example {stype:1, musicid:7, albumid:3} gives listId 7, while
        // {musicid:7, albumid:3} under the default gives 3.
        if (songTable.stype == 1) {
            songTable.listId = musicid;
        } else {
            songTable.listId = albumid;
        }
        songTable.listName = pObject.optString("musicname");
        songTable.listSrc = pObject.optInt("listsrc");
        songTable.listType = pObject.optInt("listtype");
        songTable.listImage = pObject.optString("imageurl");
        songTable.midImage = pObject.optString("midimage");
        songTable.tag_id = pObject.optInt("tag_id");
        songTable.update = pObject.optString("update");
        songTable.sort = pObject.optLong("sort");
        songTable.musiccount = pObject.optInt("musiccount");
        songTable.desc = pObject.optString("desc");
        songTable.nickname = pObject.optString("nickname");
        
        // last_data_id is applied only when present, so otherwise the SongTable keeps whatever
        // value it starts with.
        if (pObject.has("last_data_id")) {
            songTable.setLastDataId(pObject.optInt("last_data_id"));
        }
        
        // For stype 2 the record stands for one song: a Music is built from the same musicid,
        // albumid and name and added to the table, so the table and its single track share that
        // name.
        if (songTable.stype == 2) {
            Music music = new Music();
            music.mId = musicid;
            music.mSrc = pObject.optInt("musicsrc");
            music.mName = songTable.listName;
            music.mAlbumId = albumid;
            songTable.addMusic(music);
        }
        return songTable;
    }
    
    /**
     * Builds the same SongTable as parseObject, step for step, returned as the concrete type
     * instead of BaseObject.
     */
    private SongTable parseSongTable(JSONObject pObject) {
        SongTable songTable = new SongTable();
        long albumid = 0, musicid = 0;
        if (pObject.has("albumid")) {
        	albumid = pObject.optLong("albumid");
        }
        if (pObject.has("musicid")) {
        	musicid = pObject.optLong("musicid");
        }
        if (pObject.has("stype")) {
            songTable.stype = pObject.optInt("stype");
        } else {
            songTable.stype = defaultStype;
        }
        if (songTable.stype == 1) {
            songTable.listId = musicid;
        } else {
            songTable.listId = albumid;
        }
        songTable.listName = pObject.optString("musicname");
        songTable.listSrc = pObject.optInt("listsrc");
        songTable.listType = pObject.optInt("listtype");
        songTable.listImage = pObject.optString("imageurl");
        songTable.midImage = pObject.optString("midimage");
        songTable.tag_id = pObject.optInt("tag_id");
        songTable.update = pObject.optString("update");
        songTable.sort = pObject.optLong("sort");
        songTable.musiccount = pObject.optInt("musiccount");
        songTable.desc = pObject.optString("desc");
        songTable.nickname = pObject.optString("nickname");
        
        if (pObject.has("last_data_id")) {
            songTable.setLastDataId(pObject.optInt("last_data_id"));
        }
        
        if (songTable.stype == 2) {
            Music music = new Music();
            music.mId = musicid;
            music.mSrc = pObject.optInt("musicsrc");
            music.mName = songTable.listName;
            music.mAlbumId = albumid;
            songTable.addMusic(music);
        }
        return songTable;
    }
}
