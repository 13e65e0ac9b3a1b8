/*
 * Compiles a line-oriented grammar source into recognizer data as an Ant task: for each configured
 * language it builds local word slots and constraint transition graphs, writes recognition and
 * interpretation GRXML files for server scenarios, and finally writes one JSON grammar depot
 * covering all languages. execute() re-reads the whole input once per language, joins
 * blank-line-separated blocks and hands each one to parse(). parse() picks the variant of a
 * definition meant for that language and sends it to parseExpression, parseWordList or
 * parseScenario, which fill four name-keyed maps. Those maps are the shared state: they are
 * cleared when each language starts, then read by buildElvisConstraint, which expands expression
 * trees into penalty-carrying transitions, and by the server grammar writer. The attribute setters
 * must run before execute(), which refuses to start while any required attribute is missing.
 */
package com.ixnotec.dragon.toolkit.util.Grammar;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.NvcAsrSpec;
import com.ixnotec.dragon.toolkit.elvis.Constraint;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.elvis.WordSlot;
import com.ixnotec.dragon.toolkit.grammar.GrammarDepot;
import com.ixnotec.dragon.toolkit.grammar.Scenario;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.Languages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Configured through Ant attributes that map onto the set* methods below. One instance holds the
 * parse results for one language at a time, because execute() clears and refills its maps for
 * every language in turn.
 */
public class GrammarCompiler extends Task
{
    // Local characters for special tags
    static final char commentTag = '#';
    /**
     * Only definitions with this tag become Constraint objects in execute(), and a server scenario
     * may list only these names; listing an internal definition there stops the build.
     */
    static final char constraintTag = '@';
    static final char wordSlotTag = '$';
    /**
     * Internal definitions go into their own map and have no Constraint of their own;
     * buildElvisConstraint expands them in place wherever a constraint refers to them by name.
     */
    static final char internalIdTag = '%';
    /**
     * These three scenario tags also appear in the definition regex in parse(), where '-' must
     * stay escaped inside the character classes or it would be read as a range.
     */
    static final char elvisScenarioTag = '-'; // Local Recognition Only
    static final char serverScenarioTag = '+'; // Server Recognition Only
    static final char hybridScenarioTag = '*'; // Both Local and Server Recognition - Compatible
    /**
     * A server slot type that starts with this character is treated as a built-in type rather than
     * a word slot name; the only built-in type execute() accepts is serverPhoneId.
     */
    static final char serverInternalTag = '_';

    // Regular Expression for valid identifiers
    // * first character must be letter
    // * second and beyond can be letter, number, '_' or '~'
    private static final String idRegexp = "[a-zA-Z][a-zA-Z0-9_~]*";

    // Special constants for Server Recognition Slot Types
    static final String serverPhoneId = "_phoneNumber"; // Phone number

    // Internal dictionaries of parse items, indexed by the name of the element
    private final HashMap<String, ParseItem> _internalItems = new HashMap<String, ParseItem>();
    /**
     * All three item maps are keyed by the bare name without its tag character. parse() rejects a
     * name that is already present in any of them, so a name is unique across internal items,
     * constraints and word slots within one language.
     */
    private final HashMap<String, ParseItem> _constraints = new HashMap<String, ParseItem>();
    /**
     * Word lists keep whatever properties were written in the source; execute() validates their
     * names and values when it builds the local WordSlots, and again with server rules when a
     * server scenario uses the slot.
     */
    private final HashMap<String, WordList> _wordSlots = new HashMap<String, WordList>();
    /**
     * Scenario names are not checked against the other maps or against each other, so a later
     * scenario with the same name replaces the earlier one through put.
     */
    private final HashMap<String, GrammarScenario> _grammarScenarios = new HashMap<String, GrammarScenario>();

    // Member variables that get defined by custom ant tag
    private String _inputFilename;
    /**
     * Receives the depot JSON file and every generated GRXML file; initializeFile deletes any
     * earlier file of the same name before recreating it.
     */
    private String _outputDir;
    private String _jsonFile;
    /**
     * Serves as the leading part of every generated GRXML file name and also as the name given to
     * every NvcAsrSpec.
     */
    private String _grxmlPrefix;
    /**
     * 0 keeps the task silent. Above 0 it logs parsed definitions, added transitions, server
     * constraints and written files; above 1 it also logs each word, property and custom or
     * contact list.
     */
    private int _verbosity;
    /**
     * Filled only by setLanguages. execute() compiles the grammar once per entry, in list order,
     * and adds one depot entry per entry.
     */
    private ArrayList<Language> _languages;
    /**
     * Passed unchanged into the spec of every server scenario through createNvcAsrSpec.
     */
    private String _server;

    // Elvis Constraints are arrays of Transitions
    //  Each Transition is a pair:  <Name:Penalty>
    // A Transition's "name" refers to another constraint, word slot, or special element
    //  Special element names:
    //      _CONSTRAINT_CLASS_START: to be used as the starting point of a constraint definition
    //      _CONSTRAINT_CLASS_END: to be used as the end point of a constraint definition
    class Transition
    {
        /**
         * The state a path has reached so far: either the start marker or the name of the last
         * word slot it passed through.
         */
        String name;
        /**
         * Penalty still owed by this path. It is charged on the next edge added from this state,
         * not on the edge that reached it, so a penalty property between two slots costs only on
         * the edge that joins them.
         */
        int penalty;

        Transition(String n, int p)
        {
            name = n;
            penalty = p;
        }
    }

    /*
     * Recursively generate the Elvis Constraint object representing the semantics of the ParseItem parameter
     */
    private ArrayList<Transition> buildElvisConstraint(Constraint constraint,
                                                       ParseItem item,
                                                       ArrayList<Transition> inTransitions,
                                                       int recursionDepth)
    {
        // Each nested piece, each expanded reference and each repeat pass adds one level. A
        // constraint that refers to itself, directly or through other definitions, keeps recursing
        // until this limit and then stops the build instead of overflowing the stack.
        final int maxRecursion = 1000;
        ParseItem tmp = null;
        // The graph is built as a side effect on constraint. The returned list holds the states,
        // with their pending penalties, from which whatever follows this item must continue. The
        // input list is never modified, which is why one list can feed several alternatives and
        // several constraints.
        ArrayList<Transition> outTrans = new ArrayList<Transition>();
        ArrayList<Transition> tmpList = null;

        if(recursionDepth > maxRecursion)
        { // Prevent infinite recursion
            // The message shows the item at the level that crossed the limit, which is usually
            // deep inside the cycle rather than at its start.
            throw new BuildException("Maximum recursion depth exceeded: " + item.toString());
        }

        String itemName = item.getName();
        int size = 0;
        switch(item.getType())
        {
            case 0: // Empty
                // Type 0 marks an item that was never given a kind; it has nothing to expand, so
                // it is reported as an error.
                throw new BuildException("Empty ParseItem: " + item.toString());
            case 1: // Expression
                // An expression holds one or more alternatives, each a sequence of pieces.
                // parseExpression expects the first alternative to exist already, and each '|'
                // adds another.
                int altCount = item.getAlternativeCount();
                if(altCount < 1)
                {
                    throw new BuildException("ParseItem has no alternatives: " + item.toString());
                }
                // For each alternative...
                for(int i=0;i<altCount;i++)
                {
                    ArrayList<ParseItem> alt = item.getAlternative(i);
                    // Also catches the empty last alternative that a trailing '|' leaves behind,
                    // for example '<a> |', because parseExpression only checks for an empty
                    // alternative when it meets the next '|'.
                    if(alt == null || alt.size() < 1)
                    {
                        throw new BuildException("ParseItem has no pieces: " + item.toString());
                    }
                    // Every alternative restarts from the same incoming states, so alternatives
                    // are parallel branches. The end states of all of them are merged into
                    // outTrans.
                    tmpList = inTransitions;
                    size = alt.size();
                    // For each piece within the alternative...
                    for(int j=0;j<size;j++)
                    {
                        tmp = alt.get(j);
                        if(tmp == null)
                        {
                            throw new BuildException("Invalid nested ParseItem: " + item.toString());
                        }
                        // Pieces are chained: the end states of one piece become the start states
                        // of the next. Example: '<a> <b>' starting from [START:0] adds START->a
                        // and a->b and leaves [b:0].
                        tmpList = buildElvisConstraint(constraint, tmp, tmpList, recursionDepth + 1);
                    }
                    // Duplicates are kept, so two alternatives that end in the same slot
                    // contribute two entries to the list, and each of them produces its own edge
                    // later.
                    outTrans.addAll(tmpList);
                }
                // Repeat is built as a loop back. Every alternative is walked again starting from
                // the current end states, which adds edges from the item's ends back into its
                // starts. The list that walk returns is dropped, so only the edges it adds remain.
                if(item.isRepeat())
                {
                    // For each alternative...
                    for(int i=0;i<altCount;i++)
                    {
                        ArrayList<ParseItem> alt = item.getAlternative(i);
                        if(alt == null || alt.size() < 1)
                        {
                            throw new BuildException("ParseItem has no pieces: " + item.toString());
                        }
                        // Starting from outTrans means the loop-back edges leave the end states of
                        // every alternative, not only those of the alternative being walked.
                        // Example: '(<a> | <b>)+' gets a->a, a->b, b->a and b->b.
                        tmpList = outTrans;
                        size = alt.size();
                        // For each piece within the alternative...
                        for(int j=0;j<size;j++)
                        {
                            tmp = alt.get(j);
                            if(tmp == null)
                            {
                                throw new BuildException("Invalid nested ParseItem: " + item.toString());
                            }
                            tmpList = buildElvisConstraint(constraint, tmp, tmpList, recursionDepth + 1);
                        }
                    }
                }
                // Optional adds the incoming states to the outputs, so the next piece also gets an
                // edge straight from before this item. Example: '[<b>]' after '<a>' returns [b:0,
                // a:0]; '*' sets both repeat and optional, giving zero or more.
                if(item.isOptional())
                {
                    outTrans.addAll(inTransitions);
                }
                break;
            case 2: // Reference

                // Constraint names are looked up before internal names. parse() keeps names unique
                // across the maps, so at most one lookup can succeed.
                ParseItem referencedItem = _constraints.get(itemName);
                if(referencedItem == null)
                {
                    referencedItem = _internalItems.get(itemName);
                }
                if(referencedItem != null)
                { // Reference to another Constraint

                    // A referenced definition is expanded inline by recursing into its tree with
                    // the current incoming states. Its slot edges are therefore added to this
                    // constraint, using the same slot-named states as any other path.
                    outTrans = buildElvisConstraint(constraint, referencedItem, inTransitions,
                                                    recursionDepth+1);
                    if(item.isRepeat())
                    {
                        // Loop-back pass for a repeated reference such as '<greeting>+'; its
                        // returned list is ignored because only the added edges are wanted.
                        buildElvisConstraint(constraint, referencedItem, outTrans, recursionDepth+1);
                    }
                }
                else if(_wordSlots.containsKey(itemName))
                { // Reference to word slot
                    // Entering a slot adds one edge per incoming state, each charged with that
                    // state's pending penalty. The slot name then becomes the single outgoing
                    // state, with nothing owed.
                    Iterator<Transition> iter = inTransitions.iterator();
                    while(iter.hasNext())
                    { // Add a transition to every element of the input transitions
                        Transition t = iter.next();
                        constraint.addTransition(t.name, itemName, t.penalty);
                        if(_verbosity > 0)
                        {
                            log("Adding Transition: " + constraint.getId() +
                                ": " + t.name + " -> " + itemName + " {" + t.penalty + "}");
                        }
                    }
                    outTrans.add(new Transition(itemName,0));
                    if(item.isRepeat())
                    { // Create self-referencing transition
                        // A self-edge with no penalty lets the slot match several times in a row.
                        constraint.addTransition(itemName, itemName, 0);
                        if(_verbosity > 0)
                        {
                            log("Adding Transition: " + constraint.getId() +
                                ": " + itemName + " -> " + itemName + " {0}");
                        }
                    }
                }
                else
                { // Unable to find referenced id.  This is an error
                    // Any name that is not found among the definitions is taken to be a slot name,
                    // so an unknown name of either kind is reported as an undefined word slot.
                    throw new BuildException("Word slot is not defined: $" + itemName);
                }
                // Applies to constraint references and slot references alike, so '*' after a
                // reference gives both the loop and the bypass.
                if(item.isOptional())
                { // Bypass the whole item
                    outTrans.addAll(inTransitions);
                }
                break;
            case 3: // Property
                if(itemName == null)
                {
                    throw new BuildException("Invalid property: " + item.toString());
                }
                // A penalty adds no edge. It raises what every pending path owes. Example:
                // '{penalty=5} <x>' turns [START:0] into [START:5], so the edge START->x costs 5;
                // two penalties in a row add up.
                if(itemName.equals("penalty"))
                { // Penalty
                    String valueStr = item.getValue();
                    int value = 0;
                    try
                    {
                        // parseInt accepts a leading sign, so a negative penalty lowers the cost
                        // of the next edge.
                        value = Integer.parseInt(valueStr);
                    }
                    catch (NumberFormatException e)
                    {
                        // A quoted value reaches this point with its quotes kept by parseProperty,
                        // so '{penalty="5"}' fails here.
                        throw new BuildException("Invalid penalty value: " + item.toString());
                    }
                    Iterator<Transition> iter = inTransitions.iterator();
                    while(iter.hasNext())
                    { // Create a transition for each element, adding the specified penalty
                        Transition t = iter.next();
                        outTrans.add(new Transition(t.name, t.penalty + value));
                    }
                }
                else if(itemName.equals("server_recog_type"))
                { // Server recognition type
                    // Only phone_number is accepted here; the transitions are passed on unchanged
                    String valueStr = item.getValue();
                    // The value is compared exactly as parseProperty stored it, so a quoted
                    // "phone_number" keeps its quotes and is rejected; the property itself changes
                    // nothing in the local graph.
                    if(valueStr == null || !valueStr.equals("phone_number"))
                    {
                        throw new BuildException("Property value not supported in constraint definition: " +
                                                 item.toString());
                    }
                    outTrans.addAll(inTransitions);
                }
                else
                {
                    throw new BuildException("Property not supported in constraint definition: " +
                                             item.toString());
                }
                break;
            default: // ERROR
                throw new BuildException("Undefined ParseItem: " + item.toString());
        }
        return outTrans;
    }

