/*
 * Describes one track with its source, metadata, file and network locations. Identity is id plus
 * src, with the file path also compared when src is -1, and natural ordering is by name. A cached
 * play location is set with setCachedUrl and read back through getPlayUrl, which drops it once it
 * has gone stale.
 */
package com.daldatec.player.model;

import java.io.File;
import java.io.Serializable;

/**
 * 音乐实体类
 */
public class Song implements Serializable, Cloneable, Comparable {
    public long id;// 唯一音乐 ID
    public int src;// 音乐来源 ID
    public long remoteId;// 音乐来源处的真实唯一ID
    public int remoteSrc;// 音乐来源处的真实来源ID；
    public String key;// 唯一的Key
    public String name;// 音乐名称
    public String nameKey;// 主要用于模糊查询或搜索
    public String singer;// 歌手名称
    public long singerId;// 歌手 ID
    public String album;// 专辑名称
    public long albumId; // 专辑 ID
    public String albumImage;// 专辑大图片；
    public String smallAlbumImage;// 专辑小图片；
    public long duration;// 歌曲时长;
    public String quality;// 音乐品质
    public String filePath;// 音乐路径；
    public String url;// 网络音乐地址；
    public String fallbackUrl;// 备用播放地址
    public long fileSize; // 文件总大小；
    public String lyric;// 歌词；
    public String lyricText; // 歌词文本；
    private String cachedUrl;// 本地缓存地址
    private long cacheTime;// 最后缓存时间

    public Song() {
        this.id = 0;
        this.name = "";
        this.singerId = 0;
        this.singer = "";
        this.album = "";
        this.albumId = 0;
        this.duration = 0;
        this.quality = "normal";
        // The default src of -1 is the value that equals, hashCode and isAvailableOffline treat
        // specially.
        this.src = -1;
        this.url = "";
        this.filePath = "";
        this.fileSize = 0;
    }

    /**
     * 获取音乐播放地址
     */
    public String getPlayUrl() {
        long now = System.currentTimeMillis();
        long delta = now - cacheTime;
        if(cachedUrl != null) {
	        // An http or https URL expires two hours (7,200,000 ms) after setCachedUrl, so one set
	        // at 10:00 reads as null after 12:00. Any other value is taken as a file path and
	        // dropped once the file is missing. Because the field is cleared, later calls return
	        // null until it is set again.
	        if ((isHttpUrl(cachedUrl) && delta > (1000 * 60 * 60 * 2))) {
	            cachedUrl = null;
	        } else if (!isHttpUrl(cachedUrl)) {
	            File file = new File(cachedUrl);
	            if (file == null || !file.exists()) {
	                cachedUrl = null;
	            }
	        }
        } else {
        	cachedUrl = null;
        }
        return cachedUrl;
    }
    private boolean isHttpUrl(String url) {
        return url.startsWith("http:") || url.startsWith("https:");
    }

    /**
     * 设置本地缓存地址 && 更新最后时间
     */
    public void setCachedUrl(String path) {
        cachedUrl = path;
        cacheTime = System.currentTimeMillis();
    }

    public Object clone() {
        return this.copy();
    }

    public Song copy() {
        Song song = null;
        try {
            // A shallow copy: strings are shared, and the cached URL and its time come along.
            song = (Song) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return song;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Song other = (Song) obj;
        if (this.id != other.id) {
            return false;
        }

        if (this.src != other.src) {
			return false;
		}

        // For src -1, two songs with equal id also need the same filePath.
        if (this.src == -1) {
			if (!this.filePath.equals(other.filePath)) {
				return false;
			}
		}

        return true;
    }

    public int hashCode() {
        int result = 17;
        result = 37 * result + (int) (id ^ (id >>> 32));

        result = 37 * result + src;

        // Adds the filePath hash for src -1, matching equals; a null filePath throws here.
        if (src == -1) {
            result += filePath.hashCode();
        }

        return result;
    }

    public String toString() {
        return "SongId: " + id + " Name: " + name;
    }

    public boolean isAvailableOffline() {
        // A song with any src other than -1 counts as available; a src -1 song needs its filePath
        // to exist on disk.
        boolean rst = src != -1 || hasLocalFile();
        return rst;
    }

    public boolean hasLocalFile() {
        boolean rst = !"".equals(filePath) && new File(filePath).exists();
        return rst;
    }

    @Override
    public int compareTo(Object another) {
        return compareByName((Song) another);
    }

    /**
     * 按名称排序
     */
	public int compareByName(Song other) {
		// Uses case-sensitive String ordering of the names.
		return this.name.compareTo(other.name);
	}
}
