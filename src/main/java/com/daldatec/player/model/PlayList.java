/*
 * Models a named play list of Song objects. Identity rests only on id, type and listSrc, which
 * default to -100, 1 and 0; name, description, cover and songs play no part in equals or hashCode.
 * copy and clone return a new list object with its own song list.
 */
package com.daldatec.player.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表实体类对象
 */
public class PlayList implements Serializable, Cloneable {

    private String name;

    private int type;

    public String desc;

    public String cover;

    /**
     * Set from the list size in the constructor only; addSong and setSongs leave it unchanged.
     */
    private int songCount;

    private List<Song> songs;

    private long id = -100;

    private int listSrc = 0;

    public Object clone() {
        return this.copy();
	}

	public PlayList() {
        this("");
    }

    public PlayList(String name) {
        this(name, null);
    }

    public PlayList(String name, List<Song> songs) {
        desc = "";
        cover = "";
        this.name = name;
        type = 1;
        listSrc = 0;
        if(songs == null) {
            this.songs = new ArrayList<Song>();
        } else {
            // The caller's list is kept as is, so later changes to it show up in this play list.
            this.songs = songs;
        }
        this.songCount = this.songs.size();
    }

    public void addSong(Song song) {
        if(songs == null) {
            songs = new ArrayList<Song>();
        }
        songs.add(song);
    }

    public void setSongs(List<Song> songList) {
        if(songList != null) {
            songs = songList;
        } else {
            songs = new ArrayList<Song>();
        }
    }

    public List<Song> getSongs() {
        if(songs == null) {
            songs = new ArrayList<Song>();
        }
        return songs;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getListSrc() {
        return listSrc;
    }

    public PlayList copy() {
        PlayList playList = null;
        try {
           // Object.clone copies every field, so a new song list keeps songs added to the copy out
           // of the original; the Song objects themselves are shared.
           playList = (PlayList)super.clone();
           if(songs != null) {
        	   List<Song> songList = new ArrayList<Song>();
        	   for (Song song : songs) {
				songList.add(song);
			}
        	   playList.setSongs(songList);
           }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return playList;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
        	return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
        	return false;
        }

        PlayList other = (PlayList) obj;
        if (this.id != other.id) {
        	return false;
        } else {
            if (this.listSrc != other.listSrc) {
            	return false;
            } else if (this.type != other.type) {
            	return false;
            }
        }

        return true;
    }

    public static boolean isSpecialType(int ptype) {
        // Only type 2 counts as special.
        if (ptype != 2) {
        	return false;
        }
        return true;
    }

    public int hashCode() {
        int result = 17;
        // Folds the 64-bit id into an int; for id 5, type 1 and listSrc 0 this gives 37*17+5 =
        // 634, then 37*634+1 = 23459, then 37*23459 = 867983.
        result = 37 * result + (int) (id ^ (id >>> 32));

        result = 37 * result + type;

        result = 37 * result + listSrc;

        return result;
    }

    public String toString() {
        return "LISTID: " + id + " Name: " + name + " ListSrc" + listSrc;
    }
}