    /**
     * Builds the server spec for one scenario. execute() passes the _rec file as grammarFile and
     * the _int file as partialGrammarFile, and the server always comes from the Ant attribute.
     */
    private NvcAsrSpec createNvcAsrSpec(String name, String grammarFile, String partialGrammarFile, String language)
    {
        NvcAsrSpec spec = new NvcAsrSpec(name, language);
        spec.setServer(_server);
        spec.setGrammarFiles(grammarFile, partialGrammarFile);
        return spec;
    }

    /**
     * Returns a new empty file in outputDir, or null when either name is null; missingErr serves
     * only as a label in the error messages. Failing to delete an old file or to create the new
     * one stops the build.
     */
    private File initializeFile(String outputDir, String inputFile, String missingErr)
    {
        File outFile = null;
        if(inputFile != null && outputDir != null)
        {
            outFile = new File(outputDir, inputFile);
            // createNewFile returns false for a file that already exists, so any old file must be
            // removed first for the creation check to pass.
            if(outFile.exists() && !(outFile.delete()))
            {
                throw new BuildException(missingErr + " file (" + inputFile + ") exists and cannot be deleted.");
            }
            try
            {
                if(!(outFile.createNewFile()))
                {
                    throw new BuildException(missingErr + " file (" + inputFile + ") cannot be created.");
                }
            }
            catch (IOException e)
            {
                throw new BuildException("Error creating " + missingErr + " file " + inputFile + ":" + e.toString());
            }
        }
        return outFile;
    }    

    /**
     * Runs the whole compile. Each language is processed to completion, covering parsing,
     * constraints, word slots, scenarios and their GRXML files, before the next begins. The JSON
     * depot is written once at the end from the entries collected for all languages.
     */
    public void execute()
    {
        // br and bw are reused for every file. Each is closed and reset to null after success, so
        // the error handlers close only a stream that is still open.
        BufferedReader br = null;
        BufferedWriter bw = null;
        File grammarDepotFile = null;
        
        // Ensure that required arguments were defined
        if(_inputFilename == null)
        {
            // All attributes except verbose are required, and they are checked before anything is
            // read or written.
            throw new BuildException("\"input\" must be defined.");
        }
        if(_outputDir == null)
        {
            throw new BuildException("\"output\" must be defined.");
        }
        if(_jsonFile == null)
        {
            throw new BuildException("\"jsonfile\" must be defined.");
        }
        if(_grxmlPrefix == null)
        {
            throw new BuildException("\"grxmlprefix\" must be defined.");
        }
        if(_languages == null)
        {
            throw new BuildException("\"languages\" must be defined.");
        }
        if(_server == null)
        {
            throw new BuildException("\"server\" must be defined.");
        }
        // Only existence is checked here; a directory or an unreadable path fails later, when it
        // is opened, and is reported as an IO error.
        File input = new File(_inputFilename);
        if(!(input.exists()))
        {
            throw new BuildException("Source file (" + _inputFilename + ") does not exist.");
        }

        // Read Input file into Elvis objects
        ArrayList<GrammarDepot.GrammarEntry> entries = new ArrayList<GrammarDepot.GrammarEntry>(_languages.size());
        // The source is read and parsed again for each language because parse() keeps only the
        // variant of each definition that matches that language's grammar tag.
        for(Language l: _languages)
        {
            // Definitions from the previous language are dropped before this language is parsed
            _internalItems.clear();
            _constraints.clear();
            _wordSlots.clear();
            _grammarScenarios.clear();
            try
            {
                // The source is decoded as UTF-8, so non-ASCII text inside quoted words is kept
                // intact.
                br = new BufferedReader(new InputStreamReader(new FileInputStream(input), "UTF8"));
                String line = "";
                String parseLine = "";
                // lineNum is the number of the line currently held in line. startLine records
                // where the pending block began, and both are used only in error messages.
                int lineNum = 1;
                int startLine = lineNum;
                line = br.readLine();
                // A leading byte-order mark is dropped because trim() does not remove it; without
                // this the first definition's tag character would not be at index 0.
                if (line != null && (line.length() > 0) && (line.charAt(0) == '\ufeff' || line.charAt(0) == '\uffef'))
                {
                    line = line.substring(1);
                }
                while(line != null)
                {
                    line = line.trim();
                    // If blank
                    if(line.equals(""))
                    { // A blank line ends the pending expression
                        if(!(parseLine.equals("")))
                        { // Parse the pending line
                            parse(parseLine, startLine, lineNum-1, l.getGrammarLanguage());
                            parseLine = "";
                        }
                    }
                    else if(line.charAt(0) == commentTag)
                    { // Commented-out line
                        // ignore
                    }
                    else
                    { // Line contains expression
                        // Comment lines inside a block are skipped without ending it. Only a blank
                        // line or the end of the file closes a block.
                        if(parseLine.equals(""))
                        { // this is the start of a new line
                            startLine = lineNum;
                        }
                        // Each line is appended after a space, so a definition may span several
                        // lines and tokens on adjacent lines stay apart; the definition regex
                        // allows the leading whitespace this creates.
                        parseLine += ' ' + line;
                    }
                    line = br.readLine();
                    lineNum++;
                }
                // Parse the pending line
                if(!(parseLine.equals("")))
                {
                    // At the end of the file lineNum is one past the last line read, so lineNum-1
                    // is the block's last line.
                    parse(parseLine, startLine, lineNum-1, l.getGrammarLanguage());
                }
                br.close();
                br = null;
            }
            catch(IOException e)
            {
                // The reader is closed quietly before the IO failure is turned into a
                // BuildException.
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException ce) {}
                }
                throw new BuildException("IO Error: " + e.toString());
            }
            catch (BuildException e)
            {
                if (br != null)
                {
                    try
                    {
                        br.close();
                    }
                    catch (IOException ce) {}
                }
                // Rethrown unchanged, so the line-numbered message built by parse() reaches Ant as
                // it is.
                throw e;
            }
            // The depot file is recreated during each language pass and stays empty until after
            // the loop, when it is written from the file prepared during the last pass.
            grammarDepotFile = initializeFile(_outputDir, _jsonFile, "GrammarDepotFile");

            // Build the constraint objects
            ArrayList<Transition> initTransitions = new ArrayList<Transition>();
            // Every constraint graph starts from this marker state with nothing owed. The list is
            // shared by all constraints because buildElvisConstraint never modifies its input.
            initTransitions.add(new Transition("_CONSTRAINT_CLASS_START", 0));
            ArrayList<Constraint> constraints = new ArrayList<Constraint>();
            Iterator<Map.Entry<String,ParseItem>> constraintIter = _constraints.entrySet().iterator();
            while(constraintIter.hasNext())
            {
                @SuppressWarnings("rawtypes")
				Map.Entry constraintEntry = constraintIter.next();
                // Constraints are built in HashMap iteration order, not in the order they appear
                // in the source.
                String id = (String)constraintEntry.getKey();
                ParseItem item = (ParseItem)constraintEntry.getValue();
                Constraint currentConstraint = new Constraint(id);
                // Returns the states a complete match can end in. Each of them is then tied to the
                // end marker with its pending penalty. Example: '<name> [<num>]' returns [num,
                // name], which gives num->END and name->END.
                ArrayList<Transition> currentTransitions = buildElvisConstraint(currentConstraint, item, initTransitions, 0);
                Iterator<Transition> transIter = currentTransitions.iterator();
                while(transIter.hasNext())
                {
                    Transition trans = transIter.next();
                    currentConstraint.addTransition(trans.name, "_CONSTRAINT_CLASS_END", trans.penalty);
                    if(_verbosity > 0)
                    {
                        log("Adding Transition: " + id + ": " + trans.name + " -> _CONSTRAINT_CLASS_END {" +
                            trans.penalty + "}");
                    }
                }
                constraints.add(currentConstraint);
            }

