/*
 * Bundles a named recognition setup made of up to three optional parts: a list of constraint
 * strings, a list of VoconContext objects and an NvcAsrSpec. Word-list, contact-list, settings and
 * cloud recognition requests go to the NvcAsrSpec. When there is no spec, they get false, null, an
 * empty set or a fixed message, or are ignored. The two lists are wrapped in ReadOnlyList at
 * construction, and every field is final. toJSON writes the keys name, cmd, contexts and
 * constraints, which createFromJSON reads back.
 */
package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.NvcAsrSpec;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.RecogSpec;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.json.JSONBuilder;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.ReadOnlyList;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scenario implements JSONCompliant
{

    private final String name;
    private final ReadOnlyList<String> elvisConstraints;
    private final ReadOnlyList<VoconContext> voconContexts;

    /**
     * May be null; every method that uses it checks for that first.
     */
    private final NvcAsrSpec nvcAsrSpec;

    public Scenario(String name, List<String> elvisConstraints, List<VoconContext> voconContexts, NvcAsrSpec nvcAsrSpec)
    {
        ArgumentChecks.checkArgNotNull("name", (Object) name);
        // Only name is checked on its own; the three parts go through one combined check.
        ArgumentChecks.checkAnyArgNotNull("elvisConstraints, voconContext and nvcAsrSpec", elvisConstraints, voconContexts, nvcAsrSpec);
        this.name = name;
        // A null list becomes an empty ReadOnlyList, so after construction name and both lists are
        // non-null and only nvcAsrSpec can be null.
        if( elvisConstraints == null )
            this.elvisConstraints = new ReadOnlyList<String>();
        else this.elvisConstraints = new ReadOnlyList<String>( elvisConstraints );
        
        if( voconContexts == null )
            this.voconContexts = new ReadOnlyList<VoconContext>();
        else this.voconContexts = new ReadOnlyList<VoconContext>( voconContexts );
        this.nvcAsrSpec = nvcAsrSpec;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Combines the same four fields that equals compares, so equal scenarios hash alike.
        result = prime * result + ((this.elvisConstraints == null) ? 0 : this.elvisConstraints.hashCode());
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.nvcAsrSpec == null) ? 0 : this.nvcAsrSpec.hashCode());
        result = prime * result + ((this.voconContexts == null) ? 0 : this.voconContexts.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Scenario other = (Scenario) obj;
        if (this.elvisConstraints == null)
        {
            if (other.elvisConstraints != null)
                return false;
        }
        else if (!this.elvisConstraints.equals(other.elvisConstraints))
            return false;
        if (this.name == null)
        {
            if (other.name != null)
                return false;
        }
        else if (!this.name.equals(other.name))
            return false;
        if (this.nvcAsrSpec == null)
        {
            if (other.nvcAsrSpec != null)
                return false;
        }
        else if (!this.nvcAsrSpec.equals(other.nvcAsrSpec))
            return false;
        if (this.voconContexts == null)
        {
            if (other.voconContexts != null)
                return false;
        }
        else if (!this.voconContexts.equals(other.voconContexts))
            return false;
        return true;
    }
    
    public String getName()
    {
        return this.name;
    }

    public List<String> getElvisConstraints()
    {
        return this.elvisConstraints;
    }

    public VoconContext getVoconContext()
    {
        // Only the first context is returned, and an empty list gives null; the full list comes
        // from getVoconContexts.
        if ( this.voconContexts != null && !this.voconContexts.isEmpty() )
            return this.voconContexts.get( 0 );
        else
            return null;
    }
    
    public List<VoconContext> getVoconContexts()
    {
        return voconContexts;
    }   

    public RecogSpec getCloudRecogSpec()
    {
        // Built by the spec's createRecogSpec; null when there is no spec.
        if ( this.nvcAsrSpec != null )
            return this.nvcAsrSpec.createRecogSpec();
        else
            return null;
    }

    public boolean attachWordList( WordList wordList, String id )
    {
        boolean result = false;
        // Both arguments are checked before the spec is, so an empty id or a null list fails even
        // when there is no spec and the call would otherwise just return false.
        ArgumentChecks.checkNotEmpty( "id", id );
        ArgumentChecks.checkArgNotNull( "wordList", wordList );
        
        if ( this.nvcAsrSpec != null )
            result = nvcAsrSpec.attachWordList( wordList, id );

        return result;
    }

    public String getRequiredContactListId()
    {
        if ( this.nvcAsrSpec != null )
            return nvcAsrSpec.getContactListId();
        else 
            return null;
    }

    public Set<String> getRequiredWordListIds()
    {
        Set<String> wordListIds;
        if( this.nvcAsrSpec != null )
        {
            // The result holds the custom word-list ids plus the structured content ids; without a
            // spec a new empty HashSet is returned, never null.
            wordListIds = nvcAsrSpec.getRequiredCustomWordListIds();
            wordListIds.addAll( this.nvcAsrSpec.getStructuredContentIds() );
        }
        else
        {
            wordListIds = new HashSet<String>();
        }
        return wordListIds;
    }
    
    public String getWordListType( String wordListId )
    {
        // Without a spec, callers get this fixed text instead of null, so a null check cannot tell
        // it apart from a real grammar type.
        String listType="Invalid NVC ASR Spec";
        if ( this.nvcAsrSpec != null )
            listType =  nvcAsrSpec.getGrammarType( wordListId );
        return listType;
    }

    public String getWordListCategory( String wordListId )
    {
        // Same fallback text as getWordListType when there is no spec.
        String listCategory="Invalid NVC ASR Spec";
        if ( this.nvcAsrSpec != null )
            listCategory =  nvcAsrSpec.getGrammarCategory( wordListId );
        return listCategory;
    }
    
    public void attachSettings ( Data.Dictionary settings )
    {       
        // Settings are ignored when there is no spec.
        if ( this.nvcAsrSpec != null )
            nvcAsrSpec.attachSettings( settings );
    }
    
    @Override
    public JSONObject toJSON()
    {
        JSONBuilder obj = new JSONBuilder();
        obj.putValue( "name", this.name );
        obj.putValue( "cmd", this.nvcAsrSpec );
        obj.putValue( "contexts", this.voconContexts );
        obj.putList( "constraints", this.elvisConstraints );
        return obj;
    }

    public static Scenario createFromJSON( JSONObject json ) throws JSONException
    {
        int ii;
        // getString throws JSONException when name is missing, while cmd, contexts and constraints
        // are read with opt calls and stay null when absent or of another JSON type.
        String name = json.getString( "name" );
        JSONObject cmdJson = json.optJSONObject( "cmd" );
        NvcAsrSpec nvcAsrSpecJson = cmdJson == null ? null : NvcAsrSpec.createFromJSON( cmdJson );
        JSONArray voconJson = json.optJSONArray( "contexts" );
        ArrayList<VoconContext> voconContexts = null;
        if ( voconJson != null )
        {
            voconContexts= new ArrayList<VoconContext>(voconJson.length());
            // Each element must be a JSON object for VoconContext.createFromJSON; getJSONObject
            // throws JSONException otherwise.
            for ( ii = 0; ii < voconJson.length(); ii++ )
            {
                voconContexts.add( VoconContext.createFromJSON( voconJson.getJSONObject( ii ) ) );
            }
        }
        JSONArray elvisJson = json.optJSONArray( "constraints" );
        ArrayList<String> elvisConstraints = null;
        if ( elvisJson != null )
        {
            elvisConstraints = new ArrayList<String>(elvisJson.length());
            for ( ii = 0; ii < elvisJson.length(); ii++ )
            {
                elvisConstraints.add(elvisJson.getString( ii ) );
            }
        }

        // An empty array still counts as present: {"name":"a","contexts":[]} passes this check and
        // yields a scenario with two empty lists and no spec.
        if ( nvcAsrSpecJson == null && voconContexts == null && elvisConstraints == null )
        {
            throw new JSONException( "Must have a cmd or contexts or constraints key" );
        }

        return new Scenario( name, elvisConstraints, voconContexts, nvcAsrSpecJson );
    }
}
