/*
 * Drops registry entries whose downloader has already been garbage collected; trimCache submits
 * this task once the registry holds twenty entries.
 */
package com.daldatec.player.download;

class CacheCleanupTask implements Runnable{

    @Override
    public void run() {
        try {
            String[] keys = {};
            // The keys are copied first, so removals happen outside any iteration of the map.
            keys = FileDownloader.instances.keySet().toArray(keys);
            for (String key : keys) {
                if (FileDownloader.instances.get(key) != null
                        && FileDownloader.instances.get(key).get() == null) {
                    FileDownloader.instances.remove(key);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