            // Build the WordSlot objects
            List<WordSlot> wordSlots = new ArrayList<WordSlot>();
            // Word slot properties are validated here for local use, and an unknown property name
            // stops the build. server_recog_type is accepted without a check and is examined only
            // if a server scenario uses the slot.
            Iterator<Map.Entry<String,WordList>> wordListIter = _wordSlots.entrySet().iterator();
            while(wordListIter.hasNext())
            {
                @SuppressWarnings("rawtypes")
				Map.Entry wordListEntry = wordListIter.next();
                String slotName = (String)wordListEntry.getKey();
                WordList currentList= (WordList)wordListEntry.getValue();
                int propCount = currentList.getPropertyCount();
                // -1 means the property has not been seen yet. It is used to reject a second
                // occurrence and to choose the defaults after the loop.
                int elvisType = -1;
                int elvisUpdateType = -1;
                boolean hasWordlistProp = false;
                for(int i=0;i<propCount;i++)
                {
                    String propName = currentList.getPropertyName(i);
                    // The recognition type string is mapped to the numeric code that WordSlot
                    // takes; any other string stops the build.
                    if(propName.equals("elvis_recog_type"))
                    { // Handle Elvis Rec Type property
                        String recType = currentList.getPropertyValue(i);
                        // A missing or empty value is rejected before the duplicate check, so
                        // '{elvis_recog_type}' with no value fails here.
                        if(recType == null || recType.equals(""))
                        {
                            throw new BuildException("Invalid elvis_recog_type parameter for $" + slotName + ".");
                        }
                        if(elvisType != -1)
                        {
                            throw new BuildException("Word Class type defined twice ($" +
                                                     slotName + "): " + currentList.toString());
                        }
                        if(recType.equals("phone_number"))
                        {
                            elvisType = 3; // phone number
                        }
                        else if(recType.equals("contacts"))
                        {
                            elvisType = 1; // contacts
                        }
                        else if(recType.equals("music"))
                        {
                            elvisType = 2; // music
                        }
                        else if(recType.equals("generic"))
                        {
                            elvisType = 5; // generic
                        }
                        else if(recType.equals("phrase"))
                        {
                            elvisType = 0; // phrase
                        }
                        else
                        {
                            throw new BuildException("Unknown elvis_recog_type for $" + slotName + ": " + recType);
                        }
                    }
                    else if(propName.equals("server_recog_type"))
                    { // Server Rec Type property is ignored here
                    }
                    else if(propName.equals("wordlist"))
                    { // Handle Word list property
                        // wordlist is a bare flag written as '{wordlist}'; giving it any value,
                        // even an empty one, is an error.
                        if(currentList.getPropertyValue(i) != null)
                        {
                            throw new BuildException("Invalid wordlist parameter for $" + slotName + ".");
                        }
                        if(hasWordlistProp)
                        {
                            throw new BuildException("Wordlist already defined for $" + slotName + ".");
                        }
                        hasWordlistProp = true;
                    }
                    else if(propName.equals("rebuild_type"))
                    { // Handle Rebuild Type property
                        String updateType = currentList.getPropertyValue(i);
                        if(updateType == null || updateType.equals(""))
                        {
                            throw new BuildException("Invalid rebuild_type parameter for $" + slotName + ".");
                        }
                        if(elvisUpdateType != -1)
                        {
                            throw new BuildException("Word Class rebuild_type defined twice ($" + slotName + "): " +
                                                     currentList.toString());
                        }
                        if (updateType.equals("full"))
                        {
                            elvisUpdateType = 0; // full
                        }
                        else if (updateType.equals("append"))
                        {
                            elvisUpdateType = 1; // append
                        }
                        else if (updateType.equals("skip_existing"))
                        {
                            elvisUpdateType = 2; // skip existing
                        }
                        else
                        {
                            throw new BuildException("Unknown rebuild_type for $" + slotName + ": " + updateType);
                        }
                    }
                    else
                    { // Unable to handle this property
                        throw new BuildException("Unknown property for $" + slotName + ": " + propName);
                    }
                }
                
                if(elvisType == -1)
                {
                    elvisType = 0; // phrase
                }
                // Example: '{wordlist}' alone gives type 0 with the append rebuild type. With
                // neither wordlist nor rebuild_type, the update code stays -1 and the two-argument
                // WordSlot constructor is used.
                if( hasWordlistProp )
                {
                	if( elvisUpdateType == -1 )
                	{
                		// default update type to append for wordlists
                		elvisUpdateType = 1;
                	}
                }
                WordSlot currentWordSlot = null;
                // The three-argument constructor is used only when a rebuild type was either given
                // or defaulted through wordlist.
                if( elvisUpdateType != -1 )
                {
                	currentWordSlot = new WordSlot(slotName, elvisType, elvisUpdateType);
                }
                else
                {
                	currentWordSlot = new WordSlot(slotName, elvisType);
                }
                if(hasWordlistProp)
                {
                	currentWordSlot.setWordListRequired(true);
                }

                // Add words; generic (open dictation) types cannot have members
                if((elvisType == 5 || elvisType == 4) &&
                   currentList.getWordCount() > 0)
                {
                    throw new BuildException("Generic (open dictation) word slots cannot have members $" + slotName);
                }
                // Each word string becomes a Word. parseWordList has already stripped the quotes
                // and resolved the escapes, and it keeps any spaces around the word.
                Iterator<String> wordIter = currentList.getWords().iterator();
                while(wordIter.hasNext())
                {
                    String curWord = wordIter.next();
                    currentWordSlot.addWord(new Word(curWord));
                    if(_verbosity > 1)
                    {
                        log("Adding word: \"" + curWord + "\"");
                    }
                }

                // Add to dictionary
                wordSlots.add(currentWordSlot);
            }

            // Create Grammar object
            Grammar g = Grammar.createGrammar(wordSlots, constraints);
            // One Scenario per parsed scenario definition, added in HashMap iteration order.
            ArrayList<Scenario> scenarios = new ArrayList<Scenario>(_grammarScenarios.size());
            
