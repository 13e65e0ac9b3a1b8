package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.internal.TaskQueue;
import com.ixnotec.dragon.toolkit.util.internal.UnmodifiableList;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link NVSLVoiceprint} represents a voiceprint for an enrolled speaker.
 * Its major elements are speaker ID, voice tag, configuration set, list of audio segment files.
 */
public class NVSLVoiceprint implements JSONCompliant {
    private final String voiceTag;
    private final String speakerId;
    private final List<String> audioSegFiles;
    private final int maxAudioSegNum;// The max audio segment files to be stored in this voiceprint
    private final TaskQueue taskQueue;
    private String configSetName;
    private String vpFileName;
    private boolean complete;

    /* Package */ AudioType audioType;

    /**
     * Constructor.
     *
     * @param vpTag Voice tag associated with the voiceprint.
     */
    public NVSLVoiceprint(String vpTag) {
        this(null, vpTag);
    }

    /**
     * Constuctor to create voiceprint internally (with the speaker ID assigned).
     *
     * @param speakerId ID to associate with the voiceprint. May be {@code null}.
     * @param voiceTag Tag to associate with the voiceprint.
     */
    /* Package */ NVSLVoiceprint(String speakerId, String voiceTag) {
        ArgumentChecks.checkArgument("voicetag", voiceTag);
        this.voiceTag = voiceTag;
        this.speakerId = speakerId;
        this.audioSegFiles = new ArrayList<String>();
        this.audioType = AudioType.UNKNOWN;
        this.configSetName = "";
        this.vpFileName = "";
        this.taskQueue = new TaskQueue();
        // The limit of 30 is fixed here, and the shown code never checks it. Any enforcement must
        // happen in the callers that add segments.
        this.maxAudioSegNum = 30;
    }

   /**
    * Sets the configuration set name for the current voiceprint.
    *
    * @param configSetName Configuration set name.
    */
    /* Package */ final void setConfigSetName(String configSetName) {
        this.configSetName = configSetName;
    }

    /**
     * Returns configuration set name for the current voiceprint.
     *
     * @return Configuration set name.
     */
    public String getConfigSetName() {
        return configSetName;
    }

    /**
     * Returns the voiceprint tag.
     *
     * @return The voiceprint tag.
     */
    public String getVoiceTag() {
        return this.voiceTag;
    }

    /**
     * Returns the speaker ID associated with the voiceprint.
     *
     * @return The speaker ID associated with the voiceprint. May be {@code null}.
     */
    public String getSpeakerId() {
        return this.speakerId;
    }
    
    /**
     * Counts the number of available audio segment files.
     *
     * @return Number of audio segment file names in the voiceprint.
     */
    public int getNumOfAudioSegFiles() {
        return audioSegFiles == null ? 0 : audioSegFiles.size();
    }

    /**
     * Returns a list of audio segment file names.
     *
     * @return A list of audio segment file names.
     */
    public List<String> getAudioSegFiles() {
        return new UnmodifiableList<String>(audioSegFiles);
    }

    /**
     * Returns the audio type of the audio used to build voiceprint.
     *
     * @return The audio type of the voiceprint.
     */
    public AudioType getAudioType() {
        return audioType;
    }

    /**
     * Returns the maximum number of audio segment files allowed by the voiceprint.
     *
     * @return The maximum number of audio segment files allowed by the voiceprint.
     */
    public int getMaxAudioSegNum() {
        return maxAudioSegNum;
    }

    /**
     * Removes the audio segment files from the current voiceprint and queues their deletion.
     *
     * @param fileManager An {@link FileManager} instance.
     */
    /* Package */ final void deleteAudioSegFiles(final FileManager fileManager) {
        // Each pass takes the first name, queues deletion of its file and removes it from the
        // list. The file deletions therefore happen after the list is already empty.
        while (audioSegFiles.size() > 0) {
            if (this.audioSegFiles != null && this.audioSegFiles.size() != 0) {
                if (audioSegFiles.size() > 0) {
                    final String segFile = this.audioSegFiles.get(0);
                    this.taskQueue.enqueue(new Runnable() {
                        @Override
                        public final void run() {
                            if (fileManager.exists(segFile))
                                fileManager.delete(segFile);
                        }
                    });
                    this.audioSegFiles.remove(0);
                }
            }
        }
    }

