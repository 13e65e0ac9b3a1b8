package com.ixnotec.dragon.toolkit.grammar;

import com.ixnotec.dragon.toolkit.cloudservices.CloudServices;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploader;
import com.ixnotec.dragon.toolkit.cloudservices.datauploader.CloudDataUploaderConfig;
import com.ixnotec.dragon.toolkit.elvis.Grammar;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.language.Language;
import com.ixnotec.dragon.toolkit.language.LanguageEvent;
import com.ixnotec.dragon.toolkit.language.Languages;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONArray;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJSONObject;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that holds the grammars used by the toolkit applications.
 * A GrammarDepot holds a set of {@link GrammarEntry} keyed by grammar language for each language
 * supported by the app.
 */
public class GrammarDepot extends LanguageEvent implements JSONCompliant {
    /**
     * Status updates during server wordlist upload.
     */
    public static final class GrammarUploadStatus {
        /**
         * Operation succeeded.
         */
        public static final int SUCCESS = 0;
        /**
         * Operation reports no data uploaded.
         */
        public static final int NOTHING_TO_UPLOAD = 1;
        /**
         * Operation reports invalid word list id error.
         */
        public static final int INVALID_WORD_LIST_ID = 2;
        /**
         * Operation reports upload error
         */
        public static final int UPLOAD_ERROR = 3;
        /**
         * Operation reports an upload already in progress
         */
        public static final int UPLOAD_IN_PROGRESS = 4;
        /**
         * Operation reports unknown error
         */
        public static final int UNKNOWN_ERROR = 5;
    }

    /**
     * Listener for server word list upload status
     */
    public interface GrammarUploadListener {
        /**
         * Callback for operation result
         * @param wordlistDataId
         *          The wordlist data id
         * @param statusCode
         *          The status code during upload progress
         */
        public void onComplete(String wordlistDataId, int statusCode);
    }

    /**
     * Holds the grammar information for a specific {@link Language}.
     */
    public static class GrammarEntry {
        private final Language language;
        final Map<String, Scenario> scenarios;
        private final Grammar elvisGrammar;
        private final com.ixnotec.dragon.toolkit.vocon.Grammar vocon;

        public GrammarEntry(Language language, List<Scenario> scenarios,
                            Grammar elvisGrammar, com.ixnotec.dragon.toolkit.vocon.Grammar vocon) {
            this.language = language;
            this.scenarios = new HashMap<String, Scenario>();
            this.elvisGrammar = elvisGrammar;
            this.vocon = vocon;

            // Scenarios are keyed by name, so a later scenario with the same name replaces an
            // earlier one.
            for (Scenario s : scenarios) {
                this.scenarios.put(s.getName(), s);
            }
        }

        /**
         * Scenarios are hashed via the map, so a duplicate scenario name keeps only the last
         * scenario passed in.
         */
        @Override
        public final int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((this.elvisGrammar == null) ? 0 : this.elvisGrammar.hashCode());
            result = prime * result + ((this.language == null) ? 0 : this.language.hashCode());
            result = prime * result + ((this.scenarios == null) ? 0 : this.scenarios.hashCode());
            result = prime * result + ((this.vocon == null) ? 0 : this.vocon.hashCode());
            return result;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            GrammarEntry other = (GrammarEntry) obj;
            if (this.elvisGrammar == null) {
                if (other.elvisGrammar != null) {
                    return false;
                }
            } else if (!this.elvisGrammar.equals(other.elvisGrammar)) {
                return false;
            }

            if (this.language == null) {
                if (other.language != null) {
                    return false;
                }
            } else if (!this.language.equals(other.language)) {
                return false;
            }

            if (this.scenarios == null) {
                if (other.scenarios != null) {
                    return false;
                }
            } else if (!this.scenarios.equals(other.scenarios)) {
                return false;
            }
            
            if (this.vocon == null) {
                if (other.vocon != null)
                    return false;
            } else if (!this.vocon.equals(other.vocon))
                return false;

