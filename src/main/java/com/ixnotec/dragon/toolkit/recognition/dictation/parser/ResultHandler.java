package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.Sentence;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.SentenceImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.TokenImpl;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation.Item;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation.Item.ItemType;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationImpl;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that rebuilds dictation sentences and interpretations from a result document.
 * Element names are kept on a stack and the parse state is recomputed from that stack on every
 * event, so each callback depends on the exact order of open elements.
 */
public final class ResultHandler extends DefaultHandler implements ResultParser.ParseResultHandler {
    /**
     * Holds names as pushed, so a post-ITN or pre-ITN input element appears here as
     * "input_postItn" or "input_preItn" rather than "input".
     */
    private Stack<String> elementStack; // stack of the currently open elements
    private ArrayList<SentenceImpl> results; // all results extracted from given dragon result
    private Map<String, String> values; // string values
    private String detailsName;
    private double detailsConfidence;
    private String fillValue;
    private SentenceImpl literalTimings; // hold the current result with only timing information
    private SentenceImpl postItnSentence; // hold the current result with itn
    private SentenceImpl postItnSentenceAlt; // hold the current result with itn alternate witout
                                             // alternatives information
    private double confidence; // hold the confidence of the current result bis
    private HashMap<String, ArrayList<SentenceImpl>> slots; // hold the slots value
    private List<InterpretationImpl> interpretations;
    private InterpretationImpl interpretation;
    private SentenceImpl slotSentence; // hold the slots value
    private String slotName; // hold slot name
    private String fillText; // all text of fill tag
    /**
     * Regroup all alternatives for each word. int-> word id HashTable<String, List<String>> ->
     * < type, alternatives>
     */
    private Hashtable<Integer, Hashtable<String, List<String>>> wordAlternatives;

    /** The currently parsed word ID used in the `word_alternative` value */
    private int wordId;
    /** The currently parsed alternative type used in the `word_alternative` value */
    private String alternativeType;
    /** The currently parsed word text used in the `word_alternative` value */
    private String alternativeText;
    /** The text of the currently parsed word, collected over all characters calls */
    private StringBuilder wordText;

    private static final String ALTERNATIVES = "alternatives";
    private static final String WORD = "word";
    private static final String SLOT = "slot";
    private static final String SWI_LITERALTIMINGS = "SWI_literalTimings";
    private static final String WORD_ALTERNATIVE = "word_alternative";
    private static final String WORD_ALTERNATIVES = "word_alternatives";

    public ResultHandler() {
        super();
        elementStack = new Stack<String>();
        results = new ArrayList<SentenceImpl>();
        values = new HashMap<String, String>();
        literalTimings = null;
        postItnSentence = null;
        postItnSentenceAlt = null;
        confidence = 0;
        slots = new HashMap<String, ArrayList<SentenceImpl>>();
        interpretations = new ArrayList<InterpretationImpl>();
        interpretation = null;
        slotSentence = null;
        slotName = null;
        fillText = null;
        detailsName = null;
        fillValue = null;
        detailsConfidence = 0;
        wordAlternatives = new Hashtable<Integer, Hashtable<String, List<String>>>();
        wordId = 0;
        alternativeType = null;
        alternativeText = null;
        wordText = new StringBuilder();
    }

    /**
     * void addTiming(Sentence sentence, Attributes attributes) Precondition: attributes contains at
     * least start, end and confidence Postcondition: adds the given word to the given sentence
     */
    private static final void addTiming(Sentence sentence, Attributes attributes) throws SAXException {
        // Only the attribute count is checked, so three attributes with other names still reach
        // the parse calls below and fail there instead.
        if (attributes.getLength() < 3) {
            throw new SAXException("sentences is empty or attributes is missing in createWord!");
        }

        // Long.parseLong and Double.parseDouble throw an unchecked NumberFormatException on a
        // missing or non-numeric value; it is not wrapped in SAXException.
        long start = Long.parseLong(attributes.getValue("start"));
        long end = Long.parseLong(attributes.getValue("end"));
        double confidence = Double.parseDouble(attributes.getValue("confidence"));
        // Text starts empty and is filled later by characters() through setWordText on the last
        // token.
        TokenImpl word = new TokenImpl("", start, end, confidence);
        ((SentenceImpl) sentence).addToken(word);
    }

    /**
     * void setWordText(Sentence sentence, String text) Precondition: The given sentence is not
     * empty. Postcondition: Set the text of the given sentence's last word.
     */
    private static final void setWordText(Sentence sentence, String text) throws SAXException {
        // Guards text that arrives before any word element has been added to this sentence.
        if (sentence.size() == 0) {
            throw new SAXException("sentence is empty in setWord!");
        }
        ((TokenImpl) sentence.tokenAt(sentence.size() - 1)).setText(text);
    }

