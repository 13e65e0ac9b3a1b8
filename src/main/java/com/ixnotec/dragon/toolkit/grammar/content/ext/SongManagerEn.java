package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashSet;

/**
 * Manager for song names that will add local music on the device to the grammar
 * dynamically.
 */
public class SongManagerEn extends ContentManagerBase {

	/**
	 * This URI is static here, while the other column names are per instance.
	 */
	private static final Uri URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private final String COL_TITLE = MediaStore.Audio.Media.TITLE;
	private final String COL_IS_MUSIC = MediaStore.Audio.Media.IS_MUSIC;
	
	/**
     * Constructor
     * 
     * @param node Location of this grammar. If an existing node of that location is not found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param ignoreCache If true, the object will ignore any cached dictionary available and rebuild the dictionary. 
     * @param context Android context
     */
    public SongManagerEn(String node, FileManager fileManager, boolean rebuild, boolean ignoreCache, Context context) {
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
    public SongManagerEn(String node, FileManager fileManager, Context context){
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
    public SongManagerEn(String node, FileManager fileManager, boolean rebuild, Context context){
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
			
			// A failed query is only logged and leaves cursor null, so an empty set is returned.
			cursor = _context.getContentResolver().query(URI, new String[]{COL_TITLE , COL_IS_MUSIC}, 
					null,  null, null);
		}catch (Exception e) {
			Logger.error(this, "Error getting cursor for URI "+URI.toString());
			e.printStackTrace();
		}
		if (cursor != null) {
			// The column indexes are looked up once, before the loop, and reused for every row.
			int titleIndex = cursor.getColumnIndex(COL_TITLE);
			int isMusicIndex = cursor.getColumnIndex(COL_IS_MUSIC);
			while (cursor.moveToNext()) {
				String name = cursor.getString(titleIndex);
				int isMusic = cursor.getInt(isMusicIndex);
				if(isMusic != 0){
					name = removeInvalidCharacter(name);
					if (null!=name&&name.length()>0){
						// No getRecogObjList override appears in this class, so the titles are
						// passed on as cleaned by removeInvalidCharacter.
						rawSongList.add(name);
					}
				}
			}
			cursor.close();
		}
		return rawSongList;
	}

	/**
     * Returns the URI
     * 
     * @return the URI or content
     */
	@Override
	protected Uri getUri() {
		return URI;
	}

}