            // Generate Server Recognition Grammar Files for all Scenarios
            Iterator<Map.Entry<String,GrammarScenario>> grammarScenarioIter = _grammarScenarios.entrySet().iterator();
            while(grammarScenarioIter.hasNext())
            {
                @SuppressWarnings("rawtypes")
				Map.Entry scenarioEntry = grammarScenarioIter.next();
                String scenarioName = (String)scenarioEntry.getKey();
                GrammarScenario scenario = (GrammarScenario)scenarioEntry.getValue();
                // Holds the GRXML of every word list a server scenario uses and is written into
                // both files. It stays empty for local-only scenarios.
                String fullRecogGrammar = "";

                // Stays null for local-only scenarios, so their Scenario carries no server spec.
                NvcAsrSpec spec = null;
                // Server scenarios get a recognition file, an interpretation file and a spec;
                // local-only scenarios go straight to building the Scenario below.
                if(scenario.isServer())
                {
                    // recogGrammar feeds the _rec file and grammarRules feeds the _int file.
                    // interpGrammar, holding the start rule's alternatives and the closing tags,
                    // ends both files.
                    String recogGrammar = "";
                    String interpGrammar = "";
                    String grammarRules = "";
                    // Slot types referenced by all constraints of this scenario
                    HashSet<String> serverTypes = new HashSet<String>();
    
                    // Add each constraint
                    ArrayList<String> constraintList = scenario.getConstraints();
                    Iterator<String> constraintListIter = constraintList.iterator();
                    while(constraintListIter.hasNext())
                    {
                        String currentConstraintName = constraintListIter.next();
                        // Only constraint names are looked up. An internal definition name, or a
                        // name that exists in no map, stops the build here.
                        ParseItem currentConstraint = _constraints.get(currentConstraintName);
                        if(currentConstraint == null)
                        {
                            throw new BuildException("Scenario " + scenarioName + ": constraint not found: " +
                                                     currentConstraintName);
                        }
                        if(_verbosity > 0)
                        {
                            log("Adding server constraint: " + currentConstraintName);
                        }
                        // Each listed constraint becomes its own rule named after it, wrapped in
                        // tags that set activity to the constraint name and start an empty details
                        // array and filler literal.
                        recogGrammar += "\n<rule id=\"" + currentConstraintName + "\" parentState=\"CfgGrammar\">\n";
                        recogGrammar += "  <tag>\n";
                        recogGrammar += "    activity = '" + currentConstraintName + "';\n";
                        recogGrammar += "    details = new Array();\n";
                        recogGrammar += "    SWI_literal_with_fillers = '';\n";
                        recogGrammar += "  </tag>\n";
                        // toGrxml receives the three definition maps and the shared serverTypes
                        // set, which the loop further down reads once every constraint has been
                        // emitted. The recognition rules pass false as the second argument, and
                        // the interpretation rules pass true.
                        recogGrammar += currentConstraint.toGrxml("  ", false, _wordSlots, _constraints, _internalItems, serverTypes);
                        recogGrammar += "  <tag>\n";
                        recogGrammar += "    details[\"fill\"] = SWI_literal_with_fillers;\n";
                        recogGrammar += "  </tag>\n";
                        recogGrammar += "</rule>\n";
    
                        // Same wrapper as in recogGrammar, but the body comes from toGrxml with
                        // true and goes into the interpretation file.
                        grammarRules += "\n<rule id=\"" + currentConstraintName + "\" parentState=\"CfgGrammar\">\n";
                        grammarRules += "  <tag>\n";
                        grammarRules += "    activity = '" + currentConstraintName + "';\n";
                        grammarRules += "    details = new Array();\n";
                        grammarRules += "    SWI_literal_with_fillers = '';\n";
                        grammarRules += "  </tag>\n";
                        grammarRules += currentConstraint.toGrxml("  ", true, _wordSlots, _constraints, _internalItems, serverTypes);
                        grammarRules += "  <tag>\n";
                        grammarRules += "    details[\"fill\"] = SWI_literal_with_fillers;\n";
                        grammarRules += "  </tag>\n";
                        grammarRules += "</rule>\n";
    
                        // Adds one alternative per constraint to the start rule, referring to that
                        // rule, setting SLOT_TYPE to the constraint name and copying its details.
                        interpGrammar += "    <item>\n";
                        interpGrammar += "      <ruleref uri=\"#" + currentConstraintName + "\" />\n";
                        interpGrammar += "      <tag>\n";
                        interpGrammar += "        SLOT_TYPE = '" + currentConstraintName + "';\n";
                        interpGrammar += "        details = " + currentConstraintName + ".details;\n";
                        interpGrammar += "      </tag>\n";
                        interpGrammar += "    </item>\n";
                    }
    
                    // Complete recognition file
                    recogGrammar += "\n<rule id=\"start\" scope=\"public\" parentState=\"CfgGrammar\">\n";
                    recogGrammar += "  <one-of>\n";
                    grammarRules += "\n<rule id=\"start\" scope=\"public\" parentState=\"CfgGrammar\">\n";
                    grammarRules += "  <one-of>\n";
                    interpGrammar += "  </one-of>\n";
                    interpGrammar += "</rule>\n\n</grammar>\n";
    
                    // Build list of rules and imported grammars
                    String rules = "";
                    String interpRules = "";
                    boolean foundDictation = false;
                    boolean foundContacts = false;
                    String contactsListId = null;
                    boolean foundPhoneNumber = false;
                    // A set, so each non-contact list gets exactly one proxy rule however many
                    // constraints use it.
                    HashSet<String> customListIds = new HashSet<String>();
                    Iterator<String> typeIter = serverTypes.iterator();
                    while(typeIter.hasNext())
                    {
                        final String nextName = typeIter.next();
                        if(nextName == null || nextName.equals(""))
                        {
                            throw new BuildException("Invalid slot name.");
                        }
                        // Names that start with '_' are built-in server types; anything else must
                        // be a word slot name from this language's map.
                        if(nextName.charAt(0) == serverInternalTag)
                        { // Internal type
                            if(nextName.equals(serverPhoneId))
                            {
                                foundPhoneNumber = true;
                            }
                            else
                            {
                                throw new BuildException("Unknown server slot type: " + nextName + ".");
                            }
                        }
                        else
                        { // Word Slot
                            // The slot's properties are checked again here with server rules:
                            // elvis_recog_type is read only to spot phone-number slots,
                            // server_recog_type chooses contacts or dictation, and rebuild_type is
                            // skipped.
                            WordList curWordList = _wordSlots.get(nextName);
                            if(curWordList == null)
                            {
                                throw new BuildException("Unknown slot name: $" + nextName + ".");
                            }
                            int propCount = curWordList.getPropertyCount();
                            boolean isWordList = false;
                            boolean isContactsList = false;
                            int elvisType = -1;
                            for(int i = 0;i < propCount; i++)
                            {
                                String propName = curWordList.getPropertyName(i);
                                if(propName.equals("elvis_recog_type"))
                                { // Handle Elvis Recognition Type property
                                    String valueStr = curWordList.getPropertyValue(i);
                                    // Only the phone-number value matters here. Every slot's
                                    // elvis_recog_type was already validated when the WordSlot
                                    // objects were built earlier in this language pass.
                                    if(valueStr != null && valueStr.equals("phone_number"))
                                    {
                                        elvisType = 3; // phone number
                                    }
                                }
                                else if(propName.equals("server_recog_type"))
                                { // Handle Server Recognition Type property
                                    String valueStr = curWordList.getPropertyValue(i);
                                    if(valueStr == null || valueStr.equals(""))
                                    {
                                        throw new BuildException("Invalid server_recog_type parameter for $" + nextName + ".");
                                    }
                                    else if(valueStr.equals("phone_number"))
                                    {
                                        throw new BuildException("Property {server_recog_type: phone_number} is not supported for word lists: " + nextName + ".");
                                    }
                                    else if(valueStr.equals("contacts"))
                                    {
                                        // A contacts slot is registered as the scenario's contact
                                        // list only if it also carries '{wordlist}'; without that
                                        // flag, only the contacts import rules are emitted.
                                        isContactsList = true;
                                        foundContacts = true;
                                    }
                                    else if(valueStr.equals("websearch") ||
                                            valueStr.equals("dictation"))
                                    {
                                        // websearch and dictation have the same effect: both cause
                                        // the dgndictation rule to be added to the interpretation
                                        // file.
                                        foundDictation = true;
                                    }
                                    else
                                    {
                                        throw new BuildException("Unknown server_recog_type for $" + nextName + ": " + valueStr);
                                    }
                                }
                                else if(propName.equals("wordlist"))
                                { // Handle Word List property
                                    String valueStr = curWordList.getPropertyValue(i);
                                    if(valueStr != null)
                                    {
                                        throw new BuildException("Invalid wordlist parameter for $" + nextName + ".");
                                    }
                                    isWordList = true;
                                }
                                else if(propName.equals("rebuild_type"))
                                { // Handle Elvis Update Type property
                                    // Server recognition doesn't know or care about this property
                                }
                                else
                                { // Unknown property
                                    throw new BuildException("Unknown property for $" + nextName + ": " + propName);
                                }
                            }
                            if(isWordList)
                            {
                                if(!isContactsList)
                                {
                                    // Custom SWI-imported word lists
                                    if(_verbosity > 1)
                                    {
                                        log("Adding custom WordList: " + nextName);
                                    }
                                    customListIds.add(nextName);
                                }
                                else
                                {// Contacts List
                                    // The spec takes a single contact list id, so a second
                                    // contacts word list in the same scenario stops the build.
                                    if(contactsListId != null)
                                    { // Only one list can be defined in a Grammar Scenario
                                        throw new BuildException("Cannot have 2 different server contact lists in same Scenario:" + contactsListId + ", " + nextName);
                                    }
                                    if(_verbosity > 1)
                                    {
                                        log("Adding server contact list: " + nextName);
                                    }
                                    contactsListId = nextName;
                                }
                            }
                            // Phone-number slots contribute no word-list GRXML. Every other slot's
                            // toGrxml output is appended to the text written into both files.
                            if(elvisType != 3)
                            {
                                fullRecogGrammar += curWordList.toGrxml();
                            }
                        }
                    }

                    // Generate Imports section based on Server Import Tags
                    if(foundContacts)
                    {
                        // The contacts import differs per file. The _rec file refers to the
                        // contacts rule directly, while the _int file, after the shared meta
                        // block, uses a templated import and copies CONTACT_NAME.
                        rules = "";
                        rules += "<rule id=\"contacts_proxy\" scope=\"public\">\n";
                        rules += "  <item>\n";
                        rules += "    <ruleref uri=\"swi_import:contacts#contacts\"/>\n";
                        rules += "  </item>\n";
                        rules += "</rule>\n\n";

                        interpRules = "";
                        interpRules += "<!-- for pmsdxml only -->\n";
                        interpRules += "<meta name='RuleAllowCoart' value='1'/>\n";
                        interpRules += "<meta name='RuleAllowLM' value='0'/>\n\n";
                        interpRules += "<meta name='StateCollapsible' value='0'/>\n";
                        interpRules += "<meta name='StateLMScore' value='0'/>\n";
                        interpRules += "<meta name='StateAllowEndOfUtt' value='0'/>\n";
                        interpRules += "<meta name='StateAllowPrecedingNonAcousticWords' value='0'/>\n";
                        interpRules += "<meta name='StateAllowRightWordBoundary' value='1'/>\n";
                        interpRules += "<meta name='StateAllowLM' value='1'/>\n";
                        interpRules += "<meta name='StateAllowCoart' value='1'/>\n";
                        interpRules += "<meta name='StateAllowSkip' value='0'/>\n";
                        interpRules += "<meta name='StateAllowLeftWordBoundary' value='1'/>\n\n";
                        interpRules += "<rule id=\"contacts_proxy\" scope=\"public\">\n";
                        interpRules += "  <item>\n";
                        interpRules += "    <ruleref uri=\"SWI_import:contacts?SWI.default=contacts_template.grxml\"/>\n";
                        interpRules += "    <tag>CONTACT_NAME = contacts.CONTACT_NAME;</tag>\n";
                        interpRules += "  </item>\n";
                        interpRules += "</rule>\n\n";
                    }
                    else
                    {
                        // Without contacts the _int file still gets the meta block, and the _rec
                        // file gets no import rules at this point.
                        interpRules = "";
                        interpRules += "<!-- for pmsdxml only -->\n";
                        interpRules += "<meta name='RuleAllowCoart' value='1'/>\n";
                        interpRules += "<meta name='RuleAllowLM' value='0'/>\n\n";
                        interpRules += "<meta name='StateCollapsible' value='0'/>\n";
                        interpRules += "<meta name='StateLMScore' value='0'/>\n";
                        interpRules += "<meta name='StateAllowEndOfUtt' value='0'/>\n";
                        interpRules += "<meta name='StateAllowPrecedingNonAcousticWords' value='0'/>\n";
                        interpRules += "<meta name='StateAllowRightWordBoundary' value='1'/>\n";
                        interpRules += "<meta name='StateAllowLM' value='1'/>\n";
                        interpRules += "<meta name='StateAllowCoart' value='1'/>\n";
                        interpRules += "<meta name='StateAllowSkip' value='0'/>\n";
                        interpRules += "<meta name='StateAllowLeftWordBoundary' value='1'/>\n\n";
                        rules = "";
                    }
                                       
                    // Add the language-specific phone number grammar
                    String phoneNumDef = "";
                    // The phone grammar is chosen by the language's cloud code, the same code that
                    // appears in the generated file names.
                    String cloudLang = l.getCloudLanguage();
                    if(foundPhoneNumber)
                    {
                        // Each branch defines a rule with the same id, telno, whose tags build
                        // MEANING one digit at a time. Most branches also allow an optional plus
                        // that sets MEANING to '+'; only the spoken words differ between branches.
                        if (cloudLang.equals("eng-USA") || cloudLang.equals("eng-GBR"))
                        {
                        	// Shared by both English codes; both 'zero' and 'oh' map to 0.
                        	phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                              + "  <tag> MEANING=''; </tag>\n"
                              + "  <item repeat=\"0-1\">\n"
                              + "    <one-of>\n"
                              + "      <item> + </item>\n"
                              + "      <item> plus </item>\n"
                              + "    </one-of>\n"
                              + "    <tag> MEANING='+'; </tag>\n"
                              + "  </item>\n"
                              + "  <item repeat=\"1-\">\n"
                              + "    <one-of>\n"
                              + "      <item> zero <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                              + "      <item> oh <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                              + "      <item> one <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                              + "      <item> two <tag> MEANING=MEANING+'2';</tag> </item>\n"
                              + "      <item> three <tag> MEANING=MEANING+'3';</tag> </item>\n"
                              + "      <item> four <tag> MEANING=MEANING+'4';</tag> </item>\n"
                              + "      <item> five <tag> MEANING=MEANING+'5';</tag> </item>\n"
                              + "      <item> six <tag> MEANING=MEANING+'6';</tag> </item>\n"
                              + "      <item> seven <tag> MEANING=MEANING+'7';</tag> </item>\n"
                              + "      <item> eight <tag> MEANING=MEANING+'8';</tag> </item>\n"
                              + "      <item> nine <tag> MEANING=MEANING+'9';</tag> </item>\n"
                              + "      <!-- <item> hundred <tag> MEANING=MEANING+'00';</tag> </item> -->\n"
                              + "      <!-- <item> #\\pound <tag> MEANING=MEANING+'#';</tag> </item> -->\n"
                              + "    </one-of>\n"
                              + "  </item>\n"
                              + "</rule>\n";
                        }
                        else if( cloudLang.equals("cmn-CHN") || cloudLang.equals("cmn-TWN"))
                        {
                            // Shared by both Chinese codes. The plus item sits inside an XML
                            // comment in this rule, so only digits are recognized.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <!--\n"
                                    + "    <item repeat=\"0-1\">\n"
                                    + "      <one-of>\n"
                                    + "        <item>加</item>\n"
                                    + "      </one-of>\n"
                                    + "      <tag> MEANING='+'; </tag>\n"
                                    + "    </item>\n"
                                    + "  -->\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> 零 <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> 一 <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> 二 <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> 三 <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> 四 <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> 五 <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> 六 <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> 七 <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> 八 <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> 九 <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "      <!-- <item> 百 <tag> MEANING=MEANING+'00';</tag> </item> -->\n"
                                    + "      <!-- <item> 井号键 <tag> MEANING=MEANING+'#';</tag> </item> -->\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else if( cloudLang.equals("deu-DEU"))
                        {
                            // 'zwei' and 'zwo' both map to 2.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <item repeat=\"0-1\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> + </item>\n"
                                    + "      <item> plus </item>\n"
                                    + "    </one-of>\n"
                                    + "    <tag> MEANING='+'; </tag>\n"
                                    + "  </item>\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> null <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> eins <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> zwei <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> zwo <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> drei <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> vier <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> fünf <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> sechs <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> sieben <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> acht <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> neun <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "      <!-- <item> hundred <tag> MEANING=MEANING+'00';</tag> </item> -->\n"
                                    + "      <!-- <item> #\\pound <tag> MEANING=MEANING+'#';</tag> </item> -->\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else if( cloudLang.equals("fra-CAN") || cloudLang.equals("fra-FRA"))
                        {
                            // Shared by both French codes; same shape as the English rule, with
                            // one word for 0.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <item repeat=\"0-1\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> + </item>\n"
                                    + "      <item> plus </item>\n"
                                    + "    </one-of>\n"
                                    + "    <tag> MEANING='+'; </tag>\n"
                                    + "  </item>\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> zéro <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> un <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> deux <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> trois <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> quatre <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> cinq <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> six <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> sept <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> huit <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> neuf <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "      <!-- <item> hundred <tag> MEANING=MEANING+'00';</tag> </item> -->\n"
                                    + "      <!-- <item> #\\pound <tag> MEANING=MEANING+'#';</tag> </item> -->\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else if( cloudLang.equals("ita-ITA"))
                        {
                            // The literal '+' item is commented out inside the generated XML,
                            // leaving only the spoken word for plus.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <item repeat=\"0-1\">\n"
                                    + "    <one-of>\n"
                                    + "      <!-- + commented to avoid s2's problems with optional punctuation ON -->\n"
                                    + "      <!-- <item> + </item> -->\n"
                                    + "      <item> più </item>\n"
                                    + "    </one-of>\n"
                                    + "    <tag> MEANING='+'; </tag>\n"
                                    + "  </item>\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> zero <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> uno <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> due <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> tre <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> quattro <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> cinque <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> sei <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> sette <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> otto <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> nove <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else if( cloudLang.equals("kor-KOR"))
                        {
                            // There is no plus prefix here, and two different words map to 0.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> 영 <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> 공 <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> 일 <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> 이 <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> 삼 <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> 사 <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> 오 <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> 육 <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> 칠 <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> 팔 <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> 구 <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "      <!-- <item> hundred <tag> MEANING=MEANING+'00';</tag> </item> -->\n"
                                    + "      <!-- <item> #\\pound <tag> MEANING=MEANING+'#';</tag> </item> -->\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else if( cloudLang.equals("spa-ESP") || cloudLang.equals("spa-XLA") )
                        {
                            // Shared by both Spanish codes; as in the Italian rule, only the
                            // spoken word for plus is active.
                            phoneNumDef = "<rule id=\"telno\" parentState=\"CfgGrammar\">\n"
                                    + "  <tag> MEANING=''; </tag>\n"
                                    + "  <item repeat=\"0-1\">\n"
                                    + "    <one-of>\n"
                                    + "      <!-- + commented to avoid s2's problems with optional punctuation ON -->\n"
                                    + "      <!-- <item> + </item> -->\n"
                                    + "      <item> más </item>\n"
                                    + "      </one-of>\n"
                                    + "      <tag> MEANING='+'; </tag>\n"
                                    + "  </item>\n"
                                    + "  <item repeat=\"1-\">\n"
                                    + "    <one-of>\n"
                                    + "      <item> cero <tag> MEANING=MEANING+'0'; </tag> </item>\n"
                                    + "      <item> uno <tag> MEANING=MEANING+'1'; </tag> </item>\n"
                                    + "      <item> dos <tag> MEANING=MEANING+'2';</tag> </item>\n"
                                    + "      <item> tres <tag> MEANING=MEANING+'3';</tag> </item>\n"
                                    + "      <item> cuatro <tag> MEANING=MEANING+'4';</tag> </item>\n"
                                    + "      <item> cinco <tag> MEANING=MEANING+'5';</tag> </item>\n"
                                    + "      <item> seis <tag> MEANING=MEANING+'6';</tag> </item>\n"
                                    + "      <item> siete <tag> MEANING=MEANING+'7';</tag> </item>\n"
                                    + "      <item> ocho <tag> MEANING=MEANING+'8';</tag> </item>\n"
                                    + "      <item> nueve <tag> MEANING=MEANING+'9';</tag> </item>\n"
                                    + "    </one-of>\n"
                                    + "  </item>\n"
                                    + "</rule>\n";
                        }
                        else
                        {
                            // A scenario that uses a phone-number slot stops the build for any
                            // cloud language not listed above.
                            throw new BuildException("Phone number grammar no supported for server language: " + cloudLang + ".");
                        }
                        // The same telno rule goes into both files.
                        rules += phoneNumDef;
                        interpRules += phoneNumDef;
                    }

                    if(foundDictation)
                    {
                        // Offers either a placeholder word or one or more '*' items with the given
                        // weights and repeat probability; the rule is added only to the
                        // interpretation file.
                        final String zzz = "<rule id=\"dgndictation\" parentState=\"CfgGrammar\" scope=\"public\">\n"
                                         + "  <one-of>\n"
                                         + "    <item weight=\"1.0\">zzz_fake_word_zzz</item>\n"
                                         + "    <item repeat=\"1-\" repeat-prob=\"0.2\" weight=\"0.2\">*</item>\n"
                                         + "  </one-of>\n"
                                         + "</rule>\n\n";
                        interpRules += zzz;
                    }
    
                    // Add custom SWI-imported word lists
                    Iterator<String> customListIter = customListIds.iterator();
                    while(customListIter.hasNext())
                    {
                        String listId = customListIter.next();
                        // The proxy rule id is the list id followed by _proxy. Example: a list
                        // named cities gives cities_proxy, which imports
                        // swi_import:custom_words#cities in the _rec file and SWI_import:cities,
                        // copying WORD, in the _int file.
                        String customProxyId = listId + "_proxy";
                        rules += "<rule id=\"" + customProxyId + "\" scope=\"public\">\n";
                        rules += "  <item>\n";
                        rules += "    <ruleref uri=\"swi_import:custom_words#" + listId + "\"/>\n";
                        rules += "  </item>\n";
                        rules += "</rule>\n\n";
    
                        interpRules += "<rule id=\"" + customProxyId + "\" scope=\"public\">\n";
                        interpRules += "  <item>\n";
                        interpRules += "    <ruleref uri=\"SWI_import:" + listId + "\"/>\n";
                        interpRules += "    <tag>WORD = " + listId + ".WORD;</tag>\n";
                        interpRules += "  </item>\n";
                        interpRules += "</rule>\n\n";
                    }
                    
                    // Write out recognition Grammar file
                    String recogFileName = _grxmlPrefix + "_" + scenarioName + "_" + cloudLang + "_rec.grxml";
                    // Example: prefix app, scenario nav and cloud language eng-USA give
                    // app_nav_eng-USA_rec.grxml.
                    File recogFile = initializeFile(_outputDir, recogFileName, scenarioName + "ServerRecog");
                    if(recogFile != null)
                    {
                        try
                        {
                            // File layout: XML header and metas, import rules, word-list grammars,
                            // constraint rules followed by the opened start rule, then the start
                            // alternatives and the closing tags.
                            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(recogFile),"UTF8"));
    
                            // Beginning of Grammar File
                            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
                            bw.write("<grammar version=\"1.0\" xmlns=\"http://www.w3.org/2001/06/grammar\"\n");
                            bw.write("         xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
                            bw.write("         xsi:schemaLocation=\"http://www.w3.org/2001/06/grammar\n");
                            bw.write("                             http://www.w3.org/TR/speech-grammar/grammar.xsd\"\n");
                            bw.write("         xml:lang=\"en-us\" mode=\"voice\" tag-format='swi-semantics/1.0' root=\"start\">\n\n");
    
                            bw.write("  <!-- <meta name=\"swirec_combined_slot_confidence_factor\" content=\" 0.3\"/> -->\n");
                            bw.write("  <meta name=\"swirec_compile_parser_with_weights\" content=\" 1\" />\n");
                            bw.write("  <meta name=\"swirec_slot_confidence_norm_factor\" content=\" 1.0\" />\n");
                            bw.write("  <meta name=\"swirec_nbest_list_length\" content=\"3\" />\n");
                            bw.write("  <meta name=\"swirec_max_parses_per_literal\" content=\" 1\" />\n");
                            bw.write("  <meta name=\"swirec_enable_robust_compile\" content=\"1\"/>\n");

                            // This block is written inside an XML comment, so the metas and the
                            // lexicon in it are inactive in the output.
                            bw.write("\n  <!--\n");
                            bw.write("  <meta name=\"swirec_fsm_grammar\" content=\"city_south.fsm\"/>\n");
                            bw.write("  <meta name=\"swirec_fsm_wordlist\" content=\"city_south.wordlist\"/>\n");
                            bw.write("  <lexicon uri=\"original_grammars/new_listing_user5.decoys_only_trimmed.xml\"/>\n");
                            bw.write("  -->\n\n");
    
                            bw.write("  <!-- ================================================================== -->\n");
                            bw.write("  <!--                                                                    -->\n");
                            bw.write("  <!-- METAs associated with MREC recognition                             -->\n");
                            bw.write("  <!--                                                                    -->\n");
                            bw.write("  <!-- ================================================================== -->\n\n");
    
                            // Imports
                            bw.write(rules);
    
                            // Append full grammar
                            bw.write(fullRecogGrammar);
    
                            // Constraint rules and start rule
                            bw.write(recogGrammar);
        
                            // Start rule alternatives and end of grammar
                            bw.write(interpGrammar);

                            bw.close();
                            bw = null;
                            if(_verbosity > 0)
                            {
                                log("wrote: " + recogFileName);
                            }
                        }
                        catch(IOException e)
                        {
                            if (bw != null)
                            {
                                try
                                {
                                    bw.close();
                                }
                                catch (IOException ce) {}
                            }
                            throw new BuildException("IO Error: " + e.toString());
                        }
                    }

                    // Write out interpretation Grammar file
                    String interpFileName = _grxmlPrefix + "_" + scenarioName + "_" + cloudLang + "_int.grxml";
                    // Same naming with an _int suffix; this file uses interpRules and grammarRules
                    // where the recognition file used rules and recogGrammar.
                    File interpFile = initializeFile(_outputDir, interpFileName, scenarioName + "ServerInterp");
                    if(interpFile != null)
                    {
                        try
                        {
                            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(interpFile),"UTF8"));
    
                            // Beginning of Grammar File
                            bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
                            bw.write("<grammar version=\"1.0\" xmlns=\"http://www.w3.org/2001/06/grammar\"\n");
                            bw.write("         xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n");
                            bw.write("         xsi:schemaLocation=\"http://www.w3.org/2001/06/grammar\n");
                            bw.write("                             http://www.w3.org/TR/speech-grammar/grammar.xsd\"\n");
                            bw.write("         xml:lang=\"en-us\" mode=\"voice\" tag-format='swi-semantics/1.0' root=\"start\">\n\n");
    
                            bw.write("  <!-- <meta name=\"swirec_combined_slot_confidence_factor\" content=\" 0.3\"/> -->\n");
                            bw.write("  <meta name=\"swirec_compile_parser_with_weights\" content=\" 1\" />\n");
                            bw.write("  <meta name=\"swirec_slot_confidence_norm_factor\" content=\" 1.0\" />\n");
                            bw.write("  <meta name=\"swirec_nbest_list_length\" content=\"3\" />\n");
                            bw.write("  <meta name=\"swirec_max_parses_per_literal\" content=\" 1\" />\n");
                            bw.write("  <meta name=\"swirec_enable_robust_compile\" content=\"1\"/>\n");
             
                            bw.write("\n  <!--\n");
                            bw.write("  <meta name=\"swirec_fsm_grammar\" content=\"city_south.fsm\"/>\n");
                            bw.write("  <meta name=\"swirec_fsm_wordlist\" content=\"city_south.wordlist\"/>\n");
                            bw.write("  <lexicon uri=\"original_grammars/new_listing_user5.decoys_only_trimmed.xml\"/>\n");
                            bw.write("  -->\n\n");

                            bw.write("  <!-- ================================================================== -->\n");
                            bw.write("  <!--                                                                    -->\n");
                            bw.write("  <!-- METAs associated with MREC recognition                             -->\n");
                            bw.write("  <!--                                                                    -->\n");
                            bw.write("  <!-- ================================================================== -->\n\n");
    
                            // Imports
                            bw.write(interpRules);
                            
                            // Append Full Grammar
                            bw.write(fullRecogGrammar);
    
                            // Constraint rules and start rule
                            bw.write(grammarRules);
    
                            // Start rule alternatives and end of grammar
                            bw.write(interpGrammar);

                            bw.close();
                            bw = null;
                            if(_verbosity > 0)
                            {
                                log("wrote: " + interpFileName);
                            }
                        }
                        catch(IOException e)
                        {
                            if (bw != null)
                            {
                                try
                                {
                                    bw.close();
                                }
                                catch (IOException ce) {}
                            }
                            throw new BuildException("IO Error: " + e.toString());
                        }
                    }
                    // The spec is named after the grxml prefix, not the scenario, and refers to
                    // the two files just written by name only.
                    spec = createNvcAsrSpec(_grxmlPrefix, recogFileName, interpFileName, cloudLang);
                    
                    // Spec for Server Recognition
                    if(contactsListId != null)
                    {
                    	spec.setContactListId(contactsListId);
                    }
                    if(!customListIds.isEmpty())
                    {
                     	// The spec receives a set of its own holding the custom list ids.
                     	HashSet<String> customIds = new HashSet<String>(customListIds.size());
                    	customIds.addAll(customListIds);
                    	spec.addRequiredCustomWordListIds(customIds);
                    }
                }

                // Create Scenario
                ArrayList<String> constraintNames = scenario.isElvis() ? scenario.getConstraints() : null;
                // A server-only scenario gets null constraint names, and a local-only one gets a
                // null spec; a hybrid scenario gets both.
                Scenario s = new Scenario(scenario.getName(), constraintNames, spec);
                scenarios.add(s);
            }

            // One entry per language, pairing the language with its compiled Grammar and its
            // scenarios.
            GrammarDepot.GrammarEntry entry = new GrammarDepot.GrammarEntry(l, scenarios, g);
            entries.add(entry);
        }

        // Built only after all languages are done, so a single JSON file holds every language's
        // entry.
        GrammarDepot gd = new GrammarDepot(entries);
        try
        {
            // grammarDepotFile is the file prepared during the last language pass.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(grammarDepotFile),"UTF8"));
            bw.write(gd.toJSON().toString());
            if(_verbosity > 0)
            {
                log("wrote: " + grammarDepotFile.getName());
            }
        }
        catch(IOException e)
        {
            throw new BuildException("IO Error: " + e.toString());
        }
        finally
        {
            // The finally block closes the writer on both the success path and the error path, and
            // ignores a failing close.
            if (bw != null)
            {
                try
                {
                    bw.close();
                }
                catch (IOException ce) {}
            }
        }
    }

