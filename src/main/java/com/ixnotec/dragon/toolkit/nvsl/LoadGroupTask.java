/*
 * Loads a group's metadata from <groupId>/<groupId>.json, or creates a new group when that file is
 * absent, and makes it the identifier's current group. Reading goes through the file manager and
 * JSONUtils into NVSLGroup.createFromJSON. A null stream, or any exception, leaves the group null.
 * On success the listener receives the current group with true. On failure the current group is
 * left as it was, and the listener receives a fresh NVSLGroup for the id with false.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

final class LoadGroupTask implements Runnable {
    final NVSLIdentifierBase identifier;
    final String groupId;
    final NVSLIdentifier.GroupListener listener;

    LoadGroupTask(NVSLIdentifierBase identifier, String groupId, NVSLIdentifier.GroupListener listener) {
        this.identifier = identifier;
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    public final void run() {
        NVSLGroup group;
        String groupPath = this.groupId + File.separator;
        String jsonPath = groupPath + this.groupId + ".json";
        if (this.identifier.fileManager.exists(jsonPath)) {
            FileInputStream in = this.identifier.fileManager.openFileForReading(jsonPath);
            if (in != null) {
                try {
                    JSONObject object = JSONUtils.readFromStream(in);
                    in.close();
                    group = NVSLGroup.createFromJSON(object);
                } catch (Exception e) {
                    Logger.error(this, "Error reading NVSL group meta file", e);
                    group = null;
                }
            } else {
                group = null;
            }
        } else {
            // A missing meta file is not an error: a new group is made for the id, its directory
            // is created and it counts as loaded, but no JSON is written here.
            group = new NVSLGroup(this.groupId);
            this.identifier.fileManager.createDir(group.getGroupId());
        }
        if (group != null) {
            this.identifier.currentGroup = group;
            if (this.listener != null) {
                this.identifier.mainHandler.post(new Runnable() {
                    public final void run() {
                        LoadGroupTask.this.listener.onDone(LoadGroupTask.this.identifier.currentGroup, true);
                    }
                });
                return;
            }
            return;
        }
        // The failure result is a new group built from the id, not the group that was current
        // before.
        final NVSLGroup group2 = new NVSLGroup(this.groupId);
        if (this.listener != null) {
            this.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    LoadGroupTask.this.listener.onDone(group2, false);
                }
            });
        }
    }
}
