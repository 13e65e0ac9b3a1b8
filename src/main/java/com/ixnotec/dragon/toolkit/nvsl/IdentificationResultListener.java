/*
 * Receives identification results from the native layer. It converts each ResultJni into an
 * NVSLResult using the identifier's manager and posts an IdentificationResultTask to the main
 * handler.
 */
package com.ixnotec.dragon.toolkit.nvsl;

final class IdentificationResultListener implements NativeNVSL.NVSLResultListener {
    final IdentifyTask identifyTask;

    IdentificationResultListener(IdentifyTask identifyTask) {
        this.identifyTask = identifyTask;
    }

    @Override
    public final void onIdentificationResult(ResultJni jniResult) {
        NVSLResult result = jniResult.createNVSLResult(this.identifyTask.checkTask.identifier.manager);
        this.identifyTask.checkTask.identifier.mainHandler.post(new IdentificationResultTask(this, result));
    }
}