    /**
     * Handles one blank-line-separated block. A block may hold several variants of the same
     * definition, untagged as the default or tagged with a language code in braces. The variant
     * for language wins, otherwise the default is used, and the chosen variant is parsed into the
     * matching map.
     */
    void parse(String parseLine, int lineStart, int lineEnd, String language)
    {
        String lineNumString = null;
        // This text prefixes every error raised for the block, including those from the parsers it
        // calls.
        if(lineStart == lineEnd)
        {
            lineNumString = "(line " + lineStart + ")";
        }
        else
        {
            lineNumString = "(lines " + lineStart + "-" + lineEnd + ")";
        }
        
        String identifier = null; // Identifier including its type character
        String expression = null;

        String definition = null;
        // Regexp to separate definition from expression
        Pattern tmpPatDef = Pattern.compile("^\\s*([$@%+*\\-][^:]+):(((\".*?[^\\\\]\")|((?![$@%+*\\-]\\s*" + idRegexp +
                                            "\\s*(?:\\{[a-z]{3}-[A-Z]{3}\\})?\\s*:).))*)");
        // Regexp to separate definition text from language tag
        Pattern tmpPatLang = Pattern.compile("([^{]+)\\{([a-z]{3}-[A-Z]{3})\\}");
        // Group 1 is the tag character plus the name and an optional language tag, up to the first
        // colon. Group 2 runs until text that looks like a new definition header, and quoted
        // strings are consumed whole. Example: '@go: <a> @go{fra-FRA}: <b>' first yields '@go' and
        // '<a>'.
        Matcher m = tmpPatDef.matcher(parseLine);
        Matcher n = null;
        String restLine = parseLine; // Remaining portion of line yet to be parsed
        String altExp = null;
        // Each pass reads the first definition left in restLine and then cuts it off. Tagged
        // variants for other languages are skipped without being parsed.
        while(true)
        {
            if(!m.find())
            { // No definition for this language, use the default one
                // If no matching tagged variant was found, identifier and expression both come
                // from the default variant, or stay null when there was no default.
                expression = altExp;
                break;
            }
            definition = m.group(1).trim(); // Definition including language tag, if present
            expression = m.group(2).trim(); // Expression for this definition and language
            
            n = tmpPatLang.matcher(definition);
            if(n.find())
            { // Definition has a language tag
                // The tag is compared with Language.getGrammarLanguage(), the same code
                // setLanguages matched against.
                if(language.equals(n.group(2)))
                {
                    // Definition has a language tag and it is the correct language - this definition is used
                    identifier = n.group(1);
                    // A matching tagged variant wins over any default, even one seen earlier in
                    // the block. Its identifier is the text before '{', which is trimmed further
                    // down.
                    break;
                }
            }
            else
            { // No language tag
                // A second untagged variant in one block is an error. A second tagged variant for
                // the same language is never reached, because the first one ends the loop.
                if(identifier != null)
                {
                    throw new BuildException(lineNumString + " Found multiple default identifiers: " +
                                             parseLine);
                }
                altExp = expression;
                identifier = definition;
            }
            // Consume this definition
            restLine = restLine.substring(m.end());
            // A new matcher is needed because the pattern is anchored with ^ at the start of its
            // input.
            m = tmpPatDef.matcher(restLine);
        }

        // Make sure a definition was found
        if(identifier == null || identifier.equals(""))
        {
            throw new BuildException(lineNumString + " No identifier defined for " + language + ": " + parseLine);
        }
        
        // Make sure an expression was found
        if(expression == null || expression.equals(""))
        {
            throw new BuildException(lineNumString + " No expression defined for " + language + ": " + parseLine);
        }
        
        // Make sure this definition has not been previously included
        // as an internal constraint
        if(_internalItems.containsKey(identifier.substring(1).trim()))
        {
            // Names are compared without the tag character, so defining '@x' in a language that
            // already has '$x' counts as a duplicate.
            throw new BuildException(lineNumString + " already defined as internal constraint: " + identifier);
        }

        // Make sure this definition has not been previously included
        // as a constraint
        if(_constraints.containsKey(identifier.substring(1).trim()))
        {
            throw new BuildException(lineNumString + " already defined as external constraint: " + identifier);
        }
                        
        // Make sure this definition has not been previously included
        // as a word slot
        if(_wordSlots.containsKey(identifier.substring(1).trim()))
        {
            throw new BuildException(lineNumString + " already defined as a Word Class: " + identifier);
        }
                        
        // The tag character selects the branch below, and the name after it must match idRegexp.
        char type = identifier.charAt(0);
        // Trim type character from definition
        definition = identifier.substring(1).trim();
                        
        if(!definition.matches(idRegexp))
        {
            throw new BuildException(lineNumString +
                                     " Identifiers can use letters, digits, or underscores and the first character must be a letter: " +
                                     definition);
        }
                        
        switch(type)
        {
            case constraintTag: // Constraint Definition
                // No break - process same as internal definition
            case internalIdTag: // Internal Definition
                // Constraint and internal definitions share the same expression parser; only the
                // map they end up in differs.
                ParseItem newPI = new ParseItem(1, definition); // Expression
                // Parse expression
                String rest = parseExpression(expression, newPI, lineNumString);
                // Leftover text means parseExpression stopped at a closer that has no opener, such
                // as a stray ')' or ']'.
                if(!rest.equals(""))
                { // Unable to parse entire line
                    throw new BuildException(lineNumString + " could not parse: " + rest);
                }

                if(type == internalIdTag)
                {
                    _internalItems.put(definition, newPI);
                    // Debugging Output
                    if(_verbosity > 0)
                    {
                        log("Parsed: " + internalIdTag + definition + " : " + newPI.toString());
                    }
                }
                else // type == Constraint_Tag
                {
                    _constraints.put(definition, newPI);
                    // Debugging Output
                    if(_verbosity > 0)
                    {
                        log("Parsed: " + constraintTag + definition + " : " + newPI.toString());
                    }
                }
                break;
            case wordSlotTag: // Word Slot Definition
                WordList newWordList = new WordList(definition);
                // Parse expression
                rest = parseWordList(expression, newWordList, lineNumString);
                if(!rest.equals(""))
                { // Unable to parse entire line
                    throw new BuildException(lineNumString + " could not parse: " + rest);
                }

                _wordSlots.put(definition, newWordList);
                // Debugging Output
                if(_verbosity > 0)
                {
                    log("Parsed: " + wordSlotTag + definition + " : " + newWordList.toString());
                }
                break;
            case elvisScenarioTag: // Elvis Grammar Scenario Definition
                // No break.  Process same as hybrid definition except set server boolean
            case serverScenarioTag: // Server Grammar Scenario Definition
                // No break.  Process same as hybrid definition except set elvis boolean
            case hybridScenarioTag: // Elvis + Server Grammar Scenario Definition
                // '-' sets only isElvis, '+' sets only isServer and '*' sets both. These flags
                // decide in execute() whether GRXML files and a spec are made and whether
                // constraint names are passed to the Scenario.
                boolean isElvis = false;
                boolean isServer = false;
                if(type == elvisScenarioTag)
                {
                    isElvis = true;
                }
                else if(type == serverScenarioTag)
                {
                    isServer = true;
                }
                else
                {
                    isElvis = true;
                    isServer = true;
                }

                // The constructor arguments are the name, the server flag and the elvis flag, in
                // that order.
                GrammarScenario newGS = new GrammarScenario(definition, isServer, isElvis);
                rest = parseScenario(expression, newGS, lineNumString);
                if(!rest.equals(""))
                { // Unable to parse entire line
                    throw new BuildException(lineNumString + " could not parse: " + rest);
                }

                _grammarScenarios.put(definition, newGS);
                // Debugging Output
                if(_verbosity > 0)
                {
                    log("Parsed: " + type + definition + ": " + newGS.toString());
                }
                break;
            default:
                throw new BuildException(lineNumString +
                                         " Identifier must start with " + constraintTag +
                                         ", " + wordSlotTag + ", or " + internalIdTag + ": " + type +
                                         definition);
        }
    }

