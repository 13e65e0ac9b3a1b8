package com.ixnotec.dragon.toolkit.recognition.dictation.parser;

import com.ixnotec.dragon.toolkit.recognition.dictation.editor.DictationResultImpl;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationList;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The result parser parses an XML result buffer to build a dictation result from it.
 */
public abstract class ResultParser implements DictationParser {

    private DictationResultImpl dictationResult;
    private InterpretationList recognitionResult;
    /**
     * Stays "" until a SAXException is caught, and holds that exception's message afterwards.
     */
    private String error = "";
    private byte[] data;

    /**
     * Content handler that builds the results of the result parser
     *  
     */
    public static interface ParseResultHandler extends ContentHandler {
        /**
         * gets the dictation result
         * 
         * @return the result
         */
        DictationResultImpl getDictationResult();

        /**
         * gets the recognition result
         * 
         * @return the result
         */
        InterpretationList getRecognitionResult();
    }

    /**
     * Construct the parser with the given buffer.
     * 
     * @param buffer
     *            The buffer of the result.
     */
    public ResultParser(byte[] buffer) {
        // A null buffer is rejected early because ByteArrayInputStream would fail later in parse.
        if (buffer == null) {
            throw new IllegalArgumentException("Buffer cannot be null");
        }
        data = buffer;
    }

    /**
     * Parses the result
     * 
     * @throws IOException
     *             if the result buffer couldn't be read
     */
    @Override
    public final void parse() throws IOException {
        try {
            // Sets the SAX driver for the whole JVM so that XMLReaderFactory builds the XmlPull
            // SAX2 driver; this affects every later factory call in the process.
            System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
            InputSource source = new InputSource(new ByteArrayInputStream(data));
            XMLReader reader = XMLReaderFactory.createXMLReader();
            ParseResultHandler handler = createHandler();
            reader.setContentHandler(handler);

            // The handler is read only after a successful parse; on a SAXException both results
            // keep their earlier values and only error is set.
            reader.parse(source);
            dictationResult = handler.getDictationResult();
            recognitionResult = handler.getRecognitionResult();

        }
        catch (SAXException e) {
            // Unchecked exceptions such as NumberFormatException from the handler are not caught
            // here and pass straight to the caller.
            error = e.getMessage();
        }
    }

    /**
     * Gets the dictation result corresponding to the given buffer
     * 
     * @return the result
     */
    @Override
    public final DictationResultImpl getDictationResult() {
        return dictationResult;
    }

    /**
     * Gets the recognition result corresponding to the given buffer
     * 
     * @return the result
     */
    public final InterpretationList getRecognitionResult() {
        return recognitionResult;
    }

    /**
     * Returns a string describing the parsing error.
     * 
     * @return The parsing error or "" if no error occurred.
     */
    @Override
    public final String getError() {
        return error;
    }

    /**
     * Checks if the parser has a valid result.
     * 
     * @return True if it has a result, false otherwise.
     */
    @Override
    public final boolean hasResult() {
        // A parse can fill recognitionResult while still leaving the dictation result empty; this
        // method checks only the dictation result.
        return dictationResult != null && dictationResult.size() > 0;
    }

    /**
     * @return an instance of {@link ParseResultHandler}
     */
    protected abstract ParseResultHandler createHandler();
}
