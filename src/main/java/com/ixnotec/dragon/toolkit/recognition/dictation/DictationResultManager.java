/*
 * Turns a raw recognition buffer into a parsed dictation result, an editable buffer or an
 * interpretation list. The dictation paths share parseDictationResult. It rejects null buffers and
 * buffers under 4 bytes. It reads the first 20 bytes as ISO-8859-1 text to choose the XML parser
 * when they look like an XML declaration, and otherwise uses the binary parser. Interpretation
 * results go through a separate InterpretationParser with the same length check. Every parse
 * failure reaches the caller as an IllegalArgumentException.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation;

import com.ixnotec.dragon.toolkit.recognition.dictation.editor.ByteUtil;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.dictation.editor.EditBuffer;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.BinaryDictationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.DictationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.InterpretationParser;
import com.ixnotec.dragon.toolkit.recognition.dictation.parser.XmlDictationParser;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationList;
import com.ixnotec.dragon.toolkit.util.Logger;

/**
 * factory-like class used to create instances of DictationResult and
 * InterpretationList from the raw dictation buffer (the recognition
 * result). Also creates a DictationEditBuffer from the dictation buffer and a
 * DictationResult
 *
 */
public class DictationResultManager {

    public static DictationResult createDictationResult(byte[] fql) {
        return parseDictationResult(fql);
    }

    private static DictationResultImpl parseDictationResult(byte[] fql) {
        // description of the buffer; the built text is not used
        new StringBuilder("DictationResultImpl(buffer [size: ")
                .append((fql == null) ? -1 : (fql.length)).append("] )");
        // Both null and short input (for example a 3-byte buffer) are logged and rejected here,
        // before any parser is built.
        if (fql == null || fql.length < 4) {
            Logger.error( DictationResultManager.class, "Cannot parse dictation results: The buffer length is too small to be containing any results." );
            throw new IllegalArgumentException("Cannot parse dictation results: The buffer length is too small to be containing any results.");
        }

        DictationResultImpl dictationResultImpl = null;
        try {
            DictationParser parser = null;

            // Only buffers longer than 20 bytes are checked for XML. A buffer of exactly 20 bytes
            // or fewer always goes to the binary parser.
            if (fql.length > 20) {
                String head = ByteUtil.decodeString(fql, 0, 20, "ISO-8859-1");

                // Matches if the head starts with "<?xml", or if it contains both "<?" and "xml"
                // anywhere in its 20 characters, in either order. Leading bytes before the
                // declaration therefore still select XML.
                if (head.startsWith("<?xml")
                        || (head.indexOf("<?") >= 0 && head.indexOf("xml") >= 0)) {
                    parser = new XmlDictationParser(fql);
                    dictationResultImpl = parser.parse();
                    return dictationResultImpl;
                }
            }

            parser = new BinaryDictationParser(fql);
            dictationResultImpl = parser.parse();
            return dictationResultImpl;
        } catch (Exception e) {
            // Any exception thrown by either parser is replaced by this fixed-message
            // IllegalArgumentException, so callers see one exception type for every format error.
            throw new IllegalArgumentException("Cannot parse dictation results: illegal format buffer.");
        }
    }

    public static DictationEditBuffer createDictationEditBuffer(DictationResult res, long startEditableIndex) {
        // The cast requires a DictationResultImpl, such as one returned by createDictationResult.
        // Any other DictationResult implementation throws ClassCastException here.
        return new EditBuffer(startEditableIndex, (DictationResultImpl) res);
    }

    public static DictationEditBuffer createDictationEditBuffer(byte[] fql, long startEditableIndex) {
        // Same parsing rules as createDictationResult, so short, null or malformed buffers throw
        // IllegalArgumentException before any EditBuffer exists.
        DictationResultImpl res = parseDictationResult(fql);

        return new EditBuffer(startEditableIndex, res);
    }

    public static InterpretationList createInterpretationResult(byte[] fql)
    {
        // description of the buffer; the built text is not used
        new StringBuilder("createInterpretationResult(buffer [size: ")
                .append((fql == null) ? -1 : (fql.length)).append("] )");

        if (fql == null || fql.length < 4)
        {
            String msg = "Cannot parse interpretation results: The buffer length is too small to be containing any results.";
            Logger.error( DictationResultManager.class, msg);

            throw new IllegalArgumentException(msg);
        }

        try
        {
            InterpretationParser parser = new InterpretationParser(fql);

            // parseInterpretations must run before getInterpretationList, which returns what this
            // call built.
            parser.parseInterpretations();

            return parser.getInterpretationList();
        }
        catch(Exception e)
        {
            // Unlike the dictation path, this one logs the underlying exception before replacing
            // it.
            Logger.error( DictationResultManager.class, "Error parsing interpretation result", e );

            throw new IllegalArgumentException("Cannot parse interpretation results: illegal format buffer.");
        }
    }
}
