package com.ixnotec.dragon.toolkit.nvsl;

import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONCompliant;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;
import com.ixnotec.dragon.toolkit.util.json.ToolkitJsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides methods to manage {@link NVSLSpeaker}.
 * <br/>An {@link NVSLSpeaker} has a speaker id and contains a list of {@link NVSLVoiceprint}s.
 * The speaker id may not be specified by the client apps.
 */
public class NVSLSpeaker implements JSONCompliant {
    private final List<NVSLVoiceprint> voiceprints;
    private final String speakerId;

    /**
     * Constructor.
     *
     * @param speakerId ID to associate with the speaker.
     */
    NVSLSpeaker(String speakerId) {
        // A speaker must always have an ID, which is checked by ArgumentChecks. Voiceprints
        // created through this speaker inherit that ID.
        ArgumentChecks.checkArgument("speakerId", speakerId);
        this.speakerId = speakerId;
        this.voiceprints = new ArrayList<NVSLVoiceprint>();
    }

    /**
     * Returns the speaker ID.
     *
     * @return The speaker ID.
     */
    public String getSpeakerId() {
        return this.speakerId;
    }

    /**
     * Creates a {@link NVSLVoiceprint} for this speaker with
     * the voiceTag specified.
     *
     * @param vpTag Tag to associate with the created voiceprint.
     * @return A newly created voiceprint.
     */
    public NVSLVoiceprint createVoiceprint(String vpTag) {
        ArgumentChecks.checkArgument("vpTag", vpTag);
        // Voice tags are unique within a speaker. Asking for an existing tag returns the
        // voiceprint already stored and adds nothing.
        NVSLVoiceprint vp = getVoiceprint(vpTag);
        if (vp == null) {
            vp = new NVSLVoiceprint(this.speakerId, vpTag);
            this.voiceprints.add(vp);
        }
        return vp;
    }

    /**
     * Retrieves the specified voiceprint associated with this speaker.
     *
     * @param vpTag Voiceprint tag to retrieve.
     * @return The matching {@link NVSLVoiceprint}, {@code null} if not found.
     */
    public NVSLVoiceprint getVoiceprint(String vpTag) {
        ArgumentChecks.checkArgument("vpTag", vpTag);
        if (this.voiceprints.size() != 0) {
            for (NVSLVoiceprint vp : this.voiceprints)
                if (vp.getVoiceTag().equals(vpTag))
                    return vp;
        }
        return null;
    }

    /**
     * Removes the specified voiceprint associated with this speaker.
     *
     * @param fileManager An {@link FileManager} instance.
     * @param vpTag Voiceprint tag to remove.
     * @return {@code true} if the {@link NVSLVoiceprint} is removed successfully,
     * {@code false} otherwise.
     */
    public boolean removeVoiceprint(FileManager fileManager, String vpTag) {
        boolean rc = false;
        if (this.voiceprints.size() != 0) {
            NVSLVoiceprint vp = getVoiceprint(vpTag);
            if (vp != null) {
                // Segment deletion is queued on the voiceprint's task queue and runs later, while
                // the .svm file is deleted right away. The voiceprint leaves the list whether or
                // not those file operations succeed.
                vp.deleteAudioSegFiles(fileManager);
                vp.deleteVpFile(fileManager);
                rc = this.voiceprints.remove(vp);
            }
        }

        return rc;
    }

    /**
     * Removes all voiceprints associated with the speaker.
     *
     * @param fileManager An {@link FileManager} instance.
     */
    public void removeAllVoiceprints(FileManager fileManager) {
        // Each pass removes the first element, so the loop shrinks the list until it is empty.
        // Calling the list's own remove while iterating it would fail.
        while (this.voiceprints.size() > 0)
            this.removeVoiceprint(fileManager, this.voiceprints.get(0).getVoiceTag());
    }

    /**
     * Retrieves all voiceprints associated with the speaker.
     *
     * @return A list of {@link NVSLVoiceprint} objects.
     */
    public List<NVSLVoiceprint> getVoiceprints() {
        // This returns the live backing list, so changes made by the caller reach this speaker
        // directly, bypassing the checks in createVoiceprint.
        return this.voiceprints;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((speakerId == null) ? 0 : speakerId.hashCode());
        result = prime * result + ((voiceprints == null) ? 0 : voiceprints.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof NVSLSpeaker))
            return false;
        NVSLSpeaker other = (NVSLSpeaker) obj;
        if (speakerId == null) {
            if (other.speakerId != null)
                return false;
        } else if (!speakerId.equals(other.speakerId))
            return false;
        if (voiceprints == null) {
            if (other.voiceprints != null)
                return false;
        } else if (!voiceprints.equals(other.voiceprints))
            return false;
        return true;
    }

    public JSONObject toJSON() {
        ToolkitJsonObject jsonObject = new ToolkitJsonObject();
        jsonObject.putValue("speakerid", this.speakerId);

        JSONArray jsonArray = new JSONArray();
        for (NVSLVoiceprint vp : this.voiceprints)
            jsonArray.put(vp.toJSON());

        jsonObject.putValue("voiceprints", jsonArray);
        return jsonObject;
    }

    public static NVSLSpeaker createFromJSON(JSONObject jsonObject) throws JSONException {
        String speakerId = jsonObject.getString("speakerid");
        NVSLSpeaker speaker = new NVSLSpeaker(speakerId);

        JSONArray jsonArray = jsonObject.getJSONArray("voiceprints");
        for (int i=0; i < jsonArray.length(); i++) {
            JSONObject vpJSON = jsonArray.getJSONObject(i);
            NVSLVoiceprint vp = NVSLVoiceprint.createFromJSON(vpJSON);
            // Voiceprints are added straight to the list without going through createVoiceprint. A
            // JSON file with duplicate tags therefore keeps both, and getVoiceprint returns the
            // first of them.
            speaker.voiceprints.add(vp);
        }

        return speaker;
    }
}
