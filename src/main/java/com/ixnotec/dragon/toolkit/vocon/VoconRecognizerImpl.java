/*
 * Gives each recognizer that has no caller-supplied handler a handler on one worker thread shared
 * by all instances, counted in activeCount. The thread is started on the first obtainHandler call,
 * then stopped and cleared when the last owning instance is released.
 */
package com.ixnotec.dragon.toolkit.vocon;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.WorkerThread;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

final class VoconRecognizerImpl extends BaseVoconRecognizer {

  private static WorkerThread workerThread = null;
  private static int activeCount;

  private final boolean ownsWorker;
  private boolean released;

  public VoconRecognizerImpl(FileManager fileManager) {
    this(fileManager, (Handler) null);
  }
  
  public VoconRecognizerImpl(FileManager fileManager, Handler threadHandler) {
    super(new NativeVoconImpl(fileManager), threadHandler);
    ArgumentChecks.checkNotNull("fileManager", fileManager);
    // Decides at construction whether release must give back a count on the shared worker.
    this.ownsWorker = threadHandler == null;
  }

  @Override
  protected final Handler obtainHandler() {
    // Lazily starts the shared worker; the base calls this only when no caller handler was given,
    // so only owners raise the count, and only they decrement it.
    if (workerThread == null) {
      WorkerThread thread = new WorkerThread("com.ixnotec.dragon.toolkit.vocon.VoconRecognizerImpl");
      thread.start();
      workerThread = thread;
    }
    ++activeCount;
    return workerThread.getHandler();
  }

  @Override
  public final void release() {  
    if (!released) {
      // Marked before the base release so a repeated call never decrements the count twice.
      released = true;
      super.release();
      if (this.ownsWorker) {
        if (--activeCount == 0) {
           workerThread.stop();
           // Cleared so a later obtainHandler starts a new thread.
           workerThread = null;
        }
      }
    }
  }
}
