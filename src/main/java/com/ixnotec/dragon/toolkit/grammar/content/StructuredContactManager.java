/*
 * Supplies contact names for the grammar by reading structured-name rows from the provider at
 * _uri. The iterator's constructor queries with a mimetype filter and calls init before the first
 * row. The inherited hasNext and next then pull getNext repeatedly, and a null return ends the
 * iteration and closes the cursor. Each accepted row becomes a WordAction whose Word holds the
 * row's _ID and a dictionary of name parts and pronunciations, where a missing phonetic field
 * falls back to the written name.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.WordAction;

/**
 * Contact Manager that utilizes structured name data for building the necessary
 * contact grammar.
 */
public class StructuredContactManager extends ContactManager {

    /** Columns of information from the contacts database that are needed to reconstruct structured  names */
    static final String[] columnNames = new String[] {
        ContactsContract.Data.LOOKUP_KEY, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.IN_VISIBLE_GROUP,
        ContactsContract.Data._ID, StructuredName.GIVEN_NAME, StructuredName.MIDDLE_NAME, StructuredName.FAMILY_NAME, 
        StructuredName.PHONETIC_GIVEN_NAME, StructuredName.PHONETIC_MIDDLE_NAME, StructuredName.PHONETIC_FAMILY_NAME};

    public StructuredContactManager(String token, FileManager fileManager, Context context) {
        // Neither asynchronous initialization nor the fourth flag is enabled.
        this(token, fileManager, false, false, context);
    }

    public StructuredContactManager(String token, FileManager fileManager, boolean volatileResult, Context context) {
        // The volatileResult flag is forwarded as the fourth superclass argument, with
        // asynchronous initialization off.
        this(token, fileManager, false, volatileResult, context);
    }

    public StructuredContactManager(String token, FileManager cacheFileManager, boolean asyncInitialization,
            boolean neverResult, Context context) {
        super(token, cacheFileManager, asyncInitialization, neverResult, context);
    }

    @Override
    protected PlatformFullIterator getPlatformFullIterator() {
        // Only rows of the structured-name item type are read, with no selection arguments and the
        // provider's default sort order.
        return new UriPlatformFullIterator(_context, _uri, columnNames, "mimetype='vnd.android.cursor.item/name'",
                null, null) {
            private int lookupIndex;
            private int displayNameIndex;
            private int inVisibleGroupIndex;
            private int idIndex;
            private int data2Index;
            private int data5Index;
            private int data3Index;
            private int data7Index;
            private int data8Index;
            private int data9Index;

            @Override
            protected void init(final Cursor cursor) {
                // Indices are looked up by position in columnNames, so reordering that array means
                // updating every lookup here; positions 4 to 6 are given, middle and family name,
                // and 7 to 9 their phonetic forms.
                lookupIndex = cursor.getColumnIndex(columnNames[0]);
                displayNameIndex = cursor.getColumnIndex(columnNames[1]);
                inVisibleGroupIndex = cursor.getColumnIndex(columnNames[2]);
                idIndex = cursor.getColumnIndex(columnNames[3]);
                data2Index = cursor.getColumnIndex(columnNames[4]);
                data5Index = cursor.getColumnIndex(columnNames[5]);
                data3Index = cursor.getColumnIndex(columnNames[6]);
                data7Index = cursor.getColumnIndex(columnNames[7]);
                data8Index = cursor.getColumnIndex(columnNames[8]);
                data9Index = cursor.getColumnIndex(columnNames[9]);
            }

            @Override
            protected WordAction getNext(final Cursor cursor) {
                WordAction word = null;
                // The try spans the whole loop: a cursor failure abandons the scan and returns
                // null, which the base iterator treats as the end of the list.
                try {
                    // Rows are consumed until one yields a word, so skipped rows never produce a
                    // null result mid-list; null comes back only when the cursor is exhausted or a
                    // runtime exception is caught.
                    while (word == null && cursor.moveToNext()) {
                        final String lookup;
                        final int nameVariantId;
                        // A row is kept only if it is in a visible group and has a non-null lookup
                        // key; the key itself is not used further.
                        if (cursor.getInt(inVisibleGroupIndex) != 0 && (lookup = cursor.getString(lookupIndex)) != null) {
                            final String displayName = cursor.getString(displayNameIndex);
                            // Rows without a display name are skipped even when the given or
                            // family name columns are filled.
                            if (displayName == null || displayName.length() == 0) {
                                continue;
                            }

                            final Dictionary data = new Dictionary();
                            final int contactId = cursor.getInt(idIndex);

                            final String firstName = cursor.getString(data2Index);
                            final String middleName = cursor.getString(data5Index);
                            final String lastName = cursor.getString(data3Index);
                            // Example: given name Ana with no phonetic given name yields fnp Ana,
                            // so a pronunciation entry exists whenever the name does.
                            String firstPronunciation = cursor.getString(data7Index);
                            if (firstPronunciation == null || firstPronunciation.length() == 0) {
                                firstPronunciation = firstName;
                            }
                            String middlePronunciation = cursor.getString(data8Index);
                            if (middlePronunciation == null || middlePronunciation.length() == 0) {
                                middlePronunciation = middleName;
                            }
                            String lastPronunciation = cursor.getString(data9Index);
                            if (lastPronunciation == null || lastPronunciation.length() == 0) {
                                lastPronunciation = lastName;
                            }

                            // Each key is added only for non-empty values, so a row with a display
                            // name but no structured parts still yields a word with an empty
                            // dictionary.
                            if (firstName != null && firstName.length() > 0) {
                                data.put("fn", firstName);
                            }

                            if (firstPronunciation != null && firstPronunciation.length() > 0) {
                                data.put("fnp", firstPronunciation);
                            }

                            if (lastName != null && lastName.length() > 0) {
                                data.put("ln", lastName);
                            }

                            if (lastPronunciation != null && lastPronunciation.length() > 0) {
                                data.put("lnp", lastPronunciation);
                            }

                            if (middleName != null && middleName.length() > 0) {
                                data.put("mn", middleName);
                            }

                            if (middlePronunciation != null && middlePronunciation.length() > 0) {
                                data.put("mnp", middlePronunciation);
                            }

                            // The word identifier is the Data row _ID read above.
                            nameVariantId = contactId;

                            word = new WordAction(new Word(nameVariantId, data), (byte) 1);
                        }
                    }
                } catch (RuntimeException e) {
                }

                return word;
            }
        };
    }
}