            return true;
        }
    }

    /**
     * Content Manager Entry for the constructor as we do not want to expose the
     * ContentManager as a public member variable on the GrammarDepot.
     */
    public static class ContentManagerEntry {
        private String name;
        private ContentManager contentManager;

        /**
         * @param name
         *          The name of the ContentManager. Must not be null.
         * @param contentManager
         *          The associated ContentManager. Must not be null.
         */
        public ContentManagerEntry(String name, ContentManager contentManager) {
            ArgumentChecks.checkNotNull("name", name);
            ArgumentChecks.checkNotNull("contentManager", contentManager);
            this.name = name;
            this.contentManager = contentManager;
        }
    }

    /**
     * Pending server uploads until content ready
     */
    static final class UploadRequest {
        /**
         * A null id marks a queued request for all required lists.
         */
        String wordListId;
        CloudServices services;
        GrammarUploadListener listener;
        /**
         * Set means the list is uploaded even if the cloud db already has it.
         */
        boolean forceUpload;

        public UploadRequest(String wordListId, CloudServices services, boolean forceUpload,
                             GrammarUploadListener listener) {
            this.wordListId = wordListId;
            this.services = services;
            this.forceUpload = forceUpload;
            this.listener = listener;
        }
    }

    /**
     * A non-null map means a server operation is running. Batch and clear calls refuse to start
     * while it is set.
     */
    HashMap<String, CloudDataUploader> uploaders;
    private final List<GrammarEntry> grammarEntries;
    private final Map<String, GrammarEntry> entriesByLanguage;
    GrammarEntry currentEntry;
    private final Map<String, ContentManager> contentManagers;
    private final FileManager fileManager;
    private final HashMap<String, WordList> elvisWordLists;
    private final HashMap<String, WordList> voconWordLists;
    private final HashMap<String, WordList> serverWordLists;
    /**
     * Requests are held here until content is ready, then replayed in order and cleared.
     */
    final ArrayList<UploadRequest> pendingUploads;
    /**
     * This counts finished uploads of the current batch. It is shared by the batch listener and
     * reset when the batch ends.
     */
    int uploadCounter;
    /**
     * It becomes true only after all content managers report successful initialization; until
     * then, uploads are queued.
     */
    boolean contentReady;
    private CloudDataUploaderConfig uploaderConfig;

    /**
     * Creates a grammar depot without any ContentManager.
     *
     * @param grammarEntries
     *          List of {@link GrammarEntry}. Must not be null nor empty.
     */
    public GrammarDepot(List<GrammarEntry> grammarEntries) {
        ArgumentChecks.checkNotNull("grammars", grammarEntries);
        ArgumentChecks.checkCondition("grammars", "non-empty", !grammarEntries.isEmpty());
        this.grammarEntries = new ArrayList<GrammarEntry>(grammarEntries.size());
        this.grammarEntries.addAll(grammarEntries);

        // We add all the grammar entries to the HashMap
        this.entriesByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammarEntries) {
            // A duplicate grammar language keeps the later entry in this map, while the list still
            // holds both.
            this.entriesByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }

        // select the first grammar entry by default
        this.currentEntry = grammarEntries.get(0);
        // A depot without content managers leaves these maps null. The word list lookups check
        // contentManagers and fileManager before reaching them.
        this.contentManagers = null;
        this.fileManager = null;
        this.elvisWordLists = null;
        this.voconWordLists = null;
        this.serverWordLists = null;
        
        this.pendingUploads = new ArrayList<GrammarDepot.UploadRequest>();
        this.uploadCounter = 0;
        this.contentReady = false;
        
        // default data uploader configuration
        this.uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * Creates a grammar depot. This constructor is used when ContentManager are
     * used. Additionally, it registers an init listener on each ContentManager.
     *
     * @param grammarEntries
     *          List of {@link GrammarEntry}. Must not be null nor empty.
     * @param contentManagers
     *          The {@link ContentManagerEntry}, a convenience class that must
     *          contain non empty and distinct names. Must not be null nor
     *          empty.
     * @param fileManager
     *          The file manager. Must not be null.
     */
    public GrammarDepot(List<GrammarEntry> grammarEntries,
            List<ContentManagerEntry> contentManagers, FileManager fileManager) {
        ArgumentChecks.checkNotNull("grammars", grammarEntries);
        ArgumentChecks.checkCondition("grammars", "non-empty", !grammarEntries.isEmpty());
        ArgumentChecks.checkNotNull("contentManagers", contentManagers);
        ArgumentChecks.checkCondition("contentManagers", "non-empty", !contentManagers.isEmpty());
        ArgumentChecks.checkNotNull("fileManager", fileManager);
        // The constructor logs a fixed toolkit version string each time it runs.
        Logger.info(this, "NMT version: 1.6.6.4-B002 REL");
        this.grammarEntries = new ArrayList<GrammarEntry>(grammarEntries.size());
        this.grammarEntries.addAll(grammarEntries);

        // We add all the grammar entries to the HashMap
        this.entriesByLanguage = new HashMap<String, GrammarEntry>();
        for (GrammarEntry entry : grammarEntries) {
            // Entries are keyed by grammar language, which setLanguage uses for lookup.
            entriesByLanguage.put(entry.language.getGrammarLanguage(), entry);
        }

        // select the first grammar entry by default
        this.currentEntry = grammarEntries.get(0);

        // initialize the content manager
        this.contentManagers = new HashMap<String, ContentManager>();
        final int[] initializedCount = new int[1];
        for (ContentManagerEntry name : contentManagers) {
            // This repeats the ContentManagerEntry checks because fields are reachable inside the
            // outer class.
            if (name.name == null || name.name.length() == 0 || name.contentManager == null) {
                throw new IllegalArgumentException(
                        "ContentManagerEntry cannot have an empty or null name or ContentManager.");
            }
            // Names must be unique because they are the keys of the content manager map and of
            // word list lookups.
            if (this.contentManagers.containsKey(name.name)) {
                throw new IllegalArgumentException(
                        "contentManagers must not contain 2 ContentManagerEntry with the same name.");
            }

            // Chain ourselves up on the InitListener of each of the
            // ContentManager.
            final int numberOfContentManagers = contentManagers.size();
            // A separate listener is built for each manager; a count shared by all of them rises
            // only on successful initialization, and content becomes ready once the count reaches the number of
            // entries passed in. Failures are logged but never counted, so the depot stays not
            // ready.
            ContentManager.InitializationListener chain =
                    new ContentManager.InitializationListener() {
                        private int calledCount;

                        @Override
                        public void onInitializationCompletion(String contentId, boolean success) {
                            if (success) {
                                calledCount = ++initializedCount[0];
                                if (calledCount == numberOfContentManagers) {
                                    // The flag is set before the pending requests run, so the
                                    // upload methods take the ready branch instead of queueing the
                                    // requests again.
                                    GrammarDepot.this.contentReady = true;
                                    // run the uploads requested before the content was ready
                                    for (UploadRequest request : GrammarDepot.this.pendingUploads) {
                                        // A null word list id marks a request queued by
                                        // uploadServerWordLists; a non-null id came from
                                        // uploadServerWordList.
                                        if (request.wordListId == null) {
                                            uploadServerWordLists(request.services,
                                                    request.forceUpload, request.listener);
                                        } else {
                                            uploadServerWordList(request.wordListId, request.services,
                                                    request.forceUpload, request.listener);
                                        }
                                    }
                                    // The queue is cleared only after every request has been
                                    // replayed. Clearing it first would drop the requests still
                                    // being iterated.
                                    GrammarDepot.this.pendingUploads.clear();
                                }
                            } else {
                                Logger.error(this,
                                        "The following content manager failed to initialize: "
                                                + contentId);
                            }
                        }
                    };

            // Each manager keeps its listener under the key "GrammarDepot".
            name.contentManager.setInitListener("GrammarDepot", chain);
            this.contentManagers.put(name.name, name.contentManager);
        }
        this.fileManager = fileManager;
        this.elvisWordLists = new HashMap<String, WordList>();
        this.voconWordLists = new HashMap<String, WordList>();
        this.serverWordLists = new HashMap<String, WordList>();

        this.pendingUploads = new ArrayList<GrammarDepot.UploadRequest>();
        this.uploadCounter = 0;
        this.contentReady = false;
        
        // default data uploader configuration
        this.uploaderConfig = new CloudDataUploaderConfig();
    }

    /**
     * @return the list of {@link Language} supported by this GrammarDepot.
     */
    public List<Language> getAvailableLanguages() {
        // The returned list is a fresh copy in construction order, duplicates included.
        List<Language> supportedLanguages = new ArrayList<Language>(this.grammarEntries.size());
        for (GrammarEntry entry : this.grammarEntries) {
            supportedLanguages.add(entry.language);
        }
        return supportedLanguages;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // currentEntry and uploaders are mutable, so the hash changes after setLanguage and while
        // uploads run.
        result = prime * result + ((this.currentEntry == null) ? 0 : this.currentEntry.hashCode());
        result = prime * result + ((this.fileManager == null) ? 0 : this.fileManager.hashCode());
        result =
                prime * result
                        + ((this.entriesByLanguage == null) ? 0 : this.entriesByLanguage.hashCode());
        result =
                prime * result
                        + ((this.grammarEntries == null) ? 0 : this.grammarEntries.hashCode());
        result =
                prime
                        * result
                        + ((this.elvisWordLists == null) ? 0 : this.elvisWordLists.hashCode());
        result =
                prime
                        * result
                        + ((this.voconWordLists == null) ? 0 : this.voconWordLists.hashCode());
        result = 
        		prime
        				* result
        				+ ((this.serverWordLists == null) ? 0 : this.serverWordLists.hashCode());
        result = 
        		prime
        				* result
        				+ ((this.uploaders == null) ? 0 : this.uploaders.hashCode());
        return result;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof, unlike getClass in GrammarEntry, lets subclasses compare equal.
        if (!(obj instanceof GrammarDepot)) {
            return false;
        }
        GrammarDepot other = (GrammarDepot) obj;
        if (this.currentEntry == null) {
            if (other.currentEntry != null) {
                return false;
            }
        } else if (!this.currentEntry.equals(other.currentEntry)) {
            return false;
        }
        if (this.fileManager == null) {
            if (other.fileManager != null) {
                return false;
            }
        } else if (!this.fileManager.equals(other.fileManager)) {
            return false;
        }
        if (this.entriesByLanguage == null) {
            if (other.entriesByLanguage != null) {
                return false;
            }
        } else if (!this.entriesByLanguage.equals(other.entriesByLanguage)) {
            return false;
        }
        if (this.grammarEntries == null) {
            if (other.grammarEntries != null) {
                return false;
            }
        } else if (!this.grammarEntries.equals(other.grammarEntries)) {
            return false;
        }
        if (this.elvisWordLists == null) {
            if (other.elvisWordLists != null) {
                return false;
            }
        } else if (!this.elvisWordLists.equals(other.elvisWordLists)) {
            return false;
        }
        if (this.voconWordLists == null) {
            if (other.voconWordLists != null) {
                return false;
            }
        } else if (!this.voconWordLists.equals(other.voconWordLists)) {
            return false;
        }
        if (this.serverWordLists == null) {
            if (other.serverWordLists != null) {
                return false;
            }
        } else if (!this.serverWordLists.equals(other.serverWordLists)) {
            return false;
        }
        if (this.uploaders == null) {
            if (other.uploaders != null) {
                return false;
            }
        } else if (!this.uploaders.equals(other.uploaders)) {
            return false;
        }
        return true;
    }

    /**
     *
     * Modify cloud data uploader config
     *
     * @param config Custom CloudDataUploaderConfig
     */
    public void setCloudDataUploaderConfig(CloudDataUploaderConfig config) {
        // Only uploaders created after this call use the new config.
        ArgumentChecks.checkNotNull("config", config);
        uploaderConfig = config;
    }

    /**
     * Set the language for which the GrammarDepot holds a specific {@link GrammarEntry}.
     */
    public void setLanguage(Language language) {
        // The lookup uses the grammar language, so any Language sharing a configured grammar
        // language is accepted; otherwise the argument check rejects it.
        GrammarEntry newEntry = this.entriesByLanguage.get(language.getGrammarLanguage());
        ArgumentChecks.checkCondition("language", "a configured language", newEntry != null);
        this.currentEntry = newEntry;
    }
    
    /**
     * Get the language for which the GrammarDepot holds a specific {@link GrammarEntry}.
     * 
     * @return the current language used to retrieve grammar information.
     */
    public Language getLanguage() {
    	return this.currentEntry.language;
    }

    /**
     * Validate input word list ids and reset them by reloading them from
     * their content managers.
     *
     * @param wordListIds Word list ids to reset.
     * @return List of any resets that failed
     */
    public List<String> resetServerWordLists(List<String> wordListIds) {
        // hold on to any failures
        List<String> result = new ArrayList<String>();
        // Null or empty input returns an empty list without touching any content manager.
        if (wordListIds != null && wordListIds.isEmpty() == false) {
            // copy for impl use
            Set<String> idsToFix = new HashSet<String>(wordListIds.size());
            idsToFix.addAll(wordListIds);
            // collect wordlists valid for the current config and also hold on
            // to the contact list id
            Set<String> configWordListIds = new HashSet<String>();
            String configContactListId = null;
            Scenario scenario;
            Iterator<Map.Entry<String, Scenario>> scenarios =
                    currentEntry.scenarios.entrySet().iterator();
            while (scenarios.hasNext()) {
                scenario = scenarios.next().getValue();
                // The contact list id is taken from the first scenario that returns a non-null
                // one, in HashMap iteration order.
                if (configContactListId == null) {
                    // set contact list id
                    configContactListId = scenario.getRequiredContactListId();
                }
                configWordListIds.addAll(scenario.getRequiredWordListIds());
            }
            for (String id : idsToFix) {
                if (configWordListIds.contains(id)) {
                    // Passing true forces the list to be recreated through its content manager,
                    // replacing the cached entry.
                    WordList wl = loadWordList(id, true);
                    if (wl == null) {
                        Logger.error(this, "Unable to reset custom word list: " + id);
                        result.add(id);
                    }
                } else {
                    // The literal "contacts" is an alias for the configured contact list id. It
                    // only resolves when some scenario has a contact list and "contacts" is not
                    // itself a required word list id.
                    if (id.equals("contacts")
                            && configContactListId != null) {
                        WordList wl = loadWordList(configContactListId, true);
                        if (wl == null) {
                            Logger.error(this, "Unable to reset contact list: "
                                    + configContactListId);
                            result.add(id);
                        }
                    } else {
                        Logger.error(this, "Word list not found in grammar depot: " + id);
                        result.add(id);
                    }
                }
      
            }
        }
        return result;
    }

 
    /**
     * Upload a single server wordlist to the cloud db.  Only one upload of a
     * given wordlist may be in progress at any given time and overlapping
     * uploads are warned and then reported as in progress.
     *
     * @param wordListId Wordlist to upload
     * @param services {@link com.ixnotec.dragon.toolkit.cloudservices.CloudServices}
     * @param forceUpload Ensure wordlist upload even if wordlist already exists in db
     * @param listener Listener for outcome when it occurs
     */
    public void uploadServerWordList(String wordListId, CloudServices services, boolean forceUpload,
            GrammarUploadListener listener) {
        // A single-list upload is refused only when this exact id already has an uploader. A batch
        // upload still running under other ids does not block it.
        if (this.uploaders != null && this.uploaders.containsKey(wordListId)) {
            Logger.warn(this, "Upload (\"" + wordListId + "\") is already in progress. Not starting new upload.");
            if (listener != null) {
                listener.onComplete(wordListId, GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
            return;
        }
        // Before every content manager has initialized, the request is queued and replayed from
        // the init listener.
        if (this.contentReady) {
            // ready to upload
            // re-wrap listener for the completion of the wordlist upload
            GrammarUploadListener altListener = new GrammarUploadListener() {
                @Override
                public void onComplete(String wordlistDataId, int statusCode) {
                    // clear the current uploader
                    if (GrammarDepot.this.uploaders != null) {
                        GrammarDepot.this.uploaders.clear();
                        GrammarDepot.this.uploaders = null;
                    }
                    if (listener != null) {
                        listener.onComplete(wordlistDataId, statusCode);
                    }
                }
            };
            boolean dataStarted;
            if (this.uploaders == null) {
                this.uploaders = new HashMap<String, CloudDataUploader>();
            }
            WordList wl;
            // find the type and category of the requested word list
            dataStarted = false;
            Scenario scenario;
            Iterator<Map.Entry<String, Scenario>> scenarios =
                    this.currentEntry.scenarios.entrySet().iterator();
            String wordlistType = null;
            String wordlistCategory = null;
            // This finds the type and category for the id. A contact list match yields type
            // "contacts" with a null category. An id found in no scenario leaves both null, but
            // the upload is still attempted.
            while (scenarios.hasNext()) {
                scenario = scenarios.next().getValue();
                String configContactListId = scenario.getRequiredContactListId();
                if (configContactListId != null && configContactListId.equals(wordListId)) {
                    wordlistType = "contacts";
                    break;
                } else {
                    for (String configWordListId : scenario.getRequiredWordListIds()) {
                        if (configWordListId.equals(wordListId)) {
                            wordlistType = scenario.getWordListType(configWordListId);
                            wordlistCategory = scenario.getWordListCategory(configWordListId);
                            // This break leaves only the inner loop, so later scenarios are still
                            // scanned and can overwrite the type and category.
                            break;
                        }
                    }
                }
            }
            // With a null id nothing is loaded. The map created above stays set and the listener
            // gets NOTHING_TO_UPLOAD for "unknown".
            if (wordListId != null) {
                wl = loadWordList(wordListId, false);
                // should be available
                if (wl != null) {
                    CloudDataUploader uploader =
                            new CloudDataUploader(services, this.uploaderConfig);
                    this.uploaders.put(wordListId, uploader);
                    uploader.uploadData(wordListId, wordlistType, wordlistCategory, wl,
                            forceUpload, altListener);
                    dataStarted = true;
                } else {
                    Logger.error(this, "Upload failed. Cannot load word list");
                    // A failed load cancels every running uploader, not only this one, before
                    // reporting INVALID_WORD_LIST_ID.
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        listener.onComplete(wordListId,
                                GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
            }

            if (!dataStarted && listener != null) {
                listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
            }
        } else {
            // not ready to upload yet, wait until content manager is
            // initialized
            this.pendingUploads.add(new UploadRequest(wordListId, services, forceUpload, listener));
        }
    }

    /**
     * Upload all required server wordlists to the cloud db.  Required lists for the current
     * config.  Only one upload operation may be in progress at any given time and
     * overlapping uploads are simply warned and then ignored.
     *
     * @param services {@link com.ixnotec.dragon.toolkit.cloudservices.CloudServices}
     * @param listener Listener for outcome when it occurs
     */
    public void uploadServerWordLists(CloudServices services, GrammarUploadListener listener) {
        uploadServerWordLists(services, false, listener);
    }

    /**
     * Upload all required server wordlists to the cloud db.  Required lists for the current
     * config.  Only one upload operation may be in progress at any given time and
     * overlapping uploads are simply warned and then ignored.
     *
     * @param services {@link com.ixnotec.dragon.toolkit.cloudservices.CloudServices}
     * @param forceUpload Ensure wordlist upload even if wordlist already exists in db
     * @param listener Listener for outcome when it occurs
     */
    public void uploadServerWordLists(CloudServices services, boolean forceUpload,
            GrammarUploadListener listener) {
        if (this.uploaders != null) {
            // check for only one server interaction per depot
            Logger.warn(this, "Upload is already in progress. Not starting new upload.");
            if (listener != null) {
                listener.onComplete("unknown", GrammarUploadStatus.UPLOAD_IN_PROGRESS);
            }
            return;
        }
        if (this.contentReady) {
            // ready to upload
            // re-wrap listener for the completion of each wordlist upload
            final HashMap<String, CloudDataUploader> uploadersPending =
                    new HashMap<String, CloudDataUploader>();
            GrammarUploadListener altListener = new GrammarUploadListener() {
                @Override
                public void onComplete(String wordlistDataId, int statusCode) {                   
                    boolean errorCode = statusCode == GrammarUploadStatus.UNKNOWN_ERROR ||
                            statusCode == GrammarUploadStatus.UPLOAD_ERROR;
                    // Every status except UPLOAD_IN_PROGRESS is counted. An in-progress report
                    // from an uploader neither advances nor finishes the batch.
                    if (errorCode || (statusCode != GrammarUploadStatus.UPLOAD_IN_PROGRESS)) {
                        // on success we only care if entire upload is complete
                        uploadCounter++;
                        // The caller's listener fires once: either when every started uploader has
                        // reported, or at the first error. For example, with 3 uploaders it fires
                        // on the third result, or on the first UPLOAD_ERROR if that comes sooner.
                        if (uploadCounter == uploadersPending.size() ||
                                (errorCode && uploadCounter != 0)) {
                            // wait for all uploads to complete before removing uploader
                            uploadCounter = 0;
                            if (uploadersPending != null) {
                                uploadersPending.clear();
                            }
                            // Dropping the map reference is what lets a later upload or clear
                            // start, since those calls test uploaders for null.
                            GrammarDepot.this.uploaders = null;
                            if (listener != null) {
                                listener.onComplete(wordlistDataId, statusCode);
                            }
                        }
                    }
                }
            };
            boolean dataStarted;
            // we startup upload of all data in the scenario and count the return
            // statuses from all related data ids
            dataStarted = false;
            Scenario config;
            Iterator<Map.Entry<String,Scenario>> scenarios =
                    this.currentEntry.scenarios.entrySet().iterator();
            String configContactListId = null;
            List<String> configWordListIds = new ArrayList<String>();
            List<String> wordlistTypes = new ArrayList<String>();
            List<String> wordlistCategories = new ArrayList<String>();
            while (scenarios.hasNext()) {
                config = scenarios.next().getValue();
                // Only the first non-null contact list id across scenarios is used. Scenarios come
                // from a HashMap, so which one is "first" follows map iteration order.
                if (configContactListId == null) {
                    configContactListId = config.getRequiredContactListId();
                } else {
                    config.getRequiredContactListId();
                }
                // The three lists stay index-aligned: entry i of the types and categories belongs
                // to word list id i. The same id in two scenarios appears twice.
                for (String id : config.getRequiredWordListIds()) {
                    configWordListIds.add(id);
                    wordlistTypes.add(config.getWordListType(id));
                    wordlistCategories.add(config.getWordListCategory(id));
                }
            }
            // The map is published before any uploader starts. Calls made while uploads are
            // starting therefore see an upload in progress and are refused.
            this.uploaders = uploadersPending;
            // The contact list is uploaded first, as type "contacts" with no category. It is taken
            // from the first scenario that returns a non-null contact list id.
            if (configContactListId != null) {
                WordList wl2 = loadWordList(configContactListId, false);
                if (wl2 != null) {
                    CloudDataUploader uploader =
                            new CloudDataUploader(services, this.uploaderConfig);
                    uploadersPending.put(configContactListId, uploader);
                    uploader.uploadData(configContactListId, "contacts",
                            null, wl2, forceUpload, altListener);
                    dataStarted = true;
                } else {
                    Logger.error(this, "Upload failed.  Cannot load contact list");
                    // On any load failure, uploaders already started are cancelled and the map is
                    // dropped. The listener then gets INVALID_WORD_LIST_ID with the failing id.
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        listener.onComplete(configContactListId,
                                GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
            }

            for (int i = 0; i < configWordListIds.size(); i++) {

                String configWordListId = configWordListIds.get(i);
                if (uploadersPending.containsKey(configWordListId)) {
                    continue;
                }
                String wordlistType = wordlistTypes.get(i);
                String wordlistCategory = wordlistCategories.get(i);
                final WordList wl3 = loadWordList(configWordListId, false);
                if (wl3 != null) {
                    CloudDataUploader uploader =
                            new CloudDataUploader(services, this.uploaderConfig);
                    uploadersPending.put(configWordListId, uploader);
                    uploader.uploadData(configWordListId, wordlistType,
                            wordlistCategory, wl3, forceUpload, altListener);
                    dataStarted = true;
                } else {
                    Logger.error(this, "Upload failed.  Cannot load word list:" + configWordListId);
                    cancelServerWordListsUpload();
                    if (listener != null) {
                        listener.onComplete(configWordListId,
                                GrammarUploadStatus.INVALID_WORD_LIST_ID);
                    }
                    return;
                }
            }

            // No contact list and no word lists were required. The map is released and
            // NOTHING_TO_UPLOAD is reported. If listener is null, the map stays set.
            if (!dataStarted && listener != null) {
                this.uploaders = null;
                listener.onComplete("unknown", GrammarUploadStatus.NOTHING_TO_UPLOAD);
            }
        } else {
            // not ready to upload yet, wait until content manager is
            // initialized
            this.pendingUploads.add(new UploadRequest(null, services, forceUpload, listener));
        }
    }

    /**
     * Clear all server wordlists from the cloud db. Only one server operation
     * may be in progress at any given time and overlapping calls will simply
     * be warned and then ignored.
     *
     * @param services {@link com.ixnotec.dragon.toolkit.cloudservices.CloudServices}
     * @param listener Listener for outcome when it occurs
     */
    public void clearServerWordLists(CloudServices services, final GrammarUploadListener listener) {
        // While any upload or clear is running, the call only logs. The listener is not called in
        // that case.
        if (this.uploaders != null) {
            // check for only one server interaction per depot
            Logger.warn(this, "Upload is already in progress.  Cannot clear Word List.");
        } else {
            // The map is set before deleteAll so overlapping server operations are refused. It is
            // never filled; only its non-null state matters.
            uploaders = new HashMap<String, CloudDataUploader>(1);
            CloudDataUploader uploader =
                    new CloudDataUploader(services, this.uploaderConfig);

            uploader.deleteAll(new GrammarUploadListener() {
                @Override
                public void onComplete(String id, int status) {
                    // The map is released before the listener runs, so the listener can start a
                    // new upload.
                    if (uploaders != null) {
                        uploaders.clear();
                        uploaders = null;
                    }

                    if (status != GrammarUploadStatus.SUCCESS) {
                        Logger.error(GrammarDepot.this, "Failed to delete all word lists from cloud db");
                    }
                    if (listener != null) {
                        listener.onComplete(null, status);
                    }
                }
            });
        }
    }

    /**
     * Cancels any ongoing Server uploads.
     */
    public void cancelServerWordListsUpload() {
        if (this.uploaders != null) {
            // The field is nulled before cancelling. Completion callbacks fired by cancel() then
            // find no map to clear, and new operations may start at once.
            Map<String, CloudDataUploader> uploadersHeld = this.uploaders;
            this.uploaders = null;
            Iterator<Map.Entry<String, CloudDataUploader>> it = uploadersHeld.entrySet().iterator();
            while (it.hasNext()) {
                it.next().getValue().cancel();
            }
        }
    }

    /**
     * Retrieve a scenario by name from the GrammarEntry.
     *
     * @param name Name of scenario to fetch
     * @return Scenario having only required server wordlists attached
     */
    public Scenario getScenario(String name) {
        // The name must be a scenario of the current language's entry. The contact list is
        // attached before the word lists, and a failure at either step yields null.
        Scenario scenario = this.currentEntry.scenarios.get(name);
        String configContactListId = scenario.getRequiredContactListId();
        if (configContactListId != null) {
            WordList wl = loadWordList(configContactListId, false);
            if (wl != null) {
                // Attachment changes the shared Scenario object held by the entry, not a copy.
                if (!scenario.attachWordList(wl, configContactListId)) {
                    Logger.error(this, "Failed to attach required Server contact list: "
                            + configContactListId);
                    return null;
                }
            } else {
                // scenario should only be returned if it has all required wordlists
                Logger.error(this, "Missing required Server contact list: "
                        + configContactListId);
                return null;
            }
        }
        Set<String> ids = scenario.getRequiredWordListIds();
        for (String id : ids) {
            WordList wl = loadWordList(id, false);
            if (wl != null) {
                if (!scenario.attachWordList(wl, id)) {
                    scenario = null;
                    Logger.error(this, "Failed to attach required Server wordlist: "
                            + id);
                    break;
                }
            } else {
                // scenario should only be returned if it has all required wordlists
                scenario = null;
                Logger.error(this, "Missing required Server wordlist: "
                        + id);
                break;
            }
        }
        return scenario;
    }

    /**
     * Retrieve the elvis grammar from the current GrammarEntry.
     *
     * @return Grammar having only required elvis wordlists attached
     */
    public Grammar getElvisGrammar() {
        Grammar grammar = this.currentEntry.elvisGrammar;
        Set<String> ids = grammar.getRequiredWordListIds();
        for (String id : ids) {
            // Try to get the word list from the cache
            String localId = "elvis" + this.currentEntry.language + id;
            WordList wl;
            if (this.elvisWordLists != null && this.elvisWordLists.containsKey(localId)) {
                wl = this.elvisWordLists.get(localId);
            } else if (this.contentManagers == null || this.fileManager == null) {
                wl = null;
            } else {
                // Retrieve the content manager for this word list and get the
                // word list.
                ContentManager cm = this.contentManagers.get(id);
                if (cm == null) {
                    wl = null;
                } else {
                    // False means an existing file for this key is reused rather than rebuilt.
                    wl = cm.createWordList(this.fileManager, localId + ".lst", false);
                    this.elvisWordLists.put(localId, wl);
                }
            }

            if (wl != null) {
                // We attach the word list and make sure that no error occurred.
                if (!grammar.attachWordList(wl, id)) {
                    grammar = null;
                    Logger.error(this, "Failed to attach required Elvis wordlist: " + id);
                    break;
                }
            } else {
                // Grammar should only be returned if it has all required
                // wordlists
                grammar = null;
                Logger.error(this, "Missing required Elvis wordlist: " + id);
                break;
            }
        }
        return grammar;
    }

    /**
     * Retrieve the vocon grammar from the current GrammarEntry.
     *
     * @return Grammar having only required vocon wordlists attached
     */
    public com.ixnotec.dragon.toolkit.vocon.Grammar getVoconGrammar() {
        com.ixnotec.dragon.toolkit.vocon.Grammar vocon = this.currentEntry.vocon;
        Set<String> ids = vocon.getRequiredWordListIds();
        for (String id : ids) {
            // Try to get the word list from the cache
            String localId = "vocon" + this.currentEntry.language + id;
            WordList wl;
            if (this.voconWordLists != null && this.voconWordLists.containsKey(localId)) {
                wl = this.voconWordLists.get(localId);
            } else if (this.contentManagers == null || this.fileManager == null) {
                wl = null;
            } else {
                // Retrieve the content manager for this word list and get the
                // word list.
                ContentManager cm = this.contentManagers.get(id);
                if (cm == null) {
                    wl = null;
                } else {
                    wl = cm.createWordList(this.fileManager, localId + ".lst", false);
                    this.voconWordLists.put(localId, wl);
                }
            }

            if (wl != null) {
                // We attach the word list and make sure that no error occurred.
                if (!vocon.attachWordList(wl, id)) {
                    vocon = null;
                    Logger.error(this, "Failed to attach required Vocon wordlist: " + id);
                    break;
                }
            } else {
                // Grammar should only be returned if it has all required
                // wordlists
                vocon = null;
                Logger.error(this, "Missing required Vocon wordlist: " + id);
                break;
            }
        }
        return vocon;
    }

    /**
     * Retrieve the wordlist checksum associated with the current
     * config and the input id
     *
     * @return the accepted checksum of the word list
     */
    public int getAcceptedWordListChecksum(String id) {
        // Server lists are loaded through the cached path, so the checksum comes from the cached
        // list unless it was reset.
        WordList wl = loadWordList(id, false);
        return wl.getAcceptedChecksum();
    }

    @Override
    public void onApplicationLanguageChange(Object cloudServices, Listener listener) {
        ArgumentChecks.checkNotNull("cloudServices", cloudServices);
        // The parameter is typed Object, so the type is checked here before the cast below.
        ArgumentChecks.checkCondition("cloudServices", "instance of CloudServices", (CloudServices.class.isInstance(cloudServices)));
        // Running uploads are cancelled first so that uploaders is null and the following clear is
        // not refused as already in progress.
        cancelServerWordListsUpload();
        clearServerWordLists((CloudServices)cloudServices,
                new GrammarUploadListener() {
                    @Override
                    public void onComplete(String unused, int ignored) {
                        // not much that could be done about failure, but
                        // at a minimum we will warn
                        if (ignored != GrammarUploadStatus.SUCCESS) {
                            Logger.error(GrammarDepot.this, "Remote word list deletion failed");
                        }
                        if (listener != null) {
                            // The language change is reported complete whether or not remote
                            // deletion succeeded.
                            listener.onApplicationLanguageChangeComplete();
                        }
                    }
                });
    }

    @Override
    public JSONObject toJSON() {
        ToolkitJSONObject json = new ToolkitJSONObject();
        ToolkitJSONArray grammarsJSON = new ToolkitJSONArray();

        for (GrammarEntry ge : this.grammarEntries) {
            ToolkitJSONObject currJSON = new ToolkitJSONObject();
            ToolkitJSONObject scenarios = new ToolkitJSONObject();
            // Scenario names become the keys of the JSON object, matching how createFromJSON reads
            // them back.
            for (Scenario sc : ge.scenarios.values()) {
                scenarios.tryPut(sc.getName(), sc);
            }

            // The language is written as its grammar language name, which createFromJSON resolves
            // with Languages.lookupFromGrammarLanguage.
            currJSON.tryPut("language", ge.language.getGrammarLanguage());
            currJSON.tryPut("scenarios", scenarios);
            currJSON.tryPut("elvis_grammar", ge.elvisGrammar);
            currJSON.tryPut("vocon_grammar", ge.vocon);

            grammarsJSON.tryPut(currJSON);
        }

        json.tryPut("grammars", grammarsJSON);
        return json;
    }

    /**
     * Create a grammar depot from the content of a JSONObject. This method can
     * only be called when there are no {@link ContentManager} referenced by
     * this GrammarDepot.
     *
     * @param json A JSONObject containing the definition of the GrammarDepot.
     * @return A fully initialized GrammarDepot.
     * @throws JSONException
     *           if an error occurs when parsing the JSONObject.
     */
    public static GrammarDepot createFromJSON(JSONObject json) throws JSONException {
        // The casts pick the list overload, which yields a depot without content managers.
        return createFromJSON(json, (FileManager) null, (List<ContentManagerEntry>)null);
    }

    /**
     * Create a grammar depot from the content of a JSONObject. This method uses
     * the variadic argument of {@link ContentManagerEntry} to convert it to a
     * list before calling
     * {@link #createFromJSON(JSONObject, FileManager, List)}. All the
     * {@link ContentManager} for this GrammarDepot must be included in the list.
     *
     * @param json
     *          A JSONObject containing the definition of the GrammarDepot.
     * @param vararg
     *          A list of {@link ContentManagerEntry}
     * @return A fully initialized GrammarDepot.
     * @throws JSONException
     *           if an error occurs when parsing the JSONObject.
     *           {@link #createFromJSON(JSONObject, FileManager, List)}.
     */
    public static GrammarDepot createFromJSON(JSONObject json, FileManager fileManager,
            ContentManagerEntry... vararg) throws JSONException {
        // We take all the variadic argument and convert it to a simple list.
        List<ContentManagerEntry> list = new ArrayList<ContentManagerEntry>(vararg.length);
        // The varargs array is copied into a list, so an empty call gives an empty list, not null.
        for (ContentManagerEntry cme : vararg) {
            list.add(cme);
        }

        return createFromJSON(json, fileManager, list);
    }

    /**
     * Create a grammar depot from the content of a JSONObject. All the
     * {@link ContentManager} for this GrammarDepot must be included in the
     * contentManagers list.
     *
     * @param json
     *          A JSONObject containing the definition of the GrammarDepot.
     * @param contentManagers
     *          A List of {@link ContentManagerEntry}
     * @return A fully initialized GrammarDepot.
     * @throws JSONException
     *           if an error occurs when parsing the JSONObject.
     */
    public static GrammarDepot createFromJSON(JSONObject json, FileManager fileManager,
            List<ContentManagerEntry> contentManagers)
            throws JSONException {

        // Entries keep the order of the "grammars" array, and the first one becomes the default
        // current entry.
        List<GrammarEntry> entries = new ArrayList<GrammarEntry>();

        // We check that all the content manager required are included.
        Map<String, ContentManager> usedContentManager =
                new HashMap<String, ContentManager>(contentManagers != null ? contentManagers
                        .size() : 0);
        if (contentManagers != null) {
            for (ContentManagerEntry cme : contentManagers) {
                if (cme.name == null || cme.name.length() == 0 || cme.contentManager == null) {
                    throw new IllegalArgumentException(
                            "ContentManagerEntry cannot have an empty or null name or ContentManager.");
                }
                if (usedContentManager.containsKey(cme.name)) {
                    throw new IllegalArgumentException(
                            "contentManagers must not contain 2 ContentManagerEntry with the same name.");
                }
                usedContentManager.put(cme.name, cme.contentManager);
            }
        }
        
        JSONArray jsonEntries = json.getJSONArray("grammars");
        Set<String> usedCmNames = new HashSet<String>();

        for (int i = 0; i < jsonEntries.length(); i++) {
            JSONObject currEntry = jsonEntries.getJSONObject(i);

            // We get the language of the grammar entry.
            String currLanguageName = currEntry.getString("language");
            // An unknown language name is reported as a JSONException, like other malformed input.
            Language currLanguage = Languages.lookupFromGrammarLanguage(currLanguageName);
            if (currLanguage == null) {
                throw new JSONException("Undefined grammar language: "
                        + currLanguageName);
            }

            JSONObject currScenariosJSON = currEntry.getJSONObject("scenarios");
            Grammar currElvisGrammar = Grammar.createFromJSON(currEntry.getJSONObject("elvis_grammar"));
            // Each required word list id of every grammar and scenario must name a supplied
            // content manager. Otherwise an IllegalArgumentException is thrown before any depot is
            // built.
            Set<String> cmNames = currElvisGrammar.getRequiredWordListIds();

            // We validate that the content manager name is defined here and
            // save it in the usedCmNames.
            if (cmNames != null && !cmNames.isEmpty()) {
                for (String name : cmNames) {
                    if (!usedContentManager.containsKey(name)) {
                        throw new IllegalArgumentException(
                                "contentManagers must contain a ContentManagerEntry named: "
                                        + name);
                    }
                }
                usedCmNames.addAll(cmNames);
            }

            com.ixnotec.dragon.toolkit.vocon.Grammar currVocon =
                    com.ixnotec.dragon.toolkit.vocon.Grammar.createFromJSON(currEntry.getJSONObject("vocon_grammar"));
            Set<String> voconNames = currVocon.getRequiredWordListIds();

            // Same checks and validations again.
            if (voconNames != null && !voconNames.isEmpty()) {
                for (String name : voconNames) {
                    if (!usedContentManager.containsKey(name)) {
                        throw new IllegalArgumentException(
                                "contentManagers must contain a ContentManagerEntry named: "
                                        + name);
                    }
                }
                usedCmNames.addAll(voconNames);
            }

            List<Scenario> currScenarios = new ArrayList<Scenario>();

            Iterator<?> iter = currScenariosJSON.keys();
            while (iter.hasNext()) {
                // We check that the content manager used has been defined.
                Scenario currScenario =
                        Scenario.createFromJSON(currScenariosJSON.getJSONObject(iter.next()
                                .toString()));
                cmNames = currScenario.getRequiredWordListIds();
                if (cmNames != null && !cmNames.isEmpty()) {
                    for (String name : cmNames) {
                        if (!usedContentManager.containsKey(name)) {
                            throw new IllegalArgumentException(
                                    "contentManagers must contain a ContentManagerEntry named: "
                                            + name);
                        }
                    }
                    usedCmNames.addAll(cmNames);
                }

                currScenarios.add(currScenario);
            }

            // We find the difference between the Content managers specified in
            // contentManagers and the one used.
            String unusedContentManagers = "";
            Iterator<?> it = usedContentManager.entrySet().iterator();
            while (it.hasNext()) {
                @SuppressWarnings({ "rawtypes", "unchecked" })
                Map.Entry<String, ContentManager> entry = (Map.Entry) it.next();
                String name = entry.getKey();
                if (!usedCmNames.contains(name)) {
                    if (unusedContentManagers.length() > 0) {
                        unusedContentManagers += ", ";
                    }
                    unusedContentManagers += name;
                }
            }

            // All unused names are gathered first and then reported together, comma-separated, in
            // one exception.
            if (i == jsonEntries.length() - 1 && unusedContentManagers.length() > 0) {
                throw new IllegalArgumentException(
                        "The following entries in contentManagers are not referenced by this GrammarDepot: "
                                + unusedContentManagers);
            }

            // Everything is validated now, we just create the grammarEntry.
            GrammarEntry ce = new GrammarEntry(currLanguage, currScenarios, currElvisGrammar, currVocon);
            entries.add(ce);
        }
        
        GrammarDepot grammarDepot;
        
        // if no content manager has been added, just create a new GrammarDepot
        if (fileManager == null && contentManagers == null) {
            grammarDepot = new GrammarDepot(entries);
        } else {
            // That constructor checks the same entries again for names and duplicates and
            // registers its init listeners on them.
            grammarDepot = new GrammarDepot(entries, contentManagers, fileManager);
        }

        return grammarDepot;
    }

    /**
     * Load and return a valid non-null wordlist or null if cannot load.
     *
     * @param id Wordlist id to load
     * @param reload Should wordlist be reloaded if already cached
     * @return a valid non-null wordlist or null if cannot load
     */
    final WordList loadWordList(String id, boolean reload) {
        WordList wl;
        // Try to get the word list from the cache
        String localId = "server" + this.currentEntry.language + id;
        // The cache key joins "server", the current language and the id. The same id under another
        // language or engine is cached separately. With reload, the content manager is asked again
        // and the cache entry is overwritten.
        if (this.serverWordLists == null || !this.serverWordLists.containsKey(localId) || reload) {
            // This holds for a depot built without content managers, whose serverWordLists map is
            // null. It returns before that map is read.
            if (contentManagers == null || fileManager == null) {
                Logger.error(this, "Missing content manager or file manager.");
                wl = null;
            } else {
                // Retrieve the content manager for this word list and get the
                // word list.
                ContentManager cm = this.contentManagers.get(id);
                if (cm == null) {
                    wl = null;
                    Logger.error(this, "Cannot find content manager for word list: " + id);
                } else {
                    // The backing file name is the cache key plus ".lst", so each engine and
                    // language pair gets its own file.
                    wl = cm.createWordList(this.fileManager, localId + ".lst", reload);
                    this.serverWordLists.put(localId, wl);
                }
            }
        } else {
            wl = this.serverWordLists.get(localId);
        }
        return wl;
    }
}
