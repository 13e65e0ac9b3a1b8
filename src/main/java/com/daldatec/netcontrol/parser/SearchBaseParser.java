/*
 * Parses search results into a SearchBase whose data list holds one element type, chosen by
 * searchType: Music for 1, SongListParser output for 2, SearchAlbum for 3, SearchProgram for 4,
 * SongTableParser2 output for 5 and nothing for any other value. setSearchType must be called
 * before parsing, because parseObject reads the field at call time and its starting value of 0
 * yields a bare SearchBase. Types 1, 2 and 5 hand the array to another parser through
 * JsonArrayParser, while types 3 and 4 map each entry inline. The private helpers repeat these
 * branches, driven by searchType or fixed to one type.
 */
package com.daldatec.netcontrol.parser;

import com.daldatec.netcontrol.model.BaseObject;
import com.daldatec.netcontrol.model.Music;
import com.daldatec.netcontrol.model.SearchAlbum;
import com.daldatec.netcontrol.model.SearchBase;
import com.daldatec.netcontrol.model.SearchProgram;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchBaseParser extends JsonParser {
    /**
     * Selects the branch in every switch of this class. It stays set between calls, so one
     * instance keeps parsing the same kind of result until setSearchType changes it.
     */
    private int searchType = 0;

    /**
     * Each branch creates its own SearchBase, so a missing "data" key, a non-array value or an
     * unknown type still returns a non-null object with nothing added to its data list.
     */
    @Override
    public final BaseObject parseObject(JSONObject jsonObject) {
        SearchBase searchBase = null;
        // has is true even when the value is not an array; optJSONArray then returns null and the
        // chosen branch adds nothing.
        if (jsonObject.has("data")) {
            JSONArray array = jsonObject.optJSONArray("data");
            // With searchType 4, {"data":[{"musicid":7}]} gives one SearchProgram with id 7, every
            // string field "" and every count 0.
            switch (searchType) {
                case 1:
                    searchBase = new SearchBase();
                    if (array != null) {
                        // Type 1: each entry is parsed by MusicParser and the resulting list is
                        // appended in one step.
                        List<Music> list = JsonArrayParser.parseArray(array, new MusicParser());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                case 2:
                    searchBase = new SearchBase();
                    if (array != null) {
                        // Type 2: entries are parsed by SongListParser; the list is raw-typed, so
                        // nothing checks the element type as it is added.
                        List list = JsonArrayParser.parseArray(array, new SongListParser());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                case 3:
                    searchBase = new SearchBase();
                    if (array != null) {
                        // Type 3: each entry must be a JSON object, because its fields are read
                        // with no null check on object1.
                        for (int i = 0; i < array.length(); i++) {
                            SearchAlbum temp2 = new SearchAlbum();
                            JSONObject object1 = array.optJSONObject(i);
                            // Album fields are all kept as strings, with "" for any missing key,
                            // including listsrc and listtype, which the program branch reads as
                            // ints.
                            temp2.setAlbumid(object1.optString("albumid"));
                            temp2.setAlbum(object1.optString("album"));
                            temp2.setAlbumimage(object1.optString("albumimage"));
                            temp2.setTagid(object1.optString("tag_id"));
                            temp2.setMusiccount(object1.optString("musiccount"));
                            temp2.setListsrc(object1.optString("listsrc"));
                            temp2.setListtype(object1.optString("listtype"));
                            // Each object in "soundlists" is serialized back to text, parsed by a
                            // fresh MusicParser through parse and cast to Music; non-object
                            // entries are skipped, so [{...},{...},5] gives the album two Music
                            // items.
                            JSONArray array1 = object1.optJSONArray("soundlists");
                            if (array1 != null && array1.length() > 0) {
                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject object2 = array1.optJSONObject(j);
                                    if (object2 != null) {
                                        MusicParser music = new MusicParser();
                                        Music thisMusic = (Music) music.parse(object2.toString());
                                        temp2.getSoundlist().add(thisMusic);
                                    }
                                }
                            }
                            // The album is added even when it has no "soundlists" or none of its
                            // entries are objects.
                            searchBase.getDatas().add(temp2);
                        }
                    }

                    break;
                case 4:
                    searchBase = new SearchBase();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            SearchProgram temp3 = new SearchProgram();
                            // Type 4: each entry must be a JSON object, since its fields are read
                            // with no null check.
                            JSONObject object2 = array.optJSONObject(i);
                            // musicid and albumid use optLong, so ids beyond the int range keep
                            // their value; a numeric string such as "42" becomes 42 and a
                            // non-numeric one becomes 0.
                            temp3.setMusicId(object2.optLong("musicid"));
                            temp3.setMusicName(object2.optString("musicname"));
                            temp3.setAlbumimage(object2.optString("albumimage"));
                            temp3.setAlbumId(object2.optLong("albumid"));
                            temp3.setMusicSrc(object2.optInt("musicsrc"));
                            temp3.setMusicurl(object2.optString("musicurl"));
                            // duration and order stay strings exactly as sent; no time or number
                            // parsing happens here.
                            temp3.setDuration(object2.optString("duration"));
                            temp3.setOrder(object2.optString("order"));
                            temp3.setHearCount(object2.optInt("hearcount"));
                            temp3.setCommentCount(object2.optInt("commentcount"));
                            // listsrc and listtype are ints here but strings in the album branch,
                            // so a value of 2 ends up as 2 here and as "2" there.
                            temp3.setListSrc(object2.optInt("listsrc"));
                            temp3.setListType(object2.optInt("listtype"));
                            temp3.setNickName(object2.optString("nickname"));
                            // One SearchProgram is appended per entry, in array order.
                            searchBase.getDatas().add(temp3);
                        }
                    }
                    break;
                case 5:
                    searchBase = new SearchBase();
                    if (array != null) {
                        // Type 5: entries are parsed by SongTableParser2 and appended in one step.
                        List list = JsonArrayParser.parseArray(array, new SongTableParser2());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                // 0 and any value outside 1 to 5 give a SearchBase with nothing added, even when
                // "data" holds entries.
                default:
                    searchBase = new SearchBase();
                    break;
            }
        } else {
            // No "data" key at all gives the same bare SearchBase as an unknown type.
            searchBase = new SearchBase();
        }

        return searchBase;
    }

    /**
     * Repeats parseObject branch for branch, with the same searchType dispatch, but returns
     * SearchBase as its declared type.
     */
    private SearchBase parseObject2(JSONObject jsonObject) {
        SearchBase searchBase = null;
        if (jsonObject.has("data")) {
            JSONArray array = jsonObject.optJSONArray("data");
            switch (searchType) {
                case 1:
                    searchBase = new SearchBase();
                    if (array != null) {
                        List<Music> list = JsonArrayParser.parseArray(array, new MusicParser());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                case 2:
                    searchBase = new SearchBase();
                    if (array != null) {
                        List list = JsonArrayParser.parseArray(array, new SongListParser());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                case 3:
                    searchBase = new SearchBase();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            SearchAlbum temp2 = new SearchAlbum();
                            JSONObject object1 = array.optJSONObject(i);
                            temp2.setAlbumid(object1.optString("albumid"));
                            temp2.setAlbum(object1.optString("album"));
                            temp2.setAlbumimage(object1.optString("albumimage"));
                            temp2.setTagid(object1.optString("tag_id"));
                            temp2.setMusiccount(object1.optString("musiccount"));
                            temp2.setListsrc(object1.optString("listsrc"));
                            temp2.setListtype(object1.optString("listtype"));
                            JSONArray array1 = object1.optJSONArray("soundlists");
                            if (array1 != null && array1.length() > 0) {
                                for (int j = 0; j < array1.length(); j++) {
                                    JSONObject object2 = array1.optJSONObject(j);
                                    if (object2 != null) {
                                        MusicParser music = new MusicParser();
                                        Music thisMusic = (Music) music.parse(object2.toString());
                                        temp2.getSoundlist().add(thisMusic);
                                    }
                                }
                            }
                            searchBase.getDatas().add(temp2);
                        }
                    }

                    break;
                case 4:
                    searchBase = new SearchBase();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            SearchProgram temp3 = new SearchProgram();
                            JSONObject object2 = array.optJSONObject(i);
                            temp3.setMusicId(object2.optLong("musicid"));
                            temp3.setMusicName(object2.optString("musicname"));
                            temp3.setAlbumimage(object2.optString("albumimage"));
                            temp3.setAlbumId(object2.optLong("albumid"));
                            temp3.setMusicSrc(object2.optInt("musicsrc"));
                            temp3.setMusicurl(object2.optString("musicurl"));
                            temp3.setDuration(object2.optString("duration"));
                            temp3.setOrder(object2.optString("order"));
                            temp3.setHearCount(object2.optInt("hearcount"));
                            temp3.setCommentCount(object2.optInt("commentcount"));
                            temp3.setListSrc(object2.optInt("listsrc"));
                            temp3.setListType(object2.optInt("listtype"));
                            temp3.setNickName(object2.optString("nickname"));
                            searchBase.getDatas().add(temp3);
                        }
                    }
                    break;
                case 5:
                    searchBase = new SearchBase();
                    if (array != null) {
                        List list = JsonArrayParser.parseArray(array, new SongTableParser2());
                        searchBase.getDatas().addAll(list);
                    }
                    break;
                default:
                    searchBase = new SearchBase();
                    break;
            }
        } else {
            searchBase = new SearchBase();
        }

        return searchBase;
    }

    /**
     * Accepts any int; only 1 to 5 select a parsing branch, and every other value parses to a bare
     * SearchBase.
     */
    public final void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    /**
     * Works like parseObject but takes the array itself instead of looking up "data"; a null array
     * still yields a new SearchBase for every type, e.g. searchType 1 with two music entries gives
     * two Music items.
     */
    private SearchBase parseArray(JSONArray array) {
        SearchBase searchBase = null;
        switch (searchType) {
            case 1:
                searchBase = new SearchBase();
                if (array != null) {
                    List<Music> list = JsonArrayParser.parseArray(array, new MusicParser());
                    searchBase.getDatas().addAll(list);
                }
                break;
            case 2:
                searchBase = new SearchBase();
                if (array != null) {
                    List list = JsonArrayParser.parseArray(array, new SongListParser());
                    searchBase.getDatas().addAll(list);
                }
                break;
            case 3:
                searchBase = new SearchBase();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        SearchAlbum temp2 = new SearchAlbum();
                        JSONObject object1 = array.optJSONObject(i);
                        temp2.setAlbumid(object1.optString("albumid"));
                        temp2.setAlbum(object1.optString("album"));
                        temp2.setAlbumimage(object1.optString("albumimage"));
                        temp2.setTagid(object1.optString("tag_id"));
                        temp2.setMusiccount(object1.optString("musiccount"));
                        temp2.setListsrc(object1.optString("listsrc"));
                        temp2.setListtype(object1.optString("listtype"));
                        JSONArray array1 = object1.optJSONArray("soundlists");
                        if (array1 != null && array1.length() > 0) {
                            for (int j = 0; j < array1.length(); j++) {
                                JSONObject object2 = array1.optJSONObject(j);
                                if (object2 != null) {
                                    MusicParser music = new MusicParser();
                                    Music thisMusic = (Music) music.parse(object2.toString());
                                    temp2.getSoundlist().add(thisMusic);
                                }
                            }
                        }
                        searchBase.getDatas().add(temp2);
                    }
                }

                break;
            case 4:
                searchBase = new SearchBase();
                if (array != null) {
                    // Same per-field reads as branch 4 of parseObject, so both entry points build
                    // identical programs from identical entries.
                    for (int i = 0; i < array.length(); i++) {
                        SearchProgram temp3 = new SearchProgram();
                        JSONObject object2 = array.optJSONObject(i);
                        temp3.setMusicId(object2.optLong("musicid"));
                        temp3.setMusicName(object2.optString("musicname"));
                        temp3.setAlbumimage(object2.optString("albumimage"));
                        temp3.setAlbumId(object2.optLong("albumid"));
                        temp3.setMusicSrc(object2.optInt("musicsrc"));
                        temp3.setMusicurl(object2.optString("musicurl"));
                        temp3.setDuration(object2.optString("duration"));
                        temp3.setOrder(object2.optString("order"));
                        temp3.setHearCount(object2.optInt("hearcount"));
                        temp3.setCommentCount(object2.optInt("commentcount"));
                        temp3.setListSrc(object2.optInt("listsrc"));
                        temp3.setListType(object2.optInt("listtype"));
                        temp3.setNickName(object2.optString("nickname"));
                        searchBase.getDatas().add(temp3);
                    }
                }
                break;
            case 5:
                searchBase = new SearchBase();
                if (array != null) {
                    List list = JsonArrayParser.parseArray(array, new SongTableParser2());
                    searchBase.getDatas().addAll(list);
                }
                break;
            default:
                searchBase = new SearchBase();
                break;
        }
        return searchBase;
    }

    /**
     * Fixed to branch 1: MusicParser results are appended, and a null array yields the bare
     * SearchBase.
     */
    private static SearchBase parseMusicArray(JSONArray array) {
        SearchBase searchBase = new SearchBase();
        if (array != null) {
            List<Music> list = JsonArrayParser.parseArray(array, new MusicParser());
            searchBase.getDatas().addAll(list);
        }
        return searchBase;
    }

    /**
     * Fixed to branch 2, using SongListParser.
     */
    private static SearchBase parseSearchArray(JSONArray array) {
        SearchBase searchBase = new SearchBase();
        if (array != null) {
            List list = JsonArrayParser.parseArray(array, new SongListParser());
            searchBase.getDatas().addAll(list);
        }
        return searchBase;
    }

    /**
     * Fixed to branch 3; each album's "soundlists" objects are re-parsed through MusicParser.parse
     * as in parseObject.
     */
    private static SearchBase parseAlbumArray(JSONArray array) {
        SearchBase searchBase = new SearchBase();
        if (array != null) {
            // Each entry must be a JSON object, as in branch 3.
            for (int i = 0; i < array.length(); i++) {
                SearchAlbum temp2 = new SearchAlbum();
                JSONObject object1 = array.optJSONObject(i);
                temp2.setAlbumid(object1.optString("albumid"));
                temp2.setAlbum(object1.optString("album"));
                temp2.setAlbumimage(object1.optString("albumimage"));
                temp2.setTagid(object1.optString("tag_id"));
                temp2.setMusiccount(object1.optString("musiccount"));
                temp2.setListsrc(object1.optString("listsrc"));
                temp2.setListtype(object1.optString("listtype"));
                JSONArray array1 = object1.optJSONArray("soundlists");
                if (array1 != null && array1.length() > 0) {
                    for (int j = 0; j < array1.length(); j++) {
                        JSONObject object2 = array1.optJSONObject(j);
                        if (object2 != null) {
                            MusicParser music = new MusicParser();
                            Music thisMusic = (Music) music.parse(object2.toString());
                            temp2.getSoundlist().add(thisMusic);
                        }
                    }
                }
                searchBase.getDatas().add(temp2);
            }
        }

        return searchBase;
    }

    /**
     * Fixed to branch 4, with the same field types: longs for ids, ints for counts and list codes,
     * strings for the rest.
     */
    private static SearchBase parseProgramArray(JSONArray array) {
        SearchBase searchBase = new SearchBase();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                SearchProgram temp3 = new SearchProgram();
                // Each entry must be a JSON object, since its fields are read with no null check.
                JSONObject object2 = array.optJSONObject(i);
                temp3.setMusicId(object2.optLong("musicid"));
                temp3.setMusicName(object2.optString("musicname"));
                temp3.setAlbumimage(object2.optString("albumimage"));
                temp3.setAlbumId(object2.optLong("albumid"));
                temp3.setMusicSrc(object2.optInt("musicsrc"));
                temp3.setMusicurl(object2.optString("musicurl"));
                temp3.setDuration(object2.optString("duration"));
                temp3.setOrder(object2.optString("order"));
                temp3.setHearCount(object2.optInt("hearcount"));
                temp3.setCommentCount(object2.optInt("commentcount"));
                temp3.setListSrc(object2.optInt("listsrc"));
                temp3.setListType(object2.optInt("listtype"));
                temp3.setNickName(object2.optString("nickname"));
                searchBase.getDatas().add(temp3);
            }
        }
        return searchBase;
    }

    /**
     * Fixed to branch 5, using SongTableParser2.
     */
    private static SearchBase parseMixArray(JSONArray array) {
        SearchBase searchBase = new SearchBase();
        if (array != null) {
            List list = JsonArrayParser.parseArray(array, new SongTableParser2());
            searchBase.getDatas().addAll(list);
        }
        return searchBase;
    }

}