    /**
     * Token used in finishInterpretation to track what is left to process as we step through the
     * fill items.
     */
    private final class TokenHolder {
        Token token;

        TokenHolder(Token token) {
            this.token = token;
        }
    }

    /*
     * Create and fill a interpretation object from the persistent data that has been collected,
     * such as the interpretation text and the slot values. The fill value is a list of items and
     * we don't know which ones are slots except for the interpretation text which explicitly shows
     * the slot name ([name] .. [/name])
     */
    private void finishInterpretation() {
        if (fillText != null && interpretation.getResult() != null) {
            // get each token of the result sentence
            Sentence resultSentence = interpretation.getResult();

            // Example: tokens "new york" and "city" give holders [new york, null, city], so fill
            // positions 0 and 2 map to tokens and position 1 maps to nothing.
            ArrayList<TokenHolder> tokens = new ArrayList<TokenHolder>();

            for (int i = 0; i < resultSentence.size(); i++) {
                Token word = resultSentence.tokenAt(i);
                String[] txts = word.toString().split(" ");

                // put in a map multi values (ar,ic,le) to a single word
                boolean first = true;
                for (int len = 0; len < txts.length; len++) {
                    tokens.add(new TokenHolder((first) ? word : null));
                    first = false;
                }
            }

            int tokenIndex = 0;

            // for each fill value
            String newSlotName = null;
            // Fill text is split on single spaces; "[name]" opens a slot, "[/name]" closes the
            // slot that is open now, and any other item uses up one token position.
            String[] slotArray = fillText.split(" ");
            for (String fillItem : slotArray) {
                if (fillItem.startsWith("[") && fillItem.endsWith("]") && !fillItem.startsWith("[/")) {
                    newSlotName = fillItem.substring(1, fillItem.length() - 1);

                }
                else if (fillItem.startsWith("[/") && fillItem.endsWith("]")) {
                    // slots.get may return null when no slot element with this name was parsed.
                    DictationResultImpl slotResult = new DictationResultImpl(slots.get(newSlotName), null);
                    Item item = new Item(ItemType.DICTATION_RESULT, newSlotName, slotResult);
                    interpretation.addItem(item);
                    interpretation.addChoice(newSlotName, slotResult);
                    newSlotName = null;
                }
                else {
                    // the fill value word is a word already create
                    if (!fillItem.equals("*")) {
                        Token word = null;
                        if (tokenIndex < tokens.size()) {
                            word = tokens.get(tokenIndex).token;
                        }

                        // A null token means a later piece of a multi-word token, or a position
                        // past the end; either way no item is added.
                        if (word != null) {
                            Item item = new Item(ItemType.TOKEN, "", word);
                            interpretation.addItem(item);
                        }
                    }

                    tokenIndex++;
                }
            }

        }
        else {
            // Just add all the words directly
            Sentence resultSentence = interpretation.getResult();
            if (resultSentence != null) {
                for (int j = 0; j < resultSentence.size(); j++) {
                    Token word = resultSentence.tokenAt(j);
                    interpretation.addItem(new Item(ItemType.TOKEN, "", word));
                }
            }
        }

        // Interpretations whose alternatives never produced a sentence are dropped here, but the
        // field is still cleared.
        if (interpretation.getResult() != null) {
            interpretations.add(interpretation);
        }
        interpretation = null;
        fillText = null;
        slots.clear();
    }

