package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * Manager for song names that will add local music on the device to the grammar
 * dynamically.
 */
public class SongManagerCN extends ContentManagerBase {

	private final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private final String COL_TITLE = MediaStore.Audio.Media.TITLE;
	private final String COL_IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
	
	/**
     * Constructor
     * .
     * @param node Location of this grammar. If an existing node of that location is not found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param ignoreCache If true, the object will ignore any cached dictionary available and rebuild the dictionary. 
     * @param context Android context
     */
    public SongManagerCN(String node, FileManager fileManager, boolean rebuild, boolean ignoreCache, Context context) {
    	// The superclass is built before initialize(rebuild) runs, so any fields the overrides
    	// read must already be usable at that point.
    	super(node, fileManager, ignoreCache, context);
       	initialize(rebuild);
    }
    
    /**
     * Constructor
     * 
     * @param node Location of this grammar. If an existing node of that location is not found, a new node will be created. 
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param context Android context
     */
    public SongManagerCN(String node, FileManager fileManager, Context context){
        this(node, fileManager, false, false, context);
    }
    
    /**
     * Constructor
     * 
     * @param node Location of this grammar. If an existing node of that location is not found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param rebuild If true, will rebuild the dictionary with any additional words since last time
     * @param context Android context
     */
    public SongManagerCN(String node, FileManager fileManager, boolean rebuild, Context context){
    	// The rebuild flag is passed in the ignoreCache slot and rebuild is always false, so this
    	// constructor drops the cache rather than rebuilding incrementally.
    	this(node, fileManager, false, rebuild, context);
    }

	/** 
	 * Extracts the raw list from the content provider on the phone.
	 * 
	 * @return The raw song list, result from content provider.
	 */
	@Override
	protected HashSet<String> getOriginalList() {
		HashSet<String> rawSongList = new HashSet<String>();
		Cursor cursor = null;
		try {
			// A failed query is only logged and leaves cursor null, so the method then returns an
			// empty set.
			cursor = _context.getContentResolver().query(URI, new String[]{COL_TITLE , COL_IS_MUSIC}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(this, "Error getting cursor for URI "+URI.toString());
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				int isMusic = cursor.getInt(cursor.getColumnIndex(COL_IS_MUSIC));
				// Rows with IS_MUSIC equal to 0 are skipped, which leaves out ringtones and
				// notification sounds.
				if(isMusic != 0){//when isMusic != 0, it means this music inMediaStore.Audio
					//medaiaStore.Audio means real music,
					//other files, maybe ringtone file or notice file, that's not right.
					name = removeInvalidCharacter(name);
					// removeInvalidCharacter may return null or an empty string, and those titles
					// are dropped.
					if (null!=name&&name.length()>0){
						if(!rawSongList.contains(name)){
							rawSongList.add(name);
						}
					}
				}
			}
			cursor.close();
		}
		return rawSongList;
	}
	
	
	/*
	 *	The sentence is disambiguated by the space character, but in Chinese there are no space
	 *  characters, so we need to Add some processing for matching.
	 */
	@Override
	protected HashSet<RecogObjEntity> getRecogObjList(HashSet<String> rawList) {
		HashSet<RecogObjEntity> ret = new HashSet<RecogObjEntity>();
		
		String temp1,temp2;
		for(String item : rawList) {
			// Two entries may be added per title: the trimmed title with runs of spaces collapsed,
			// and the normalized short form. Each one is added only if it passes
			// isMatchMaxNumberLimit.
			temp1 = item.trim().replaceAll("\\s{2,}", " ");
			if (isMatchMaxNumberLimit(temp1))
				ret.add(new RecogObjEntity(item, temp1));
			temp2 = normalizeSongName(item);
			// Normalization can leave nothing behind, for example when the title is only "(Live)",
			// so empty results are skipped.
			if (!TextUtils.isEmpty(temp2) && isMatchMaxNumberLimit(temp2))
				ret.add(new RecogObjEntity(item, normalizeSongName(item)));
		}
		return ret;
	}

	 /*Get rid of () () in song name*/
	private String normalizeSongName(String item) {
		String songName = item;
		// The patterns are greedy, so everything from the first opening bracket to the last
		// closing bracket is removed, along with any text between two bracket pairs.
		if (songName.matches(".*（.*）.*")) {
			songName = songName.replaceAll("（.*）", "").trim();
		}
		
		if (songName.matches(".*\\(.*\\).*")) {
			songName = songName.replaceAll("\\(.*\\)", "").trim();
		}
		
		// keep only the part after the first separator
		
		if (songName.matches(".*-.*")) {
			int indexOfHyphen = songName.indexOf('-');
			if (indexOfHyphen != -1 && indexOfHyphen < songName.length())
				songName = songName.substring(indexOfHyphen + 1).trim();
		}
		
		if (songName.matches(".*:.*")) {
			int indexOfHyphen = songName.indexOf(':');
			if (indexOfHyphen != -1 && indexOfHyphen < songName.length())
				songName = songName.substring(indexOfHyphen + 1).trim();
		}
		
		if (songName.matches(".*：.*")) {
			int indexOfHyphen = songName.indexOf('：');
			if (indexOfHyphen != -1 && indexOfHyphen < songName.length())
				songName = songName.substring(indexOfHyphen + 1).trim();
		}
		
		// A leading track number is stripped. For example, "01.Song" becomes "Song". The check
		// needs at least one digit followed by a dot at the start.
		if(songName.matches("^\\d{1,}\\..*")){
			int indexOfHyphen = songName.indexOf('.');
			if (indexOfHyphen != -1 && indexOfHyphen < songName.length())
				songName = songName.substring(indexOfHyphen + 1).trim();
		}
		return songName;
	}

	@Override
	protected Uri getUri() {
		return URI;
	}

}
