package com.ixnotec.dragon.toolkit.edr.internal;

import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSet;
import com.ixnotec.dragon.toolkit.edr.internal.jni.WordSetDefault;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;

/**
 * WordSetBuilder implementation to create WordSetDefault instances.
 */
public final class DefaultWordSetBuilder extends WordSetBuilder {

    private final ContentManager contentManager;

    /**
     * Constructor. Creates an DefaultWordSetBuilder instance.
     * 
     * @param id
     *            the id
     * @param contentManager
     *            the content manager
     * @param fileManager
     *            the file manager
     */
    public DefaultWordSetBuilder(String id, ContentManager contentManager, FileManager fileManager) {
        super(id, fileManager);
        this.contentManager = contentManager;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ixnotec.dragon.toolkit.edr.internal.WordSetBuilder#createWordSet()
     */
    @Override
    public final WordSet createWordSet() {
        WordSet result = null;

        if (this.contentManager == null) {
            return result;
        }

        WordSetDefault wordSet = new WordSetDefault();
        wordSet.init(getId(), 0L);
        result = wordSet;

        // Retrieve the spoken names from the WordList
        WordList wList = this.contentManager.createWordList(getFileManager(), getId() + ".lst", false);
        if (wList != null) {
            // Iterate over the words contained in the word list
            WordList.WordIterator it = wList.getFullIterator();
            while (it.hasNext()) {
                // Only the surface form is added; any custom form on the word is ignored.
                String name = it.next().getWord().getSurfaceForm();

                // Add an entry into the word set
                wordSet.addItem(name);
            }
        }

        return result;
    }
}
