package com.ixnotec.dragon.toolkit.grammar;


import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.pcollections.PVector;
import org.pcollections.TreePVector;

/**
 * an object representing a dynamic grammar action (e.g. add, remove, update).
 */

public class WordAction implements Serializable
{

    // -------------------------------------------------------------------------
    // Private members
    // -------------------------------------------------------------------------

    private final Word _word;
    /**
     * Holds ADD, REMOVE or UPDATE; the constructors enforce this, but the stream constructor
     * accepts any byte.
     */
    private final byte _action;

    public static final byte ADD = 1;
    public static final byte REMOVE = 2;
    public static final byte UPDATE = 3;

    // -------------------------------------------------------------------------
    // Constructors
    // -------------------------------------------------------------------------

    /**
     * Construct a word action.
     * 
     * @param word
     *            the word
     * @param active
     *            true to add, false to remove
     */
    public WordAction( Word word, boolean active )
    {
        super();
        this._word = word;
        // The boolean form can express only ADD or REMOVE, never UPDATE.
        this._action = active ? ADD : REMOVE;
    }

    public WordAction( Word word, byte action )
    {
        super();
        ArgumentChecks.checkCondition( this, (action == ADD) || (action == REMOVE) || (action == UPDATE), "Invalid action" );

        this._word = word;
        this._action = action;
    }

    /**
     * Instantiate from stream
     * 
     * @param inputStream
     * @throws IOException
     */

    private WordAction( ObjectInputStream inputStream ) throws IOException
    {
        super();

        // The action byte comes before the word, matching the order used in writeListTo.
        byte action = inputStream.readByte();
        Word word = new Word( inputStream );

        this._action = action;
        this._word = word;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Get the word
     * 
     * @return Word
     */

    public Word getWord()
    {
        return this._word;
    }

    /**
     * Check if the word has been added.
     * 
     * @return true if added
     */

    public boolean isAdded()
    {
        return (this._action == ADD);
    }

    /**
     * Return word action
     * 
     * @return the action code
     */

    public int getAction()
    {
        return this._action;
    }

    public String getActionString()
    {
        String rtn = null;
        if ( this._action == ADD )
        {
            rtn = "add";
        }
        else if ( this._action == REMOVE )
        {
            rtn = "remove";
        }
        else if ( this._action == UPDATE )
        {
            rtn = "update";
        }
        else
        {
            // Reached only for a byte read from a stream outside the three codes; the check
            // reports it as invalid.
            ArgumentChecks.checkCondition( this, false, "invalid action" );
        }

        return rtn;
    }

    // -------------------------------------------------------------------------
    // Overrides
    // -------------------------------------------------------------------------

    @Override
    public final boolean equals( Object other )
    {
        if ( other == null ) { return false; }

        // Comparing with a different class returns false.
        if ( !(other instanceof WordAction) ) { return false; }
        WordAction actionInstance = (WordAction) other;
        return ((this._action == actionInstance._action) && this._word.equals( actionInstance._word ));
    }

    @Override
    public final String toString()
    {
        return "[Word:" + this._word + ", Action:" + this._action + "]";
    }

    @Override
    public final int hashCode()
    {
        return 31 * this._word.hashCode() + this._action;
    }

    // -------------------------------------------------------------------------
    // Serialization
    // -------------------------------------------------------------------------

    /**
     * Write the word actions to the object output stream.
     * 
     * @param words
     * @param outputStream
     */

    public static void writeListTo( List<WordAction> words, ObjectOutputStream outputStream ) throws IOException
    {
        // First write the size, for easier reading later.

        outputStream.writeInt( words.size() );

        // Write each word to the stream.

        for ( WordAction word : words )
        {
            // Each entry is an action byte followed by the word's own stream encoding, preceded
            // once by the int count.
            outputStream.writeByte( word._action );
            word._word.writeTo( outputStream );
        }
    }

    /**
     * Read word actions from inputStream.
     * 
     * @param inputStream
     */

    public static List<WordAction> readListFrom( ObjectInputStream inputStream ) throws IOException
    {
        // Get the size first.

        int size = inputStream.readInt();
        // The count read from the stream sets the initial capacity directly; a negative count
        // makes the constructor throw.
        ArrayList<WordAction> wordActions = new ArrayList<WordAction>( size );

        // Read in the list.

        for ( ; size > 0; size-- )
        {
            WordAction word = new WordAction( inputStream );

            wordActions.add( word );
        }

        return wordActions;
    }

    /**
     * Read word actions from inputStream.
     * 
     * @param inputStream
     */

    public static PVector<WordAction> readPersistentListFrom( ObjectInputStream inputStream )
        throws IOException
    {
        // Get the size first.

        int size = inputStream.readInt();

        // Read in the list.

        PVector<WordAction> list = TreePVector.empty();
        // A zero or negative count yields an empty list.
        for ( ; size > 0; size-- )
        {
            WordAction word = new WordAction( inputStream );

            // Each word is added with plus, which appends, so the list keeps the read order.
            list = list.plus( word );
        }

        return list;
    }
}