    /*
     * Private class for parsing.
     * Used to update current position in input and return parsed string
     */
    class ParsedPropertyResult
    {
        /**
         * _value holds the raw value text, still quoted if it was quoted, or null for '{name}'.
         * _unparsed is the trimmed input that follows the closing brace.
         */
        String _name;
        String _value;
        String _unparsed;

        ParsedPropertyResult(String name, String value, String unparsed)
        {
            _name = name;
            _value = value;
            _unparsed = unparsed;
        }

        String getName()
        {
            return _name;
        }

        String getUnparsed()
        {
            return _unparsed;
        }
         
        String getValue()
        {
            return _value;
        }
    }

    /*
     * Recursively parse through expressions and populate the ParseItem.
     */
    String parseExpression(String exp, ParseItem currentItem, String lineNumString)
    {
        // Consumes tokens from the front of exp and adds each parsed item to currentItem. It
        // returns the text from the first unmatched ')' or ']' onward, or an empty string once
        // everything has been consumed.
        String remainingExpression = exp;
        // tmp is the item that a following '+' or '*' applies to. It is cleared after '|', after a
        // property and after an operator, so '<a>++' or '{penalty=1}+' fails.
        ParseItem tmp = null;

        // Precondition: an expression item with exactly one empty alternative, as a freshly
        // created one has.
        if(remainingExpression == null || currentItem == null ||
           currentItem.getType() != 1 ||
           currentItem.getAlternativeCount() != 1 ||
           currentItem.getItemCount(0) != 0)
        {
            throw new BuildException(lineNumString + " invalid arguments: " + exp);
        }
        // While there are characters to parse
        while(!(remainingExpression.equals("")))
        {
            char firstChar = remainingExpression.charAt(0);
            switch(firstChar)
            {
                case '|': // Alternative
                    // Example: '| <a>' or '<a> || <b>' fails here, because the current alternative
                    // is still empty when the '|' is met.
                    if(currentItem.getItemCount(currentItem.getAlternativeCount()-1) <= 0)
                    { // Nothing was listed before this character, error.
                        throw new BuildException(lineNumString + " No expression defined before |: " + remainingExpression);
                    }
                    if(!(currentItem.createAlternative()))
                    {
                        throw new BuildException(lineNumString + " Unexpected character |:" + remainingExpression);
                    }
                    // Remove this character and leading and trailing spaces from the line
                    remainingExpression = remainingExpression.substring(1).trim();
                    tmp = null;
                    break;
                // '+' means one or more; '*' below sets optional as well, meaning zero or more.
                case '+': // Repeat Operator
                    if(tmp == null)
                    { // Nothing was listed before this character
                        throw new BuildException(lineNumString + " Invalid expression before +: " + remainingExpression);
                    }
                    if(currentItem.getItemCount(currentItem.getAlternativeCount()-1) <= 0)
                    { // Nothing was listed before this character
                        throw new BuildException(lineNumString + " No expression defined before +: " + remainingExpression);
                    }
                    tmp.setRepeat(true);
                    // Remove this character and leading and trailing spaces from the line
                    remainingExpression = remainingExpression.substring(1).trim();
                    tmp = null;
                    break;
                case '*': // Repeat Operator
                    if(tmp == null)
                    { // Nothing was listed before this character
                        throw new BuildException(lineNumString + " Invalid expression before *: " + remainingExpression);
                    }
                    if(currentItem.getItemCount(currentItem.getAlternativeCount()-1) <= 0)
                    { // Nothing was listed before this character
                        throw new BuildException(lineNumString + " No expression defined before *:" + remainingExpression);
                    }
                    tmp.setOptional(true);
                    tmp.setRepeat(true);
                    // Remove this character and leading and trailing spaces from the line
                    remainingExpression = remainingExpression.substring(1).trim();
                    tmp = null;
                    break;
                case '(': // Recursive Expression
                    // The nested parse returns at its first closer, which must match the opener,
                    // so '(<a>]' is reported as mismatched parentheses.
                    String subExpression = remainingExpression.substring(1).trim();
                    // tmp stays set to the group after it has been added, so '(<a> <b>)+' repeats
                    // the whole group.
                    tmp = new ParseItem(1); // Expression
                    remainingExpression = parseExpression(subExpression, tmp, lineNumString);
                    if(remainingExpression.length() < 1 ||
                       remainingExpression.charAt(0) != ')')
                    {
                        throw new BuildException(lineNumString + " Mismatched parenthesis: (" + subExpression);
                    }
                    if(!(currentItem.addItem(tmp)))
                    {
                        throw new BuildException(lineNumString + " error adding (" + subExpression);
                    }
                    remainingExpression = remainingExpression.substring(1).trim();
                    break;
                case '[': // Recursive Optional Expression
                    subExpression = remainingExpression.substring(1).trim();
                    tmp = new ParseItem(1); // Expression
                    // Brackets make the group optional, using the same flag that '*' sets.
                    tmp.setOptional(true);
                    remainingExpression = parseExpression(subExpression, tmp, lineNumString);
                    if(remainingExpression.length() < 1 ||
                       remainingExpression.charAt(0) != ']')
                    {
                        throw new BuildException(lineNumString + " Mismatched brackets: [" + subExpression);
                    }
                    if(!(currentItem.addItem(tmp)))
                    {
                        throw new BuildException(lineNumString + " error adding [" + subExpression);
                    }
                    remainingExpression = remainingExpression.substring(1).trim();
                    break;
                case ']':
                // The closer is left in the returned text for the caller to check and strip. An
                // empty group such as '()' is rejected here.
                case ')': // End Recursive Expression 
                    // This is handled in parseExpression calls when recursive parentheses or brackets were
                    // taken care of and resolved.
                    if(currentItem.getItemCount(currentItem.getAlternativeCount()-1) <= 0)
                    { // Nothing was listed before this character
                        throw new BuildException(lineNumString + " No expression defined: " + remainingExpression);
                    }
                    return remainingExpression;
                case '{': // Property
                    // Properties become items in the sequence, so their position matters: a
                    // penalty applies to the paths that have reached that point.
                    ParsedPropertyResult result = parseProperty(remainingExpression, lineNumString);
                    tmp = new ParseItem(3, result.getName()); // Property
                    if(result.getValue() != null)
                    { // This property has a value defined
                        if(!(tmp.setValue(result.getValue())))
                        {
                            throw new BuildException(lineNumString + " error setting property value: {" + result.getName() + ":" + result.getValue() + "}");
                        }
                    }
                    if(!(currentItem.addItem(tmp)))
                    {
                        throw new BuildException(lineNumString + " error adding property: " + remainingExpression);
                    }
                    if(_verbosity > 1)
                    {
                        log("Added item: " + tmp.toString());
                    }
                    // Set current string to unparsed string from property result
                    remainingExpression = result.getUnparsed();
                    tmp = null;
                    break;
                case '<': // Reference to other element
                    // The first '>' ends the name. Example: '<city> <street>' takes 'city' and
                    // leaves '<street>'.
                    int setterIndex = remainingExpression.indexOf('>');
                    if(setterIndex < 0)
                    {
                        throw new BuildException(lineNumString + " Missing closing '>': " + remainingExpression);
                    }
                    // Parse element name
                    String name = remainingExpression.substring(1,setterIndex).trim();
                    if(!name.matches(idRegexp))
                    {
                        throw new BuildException(lineNumString + " Invalid identifier: <" + name + ">");
                    }
                    // References are resolved only when the constraints are built after the whole
                    // file has been parsed, so a name defined further down the file is accepted
                    // here.
                    tmp = new ParseItem(2, name); // Reference
                    if(!(currentItem.addItem(tmp)))
                    {
                        throw new BuildException(lineNumString + " error adding slot: <" + remainingExpression);
                    }
                    if(_verbosity > 1)
                    {
                        log("Added item: " + tmp.toString());
                    }
                    // Remove this character, the element name, and leading and trailing spaces from the line
                    remainingExpression = remainingExpression.substring(setterIndex + 1).trim();
                    break;
                default:
                    // Quoted words are not accepted in expressions; words belong in '$' word
                    // lists, which expressions refer to with '<name>'.
                    throw new BuildException(lineNumString + " Failed to parse expression: " + remainingExpression);
            }
        }
        return remainingExpression;
    }
    
