/*
 * Mutable description of one ranged download job: source URL, output file, buffer size, start and
 * end byte positions, and the owning thread's id. DownloadThread.download fills every field before
 * passing it to FileDownloader.download. Positions are ints, so offsets past Integer.MAX_VALUE
 * cannot be given.
 */
package zte.com.cn.driver.mode.download.poi;

import java.io.File;
import java.net.URL;
import java.util.UUID;

public class RangeFileInfo {

	private URL url;
	private File outputFile;
	private int bufferSize;
	
	private int startPosition;
	private int endPosition;
	/**
	 * Random per instance and read only by toString, where it tells separate instances apart in
	 * logs.
	 */
	private final String uuid = UUID.randomUUID().toString();

	private int threadId;

	
	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public File getOutputFile() {
		return outputFile;
	}

	public void setOutputFile(File outputFile) {
		this.outputFile = outputFile;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	@Override
	public String toString() {
		return "RangeFileInfo [threadId=" + threadId + ", url=" + url
				+ ", outputFile=" + outputFile + ", bufferSize=" + bufferSize
				+ ", startPosition=" + startPosition + ", endPosition="
				+ endPosition + ", uuid=" + uuid + "]";
	}

	
}
