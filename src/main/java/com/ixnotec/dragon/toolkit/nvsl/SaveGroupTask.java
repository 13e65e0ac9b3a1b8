/*
 * Writes a group's JSON to <groupId>/<groupId>.json through the file manager and reports the
 * outcome to the listener on the main handler. saved starts as true. It turns false when no output
 * stream opens, or when saving or closing throws. onDone then receives the group and that flag.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

final class SaveGroupTask implements Runnable {
    final NVSLIdentifierBase identifier;
    final NVSLGroup group;
    final NVSLIdentifier.GroupListener listener;

    SaveGroupTask(NVSLIdentifierBase identifier, NVSLGroup group, NVSLIdentifier.GroupListener listener) {
        this.identifier = identifier;
        this.group = group;
        this.listener = listener;
    }

    @Override
    public final void run() {
        boolean saved = true;
        // For example, id g1 writes g1/g1.json, the same path that LoadGroupTask reads and
        // DeleteGroupTask removes.
        String groupPath = this.group.getGroupId() + File.separator;
        String jsonPath = groupPath + this.group.getGroupId() + ".json";
        FileOutputStream out = this.identifier.fileManager.openFileForWriting(jsonPath);
        if (out != null) {
            try {
                JSONUtils.saveToStream(this.group.toJSON(), out);
                out.close();
            } catch (Exception e) {
                Logger.error(this, "Error saving NVSL group", e);
                saved = false;
            }
        } else {
            saved = false;
        }
        if (saved) {
            // With no listener a success is silent and a failure is only logged.
            if (this.listener != null) {
                this.identifier.mainHandler.post(new Runnable() {
                    public final void run() {
                        SaveGroupTask.this.listener.onDone(SaveGroupTask.this.group, true);
                    }
                });
            }
        } else if (this.listener != null) {
            this.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    SaveGroupTask.this.listener.onDone(SaveGroupTask.this.group, false);
                }
            });
        }
    }
}
