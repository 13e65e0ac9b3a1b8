/*
 * Single track of the music square, holding name, album, singer, source, play and lyric addresses,
 * quality, duration, file path and a Count object.
 */
package com.daldatec.netcontrol.model;

public class SquareMusicItem extends BaseObject {
    public long mId;
    /**
     * Zero until set, so zero also covers an unknown size.
     */
    public long mFileSize = 0; // 文件大小

    /** 歌曲名称 */
    public String mName;

    /** 所属专辑的ID */
    public long mAlbumId;

    /** 所属专辑 */
    public String mAlbum;

    /** 演唱者ID */
    public long mSingerId;

    /** 歌手名称 */
    public String mSinger;    
    
    /** 歌曲来源 */
    public int mSrc;

    /** 歌曲播放地址 */
    public String mUrl;

    public String mMusiccurl;

    /** 歌词地址 */
    public String mLyric;

    /** 图片地址 */
    public String mAlbumImage;

    /** 音质类型 */
    public String mQuality = "normal";

    public long mDuration;

    public long mSingeId;

    /** 文件路径 */
    public String mFilePath = "";

    public Count mCount;

    @Override
    public String toString() {
        // Prints only identity, album, singer, play address and image; mCount is printed through
        // its own toString, or as null.
        return "Music [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mSongId=" + mId + ", mName=" + mName
                + ", mAlbumId=" + mAlbumId + ", mAlbum=" + mAlbum
                + ", mSingerId=" + mSingerId + ", mSinger=" + mSinger
                + ", mUrl=" + mUrl + ", mAlbumImage=" + mAlbumImage
                + ", Count=" + mCount + "]";
    }

}
