/*
 * Holds one vocabulary entry in one of two shapes: a plain word with a surface form and an
 * optional spoken form, or a custom word carried by a Dictionary. Both shapes carry a userId,
 * which is -1 unless a constructor is given one. Text forms are cut to a length limit when built,
 * and the Dictionary-pair constructor keeps extra info only if its JSON text is short enough. Each
 * entry is written and read both as JSON (toJSON, createFromJSON) and as a compact stream record
 * (writeTo, the stream constructor), each pair mirroring the other's field order. equals and
 * hashCode cover all four fields.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Word implements JSONCompliant, Serializable
{
    // -------------------------------------------------------------------------
    // Private members
    // -------------------------------------------------------------------------

    private final String surfaceForm;
    private final String spokenForm;
    /**
     * Non-null marks a custom word; each constructor that takes a Dictionary sets both text forms
     * to null, and both the JSON and the stream formats branch on this field.
     */
    private final Dictionary customForm;
    private final int userId;

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    private static final int MAX_DATA_FIELD_LEN = 400;
    /**
     * MAX_DATA_FIELD_LEN bounds each text form in characters; this one bounds the whole JSON text
     * of the additional info in mergeDictionaries.
     */
    private static final int MAX_ADDITIONAL_INFO_LEN = 2000;

    // -------------------------------------------------------------------------
    // Constructors and destructors
    // -------------------------------------------------------------------------

    public Word( String surfaceForm )
    {
        this( -1, surfaceForm, null );
    }

    public Word( String surfaceForm, String spokenForm )
    {
        this( -1, surfaceForm, spokenForm );
    }

    public Word( int userId, String surfaceForm, String spokenForm )
    {
        // Only surfaceForm is required; a null spokenForm stays null through trimField.
        ArgumentChecks.checkArgNotNull( "surfaceForm", (Object) surfaceForm );

        this.surfaceForm = trimField( surfaceForm );
        this.spokenForm = trimField( spokenForm );
        this.customForm = null;
        this.userId = userId;
    }

    public Word( Dictionary main, Dictionary info )
    {
        ArgumentChecks.checkArgNotNull( "main", main );

        this.surfaceForm = null;
        this.spokenForm = null;
        // customForm is a new Dictionary built from main's entries, with info nested under the key
        // additional_info when it is short enough.
        this.customForm = mergeDictionaries( main, info );
        this.userId = -1;
    }

    public Word( int userId, Dictionary customForm )
    {
        this.surfaceForm = null;
        this.spokenForm = null;
        // Stored as given, with no merging or length check; createFromJSON uses this constructor
        // for custom words.
        this.customForm = customForm;
        this.userId = userId;
    }

    /**
     * Instantiates from an object input stream.
     * 
     * @param inputStream
     */
    Word( ObjectInputStream inputStream ) throws IOException
    {
        // Reads fields in the exact order writeTo writes them: custom flag, userId, then either
        // the dictionary object or the surface text, a has-spoken flag and the spoken text.
        // WordAction reads its action byte before calling this.
        boolean isCustom = inputStream.readBoolean();
        this.userId = inputStream.readInt();

        if ( isCustom )
        {
            this.surfaceForm = null;
            this.spokenForm = null;

            try
            {
                this.customForm = (Dictionary) inputStream.readObject();
            }
            catch ( ClassNotFoundException e )
            {
                // A ClassNotFoundException from readObject is reported as a plain IOException
                // without the cause.
                throw new IOException();
            }
        }
        else
        {
            // Text read back goes through trimField again; text written by writeTo is already
            // within the limit, so it comes back unchanged.
            this.surfaceForm = trimField( inputStream.readUTF() );
            boolean hasSpokenForm = inputStream.readBoolean();
            this.spokenForm = hasSpokenForm ? trimField( inputStream.readUTF() ) : null;
            this.customForm = null;
        }
    }

    // -------------------------------------------------------------------------
    // Getters
    // -------------------------------------------------------------------------

    public String getSurfaceForm()
    {
        return this.surfaceForm;
    }

    public String getSpokenForm()
    {
        return this.spokenForm;
    }

    public Dictionary getCustomForm()
    {
        return this.customForm;
    }

    public String getCustomFormDigest()
    {
        // Plain words give an empty string rather than null.
        return this.customForm != null ? this.customForm.toString() : "";
    }

    // -------------------------------------------------------------------------
    // Overridden Object Members
    // -------------------------------------------------------------------------
    
    @Override
    public final boolean equals( Object obj )
    {
        if ( this == obj ) return true;
        if ( obj == null ) return false;
        if ( getClass() != obj.getClass() ) return false;

        Word other = (Word) obj;

        if ( this.customForm == null )
        {
            if ( other.customForm != null ) return false;
        }
        else if ( !this.customForm.equals( other.customForm ) ) return false;

        if ( this.spokenForm == null )
        {
            if ( other.spokenForm != null ) return false;
        }
        else if ( !this.spokenForm.equals( other.spokenForm ) ) return false;

        if ( this.surfaceForm == null )
        {
            if ( other.surfaceForm != null ) return false;
        }
        else if ( !this.surfaceForm.equals( other.surfaceForm ) ) return false;

        // Words with the same forms but different userIds are not equal.
        if ( this.userId != other.userId ) return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( this.customForm == null ) ? 0 : this.customForm.hashCode() );
        result = prime * result + ( ( this.spokenForm == null ) ? 0 : this.spokenForm.hashCode() );
        result = prime * result + ( ( this.surfaceForm == null ) ? 0 : this.surfaceForm.hashCode() );
        result = prime * result + this.userId;

        return result;
    }

    @Override
    public final String toString()
    {
        return "Word [_surfaceForm=" + this.surfaceForm + ", _spokenForm=" + this.spokenForm + ", _customForm="
            + this.customForm + ", _userid=" + this.userId + "]";
    }

    // -------------------------------------------------------------------------
    // Serialization
    // -------------------------------------------------------------------------

    @Override
    public JSONObject toJSON()
    {
        ToolkitJSONObject obj = new ToolkitJSONObject();

        boolean isCustomForm = this.customForm != null;
        // The "customform" key first holds the boolean and is then replaced by the dictionary for
        // custom words, so createFromJSON tells them apart by the type of the value.
        obj.putValue( "customform", isCustomForm );
        obj.putValue( "userid", this.userId );
        if ( isCustomForm )
        {
            obj.putValue( "customform", this.customForm.toJSON() );
        }
        else
        {
            obj.putValue( "surface", this.surfaceForm );
            obj.putValue( "spoken", this.spokenForm );
        }

        return obj;
    }

    public static Word createFromJSON( JSONObject json ) throws JSONException
    {
        // optJSONObject returns null for the boolean false that toJSON leaves for plain words, so
        // the type of the value picks the branch.
        boolean isCustomForm = json.optJSONObject( "customform" ) != null;
        // userid is required; getInt throws JSONException when it is absent.
        int userId = json.getInt( "userid" );
        if ( isCustomForm )
        {
            Dictionary customform = Dictionary.createFromJSON( json.getJSONObject( "customform" ) );
            return new Word( userId, customform );
        }
        else
        {
            // The spoken form is optional.
            return new Word( userId, json.getString( "surface" ), json.optString( "spoken", null ) );
        }
    }

    /**
     * Writes to a given object output stream.
     * 
     * @param outputStream
     */
    final void writeTo( ObjectOutputStream outputStream ) throws IOException
    {
        // A custom word writes its Dictionary with writeObject, so it must be serializable. Plain
        // words are written with writeUTF, whose 65535-byte limit is far above the text limit: 400
        // characters at three bytes each is 1200 bytes.
        boolean isCustomForm = this.customForm != null;
        outputStream.writeBoolean( isCustomForm );
        outputStream.writeInt( this.userId );
        if ( isCustomForm )
        {
            outputStream.writeObject( this.customForm );
        }
        else
        {
            outputStream.writeUTF( this.surfaceForm );
            boolean hasSpokenForm = this.spokenForm != null;
            outputStream.writeBoolean( hasSpokenForm );
            if ( hasSpokenForm )
            {
                outputStream.writeUTF( this.spokenForm );
            }
        }
    }

    /**
     * Trim the data fields to the max accepted length.
     */

    private static String trimField( String field )
    {
        if ( field == null ) return null;

        // The string is copied before its length, counted in UTF-16 chars, is checked.
        field = new String( field );
        if ( field.length() > MAX_DATA_FIELD_LEN )
        {
            Logger.warn( Word.class, "Trimming current field because it is too long: " + field );
            // substring(0, MAX_DATA_FIELD_LEN - 1) keeps the first 399 characters: a 450-character
            // field is logged in full and cut to 399.
            field = field.substring( 0, ( MAX_DATA_FIELD_LEN - 1 ) );
        }

        return field;
    }

    /**
     * Merges "main" dictionaries with "additional_info" dictionaries.
     */

    private static Dictionary mergeDictionaries( Dictionary main, Dictionary info )
    {
        // A new Dictionary is filled, and main and info are only read, so the merge leaves both
        // inputs as they were.
        Dictionary mergedDict = new Dictionary();

        // Accept the fields unconditionally
        if ( main != null )
        {
            for ( Map.Entry<String, Data> entry : main.getEntries() )
            {
                // Main entries are copied without any length check.
                mergedDict.put( entry.getKey(), entry.getValue() );
            }
        }

        // Accept additional info only if the field is not too long.
        if ( info != null )
        {
            // The test uses the full JSON text of info, so nested values count. JSON text of 2001
            // characters drops the whole info, while 2000 characters keeps it.
            String infoString = info.toJSON().toString();

            boolean keep = true;
            if ( infoString != null && infoString.length() > MAX_ADDITIONAL_INFO_LEN )
            {
                Logger.warn( Word.class, "Trimming current \"additional_info\" because it is too long." );
                keep = false;
            }

            if ( keep )
            {
                mergedDict.put( "additional_info", info );
            }
        }

        return mergedDict;
    }

    public int getUserId()
    {
       return this.userId;
    }
}
