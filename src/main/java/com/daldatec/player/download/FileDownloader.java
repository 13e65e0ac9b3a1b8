/*
 * Downloads a URL into a local file with resume support, while readers from createReader stream
 * bytes out of the same RandomAccessFile as they arrive. getInstance keeps one downloader per URL
 * in a static registry, and start submits a DownloadTask to a shared cached pool that runs
 * downloadFile. The loop writes chunks under lock and advances DownloadInfo's current size, which
 * readers poll to know how far they may read. Progress, error and completion are posted to a
 * Handler on the given Looper.
 */
package com.daldatec.player.download;

import android.os.Handler;
import android.os.Looper;

import com.daldatec.player.core.CacheInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileDownloader{

    /**
     * Keyed by URL; weak values let unused downloaders be collected, and CacheCleanupTask later
     * removes the emptied entries.
     */
    static ConcurrentHashMap<String, WeakReference<FileDownloader>> instances = new ConcurrentHashMap<String, WeakReference<FileDownloader>>();

    /**
     * downloading blocks a second task from starting; cancelled ends the read loop and keeps the
     * finally block from finishing or stopping again.
     */
    AtomicBoolean downloading = new AtomicBoolean(false);
    AtomicBoolean cancelled = new AtomicBoolean(false);


    DownloadListener listener;
    private boolean finished;
    String url;
    String path;

    Handler handler = null;
    DownloadInfo info;

    /**
     * Shared by the download loop and every reader, which is why the loop's writes and each
     * reader's seek-and-read pair run under lock.
     */
    RandomAccessFile randomFile = null;

    static ExecutorService executor;

    static {
        executor = Executors.newCachedThreadPool();
    }

    private FileDownloader(String url,String path,Looper looper){
        this.url = url;
        this.path = path;
        info = new DownloadInfo(path);
        info.load();
        handler = new Handler(looper);
    }

    public static synchronized ExecutorService getExecutor(){
        return executor;
    }

    public CacheInfo createReader(){
        synchronized (lock){
            openReaders++;
        }
        return new DownloadDataSource();
    }

    /**
     * path and looper only matter when a new downloader is created; a live instance for the URL is
     * returned as is. The recheck inside the synchronized block keeps two callers from both
     * creating one.
     */
    public static FileDownloader getInstance(String url,String path, Looper looper){
        FileDownloader instance = null;
        if(instances.containsKey(url)
                && instances.get(url).get() != null){
            instance = instances.get(url).get();
        }
        if(instance == null){
            synchronized (url){
                if(instances.containsKey(url)
                        && instances.get(url).get() != null){
                    instance = instances.get(url).get();
                }else{
                    instance = new FileDownloader(url,path,looper);
                    instances.put(url, new WeakReference<>(instance));
                }
            }
        }

        FileDownloader.trimCache();

        return instance;
    }

    static void trimCache(){
        // The count includes entries whose downloader has already been collected.
        if(instances.size() >= 20){
            getExecutor().submit(new CacheCleanupTask());
        }
    }

    public void start(){
        // A start while a download runs is ignored; a start after cancel clears cancelled so the
        // new loop can run.
        if(!downloading.get()){
            downloading.set(true);
            cancelled.set(false);
            startDownloadTask();
        }
    }

    protected void startDownloadTask(){
        getExecutor().submit(new DownloadTask(this));
    }

    public void setListener(DownloadListener listener){
        this.listener = listener;
    }

    public DownloadInfo getInfo(){
        return info;
    }

    void notifyError(Throwable error){
        error.printStackTrace();

        // Pending callbacks are cleared first, so a queued progress notice can't arrive after the
        // error.
        handler.removeCallbacksAndMessages(null);
        handler.post(new ErrorNotifyTask(this, error));
    }

    void notifyProgress(long downloaded, long total){
        handler.removeCallbacksAndMessages(null);
        handler.post(new ProgressNotifyTask(this, downloaded, total));

    }

    void notifyComplete(File file){
        info.save();
        handler.removeCallbacksAndMessages(null);
        handler.post(new CompleteNotifyTask(this, file));
    }

    /**
     * Resumes from info's current size: it seeks there, requests only the remaining range, and
     * restarts from zero when a resume gets any status other than 206. The catch and finally
     * blocks choose between finishing, stopping and reporting an error.
     */
    protected void downloadFile(){

        InputStream is = null;
        long currentSize = 0;

        try{
            URL url = new URL(this.url);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();

            File downloadedFile = new File(path);

            // Saved progress is stale without the file, so the download restarts at zero.
            if(!downloadedFile.exists()){
                info.setCurrentSize(0);
                downloadedFile.getParentFile().mkdirs();
                downloadedFile.createNewFile();
            }

            randomFile = new RandomAccessFile(path, "rw");

            currentSize = info.getCurrentSize();

            randomFile.seek(currentSize);

            if(info.getTotalSize() > 0
                    && info.getCurrentSize() == info.getTotalSize()){

                finishDownload(downloadedFile);

                return;
            }

            httpConnection.setRequestProperty("Connection", "Keep-Alive");
            httpConnection.setRequestProperty("User-Agent", "NetFox");
            // Asks only for bytes not yet stored; with 4096 stored the header reads bytes=4096-.
            httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            is = httpConnection.getInputStream();
            // A server ignoring the range sends the whole body, so writing restarts at offset
            // zero.
            if(currentSize > 0 && httpConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL){
                currentSize = 0;
                synchronized (lock){
                    info.setCurrentSize(0);
                }
            }
            long contentSize = httpConnection.getContentLength();

            // An unknown length returns without writing; the finally block then marks the download
            // stopped unless the sizes already match.
            if(contentSize == -1){
                return;
            }else if(contentSize == 0 && info.getCurrentSize() == info.getTotalSize() && info.getCurrentSize() > 0){
                finishDownload(downloadedFile);
                return;
            }else if(contentSize == 0){
                return;
            }

            // Content-Length covers only the requested range, so 6000 remaining after 4096 stored
            // gives a total of 10096.
            long totalSize = contentSize + currentSize;
            info.setTotalSize(totalSize);

            // Presizing makes length() report the full size early, so readers wait on the current
            // size rather than the file length.
            randomFile.setLength(totalSize);

            byte[] buf = new byte[10240];
            int size = 0;
            int completed = 0;

            long downloadedSize = currentSize;

            reportProgress(currentSize, totalSize);

            // cancelled is checked after each read, so a chunk read just before cancel is dropped.
            while((size = is.read(buf)) != -1
                    && !cancelled.get()){

                // Readers move the shared file pointer between writes, so every write seeks first.
                synchronized (lock){
                    randomFile.seek(downloadedSize);
                    randomFile.write(buf, 0, size);
                    downloadedSize += size;
                    info.setCurrentSize(downloadedSize);
                }

                completed += 1;

                // Progress goes out every tenth chunk, at most 102400 bytes apart with 10240-byte
                // reads.
                if(completed >= 10){
                    completed = 0;

                    reportProgress(downloadedSize, totalSize);
                }

            }
        }catch (java.lang.OutOfMemoryError e){
            downloading.set(false);

            notifyError(e);
        }catch (Exception e){

            // This path needs bytes already stored; the same exception on a first request is
            // reported as an error.
            if(e instanceof FileNotFoundException
                    && currentSize > 0){

                finishDownload(new File(path));//认为下载完成

            }else{

                downloading.set(false);

                notifyError(e);
            }

        }finally {

            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                }
            }

            // A cancelled download skips both branches, since cancel has already saved its state.
            if(!cancelled.get() && info.getCurrentSize() == info.getTotalSize() && info.getTotalSize() > 0){
                finishDownload(new File(path));
            }else if(!cancelled.get()){
                markStopped();
            }

        }

    }

    private void reportProgress(long downloaded, long total){
        notifyProgress(downloaded, total);
    }

    /**
     * Removing the registry entry makes the next getInstance for this URL build a fresh downloader
     * that reloads the saved info. Progress is reported as file length over itself, so listeners
     * see a full bar.
     */
    private void finishDownload(File file){
        finished = true;
        info.save();

        synchronized (url){
            instances.remove(url);
        }

        downloading.set(false);

        reportProgress(file.length(), file.length());
        notifyComplete(file);
    }

    private void markStopped(){
        info.save();
        downloading.set(false);
        cancelled.set(true);
    }

    /**
     * The listener is cleared, so callbacks already queued on the handler find none and do
     * nothing.
     */
    public void cancel(){
        info.save();
        setListener(null);
        downloading.set(false);
        cancelled.set(true);

        if(randomFile != null){
            try {
                randomFile.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            randomFile = null;
        }
    }

    public boolean isDownloading(){
        return downloading.get();
    }

    public boolean isComplete(){
        return finished;
    }

    /**
     * Guards current size updates, file seeks and the reader count across the download thread and
     * reader threads.
     */
    private Object lock = new Object();

    private int openReaders = 0;

    private class DownloadDataSource implements CacheInfo{

        private boolean closed = false;

        @Override
        public int read(long readPosition, byte[] buffer, int offset, int bytesToRead) throws IOException {
            long readOffset = readPosition;
            long currentReadOffset;

            synchronized (lock){
                currentReadOffset = info.getCurrentSize();
            }

            long startWaitTime = android.os.SystemClock.elapsedRealtime();

            while(readPosition > currentReadOffset){
                //wait
                android.os.SystemClock.sleep(100);

                synchronized (lock){
                    currentReadOffset = info.getCurrentSize();
                }

                if(android.os.SystemClock.elapsedRealtime() - startWaitTime > 1000 * 3){
                    return 0;
                }
            }

            if(currentReadOffset != info.getTotalSize()){
                bytesToRead = (int) Math.min(currentReadOffset - readOffset, bytesToRead);
            }

            int bytesRead;
            synchronized (lock){
                randomFile.seek(readPosition);
                bytesRead = randomFile.read(buffer, offset, bytesToRead);
            }

            if(bytesRead == -1){
                android.util.Log.e("FileDownloader", "Read Position:" + readPosition + "DownSize:" + info.getCurrentSize() + " FileSize:" + info.getTotalSize());
            }
            return bytesRead;
        }

        @Override
        public void close() throws IOException {
            // The file stays open while the download is still writing to it or another reader is open.
            synchronized (lock){
                if(!closed){
                    closed = true;
                    openReaders--;
                }
                if(randomFile != null && !downloading.get() && openReaders <= 0){
                    randomFile.close();
                    randomFile = null;
                }
            }
        }

        @Override
        public String getUri() {
            return url;
        }

        @Override
        public long length() throws IOException {

            // Reports the presized total, or 0 once the file has been closed.
            return randomFile != null ? randomFile.length() : 0;
        }
    }

    public interface DownloadListener{
        void onProgress(long downloaded, long total);
        void onError(Throwable error);
        void onComplete(String url, File file);
    }


}
