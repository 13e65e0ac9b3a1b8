package com.ixnotec.dragon.toolkit.util;

import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to read/save JSONObjects from/to files or streams.
 */
public class JSONUtils
{
    /**
     * Reads a JSONObject from a file.
     * @param file valid JSON file.
     * @return JSONObject, valid.
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject readFromFile(File file) throws IOException, JSONException {
        ArgumentChecks.checkNotNull("file", file);
        // The stream opened here is handed to readFromStream, which closes it.
        return readFromStream(new FileInputStream(file));
    }

    /**
     * Reads a JSONObject from an InputStream.
     * @param is valid JSON file (character encoding must be UTF-8).
     * @return JSONObject, valid.
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject readFromStream(InputStream is) throws IOException, JSONException {
        ArgumentChecks.checkNotNull("is", is);
        
        // Text is gathered in full before parsing, so an empty stream reaches the JSONObject
        // constructor as an empty string.
        StringBuffer sb = new StringBuffer();
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, "UTF-8");
            char[] buffer = new char[1024];
            int n = -1;
            // The loop stops when read returns -1 at end of stream; a zero-length read would also
            // end it.
            while ((n = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, n);
            }
            // Closing here and again in finally calls close twice; the try block has no catch, so
            // a read failure still reaches finally.
            reader.close();
        } finally {
            // Closing the reader also closes the wrapped stream; the stream is closed directly
            // only if the reader was never built.
            if (reader != null) reader.close();
            else if (is != null) is.close();
        }
        return new JSONObject(sb.toString());
    }

    /**
     * Saves a JSONObject to a file. Note that file's parent directories must exist.
     * @param json valid JSON object (character encoding will be UTF-8).
     * @param file valid JSON file, will be overwritten if exists.
     * @throws IOException
     */
    public static void saveToFile(JSONObject json, File file) throws IOException {
        ArgumentChecks.checkNotNull("file", file);
        // FileOutputStream truncates an existing file and throws if a parent directory is missing.
        saveToStream(json, new FileOutputStream(file));
    }

    /**
     * Saves a JSONObject to an OutputStream.
     * @param json valid JSON object.
     * @param os valid output stream to save to (character encoding will be UTF-8).
     * @throws IOException
     */
    public static void saveToStream(JSONObject json, OutputStream os) throws IOException {
        ArgumentChecks.checkNotNull("json", (Object) json);
        ArgumentChecks.checkNotNull("os", os);

        OutputStreamWriter writer = null;
        try {
            writer = new OutputStreamWriter(os, "UTF-8");
            writer.write(json.toString());
        } finally {
            // Closing the writer flushes the buffered text; without it the output could be left
            // incomplete.
            if (writer != null) writer.close();
            else if (os != null) os.close();
        }
    }
}
