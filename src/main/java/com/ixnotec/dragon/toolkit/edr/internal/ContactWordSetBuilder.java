package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetContact;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.StructuredContactManager;

/**
 * WordSetBuilder implementation to create WordSetContact instances.
 */
public final class ContactWordSetBuilder extends WordSetBuilder {
    private final StructuredContactManager contactManager;

    /**
     * Constructor. Creates an ContactWordSetBuilder instance.
     * 
     * @param id
     *            the id
     * @param contactManager
     *            the structured contact manager
     * @param fileManager
     *            the file manager
     */
    public ContactWordSetBuilder(String id, StructuredContactManager contactManager, FileManager fileManager) {
        super(id, fileManager);
        this.contactManager = contactManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.internal.WordSetBuilder#createWordSet()
     */
    @Override
    public final WordSet createWordSet() {
        WordSet result = null;

        if (this.contactManager == null) {
            return result;
        }

        WordSetContact wordSet = new WordSetContact();
        wordSet.init(getId(), 0L);
        result = wordSet;

        // Retrieve the spoken names from the WordList
        WordList wList = this.contactManager.createWordList(getFileManager(), getId() + ".lst", true);
        if (wList != null) {
            // Iterate over the words contained in the word list
            WordList.WordIterator it = wList.getFullIterator();
            while (it.hasNext()) {
                // Parse for the firstName, lastName, middleName values
                String firstName = "";
                String lastName = "";
                String middleName = "";

                // Missing first, last or middle name fields become empty strings, so the spoken
                // form keeps two spaces between the parts. Example: first "Ann" and last "Lee"
                // with no middle name give "Ann Lee ".
                Data.Dictionary struct = it.next().getWord().getCustomForm();
                if (struct.getString("fn") != null) {
                    firstName = struct.getString("fn").toString();
                }
                if (struct.getString("ln") != null) {
                    lastName = struct.getString("ln").toString();
                }
                if (struct.getString("mn") != null) {
                    middleName = struct.getString("mn").toString();
                }

                // Add a structured contact entry into the WordSet
                wordSet.addContact(firstName + " " + lastName + " " + middleName, firstName, lastName, middleName, "");
            }
        }
        return result;
    }
}
