package com.ixnotec.dragon.toolkit.recognition.dictation;

/**
 *  Alternate choices.  Sample use:
 *  <code>
 *     {@link AlterChoices} choices;
 *     // ...
 *     AlterChoices.{@link AlterChoices#choose choose}( 0 );
 *  </code>
 *
 */
public interface AlterChoices {

    /**
     *  Gets the alternate string at the specified index.
     *
     * @param index the index.
     * @return the alternate choice at {@code index}.
     * @throws IndexOutOfBoundsException if the specified index is out of range. <tt>(index &lt; 0 || index
     * >= size())</tt>.
     */
    public AlterChoice getChoiceAt( int index ) throws IndexOutOfBoundsException;

    /**
     * Returns the number of choice elements in the list.
     *
     * @return the number of choice elements in the list.
     */
    public int size();

    /**
     * Returns an array containing all of the choices elements in the list.
     *
     * @return an array containing all of the choices elements in the list.
     */
    public String[] toStringArray();


    /**
     *  Chooses the alternate at the specified index.
     *
     * @param index the index.
     * @throws IndexOutOfBoundsException if the specified index is out of range. <tt>(index &lt; 0 || index
     * >= size())</tt>.
     */
    public void choose( int index ) throws IndexOutOfBoundsException;


}
