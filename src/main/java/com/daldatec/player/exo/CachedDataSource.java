/*
 * Feeds ExoPlayer from a CacheInfo, such as the reader FileDownloader creates. open fixes the
 * start position and byte count from the DataSpec; each read pulls from CacheInfo at the running
 * offset and advances it by the count returned.
 */
package com.daldatec.player.exo;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.daldatec.player.core.CacheInfo;

import java.io.IOException;

public final class CachedDataSource implements DataSource {

    private int readOffset;
    private int bytesRemaining;
    private TransferListener<? super DataSource> transferListener;
    private CacheInfo upstream;
    private Uri uri;

    public CachedDataSource(TransferListener<? super DataSource> transferListener, CacheInfo upstream) {
        this.upstream = upstream;
        this.transferListener = transferListener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        uri = dataSpec.uri;
        readOffset = (int) dataSpec.position;
        // a length of -1 means the rest of the data from the position on
        bytesRemaining = (int) (dataSpec.length == -1 ? (upstream.length() - dataSpec.position) : dataSpec.length);
        // Rejects an empty range or one ending past the length known at open: position 100 with
        // length 50 needs at least 150 bytes.
        if (bytesRemaining <= 0 || (readOffset + bytesRemaining) > upstream.length()) {
            throw new IOException("Unsatisfiable range: [" + readOffset + ", " + dataSpec.length
                    + "], length: " + upstream.length());
        }
        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) {
            return 0;
        } else {
            int read = upstream.read(readOffset, buffer, offset, readLength);
            // At end of data the upstream is closed too; for the downloader's reader this may
            // close the shared file once no download or other reader holds it.
            if (read == -1) {
                upstream.close();
                return -1;
            } else {
                readOffset += read;
                bytesRemaining -= read;
                return read;
            }
        }
    }

    @Override
    public void close() {

    }


    @Override
    public Uri getUri() {
        return uri;
    }
}