    /*
     * Parse a property of the form {name} or {name=value}
     */
    ParsedPropertyResult parseProperty(String exp, String lineNumString)
    {
        // Returns the name, the raw value (null without '=') and the rest after the closing brace.
        // Example: '{penalty=5} <x>' gives penalty, 5 and '<x>'.
        String unparsed = exp;
        String name = null;
        String value = null;
        
        // The shortest accepted input is three characters, as in '{a}'.
        if(unparsed == null || unparsed.length() < 3 || unparsed.charAt(0) != '{')
        {
            throw new BuildException(lineNumString + " invalid property expression: " + exp);
        }
        
        // The first '}' anywhere in the text bounds a property that has no value.
        int setterIndex = unparsed.indexOf('}');
        if(setterIndex < 0)
        {
            throw new BuildException(lineNumString + " Missing closing '}': " + unparsed );
        }
        int separatorIndex = unparsed.indexOf('=');
        // An '=' after the first '}' belongs to a later property, so '{a} {b=c}' is read here as
        // just 'a', leaving '{b=c}' unparsed.
        if(separatorIndex < 0 || setterIndex < separatorIndex)
        { // No value defined
            name = unparsed.substring(1,setterIndex).trim();
            if(!name.matches(idRegexp))
            {
                throw new BuildException(lineNumString + " invalid property name: {" + name + "}");
            }
        }
        else if(separatorIndex < 2)
        {
            // An '=' directly after '{', as in '{=5}', leaves no room for a name.
            throw new BuildException(lineNumString + " missing property name: " + unparsed);
        }
        else
        { // Value defined
            name = unparsed.substring(1,separatorIndex).trim();
            if(!name.matches(idRegexp))
            {
                throw new BuildException(lineNumString + " invalid property name: {" + name + "}");
            }
            // From here on, unparsed starts at the value.
            unparsed = unparsed.substring(separatorIndex+1).trim();
            if(unparsed.charAt(0) == '\"')
            { // Quoted expression
                // Quoted values keep their outer quotes. A backslash before a quote or another
                // backslash is removed, and any other escape is kept as written. Example: the
                // value written as "a\"b" is stored as "a"b", including both outer quotes.
                value = "\"";
                int endQuoteIndex = 0;
                // The scan starts after the opening quote, so a closing quote always has an index
                // of 1 or more, and 0 can mean that none was found.
                for(int i=1;i<unparsed.length();i++)
                {
                    char firstChar = unparsed.charAt(i);
                    switch(firstChar)
                    {
                        case '\"':
                            value += '\"';
                            endQuoteIndex = i;
                            i = unparsed.length(); // Stop loop
                            break;
                        case '\\':
                            if(i >= unparsed.length())
                            {
                                throw new BuildException(lineNumString + " invalid escape sequence: {" + name + ":" + unparsed );
                            }
                            char secondChar = unparsed.charAt(++i);
                            switch(secondChar)
                            {
                                case '\"':
                                    value += "\"";
                                    break;
                                case '\\':
                                    value += "\\";
                                    break;
                                default:
                                    value += "\\" + secondChar;
                                    break;
                            }
                            break;
                        default:
                            value += unparsed.charAt(i);
                            break;
                    }
                }
                if(endQuoteIndex == 0)
                {
                    throw new BuildException(lineNumString + " Missing closing '\"' character: {" + name + ":" + unparsed );
                }
                // Only the text after the closing quote is checked for the brace, so a quoted
                // value may itself contain '}'.
                unparsed = unparsed.substring(endQuoteIndex+1).trim();
                // The closing bracket must directly follow the quoted value
                setterIndex = 0;
            }
            else
            { // Unquoted expression
                // An unquoted value ends at the first '}' and is trimmed, so it cannot contain
                // '}'.
                setterIndex = unparsed.indexOf('}');
                if(setterIndex < 0)
                {
                    throw new BuildException(lineNumString + " unable to parse property value: {" + name + ":" + unparsed + "}");
                }
                value = unparsed.substring(0,setterIndex).trim();
            }
            
            // Parse closing bracket
            if(unparsed.charAt(setterIndex) != '}')
            {
                throw new BuildException(lineNumString + " parse error near: {" + name + ":" + value + unparsed);
            }
        }
                          
        // Parse out unparsed portion of line
        unparsed = unparsed.substring(setterIndex+1).trim();
        return new ParsedPropertyResult(name,value,unparsed);
    }

