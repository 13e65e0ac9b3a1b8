package com.ixnotec.dragon.toolkit.grammar.content.ext;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VariantContactManagerCN extends ContentManagerBase {

    private final Uri URI = ContactsContract.Data.CONTENT_URI;
    private final String COL_VISIBLE = ContactsContract.Data.IN_VISIBLE_GROUP;
    private final String COL_LOOKUP_KEY = ContactsContract.Data.LOOKUP_KEY;
    private final String COL_DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

    private HashMap<String, String> mLastnameMap = new HashMap<String, String>();

    private final Context mContext;

    /**
     * Create an ICE grammar from the contact names we find.
     * @param node Location of this grammar. If an existing node of that location is not
     *             found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param ignoreCache If true, the object will ignore any cached dictionary available and rebuild the dictionary.
     * @param context Android context
     */
    public VariantContactManagerCN(String node, FileManager fileManager, boolean rebuild,
                                   boolean ignoreCache, Context context) {
            super(node, fileManager, ignoreCache, context);
            // The application context is kept so the manager does not hold on to an Activity.
            // Queries use this context, not _context.
            mContext = context.getApplicationContext();
            // The surname map must be filled before initialize(rebuild), because building the list
            // reads it through getNameVariants.
            initLastnameMap();
            initialize(rebuild);
        }


    /**
     * Create an ICE grammar from the contact names we find.
     * @param node Location of this grammar. If an existing node of that location is not
     *             found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param context Android context
     */
    public VariantContactManagerCN(String node, FileManager fileManager, Context context) {
        this(node, fileManager, false, false, context);
    }

    /**
     * Create an ICE grammar from the contact names we find.
     * 
     * @param node Location of this grammar. If an existing node of that location is not found, a new node will be created.
     * @param fileManager FileManager object to look for an existing node with supplied location
     * @param rebuild If true, will rebuild the dictionary with any additional words since last time
     * @param context Android context
     */
    public VariantContactManagerCN(String node, FileManager fileManager, boolean rebuild, Context context) {
        // The rebuild flag is passed in the ignoreCache slot and rebuild is always false.
        this(node, fileManager, false, rebuild, context);
    }

    @Override
    protected HashSet<String> getOriginalList() {

        HashSet<String> rawVariantList = new HashSet<String>();
        // Only structured-name data rows are read, which gives one display name per such row.
        String whereClause = "mimetype='vnd.android.cursor.item/name'";	//common contact
        Cursor cursor = null;
        try {
			cursor = mContext.getContentResolver().query(URI, new String[]{COL_VISIBLE, COL_LOOKUP_KEY,COL_DISPLAY_NAME}, whereClause, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error(this, "Error getting cursor for URI "+URI.toString());
		}
        if (cursor != null) {
        	while (cursor.moveToNext()) {
        		// Contacts not in a visible group, and rows without a lookup key, are skipped.
        		if (cursor.getInt(cursor.getColumnIndex(COL_VISIBLE)) != 0) {
        			String key = cursor.getString(cursor.getColumnIndex(COL_LOOKUP_KEY));
        			if (key != null) {
        				String name = cursor.getString(cursor.getColumnIndex(COL_DISPLAY_NAME));
        				name = removeInvalidCharacter(name);
        				if (null!=name&&name.length()>0){
        					if(!rawVariantList.contains(name)){
        						rawVariantList.add(name);
        					}
        					
        				}
        			}
        		}
        	}
        	cursor.close();
        }
        return rawVariantList;
    	
    }
	
    @Override
	protected HashSet<RecogObjEntity> getRecogObjList(HashSet<String> rawList) {
    	HashSet<RecogObjEntity> ret = new HashSet<RecogObjEntity>();
    	Set<String> variants;
    	for (String item : rawList) {
    		// Every variant maps back to the full display name, so any shortened form still
    		// resolves to the same contact.
    		variants = getNameVariants(item);
    		for (String s : variants) {
        		ret.add(new RecogObjEntity(item, s));
	        }
    	}

		return ret;
	}

	/** 
     * Returns the URI that this ContentManager uses.
     * 
     * @return The URI itself.
     */
    @Override
    protected Uri getUri() {
        return URI;
    }

	/*
	 *	The sentence is disambiguated by the space character, but in Chinese there are no space
	 *  characters, so we need to Add some processing for matching.
	 * 	1, extract the English name
	 * 	2, replace space character to null
	 * 	3, take out the prefix and suffix of the sentence and some common punctuations.
	 */
	private Set<String> getNameVariants(String name) {
		Set<String> variants = new HashSet<String>();
		if(null==name||name.length()==0)
			return variants;

		String contactNameSource = name;
		// Everything except ASCII letters, digits, CJK ideographs and whitespace is removed. The
		// spaces are then trimmed and collapsed.
		contactNameSource = contactNameSource.replaceAll("[^a-zA-Z0-9一-龥\\s]", "");
		contactNameSource = contactNameSource.trim();
		contactNameSource = contactNameSource.replaceAll("\\s{2,}", " ");
		if(contactNameSource.length() == 0)
			return variants;
		// Spaces are removed only when the name is purely Chinese. Mixed Chinese and Latin names
		// keep their spaces.
		if(isChineseAndSpace(contactNameSource)){
			contactNameSource = contactNameSource.replaceAll("\\s", "");
		}
		// If the cleaned full name fails the limit, no variants are produced at all, not even
		// shorter ones.
		if (isMatchMaxNumberLimit(contactNameSource)) {
			variants.add(contactNameSource);
		}else{
			return variants;
		}
		
		// For a surname in the map, an extra variant is added with the replacement character in
		// its place, followed by the rest of the name.
		String first = contactNameSource.substring(0, 1);
		if(mLastnameMap.containsKey(first)){
			String last = mLastnameMap.get(first);
			if(last != null){
				String addcont = last + contactNameSource.substring(1);
				variants.add(addcont);
			}
		}
		
		// A single leading Latin letter before Chinese is dropped. For example, "A张三" becomes
		// "张三".
		if (isCharacter1AndChinese(contactNameSource)) {
			contactNameSource = contactNameSource.substring(1);
		}

		if (isAllChinese(contactNameSource)) {
			variants.add(contactNameSource);

			int length = contactNameSource.length();
			// For 3 characters the variant is the given name, such as "张三丰" giving "三丰". For 4
			// characters the halves are added. For more than 4, the first and last 2 and 3
			// characters are added.
			if (length == 3) {
				variants.add(contactNameSource.substring(1));
			} else if (length == 4) {
				variants.add(contactNameSource.substring(0, 2));
				variants.add(contactNameSource.substring(2, 4));
			} else if (length > 4) {
				variants.add(contactNameSource.substring(0, 2));
				variants.add(contactNameSource.substring(0, 3));
				variants.add(contactNameSource.substring(length - 2));
				variants.add(contactNameSource.substring(length - 3));
			}
		} else if(isEnglishName(contactNameSource)){
			// Each space-separated English word becomes its own variant. For example, "John Smith"
			// gives "John" and "Smith".
			String[] s = contactNameSource.split("\\s");
			for(String n : s){
				if(n != null && n.length() > 0)
					variants.add(n);
			}
		}else if(contactNameSource.matches("[\u4e00-\u9fa5A-Za-z\\s]*")){
			String[] e = contactNameSource.split("[A-Za-z]");
			for(String p : e){
				if(p != null && p.trim().length() > 0)
					variants.add(p.trim());
			}
			String[] c = contactNameSource.split("[\u4e00-\u9fa5]");
			for(String p : c){
				if(p != null && p.trim().length() > 0)
					variants.add(p.trim());
			}
		}
		return variants;
	}

	private boolean isEnglishName(String name){
		// The name must start and end with a letter, so it has at least two characters.
		return name.matches("^[A-Za-z][A-Za-z\\s]*[A-Za-z]$");
	}
	
	private boolean isCharacter1AndChinese(String phrase) {
		return phrase.matches("[a-zA-Z]{1}[\u4e00-\u9fa5]{1,}");
	}

	private boolean isAllChinese(String phrase) {
		return phrase.matches("[\u4e00-\u9fa5]{1,}");
	}
	
	private void initLastnameMap(){
		// Each entry maps a surname to a single replacement character, and getNameVariants adds a
		// variant using it.
		mLastnameMap.clear();
		mLastnameMap.put("任", "仁");
		mLastnameMap.put("盖", "舸");
		mLastnameMap.put("单", "扇");
		mLastnameMap.put("宁", "泞");
		mLastnameMap.put("华", "画");
		mLastnameMap.put("解", "械");
		mLastnameMap.put("盛", "胜");
		mLastnameMap.put("曲", "屈");
		mLastnameMap.put("翟", "宅");
		mLastnameMap.put("查", "渣");
		mLastnameMap.put("牟", "谋");
		mLastnameMap.put("和", "河");
		mLastnameMap.put("曾", "增");
		mLastnameMap.put("区", "鸥");
		mLastnameMap.put("仇", "囚");
		mLastnameMap.put("相", "香");
		mLastnameMap.put("都", "嘟");
		mLastnameMap.put("肖", "消");
		mLastnameMap.put("朴", "\u74e2");
		mLastnameMap.put("勒", "\u827b");
		mLastnameMap.put("覃", "琴");
		mLastnameMap.put("过", "锅");
		mLastnameMap.put("应", "英");
		mLastnameMap.put("\u891a", "\u6775");
		mLastnameMap.put("藉", "及");
		mLastnameMap.put("句", "钩");
		mLastnameMap.put("阚", "看");
		mLastnameMap.put("繁", "婆");
		mLastnameMap.put("\u772d", "虽");
		mLastnameMap.put("洗", "显");
		mLastnameMap.put("燕", "烟");
		mLastnameMap.put("员", "\u97f5");
		mLastnameMap.put("祭", "再");
		mLastnameMap.put("宿", "素");
		mLastnameMap.put("缪", "妙");
		mLastnameMap.put("乘", "呈");
		mLastnameMap.put("辟", "币");
		mLastnameMap.put("种", "虫");
		mLastnameMap.put("啜", "踹");
		mLastnameMap.put("干", "肝");
		mLastnameMap.put("冠", "惯");
		mLastnameMap.put("观", "灌");
		mLastnameMap.put("\u96bd", "\u5026");
		mLastnameMap.put("隗", "\u8475");
		mLastnameMap.put("蒙", "萌");
		mLastnameMap.put("宓", "觅");
		mLastnameMap.put("召", "绍");
		mLastnameMap.put("莘", "绅");
		mLastnameMap.put("占", "沾");
		mLastnameMap.put("晟", "诚");
	}
			
	private boolean isChineseAndSpace(String phrase) {
        // An empty string matches this pattern. The caller has already rejected empty names, so
        // that case does not arise.
        return phrase.matches("[\u4e00-\u9fa5\\s]*");
    }
}
