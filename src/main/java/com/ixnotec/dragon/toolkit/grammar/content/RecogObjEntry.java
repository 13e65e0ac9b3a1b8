/*
 * Holds a surface form and a spoken form as an immutable pair; hashing uses the two strings joined
 * together, and equality needs both fields non-null and equal.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

public class RecogObjEntry {
    public final String surfaceForm;
    public final String spokenForm;

    public RecogObjEntry(String surfaceForm, String spokenForm) {
        this.surfaceForm = surfaceForm;
        this.spokenForm = spokenForm;
    }

    @Override
    public int hashCode() {
        return (surfaceForm + spokenForm).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // An entry with a null field is never equal to anything, not even to itself.
        if (o == null || !(o instanceof RecogObjEntry)) {
            return false;
        }
        RecogObjEntry e2 = (RecogObjEntry) o;
        return (surfaceForm != null && surfaceForm.equals(e2.surfaceForm) && spokenForm != null && spokenForm.equals(e2.spokenForm));
    }

}
