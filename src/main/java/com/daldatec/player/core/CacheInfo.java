package com.daldatec.player.core;

import java.io.IOException;

/**
 * Random-access read view of a cached (possibly still downloading) media file.
 */
public interface CacheInfo {

	/** Reads up to bytesToRead bytes at readPosition; -1 past the end. */
	int read(long readPosition, byte[] buffer, int offset, int bytesToRead) throws IOException;

	void close() throws IOException;

	String getUri();

	long length() throws IOException;
}
