/*
 * Copies a network Music model field by field into a new Song; key and fallbackUrl stay null and
 * no cached play URL is set.
 */
package com.daldatec.player.cache;

import com.daldatec.netcontrol.model.Music;
import com.daldatec.player.model.Song;

/**
 * 歌曲转化类
 */
public class MusicConverter {
	public static Song fromMusic(Music music) {
		Song song = new Song();
		// 专辑名称
		song.album = music.mAlbum;

		// 专辑id
		song.albumId = music.mAlbumId;

		// 时长
		song.duration = music.mDuration;

		song.url = music.mUrl;

		song.filePath = music.mFilePath;

		song.quality = music.mQuality;
		// 歌手id
		song.singerId = music.mSingerId;

		// 歌手
		song.singer = music.mSinger;

		// 音乐id
		song.id = music.mId;

		song.remoteId = music.mRemoteId;

		song.remoteSrc = music.mRemoteSrc;

		// 歌曲名称
		song.name = music.mName;

		// The copied src shapes Song identity: equals and hashCode use id and src, and add
		// filePath when src is -1.
		song.src = music.mSrc;

		// 专辑大
		song.albumImage = music.mAlbumImage;

		// 专辑小
		song.smallAlbumImage = music.mSmallAlbumImage;

		song.fileSize = music.mFileSize;

		song.lyric = music.mLyric;

		song.lyricText = music.mLyricText;

		song.nameKey = music.mNameKey;

		return song;
	}
}