    /*
     * Compute the parser state based on the element stack.
     */
    private int currentState() {
        int currentState = 0;
        for (int i = 0; i < this.elementStack.size(); i++) {
            String elementName = elementStack.get(i);

            if (elementName.equals("result")) {
                // found the main result tag
                currentState = 1;
            }
            else if ((currentState == 1) && elementName.equals("NSS_Audio_Statistics")) {
                // Safe because array paths are rooted at the original element at the bottom of the
                // stack.
                if (i == elementStack.size() - 2) {
                    // inside a direct child of NSS_Audio_Statistics,
                    // TAG that contains some static information
                    return 2;
                }
            }
            else if (currentState == 1 && elementName.equals("interpretation")) {

                // TAG that contains all the information about the result
                currentState = 3;
            }
            else if (currentState == 3 && elementName.equals(SWI_LITERALTIMINGS)) {
                // TAG that contains all the common information (on the right of the TAG)
                currentState = 4;
            }
            else if (currentState == 3 && elementName.equals(ALTERNATIVES)) {
                // TAG that contains all the common information (on the right of the TAG)
                currentState = 4;
            }
            else if (currentState == 3 && elementName.equals("SWI_meaning_fillers")) {
                // TAG that contains all the common information (on the right of the TAG)
                currentState = 16;
            }
            else if (currentState == 16 && elementName.equals(SLOT)) {
                // Sentence result that occurs inside a slot
                currentState = 17;
            }
            else if (currentState == 4 && elementName.equals(WORD)) {
                // found word - array paths are rooted at the original element even as we
                // add to the stack
                currentState = 7;
            }
            else if ((currentState == 4 || currentState == 16) && elementName.equals("input_postItn")) {
                currentState = 5;
            }
            else if (currentState == 5 && elementName.equals(WORD)) {
                // found word
                currentState = 8;
            }
            else if (currentState == 5 && elementName.equals(WORD_ALTERNATIVES)) {
                // found word alternative
                currentState = 22;
            }
            else if ((currentState == 4 || currentState == 16) && elementName.equals("input_preItn")) {
                currentState = 6;
            }
            else if (currentState == 6 && elementName.equals(WORD)) {
                // found word timing
                currentState = 9;

            }
            else if (currentState == 17 && elementName.equals(WORD)) {
                // found word timing
                currentState = 18;

            }
            else if (currentState == 3 && elementName.equals("SLOT_TYPE")) {
                currentState = 19;

            }
            else if (currentState == 3 && elementName.equals("details")) {
                currentState = 20;

            }
            else if (currentState == 20 && elementName.equals("fill")) {
                currentState = 21;

            }
        }

        return currentState;
    }

    @Override
    public final void startElement(String sUri, String sName, String qName, Attributes attributes) throws SAXException {
        // do some checks before...
        // TAG result
        String eltName = null;
        // The result element must be the document root; any earlier open element is rejected.
        if (sName.equals("result")) {
            if (elementStack.size() != 0) {
                throw new SAXException("StartElement> Found result but it is not the first token.");
            }
            eltName = sName;
        }
        else if (sName.equals(("interpretation"))) {
            // The confidence is kept in the field and reused by later sentences until a slot end
            // or alternatives end sets it back to 0.
            if (attributes.getLength() > 0 && attributes.getValue("confidence") != null) {
                confidence = Double.parseDouble(attributes.getValue("confidence"));
            }
            interpretation = new InterpretationImpl(confidence);
            eltName = sName;
        }
        else if (sName.equals(SWI_LITERALTIMINGS)) {
            literalTimings = new SentenceImpl();
            literalTimings.setConfidenceScore(confidence);
            eltName = sName;
        }
        else if (sName.equals(WORD_ALTERNATIVE)) {
            // Checked before this element is pushed, so state 22 means a word_alternatives element
            // inside post-ITN input is on top.
            if (22 == currentState()) {
                // A word_alternative should always be inside a word_alternatives
                if (elementStack.isEmpty() || !elementStack.peek().equals(WORD_ALTERNATIVES)) {
                    throw new SAXException(
                                           "StartElement> The word_alternative token was found without a word_alternatives being opened before.");
                }
                // OK the word_alternative can be pushed on the stack
                elementStack.push(WORD_ALTERNATIVE);

                final String alternativeWordId = attributes.getValue("wordId");
                final String type = attributes.getValue("type");
                if (alternativeWordId == null) {
                    throw new SAXException(
                                           "StartElement> There is no wordId associated with this word_alternative.");
                }
                if (type == null) {
                    throw new SAXException(
                                           "StartElement> There is no type associated with this word_alternative.");
                }
                try {
                    this.wordId = Integer.parseInt(alternativeWordId);
                    this.alternativeType = type;
                    this.alternativeText = null;
                    eltName = sName;
                }
                catch (final NumberFormatException e) {
                    throw new SAXException("StartElement> Could not parse the wordId : " + alternativeWordId, e);
                }

            }
            else {
                eltName = sName;
            }
        }
        else if (sName.equals("input")) {
            if (attributes.getLength() > 0 && attributes.getValue("type") != null) {
                // Post-ITN input fills postItnSentence and pre-ITN input fills
                // postItnSentenceAlt.
                if (attributes.getValue("type").equals("post-itn")) {
                    eltName = "input_postItn";
                    postItnSentence = new SentenceImpl();
                    postItnSentence.setConfidenceScore(confidence);
                }
                else if (attributes.getValue("type").equals("pre-itn")) {
                    eltName = "input_preItn";
                    postItnSentenceAlt = new SentenceImpl();
                    postItnSentenceAlt.setConfidenceScore(confidence);
                }
                else {
                    eltName = sName;
                }

                // Slot result case : input alerady exist, update confidence value
                if (slotSentence != null) {
                    double confidence = Double.parseDouble(attributes.getValue("confidence"));
                    slotSentence.setConfidenceScore(confidence);
                }

            }
            else {
                eltName = sName;
            }

        }
        else if (sName.equals(SLOT)) {
            int nbAttrib = attributes.getLength();
            String nameAttrib = attributes.getValue("name");
            if (nbAttrib > 0 && nameAttrib != null && !nameAttrib.equals("")) {
                slotName = nameAttrib;
                slotSentence = new SentenceImpl();
            }
            eltName = sName;
        }
        else if (sName.equals(WORD)) {
            wordText.setLength(0);
            // Timings are added to whichever sentence matches the enclosing input; in states 4, 5
            // and 6 that sentence must already exist.
            if (currentState() == 4) {
                addTiming(literalTimings, attributes);
                eltName = sName;
            }
            else if (currentState() == 5) {
                addTiming(postItnSentence, attributes);
                eltName = sName;
            }
            else if (currentState() == 6) {
                addTiming(postItnSentenceAlt, attributes);
                eltName = sName;
            }
            else {
                if (currentState() == 17) {
                    addTiming(slotSentence, attributes);
                }
                eltName = sName;
            }
        }
        else {
            eltName = sName;
        }

        // Any direct child of details records its name and confidence; endElement later pairs them
        // with the fill value.
        if (this.currentState() == 20) {
            detailsName = sName;
            if (sName.equals("fill")) {
                fillText = null;
            }
            // need to read confidence
            if (attributes.getLength() > 0 && attributes.getValue("confidence") != null) {
                detailsConfidence = Double.parseDouble(attributes.getValue("confidence"));
            }
        }

        elementStack.push(eltName);
    }