    /*
     * Deletes the audio segment files and clears the whole audio segment file list.
     */
    /* Package */ final void clearAudioSegFiles(FileManager fileManager) {
        // Unlike deleteAudioSegFiles, this deletes the files right away on the calling thread.
        for (String segFile : audioSegFiles) {
            if (fileManager.exists(segFile)) {
                fileManager.delete(segFile);
            }
        }
        this.audioSegFiles.clear();
    }

    /**
     * Deletes the corresponding voiceprint file.
     *
     * @param fileManager An {@link FileManager} instance.
     */
    /* Package */ final void deleteVpFile(FileManager fileManager) {
        // The name is only cleared when the file existed and was deleted. If the file is missing,
        // the old name is kept.
        if (this.vpFileName != null && fileManager.exists(this.vpFileName)) {
            fileManager.delete(this.vpFileName);
            this.vpFileName = "";
        }
    }

    /**
     * Generates a .pcm audio segment file name.
     *
     * @return The generated .pcm audio segment file name.
     */
    /* Package */ final String generateAudioSegFileName() {
        Calendar cal = Calendar.getInstance();
        // The timestamp is in milliseconds with no separators, for example speaker "s1" at
        // 2020-01-02 03:04:05.678 gives "s120200102030405678.pcm". Two calls within the same
        // millisecond produce the same name.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        String dateTime = sdf2.format(cal.getTime());
        String prefix = "";
        if (this.speakerId != null)
            prefix = this.speakerId;
        return new String(prefix + dateTime + ".pcm");
    }

    /**
     * Returns the derived .svm file name.
     *
     * @return The derived .svm file name.
     */
    /* Package */ final String getSvmFileName() {
        StringBuilder fileName = new StringBuilder();
        if (this.speakerId != null) {
            fileName.append(this.speakerId + "_");
        }
        fileName.append(this.voiceTag);

        // configSetName starts as "", so this branch normally runs. For example, speakerId "s1",
        // tag "home" and config "c" give "s1_home_c.svm", and an empty config gives
        // "s1_home_.svm". With a null config set name there is no ".svm" suffix.
        if (this.configSetName != null) {
            fileName.append("_" + this.configSetName + ".svm");
        }

        return fileName.toString();
    }

    /**
     * Sets the voiceprint file name of this voiceprint.
     *
     * @param vpFileName Voiceprint file name of the current voiceprint.
     */
    /* Package */ final void setVpFileName(String vpFileName) {
        this.vpFileName = vpFileName;
    }

    /**
     * Returns the voiceprint file name of this voiceprint.
     *
     * @return Voiceprint file name.
     */
    public String getVpFileName() {
        return this.vpFileName;
    }

    /**
     * Adds a .pcm audio segment file name into the voiceprint.
     *
     * @param audioSegFile The audio segment file name to be added.
     */
    /* Package */ final void addAudioSegFile(String audioSegFile, AudioType audioType) {
        // A mismatched audio type only logs a warning, and the segment is still added.
        if (!updateAudioType(audioType)) {
            Logger.warn(this, "Unable to add audio segment file to voiceprint: frequency inconsistent");
        }
        this.audioSegFiles.add(audioSegFile);
    }

    /*
     * Returns the specified audio segment filename.
     */
    /* Package */ final String getAudioSegFile(int index) {
        String audioSegFile = null;
        if (audioSegFiles != null && audioSegFiles.size() != 0) {
            if (index >= 0 && index < this.audioSegFiles.size()) {
                audioSegFile = this.audioSegFiles.get(index);
            }
        }
        return audioSegFile;
    }

    /* Package */ final boolean isComplete() {
        return complete;
    }

    /* Package */ final void setComplete(boolean flag) {
        complete = flag;
    }

    /**
     * Checks whether the new audio type matches the audio type of the voiceprint,
     * adopting it if the voiceprint's audio type is still unknown.
     *
     * @param newAudioType Audio type to be added to the voiceprint.
     * @return {@code true} if the audio type to be added matches the one of this voiceprint,
     *         {@code false} otherwise.
     */
    /* Package */ final boolean updateAudioType(AudioType newAudioType) {
        // The first known type fixes the voiceprint's audio type, and later segments are only
        // compared against it. If the incoming type is itself UNKNOWN, the voiceprint stays open
        // for the next type.
        if (audioType == AudioType.UNKNOWN) {
            audioType = newAudioType;
            return true;
        } else if (!audioType.equals(newAudioType)) {
            Logger.warn(this, "Audio segment is inconsistent to voiceprint.");
            return false;
        }

        return true;
    }

