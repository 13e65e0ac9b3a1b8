/*
 * Holds one grammar entry as a surface form and a spoken form, and ContentManagerBase collects
 * these entries in a HashSet.
 */
package com.ixnotec.dragon.toolkit.grammar.content.ext;

/**
 * A class used to store recognition objects
 */
public class RecogObjEntity {
    public final String mSurfaceForm;
    public final String mSpokenForm;

    public RecogObjEntity(String surfaceForm, String spokenForm) {
        mSurfaceForm = surfaceForm;
        mSpokenForm = spokenForm;
    }

    @Override
    public int hashCode() {
        // Concatenation makes ("ab","c") and ("a","bc") hash alike, although equals tells them
        // apart.
        return (mSurfaceForm + mSpokenForm).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RecogObjEntity)) {
            return false;
        }
        RecogObjEntity other = (RecogObjEntity) obj;
        // An entity with a null form never equals anything, not even itself.
        return ((mSurfaceForm != null && mSurfaceForm.equals(other.mSurfaceForm)) && (mSpokenForm != null && mSpokenForm.equals(other.mSpokenForm)));
    }
}