    @Override
    public final void endElement(String sUri, String sName, String qName) throws SAXException {
        // Mapped names are turned back into "input" so they can be compared with the real closing
        // tag name.
        String currentElement = elementStack.pop();
        if (currentElement.equals("input_postItn")) {
            currentElement = "input";
        }
        else if (currentElement.equals("input_preItn")) {
            currentElement = "input";
        }
        // check that the endElement matches the current element
        if (!currentElement.equals(sName)) {

            // On a mismatch the collected results and values are dropped; getDictationResult then
            // passes nulls to DictationResultImpl.
            results = null;
            values = null;
        }
        else {

            if (sName.equals(SLOT)) {
                // A slot without a name attribute was never given a sentence, so it is not stored.
                if (slotName != null && slotSentence != null) {

                    ArrayList<SentenceImpl> slotSentences;
                    // Repeated slot names append to the same list instead of replacing it.
                    if (!slots.containsKey(slotName)) {
                        slotSentences = new ArrayList<SentenceImpl>();
                        slots.put(slotName, slotSentences);
                    }
                    else {
                        slotSentences = slots.get(slotName);
                    }

                    slotSentences.add(slotSentence);
                }

                slotName = null;
                slotSentence = null;
                confidence = 0;
            }

            if (sName.equals("interpretation")) {
                finishInterpretation();
            }

            if (sName.equals(ALTERNATIVES)) {
                // According to the last know element, we must create a result after we
                // have finish to parse the alternatives of each word.
                applyWordAlternatives();
                SentenceImpl sentence = null;
                // Preference order: post-ITN, then literal timings, then the alternate sentence.
                if (postItnSentence != null) {
                    sentence = postItnSentence;
                }
                else if (literalTimings != null) {
                    sentence = literalTimings;
                }
                else if (postItnSentenceAlt != null) {
                    sentence = postItnSentenceAlt;
                }
                interpretation.setResult(sentence);
                results.add(sentence);
                literalTimings = null;
                postItnSentence = null;
                postItnSentenceAlt = null;
                confidence = 0;

            }

            // Runs after the pop, so state 20 here means a direct child of details has just
            // closed.
            if (this.currentState() == 20) {
                // need to add detail and fill value
                interpretation.addChoice(detailsName, fillValue, detailsConfidence);
            }

            if (sName.equals(WORD_ALTERNATIVE)) {
                // All characters have been parsed, we have to finish the word alternative.
                if (elementStack.isEmpty() || elementStack.peek() != WORD_ALTERNATIVE) {
                    throw new SAXException("End Element> The top of the stack does not contain the token "
                                           + WORD_ALTERNATIVE);
                }
                if (alternativeText == null) {
                    throw new SAXException("Did not get any character from word");
                }
                Hashtable<String, List<String>> alternativesByType = this.wordAlternatives.get(this.wordId);
                if (alternativesByType == null) {
                    alternativesByType = new Hashtable<String, List<String>>();
                    this.wordAlternatives.put(this.wordId, alternativesByType);
                }
                List<String> alternative = alternativesByType.get(this.alternativeType);
                if (alternative == null) {
                    alternative = new LinkedList<String>();
                    alternativesByType.put(this.alternativeType, alternative);
                }
                alternative.add(this.alternativeText);
                // Reset because all information have been pushed
                this.wordId = 0;
                this.alternativeType = null;
                this.alternativeText = null;
                // Removes the second word_alternative entry pushed by startElement.
                elementStack.pop();
            }
        }
    }

