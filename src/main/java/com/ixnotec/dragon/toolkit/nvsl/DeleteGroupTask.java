/*
 * Deletes a group's storage and reports the result to the listener on the main handler. The meta
 * file at <groupId>/<groupId>.json is removed first if it exists, and then the group directory is
 * removed. onDone receives true only when deleteDir succeeds.
 */
package com.ixnotec.dragon.toolkit.nvsl;

import java.io.File;

final class DeleteGroupTask implements Runnable {
    final NVSLIdentifierBase identifier;
    final NVSLGroup group;
    final NVSLIdentifier.GroupListener listener;

    DeleteGroupTask(NVSLIdentifierBase identifier, NVSLGroup group, NVSLIdentifier.GroupListener listener) {
        this.identifier = identifier;
        this.group = group;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // For example, group id g1 gives the path g1/g1.json, built with the platform separator.
        String groupPath = this.group.getGroupId() + File.separator;
        String jsonPath = groupPath + this.group.getGroupId() + ".json";
        if (this.identifier.fileManager.exists(jsonPath)) {
            this.identifier.fileManager.delete(jsonPath);
        }
        if (this.identifier.fileManager.deleteDir(this.group.getGroupId())) {
            // With a null listener no result is posted on either outcome.
            if (this.listener != null) {
                this.identifier.mainHandler.post(new Runnable() {
                    public final void run() {
                        DeleteGroupTask.this.listener.onDone(DeleteGroupTask.this.group, true);
                    }
                });
            }
        } else if (this.listener != null) {
            this.identifier.mainHandler.post(new Runnable() {
                public final void run() {
                    DeleteGroupTask.this.listener.onDone(DeleteGroupTask.this.group, false);
                }
            });
        }
    }
}