    /**
     * Removes the target audio segment file name from the voiceprint.
     *
     * @param fileManager An {@link FileManager} instance.
     * @param audioSegFile The name of the audio segment file to be removed.
     * @return {@code true} if removing the audio segment file is successful,
     *         {@code false} otherwise.
     */
    /* Package */ final boolean removeAudioSegFile(FileManager fileManager, final String audioSegFile) {
        boolean rc = false;

        if (this.audioSegFiles != null && this.audioSegFiles.size() != 0 && this.audioSegFiles.contains(audioSegFile)) {
            final FileManager fm = fileManager;
            this.taskQueue.enqueue(new Runnable() {
                @Override
                public final void run() {
                    if (fm.exists(audioSegFile))
                        fm.delete(audioSegFile);
                }
            });
            // The file delete is queued to run later, but the name is removed from the list right
            // away.
            rc = this.audioSegFiles.remove(audioSegFile);
        }

        return rc;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((voiceTag == null) ? 0 : voiceTag.hashCode());
        result = prime * result + ((speakerId == null) ? 0 : speakerId.hashCode());
        result = prime * result + ((configSetName == null) ? 0 : configSetName.hashCode());
        result = prime * result + ((audioSegFiles == null) ? 0 : audioSegFiles.hashCode());
        result = prime * result + ((vpFileName == null) ? 0 : vpFileName.hashCode());
        result = prime * result + ((audioType == null) ? 0 : audioType.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof NVSLVoiceprint))
            return false;
        NVSLVoiceprint other = (NVSLVoiceprint) obj;
        if (voiceTag == null) {
            if (other.voiceTag != null)
                return false;
        } else if (!voiceTag.equals(other.voiceTag))
            return false;
        if (speakerId == null) {
            if (other.speakerId != null)
                return false;
        } else if (!speakerId.equals(other.speakerId))
            return false;
        if (configSetName == null) {
            if (other.configSetName != null)
                return false;
        } else if (!configSetName.equals(other.configSetName))
            return false;
        if (vpFileName == null) {
            if (other.vpFileName != null)
                return false;
        } else if (!vpFileName.equals(other.vpFileName))
            return false;
        if (audioType == null) {
            if (other.audioType != null)
                return false;
        } else if (!audioType.equals(other.audioType))
            return false;
        if (audioSegFiles == null) {
            if (other.audioSegFiles != null)
                return false;
        } else if (!audioSegFiles.equals(other.audioSegFiles))
            return false;
        return true;
    }

    @Override
    public JSONObject toJSON() {
        ToolkitJsonObject jsonObject = new ToolkitJsonObject();
        jsonObject.putValue("voicetag", this.voiceTag);
        // speakerId may be null for voiceprints built with the public constructor. In that case
        // createFromJSON reads a missing or null "speakerid" back as a null speaker ID.
        jsonObject.putValue("speakerid", this.speakerId);
        jsonObject.putValue("confsetname", this.configSetName);
        jsonObject.putValue("vpfilename", this.vpFileName);

        // The AudioType object is stored as it is. createFromJSON reads it back with getJSONObject
        // and AudioType.fromJSON, so the stored form must be a JSON object.
        jsonObject.putValue("audiotype", this.audioType);
        JSONArray jsonSegFileArray = new JSONArray();
        for (String segFile : this.audioSegFiles)
            jsonSegFileArray.put(segFile);
        jsonObject.putValue("audiosegfiles", jsonSegFileArray);
        return jsonObject;
    }

    public static NVSLVoiceprint createFromJSON(JSONObject jsonObject) throws JSONException {
        String voicetag = jsonObject.getString("voicetag");
        String speakerId = jsonObject.isNull("speakerid") ? null : jsonObject.getString("speakerid");

        NVSLVoiceprint vp = new NVSLVoiceprint(speakerId, voicetag);
        vp.configSetName = jsonObject.getString("confsetname");
        vp.vpFileName = jsonObject.getString("vpfilename");
        // The audio type is set before the segments are added, so updateAudioType sees a matching
        // type for each one, or adopts it once if it is UNKNOWN.
        vp.audioType = AudioType.fromJSON(jsonObject.getJSONObject("audiotype"));
        
        JSONArray jsonArray = jsonObject.getJSONArray("audiosegfiles");
        for (int i=0; i < jsonArray.length(); i++) {
            String segFile = jsonArray.getString(i);
            vp.addAudioSegFile(segFile, vp.audioType);
        }
        return vp;
    }
}