    @Override
    public final void characters(char[] ch, int start, int length) throws SAXException {
        StringBuffer temp = new StringBuffer(length);
        temp.append(ch, start, length);
        int curState = currentState();

        if (curState == 2) {
            // the current elt name is child of NSS_Audio_Statistics element
            String eltName = elementStack.peek();
            if (eltName.equals("InputAudioLength")) {
                // Input audio length is also stored under the short key "IAL" as well as under its
                // own element name.
                values.put("IAL", new String(temp));
            }
            values.put(eltName, new String(temp));
        }
        else if (curState == 7) {
            wordText.append(temp);
            setWordText(literalTimings, wordText.toString());
        }
        else if (curState == 8) {
            wordText.append(temp);
            setWordText(postItnSentence, wordText.toString());
        }
        else if (curState == 9) {
            wordText.append(temp);
            setWordText(postItnSentenceAlt, wordText.toString());
        }
        else if (curState == 18) {
            wordText.append(temp);
            if (slotSentence != null) {
                setWordText(slotSentence, wordText.toString());
            }
        }
        else if (curState == 19) {
            interpretation.setText(new String(temp));
        }
        else if (curState == 21) {
            // The fill text is kept both for building the interpretation and as the value of the
            // details choice.
            fillText = (fillText == null) ? new String(temp) : fillText + temp;
            // detail fill value is known
            fillValue = fillText;
        }
        else if (curState == 20) {
            fillValue = new String(temp);
        }

        else if (curState == 22) {
            alternativeText = (alternativeText == null) ? new String(temp) : alternativeText + temp;

        }
    }

    /**
     * void applyWordAlternatives() throws SAXException Precondition, when word alternatives exist :
     * <ul>
     * <li>A postItnSentence must exist</li>
     * <li>The number of word in the postItnSentence list must match the word ID given in the word
     * alternative</li>
     * </ul>
     *
     * Postcondition: <br/>
     * The alternatives are added to the corresponding words of the postItnSentence.
     */
    private void applyWordAlternatives() throws SAXException {
        // An empty map means no word_alternative elements appeared inside this alternatives block,
        // so there is nothing to apply.
        if (this.wordAlternatives.size() == 0) {
            // no word_alternative are present in the XML file, just exit
            return;
        }
        if (postItnSentence == null) {
            throw new SAXException("There is no Post-ITN sentence in current context for word alternatives");
        }
        // Iterate each word ID and apply the alternatives according
        for (Map.Entry<Integer, Hashtable<String, List<String>>> wordEntry : this.wordAlternatives.entrySet()) {
            // tokenAt is called with the word index from the document; an index outside the
            // post-ITN sentence fails inside tokenAt.
            TokenImpl postItnWord = ((TokenImpl) postItnSentence.tokenAt(wordEntry.getKey()));
            // Iterate each type of alternative for a given word ID
            for (Map.Entry<String, List<String>> alternativesByType : wordEntry.getValue().entrySet()) {
                String type = alternativesByType.getKey();
                // Iterate each alternative as for -- HOMOPHONE -- BASE FORM -- etc.
                Iterator<String> reader = alternativesByType.getValue().iterator();
                while (reader.hasNext()) {
                    String alternative = reader.next();
                    // The "homophone" type is handled separately; every other type is stored as a
                    // spoken form under that type name.
                    if (type.equals("homophone")) {
                        postItnWord.addHomophone(alternative);
                    }
                    else {
                        postItnWord.addSpokenForm(type, alternative);
                    }
                }
            }
        }
        this.wordAlternatives.clear();
    }

    @Override
    public final DictationResultImpl getDictationResult() {
        return new DictationResultImpl(results, values);
    }

    @Override
    public final InterpretationList getRecognitionResult() {
        // Returns null rather than an empty list when no interpretation had a result.
        if (interpretations != null && interpretations.size() > 0) {
            return new InterpretationList(interpretations, values);
        }
        return null;
    }

}
