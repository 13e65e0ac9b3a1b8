/*
 * Keeps a list of WordAction entries, saves it as a gzip-compressed object stream, and pushes it
 * to the FileBackedWordList instances it creates. initialize must run once first: it loads the
 * saved list (or deletes the file), then drains the subclass iterator on workerQueue and returns
 * to mainQueue to store, save and publish the result. onContentUpdate delays rebuilds through
 * DelayedUpdate, and rebuild sends fresh lists to the word lists through updateFullList. words,
 * version and listeners are shared across both queues under lock, and release saves the list
 * before stopping both queues.
 */
package com.ixnotec.dragon.toolkit.grammar.content;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.WordAction;
import com.ixnotec.dragon.toolkit.grammar.WordList;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.ProgressiveList;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class ContentManager {

	/**
	 * Runs the callback after a delay; if more updates arrive meanwhile, the delay starts over.
	 */
	private final class DelayedUpdate {
		final Runnable task;
		/**
		 * The no-argument Handler binds to the calling thread's Looper, so a DelayedUpdate must be
		 * created on a thread that has one.
		 */
		final Handler handler = new Handler();
		boolean dirty;
		boolean cancelled;

		/**
		 * Posts the task 10000 ms ahead. If markDirty was called during the wait, the run starts a
		 * fresh DelayedUpdate instead of calling back. For example, updates at 0 s and 4 s give a
		 * dirty check at 10 s and a callback at 20 s.
		 */
		DelayedUpdate(final UpdateCallback callback) {
			task = new Runnable() {
				public final void run() {
					if (cancelled) {
						return;
					}

					// Clears the outer reference first, so a later onContentUpdate starts a new
					// timer instead of marking this finished one dirty.
					pendingUpdate = null;

					if (!dirty) {
						callback.onTimeout();
					} else {
						pendingUpdate = new DelayedUpdate(callback);
					}
				}
			};

			handler.postDelayed(task, 10000L);
		}

		final void markDirty() {
			dirty = true;
		}

		/**
		 * Besides removing the queued task, the flag makes run return without effect if it still
		 * executes after cancel.
		 */
		final void cancel() {
			cancelled = true;
			handler.removeCallbacks(task);
		}

		interface UpdateCallback {
			void onTimeout();
		}
	}

	public interface PlatformFullIterator extends Iterator<WordAction> {
		int getSize();
	}

	public interface SyncListener {
		void onDone(ContentManager context);
	}

	protected final Context _context;
	final String fileName;
	final TaskQueue mainQueue;
	final TaskQueue workerQueue;
	private final Handler handler;
	final FileManager fileManager;
	/**
	 * Weak references let callers drop their word lists; cleared entries are pruned in
	 * publishContent and rebuild.
	 */
	final List<WeakReference<FileBackedWordList>> listeners;
	/**
	 * The same lock object is handed to every FileBackedWordList, so they and this manager share
	 * one guard around the list and the files.
	 */
	final Object lock = new Object();
	boolean contentReady;
	private boolean initialized;
	List<WordAction> words;
	SyncListener initListener;
	SyncListener updateListener;
	boolean initDone;
	DelayedUpdate pendingUpdate;
	boolean noAutoUpdate;
	/**
	 * Caps how many entries are taken from the platform iterator; the constructor sets it to
	 * 10000.
	 */
	int limit;
	/**
	 * Comes from the saved file, or is a random UUID when nothing was read.
	 */
	String version;

	public ContentManager(String aFileName, FileManager fileManager,
				boolean bNoAutoUpdate, Context context) {
		ArgumentChecks.checkNotNull("fileName", aFileName);
		ArgumentChecks.checkNotNull("fileManager", fileManager);
		ArgumentChecks.checkNotNull("context", context);
		fileName = aFileName;
		this.fileManager = fileManager;
		noAutoUpdate = bNoAutoUpdate;
		_context = context.getApplicationContext();
		listeners = new ArrayList<WeakReference<FileBackedWordList>>();
		handler = new Handler();
		workerQueue = new TaskQueue();
		mainQueue = new TaskQueue();
		this.words = new ArrayList<WordAction>(0);
		this.limit = 10000;
	}

	protected abstract void watchForContentUpdates(final Context context);

	protected abstract void stopWatchingForContentUpdates(final Context context);

	/**
	 * Passing true discards the saved file and starts from the platform iterator or from an empty
	 * list. Calling this twice fails the state check.
	 */
	protected void initialize(boolean initial) {
		ArgumentChecks.checkState(this, !initialized, "Already initialized");
		initialized = true;
		watchForContentUpdates(_context);
		mainQueue.enqueue(new Runnable() {
			public final void run() {
				List<WordAction> wordsFromFile = null;
				String versionFromFile = null;

				if (initial) {
					fileManager.delete(fileName);
				} else {
					final Pair<List<WordAction>, String> wordsAndVersion = readFromFile();
					if (wordsAndVersion != null) {
						wordsFromFile = wordsAndVersion.first;
						versionFromFile = wordsAndVersion.second;
					}
				}

				if (wordsFromFile != null) {
					synchronized (lock) {
						words = wordsFromFile;
						version = versionFromFile;
					}
				}

				// This fresh UUID is used only when no version was read from the file.
				if (versionFromFile == null) {
					versionFromFile = (UUID.randomUUID()).toString();
				}

				// With auto updates off, the saved list or an empty one is published. bSkipSave is
				// true only when nothing was read from the file.
				if (noAutoUpdate) {
					if (wordsFromFile == null) {
						synchronized (lock) {
							words = new ArrayList<WordAction>(0);
							version = versionFromFile;
						}

						publishContent(words, versionFromFile, true);
					} else {
						publishContent(words, versionFromFile, false);
					}
					return;
				}

				final PlatformFullIterator platformFullIterator = getPlatformFullIterator();

				// A null or empty iterator publishes an empty list under the file's version or the
				// new UUID.
				if (null == platformFullIterator || !platformFullIterator.hasNext()) {
					synchronized (lock) {
						version = versionFromFile;
						words = new ArrayList<WordAction>(0);
					}

					publishContent(words, versionFromFile, false);
					return;
				}

				// When no saved list exists, words points at this ProgressiveList, so readers see
				// it fill while the worker appends.
				final ProgressiveList<WordAction> collector = new ProgressiveList<WordAction>(
						platformFullIterator.getSize());
				if (wordsFromFile == null) {
					synchronized (lock) {
						words = collector;
						version = versionFromFile;
					}
				}

				// Captures the list's identity so that the main-queue step can tell whether words
				// was replaced, or cleared by release, while the worker ran.
				final List<WordAction> pendingWords = words;

				workerQueue.enqueue(new Runnable() {
					public final void run() {
						final List<WordAction> results = new ArrayList<WordAction>();
						int i = 0;
						boolean more;
						do {
							final WordAction n = platformFullIterator.next();
							// The second argument to append marks the last element collected,
							// whether the iterator ran out or limit was reached.
							more = platformFullIterator.hasNext() && i < limit;
							collector.append(n, !more);
							results.add(n);
							i++;
						} while (more);

						mainQueue.enqueue(new Runnable() {
							public final void run() {
								if (words != pendingWords) {
									Logger.warn(
											ContentManager.this,
											"Rebuild finished, but appears to have been aborted");
									return;
								}

								final String versionToUse;
								synchronized (lock) {
									versionToUse = version;
									words = results;
								}

								synchronized (lock) {
									final ObjectOutputStream output = openWriteStream(
											fileManager, fileName);
									if (output != null) {
										try {
											// The file layout is the marker 12346, the version
											// string, then the list; readFromFile expects the same
											// order.
											output.writeInt(12346);
											output.writeUTF(versionToUse);
											WordAction.writeListTo(results, output);
										} catch (IOException e) {
											Logger.error(ContentManager.this,
													"Error writing to file "
															+ fileName, e);
										}

										try {
											output.close();
										} catch (IOException e) {
											Logger.error(ContentManager.this,
													"Error saving file "
															+ fileName, e);
										}
									}
								}

								publishContent(words, versionToUse, false);
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Acts only for the path "GrammarDepot". If publishing already happened the listener is called
	 * at once; otherwise it is stored and called once, then cleared, by the callback
	 * publishContent posts.
	 */
	public void setInitListener(String path, SyncListener listener) {
		if (path != null && path.equals("GrammarDepot")) {
			if (initDone) {
				if (listener != null) {
					listener.onDone(this);
				}
			} else {
				initListener = listener;
			}
		}
	}

	/**
	 * Takes effect on later iterator drains, since the worker reads limit while it loops.
	 */
	public final void setLimit(int l) {
		limit = l;
	}

	public void setUpdateListener(SyncListener listener) {
		updateListener = listener;
	}

	protected abstract PlatformFullIterator getPlatformFullIterator();

	/**
	 * Saves the current list, then sets words to null, which makes any rebuild result still in
	 * flight return without storing.
	 */
	public void release() {
		ArgumentChecks.checkState(this, initialized, "Not initialized");
		initialized = false;

		stopWatchingForContentUpdates(_context);

		if (pendingUpdate != null) {
			pendingUpdate.cancel();
			pendingUpdate = null;
		}

		mainQueue.enqueue(new Runnable() {
			public final void run() {
				listeners.clear();

				synchronized (lock) {
					final ObjectOutputStream output = openWriteStream(
							fileManager, fileName);
					if (output != null) {
						try {
							output.writeInt(12346);
							output.writeUTF(version);

							WordAction.writeListTo(words, output);
						} catch (IOException e) {
							Logger.error(ContentManager.this, "Error writing to file "
									+ fileName, e);
						}

						try {
							output.close();
						} catch (IOException e) {
							Logger.error(ContentManager.this, "Error saving file " + fileName, e);
						}
					}
				}

				words = null;

				// The queues are stopped last, inside the queued task, so tasks enqueued before
				// release still run first.
				workerQueue.stop();
				mainQueue.stop();
			}
		});
	}

	/**
	 * The new list's file name must differ from this manager's own file. The list is registered on
	 * mainQueue and gets the content at once if it has already been published, otherwise at the
	 * next publishContent.
	 */
	public WordList createWordList(FileManager fileManager, String s,
			boolean synchronize) {
		ArgumentChecks.checkState(this, initialized, "Not initialized");
		ArgumentChecks.checkNotNull("fileManager", fileManager);
		ArgumentChecks.checkNotNull("fileName", s);
		ArgumentChecks.checkArgument(s, "different from the ContentManager's file name",
				!s.equals(fileName));

		final FileBackedWordList listener = new FileBackedWordList(
				fileManager, s, synchronize, lock);

		mainQueue.enqueue(new Runnable() {
			public final void run() {
				listeners.add(new WeakReference<FileBackedWordList>(listener));

				if (contentReady) {
					listener.initialize(words, version, false);
				}
			}
		});

		return listener;
	}

	public void forceRefresh() {
		ArgumentChecks.checkState(this, initialized, "Not initialized");
		rebuild();
	}

	/**
	 * Sets contentReady so that lists created later are initialized at registration. When a
	 * cleared reference is removed, i is stepped back so the element shifted into its slot is not
	 * skipped: removing at i=1 makes i 0, then ++ checks index 1 again.
	 */
	final void publishContent(final List<WordAction> content,
			final String version, final boolean bSkipSave) {
		synchronized (lock) {
			contentReady = true;

			for (int i = 0; i < listeners.size(); ++i) {
				final WeakReference<FileBackedWordList> ref = listeners.get(i);
				final FileBackedWordList listener = ref.get();
				if (listener != null) {
					listener.initialize(content, version, bSkipSave);
				} else {
					listeners.remove(i);
					i--;
				}
			}
		}

		handler.post(new Runnable() {
			public final void run() {
				initDone = true;
				if (initListener != null) {
					initListener.onDone(ContentManager.this);
					initListener = null;
				}
			}
		});
	}

	/**
	 * The first call starts a 10 s timer; calls made while it waits only mark it dirty, which
	 * pushes the rebuild back another 10 s.
	 */
	public void onContentUpdate() {
		if (noAutoUpdate) {
			return;
		}

		if (pendingUpdate != null) {
			pendingUpdate.markDirty();
		} else {
			pendingUpdate = new DelayedUpdate(new DelayedUpdate.UpdateCallback() {
				public final void onTimeout() {
					rebuild();
				}
			});
		}
	}

	/**
	 * The iterator is obtained on mainQueue but drained on workerQueue. A null iterator yields an
	 * empty list, and a negative size is clamped to zero capacity.
	 */
	private void rebuild() {
		mainQueue.enqueue(new Runnable() {
			public final void run() {
				final PlatformFullIterator iter = getPlatformFullIterator();

				workerQueue.enqueue(new Runnable() {
					public final void run() {
						final int size = iter == null ? 0 : iter.getSize();
						final List<WordAction> list = new ArrayList<WordAction>(
								size < 0 ? 0 : size);
						int i = 0;
						while (iter != null && iter.hasNext() && i < limit) {
							list.add(iter.next());
							i++;
						}

						mainQueue.enqueue(new Runnable() {
							public final void run() {
								final String versionToUse;
								synchronized (lock) {
									// A null list means release has run, so the rebuilt content is
									// dropped and nothing is saved.
									if (words == null) {
										return;
									}

									words = list;
									versionToUse = version;

									for (int i = 0; i < listeners.size(); i++) {
										final WeakReference<FileBackedWordList> ref = listeners
												.get(i);
										final FileBackedWordList listener = ref
												.get();
										if (listener != null) {
											listener.updateFullList(list);
										} else {
											listeners.remove(i);
											i--;
										}
									}
								}

								synchronized (lock) {
									final ObjectOutputStream out = openWriteStream(
											fileManager, fileName);
									if (out != null) {
										try {
											out.writeInt(12346);
											out.writeUTF(versionToUse);
											WordAction.writeListTo(list, out);
										} catch (IOException e) {
											Logger.error(ContentManager.this,
													"Error writing to file "
															+ fileName, e);
										}

										try {
											out.close();
										} catch (IOException e) {
											Logger.error(ContentManager.this,
													"Error saving file "
															+ fileName, e);
										}
									}
								}
								// Posted through the handler so that updateListener runs on the
								// thread that built this manager.
								notifyUpdateListener();
							}
						});
					}
				});
			}
		});
	}

	final void notifyUpdateListener() {
		handler.post(new Runnable() {
			public final void run() {
				if (updateListener != null) {
					updateListener.onDone(ContentManager.this);
				}
			}
		});
	}

	/**
	 * Returns null if the file cannot be opened or the gzip or object header cannot be read,
	 * closing whatever was opened. On success the caller owns the stream and must close it.
	 */
	static ObjectInputStream openReadStream(FileManager fileManager,
			final String fileName) {
		ObjectInputStream input = null;
		final InputStream raw = fileManager.openFileForReading(fileName);
		if (raw == null) {
			Logger.warn(ContentManager.class, "Fail to open read-stream for file " + fileName);
		} else {
			GZIPInputStream compressedStream = null;

			try {
				compressedStream = new GZIPInputStream(raw);
				input = new ObjectInputStream(compressedStream);
			} catch (Exception e) {
				Logger.error(ContentManager.class, "Error creating read-stream for file "
						+ fileName, e);
				if (compressedStream != null) {
					try {
						compressedStream.close();
					} catch (IOException ignored) {
					}
				}
				if (raw != null) {
					try {
						raw.close();
					} catch (IOException ignored) {
					}
				}
			}

		}
		return input;
	}

	/**
	 * Same contract as openReadStream. The ObjectOutputStream constructor writes its stream header
	 * immediately, so failures can surface here.
	 */
	static ObjectOutputStream openWriteStream(FileManager fileManager,
			final String fileName) {
		ObjectOutputStream output = null;
		final OutputStream raw = fileManager.openFileForWriting(fileName);
		if (raw == null) {
			Logger.warn(ContentManager.class, "Fail to open write-stream for file " + fileName);
		} else {
			GZIPOutputStream compressedStream = null;

			try {
				compressedStream = new GZIPOutputStream(raw);
				output = new ObjectOutputStream(compressedStream);
			} catch (Exception e) {
				Logger.error(ContentManager.class, "Error creating write-stream for file "
						+ fileName, e);
				if (compressedStream != null) {
					try {
						compressedStream.close();
					} catch (IOException ignored) {
					}
				}
				if (raw != null) {
					try {
						raw.close();
					} catch (IOException ignored) {
					}
				}
			}

		}
		return output;
	}

	/**
	 * Returns null when the file is missing, its first int is not 12346, or reading the list
	 * fails. Otherwise it returns the list with its version.
	 */
	final Pair<List<WordAction>, String> readFromFile() {
		List<WordAction> content = null;
		String version = null;

		synchronized (lock) {
			final ObjectInputStream input = openReadStream(fileManager, fileName);
			if (input != null) {
				try {
					// 12346 marks a file in the expected format
					if (input.readInt() == 12346) {
						version = input.readUTF();
						content = WordAction.readListFrom(input);
					}
				} catch (IOException e) {
					Logger.error(this, "Error reading from file " + fileName, e);
				}

				try {
					input.close();
				} catch (IOException e) {
					Logger.error(this, "Error closing file " + fileName, e);
				}
			}
		}
		return content != null ? new Pair<List<WordAction>, String>(content,
				version) : null;
	}
}
