/*
 * Holds the resume state of one download (bytes written so far, expected total and target path)
 * and persists it as JSON in a sidecar file named after the path plus ".data.txt".
 * FileDownloader's constructor calls load to pick up earlier progress, and save rewrites the
 * sidecar when a download stops, is cancelled or finishes. save writes nothing when needDataFile
 * is false.
 */
package com.daldatec.player.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo {

    private long currentSize;
    private long totalSize;

    private String filePath;

    /**
     * Only fromJson reads this from JSON; when it is false, save skips the sidecar entirely.
     */
    private boolean needDataFile = true;

    public DownloadInfo(String filePath){
        this.filePath = filePath;
    }

    /**
     * The keys match those fromJson reads, so a saved state round-trips.
     */
    public String toJson(){

        String json = null;
        try{
            JSONObject jo = new JSONObject();
            jo.put("mDownloadedFilePath", filePath);
            jo.put("mCurrentSize", currentSize);
            jo.put("mTotalSize", totalSize);
            jo.put("mNeedDataFile", needDataFile);

            json = jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns null when the text is not valid JSON; missing size keys default to zero and a
     * missing needDataFile to true.
     */
    public static DownloadInfo fromJson(String json){
        DownloadInfo info = null;
        try{
            JSONObject jo = new JSONObject(json);

            String filePath = jo.optString("mDownloadedFilePath");

            info = new DownloadInfo(filePath);
            info.currentSize = jo.optLong("mCurrentSize", 0);
            info.totalSize = jo.optLong("mTotalSize", 0);
            info.needDataFile = jo.optBoolean("mNeedDataFile", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }


    public void load(){

        FileInputStream fis = null;

        try{
            StringBuffer jsonet = new StringBuffer();
            byte[] buf = new byte[512];
            int size = 0;
            // With no sidecar the fields stay as they are, so a new download starts at zero.
            File file = new File(filePath + ".data.txt");
            if(!file.exists()){
                return;
            }
            fis = new FileInputStream(file);
            // Each chunk is decoded with the platform default charset, the same charset save
            // encodes with.
            while((size = fis.read(buf)) > 0){
                jsonet.append(new String(buf, 0, size, Charset.defaultCharset().name()));
            }
            // If the text does not parse, info is null, and the exception on the next line is
            // caught below, leaving the fields unchanged.
            DownloadInfo info = DownloadInfo.fromJson(jsonet.toString());

            this.currentSize = info.currentSize;
            this.totalSize = info.totalSize;
            this.filePath = info.filePath;
        }catch (Throwable e){
            e.printStackTrace();
        }finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void save(){

        if(!needDataFile){
            return;
        }

        FileOutputStream fos = null;
        try{
            // Truncates and rewrites the whole sidecar on every save.
            fos = new FileOutputStream(filePath + ".data.txt");
            fos.write(toJson().getBytes(Charset.defaultCharset().name()));
            fos.flush();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(fos != null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
