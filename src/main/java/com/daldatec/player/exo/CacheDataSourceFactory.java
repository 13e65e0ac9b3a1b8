/*
 * Exposes a CachedDataSource over a CacheInfo through ExoPlayer's DataSource.Factory. The source
 * is built once in the constructor, and every createDataSource call returns that same instance, so
 * its read offset is shared by all callers.
 */
package com.daldatec.player.exo;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.daldatec.player.core.CacheInfo;

public class CacheDataSourceFactory implements DataSource.Factory {
    private Context context;
    private DataSource dataSource;
    private TransferListener<? super DataSource> transferListener;

    public CacheDataSourceFactory(Context context, TransferListener<? super DataSource> listener, CacheInfo upstream) {
        this.context = context;
        this.dataSource = new CachedDataSource(listener, upstream);
        this.transferListener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return dataSource;
    }
}