    /*
     * Parse a scenario expression and populate the GrammarScenario.
     */
    String parseScenario(String input, GrammarScenario scenario, String lineNumString)
    {
        // A scenario body lists only constraint references and properties. '|' is accepted and
        // ignored, so '<a> | <b>' and '<a> <b>' mean the same.
        String exp = input;
        String name = null;
        String value = null;

        if(exp == null ||
           scenario == null)
        {
            throw new BuildException(lineNumString + " invalid arguments: " + input);
        }
        // While there are characters to parse
        while(!(exp.equals("")))
        {
            char firstChar = exp.charAt(0);
            switch(firstChar)
            {
                case '|': // Alternative
                    // Ignore this character, since there
                    // is no difference between alternatives on a scenario
                    
                    // Remove this character and leading and trailing spaces from the line
                    exp = exp.substring(1).trim();
                    break;
                case '<': // Reference to other element
                    int setterIndex = exp.indexOf('>');
                    if(setterIndex < 0)
                    {
                        throw new BuildException(lineNumString + " Missing closing '>': " + exp);
                    }
                    // Parse element name
                    name = exp.substring(1,setterIndex).trim();
                    if(!name.matches(idRegexp))
                    {
                        throw new BuildException(lineNumString + " Invalid identifier: <" + name + ">");
                    }
                    // Names are stored without checking that the constraint exists; for server
                    // scenarios execute() performs that check when it writes the grammar files.
                    if(!(scenario.addConstraint(name)))
                    {
                        throw new BuildException(lineNumString + " error adding constraint to scenario: " + exp);
                    }
                    // Remove this character, the element name, and leading and trailing spaces from the line
                    exp = exp.substring(setterIndex + 1).trim();
                    break;
                case '{': // Value
                    ParsedPropertyResult result = parseProperty(exp, lineNumString);
                    name = result.getName();
                    value = result.getValue();
                    if(!(scenario.addProperty(name,value)))
                    {
                        throw new BuildException(lineNumString + " error adding property to scenario: " + exp);
                    }
                    if(_verbosity > 1)
                    {
                        if(value != null)
                        {
                            log("Adding WordList property: {" + name + ":" + value + "}");
                        }
                        else
                        {
                            log("Adding WordList property: {" + name + "}");
                        }
                    }
                    exp = result.getUnparsed();
                    break;
                default:
                    throw new BuildException(lineNumString + " Failed to parse scenario: " + exp);
            }
        }
        return exp;
    }

    /*
     * Parse a word list expression and populate the WordList.
     */
    String parseWordList(String exp, WordList wordList, String lineNumString)
    {
        // Reads quoted words and properties in any order, with '|' serving only as a separator.
        String remainingExpression = exp;
        String name = null;
        String value = null;

        if(remainingExpression == null ||
           wordList == null)
        {
            throw new BuildException(lineNumString + " invalid arguments: " + exp);
        }
        // While there are characters to parse
        while(!(remainingExpression.equals("")))
        {
            char firstChar = remainingExpression.charAt(0);
            switch(firstChar)
            {
                case '|': // Alternative
                    // Ignore this character, since there
                    // is no difference between alternatives on a wordList

                    // Remove this character and leading and trailing spaces from the line
                    remainingExpression = remainingExpression.substring(1).trim();
                    break;
                case '\"': // Word in the list
                    // The quotes are stripped, and backslash escapes work as in parseProperty.
                    String curWord = "";
                    int endQuoteIndex = 0;
                    for(int i=1;i<remainingExpression.length();i++)
                    {
                        char curChar = remainingExpression.charAt(i);
                        switch(curChar)
                        {
                            case '\"':
                                endQuoteIndex = i;
                                i = remainingExpression.length(); // Stop loop after this
                                break;
                            case '\\':
                                if(i >= remainingExpression.length())
                                {
                                    throw new BuildException(lineNumString + " invalid escape sequence in Word List: " + remainingExpression);
                                }
                                char nextChar = remainingExpression.charAt(++i);
                                switch(nextChar)
                                {
                                    case '\"':
                                        curWord += "\"";
                                        break;
                                    case '\\':
                                        curWord += "\\";
                                        break;
                                    default:
                                        curWord += "\\" + nextChar;
                                        break;
                                };
                                break;
                            default:
                                curWord += curChar;
                                break;
                        }
                    }
                    if(endQuoteIndex == 0)
                    {
                        throw new BuildException(lineNumString + " Missing closing '\"' character: " + remainingExpression );
                    }
                    // A word made only of spaces is rejected, while spaces around a real word are
                    // kept as part of it.
                    if(curWord.trim().equals(""))
                    {
                        throw new BuildException(lineNumString + " Empty word: " + curWord);
                    }
                    
                    // Add Word to list
                    wordList.addWord(curWord);
                    if(_verbosity > 1)
                    {
                        log("Adding word: \"" + curWord + "\"");
                    }
                    // Parsing resumes after the closing quote, with the whitespace that follows
                    // trimmed away.
                    remainingExpression = remainingExpression.substring(endQuoteIndex + 1).trim();
                    break;
                case '{': // Property
                    ParsedPropertyResult result = parseProperty(remainingExpression, lineNumString);
                    name = result.getName();
                    value = result.getValue();
                    // Properties are only recorded here; their names and values are validated in
                    // execute().
                    if(!(wordList.addProperty(name, value)))
                    {
                        throw new BuildException(lineNumString + " error adding property to scenario: " + remainingExpression);
                    }
                    if(_verbosity > 1)
                    {
                        if(value != null)
                        {
                            log("Adding WordList property: {" + name + ":" + value + "}");
                        }
                        else
                        {
                            log("Adding WordList property: {" + name + "}");
                        }
                    }
                    remainingExpression = result.getUnparsed();
                    break;
                default:
                    throw new BuildException(lineNumString + " Failed to parse wordlist: " + remainingExpression);
            }
        }
        return remainingExpression;
    }
    
    // Set Grammar File Prefix
    public void setGrxmlprefix(String value)
    {
        _grxmlPrefix = value;
    }
    
    // Set Input file
    public void setInput(String value)
    {
        _inputFilename = value;
    }
    
    // Set Output Grammar Depot JSON file
    public void setJsonfile(String value)
    {
        _jsonFile = value;
    }
    
    // Set languages that grammar will support
    public void setLanguages(String value)
    {
        // Comma-separated grammar language codes. Entries are not trimmed, so a space after a
        // comma makes that entry fail the lookup.
        String [] langs = value.split(",");
        // split drops trailing empty strings, so a value made only of commas gives no entries and
        // fails here. An empty value gives one empty entry, which fails the lookup below.
        if(langs.length < 1)
        {
            throw new BuildException("Must supply at least one language");
        }
        _languages = new ArrayList<Language>(langs.length);
        for(String s : langs)
        {
            boolean valid = false;
            // Each code must equal getGrammarLanguage() of a known language. Order is kept as
            // given, and so are duplicates.
            for(Language l : Languages.ALL_LANGUAGES)
            {
                if(l.getGrammarLanguage().equals(s))
                {
                    valid = true;
                    _languages.add(l);
                    break;
                }
            }
            if(!valid)
            {
                throw new BuildException("Invalid language: " + s);
            }

        }
    }
    
    // Set Output Directory
    public void setOutputdir(String value)
    {
        _outputDir = value;
    }

    // Set Server
    public void setServer(String value)
    {
        _server = value;
    }
    
    /**
     * Takes the verbosity level as an integer string; a null value keeps the current level.
     */
    public void setVerbose(String value)
    {
        if(value != null)
        {
            try
            {
                _verbosity = Integer.parseInt(value);
            }
            catch(NumberFormatException e)
            {
                throw new BuildException("Invalid verbose value: " + value);
            }
        }
    }
}
