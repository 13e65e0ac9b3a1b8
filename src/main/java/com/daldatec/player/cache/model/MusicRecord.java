/*
 * Plain data holder for one song as stored in the local music table, built from an online Song
 * through fromSongInfo. Identity is the pair remoteId and remoteSrc: equals and hashCode use only
 * those, so two records with different names but the same pair are equal. Natural ordering instead
 * compares names through compareByName, so it does not agree with equals. clone delegates to copy.
 */
package com.daldatec.player.cache.model;

import com.daldatec.player.model.Song;
import com.daldatec.util.NameIndexUtils;

/**
 * 歌曲信息类
 */
public class MusicRecord implements Cloneable,Comparable {

    @Override
    public Object clone(){
        return copy();
    }

    @Override
    public int compareTo(Object other) {
        return this.compareByName((MusicRecord)other);
    }


    //档案识别码
    public long localId = 0;// 系统数据库的MusicId
    public long remoteId = 0;// 在线对应的歌曲Id
    public int remoteSrc = 0;// 在线对应的Id源


    public String name = "";// 歌曲名
    public String nameKey = "";// 歌曲名检索键值

    public long singerId = 0;// 歌手Id
    public String singerName = "";// 歌手的名字
    public long albumId = 0;// 专辑的Id
    public String albumName = "";// 专辑名
    public String albumUrl = "";// 专辑图片路径
    public String smallAlbumUrl = "";// 小专辑图片路径

    public String extraText = "";// 额外信息
    public String lyric = "";// 歌词
    public long duration;// 时长
    public String filePath = "";// 文件存放路径
    public long fileSize;// 大小
    public long extraNumber = 0;// 额外数值

    public MusicRecord() {

    }

    /**
     * Copies the fields a Song provides; localId, filePath, fileSize and extraNumber keep their
     * defaults, and a null song throws NullPointerException.
     */
    public static MusicRecord fromSongInfo(Song song) {
        MusicRecord toReturn = new MusicRecord();

        toReturn.albumName = song.album;
        toReturn.albumId = song.albumId;
        toReturn.albumUrl = song.albumImage;

        toReturn.duration = song.duration;
        toReturn.lyric = song.lyric;
        // The play url is kept here because MusicRecord has no dedicated url field.
        toReturn.extraText = song.url;
        toReturn.name = song.name;
        toReturn.nameKey = song.nameKey;
        toReturn.remoteId = song.id;
        toReturn.remoteSrc = song.src;
        toReturn.singerName = song.singer;
        toReturn.singerId = song.singerId;

        toReturn.smallAlbumUrl = song.smallAlbumImage;


        return toReturn;
    }

    @Override
    public String toString() {
        return "Music [mErrorCode=" + "" + ", mSongId="
                + remoteId + ", SongSrc=" + remoteSrc + ", mName=" + name
                + ", mAlbumId=" + albumId + ", mAlbum=" + albumName
                + ", mSingerId=" + singerId + ", mSinger=" + singerName
                + ", mFilePath=" + filePath + ", mAlbumUrl=" + albumUrl + "]";
    }

    /**
     * Because the class implements Cloneable, Object.clone does not throw here; the result is a
     * shallow copy that shares the same string references.
     */
    public MusicRecord copy() {
        MusicRecord clone = null;

        try {
            clone = (MusicRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }


    @Override
    public boolean equals(Object o) {
        boolean flag = true;

        // The same reference counts as equal; null or a different runtime class never does.
        if (this != o) {
            if (o == null || this.getClass() != o.getClass()) {
                flag = false;
            } else {
                MusicRecord music = (MusicRecord) o;
                if (this.remoteId != music.remoteId) {
                    flag = false;
                } else if (this.remoteSrc != music.remoteSrc) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // 与 equals 一致，只使用 remoteId 和 remoteSrc
        int ret = 17;
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, e.g. remoteId 5 and
        // remoteSrc 2 give 37*(37*17+5)+2 = 37*634+2 = 23460.
        ret = 37 * ret + (int) (this.remoteId ^ (this.remoteId >>> 32));
        ret = 37 * ret + this.remoteSrc;
        return ret;
    }

    public int compareByName(MusicRecord music) {
        String TitleFirst;
        String TitleSecond;

        // Compares what NameIndexUtils.getInitial returns for each nameKey, after uppercasing
        // both, so letter case does not affect the order.
        TitleFirst = NameIndexUtils.getInitial(this.nameKey);
        TitleSecond = NameIndexUtils.getInitial(music.nameKey);

        return TitleFirst.toUpperCase().compareTo(TitleSecond.toUpperCase());
    }
}
