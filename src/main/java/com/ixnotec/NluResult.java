/*
 * Holds one NLU response as public string fields and builds it from a toolkit Data dictionary.
 * parseNluResultByDict walks the actions sequence under appserver_results and payload, and routes
 * each action by its type. Conversation and tts actions supply spoken text, dmState actions supply
 * dialog state keys, and nlu_results supplies the classification and slot details of the first
 * instance. getStringValue and getSlotDetails turn missing entries into empty strings rather than
 * null. toString dumps the fields as a sectioned report, and getZteMusicSearchWord picks a music
 * search term from the parsed search phrase, the artist, or a word the caller passes in.
 */
package com.ixnotec;

import android.text.TextUtils;

import com.ixnotec.dragon.toolkit.data.Data;

import zte.com.cn.driver.mode.utils.DMLog;

/**
 * NluResult class is to store the NLU recognition result.
 */
public class NluResult {

    /**
     * Every field starts as an empty string, and a parse that never reaches a field leaves it that
     * way, so readers can test with TextUtils.isEmpty without first checking for null.
     */
    public String domain = "";

    /**
     * Domain, intention and mode are copied as plain values from nlu_classification; the slot
     * fields below hold getSlotDetails strings instead.
     */
    public String intention = "";

    /**
     * Filled from the Search-phrase slot, so it can carry the ", canonical=" suffix;
     * getZteMusicSearchWord prefers it over the caller's word.
     */
    public String searchPhrase = "";

    public String date = "";

    public String time = "";

    /**
     * Also filled through getSlotDetails; when non-empty it overrides every other choice in
     * getZteMusicSearchWord.
     */
    public String artist = "";

    public String album = "";

    public String title = "";

    public String provider = "";

    public String mode = "";

    public String location = "";

    public String business = "";

    public String day = "";

    public String newDay = "";

    public String newTime = "";

    public String oldDay = "";

    public String oldTime = "";

    public String listPosition = "";

    public String addInvitee = "";

    public String duration = "";

    public String endTime = "";

    public String field = "";

    public String invitee = "";

    public String newDate = "";

    public String newDuration = "";

    public String newEndTime = "";

    public String newlocation = "";

    public String newTitle = "";

    public String oldDate = "";

    public String oldLocation = "";

    public String oldTitle = "";

    public String query = "";

    public String startTime = "";

    public String voice = "";

    public String fromDate = "";

    public String fromTime = "";

    public String toDate = "";

    public String toTime = "";

    public String locationReference = "";

    public String weatherCondition = "";

    public String genre = "";

    public String playlist = "";

    public String shuffle = "";

    public String category = "";

    public String place = "";

    /**
     * Set from actions of type conversation and tts; if several such actions arrive, the last one
     * wins because each assignment overwrites the field.
     */
    public String conversationText = "";

    public String ttsText = "";

    /**
     * These four are filled together from a dmState action; each key missing from that action
     * becomes an empty string.
     */
    public String requestStatus = "";

    public String dialogStateId = "";

    public String dialogPhase = "";

    public String fieldID = "";

    /**
     * A null dictionary or a missing key yields "", so callers can compare the result with equals
     * without a null check.
     */
    public static String getStringValue(Data.Dictionary dict, String key) {
        Data.String dataString = null;
        if (dict != null) {
            dataString = dict.getString(key);
        }
        return dataString == null ? "" : dataString.value;
    }

    /**
     * Formats one slot as its literal value, followed by ", canonical=" and each canonical entry
     * with a trailing '#' when canonical values exist. A slot with literal Jazz and no canonical
     * sequence gives "Jazz", and a missing slot gives "". Unlike getStringValue, dict must be
     * non-null; parseNluResultByDict checks that before calling.
     */
    public static String getSlotDetails(Data.Dictionary dict,
                                        String slot) {
        StringBuilder stringBuilder = new StringBuilder();

        Data.Dictionary appserver = dict.getDictionary(slot);

        if (appserver != null) {

            // literal slot value
            Data.String literal = appserver.getString("literal");
            if (literal != null) {
                stringBuilder.append(literal.value);
            }

            // canonical slot values, each followed by '#'
            Data.Sequence canonical = appserver.getSequence("canonical");
            if (canonical != null) {
                // The size test keeps an empty canonical sequence from adding a bare ",
                // canonical=" label.
                if (canonical.size() > 0) {
                    stringBuilder.append(", canonical=");
                    for (int i = 0; i < canonical.size(); i++) {
                        stringBuilder.append(canonical.getString(i)).append('#');
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Expects appserver_results, its payload and the payload's actions to exist, because each
     * lookup is dereferenced without a check. Actions are handled in sequence order, and a later
     * action of the same type overwrites fields set by an earlier one.
     */
    public static NluResult parseNluResultByDict(Data.Dictionary payloadAppserver) {
        NluResult nluResult = new NluResult();
        Data.Dictionary appserverResult = payloadAppserver.getDictionary("appserver_results");
        Data.Dictionary payload = appserverResult.getDictionary("payload");
        Data.Sequence actionSequence = payload.getSequence("actions");
        Data.Dictionary actionDictionary;
        int actionSequenceSize = actionSequence.size();
        for (int i = 0; i < actionSequenceSize; i++) {
            actionDictionary = actionSequence.getDictionary(i);
            // getStringValue returns "" for a missing type, and "" matches no branch, so such an
            // action is ignored.
            String type = getStringValue(actionDictionary, "type");
            if (type != null) {
                if ("conversation".equals(type)) {
                    nluResult.conversationText = getStringValue(actionDictionary, "text");
                } else if ("tts".equals(type)) {
                    nluResult.ttsText = getStringValue(actionDictionary, "text");
                } else if ("dmState".equals(type)) {
                    nluResult.requestStatus = getStringValue(actionDictionary, "requestStatus");
                    nluResult.dialogStateId = getStringValue(actionDictionary, "dialogStateId");
                    nluResult.dialogPhase = getStringValue(actionDictionary, "dialogPhase");
                    nluResult.fieldID = getStringValue(actionDictionary, "fieldID");
                } else if ("nlu_results".equals(type)) {
                    Data.Sequence instances = actionDictionary.getSequence("Instances");
                    if (instances != null) {
                        if (instances.size() > 0) {
                            //this only get first one instance
                            Data.Dictionary nluClassfication = instances.getDictionary(0).getDictionary("nlu_classification");
                            // Classification and slot details are each optional; when one is
                            // absent, its fields keep their empty defaults.
                            if (nluClassfication != null) {
                                nluResult.domain = getStringValue(nluClassfication, "Domain");
                                nluResult.intention = getStringValue(nluClassfication, "Intention");
                                nluResult.mode = getStringValue(nluClassfication, "Mode");
                            }
                            Data.Dictionary nluSlotDetails = instances.getDictionary(0).getDictionary("nlu_slot_details");
                            if (nluSlotDetails != null) {
                                // Each slot name feeds exactly one field; a slot absent from
                                // nlu_slot_details yields "", so the field stays empty.
                                nluResult.artist = getSlotDetails(nluSlotDetails,"Artist");
                                nluResult.album = getSlotDetails(nluSlotDetails,"Album");
                                nluResult.title = getSlotDetails(nluSlotDetails,"Title");
                                nluResult.provider = getSlotDetails(nluSlotDetails,"Provider");
                                nluResult.searchPhrase = getSlotDetails(nluSlotDetails,"Search-phrase");
                                nluResult.date = getSlotDetails(nluSlotDetails,"Date");
                                nluResult.time = getSlotDetails(nluSlotDetails,"Time");
                                nluResult.location = getSlotDetails(nluSlotDetails,"Location");
                                nluResult.business = getSlotDetails(nluSlotDetails,"Business");
                                nluResult.day = getSlotDetails(nluSlotDetails,"Day");
                                nluResult.newDay = getSlotDetails(nluSlotDetails,"New-day");
                                nluResult.newTime = getSlotDetails(nluSlotDetails,"New-time");
                                nluResult.oldDay = getSlotDetails(nluSlotDetails,"Old-day");
                                nluResult.oldTime = getSlotDetails(nluSlotDetails,"Old-time");
                                nluResult.listPosition = getSlotDetails(nluSlotDetails,"List-position");
                                nluResult.addInvitee = getSlotDetails(nluSlotDetails,"Add-invitee");
                                nluResult.duration = getSlotDetails(nluSlotDetails,"Duration");
                                nluResult.endTime = getSlotDetails(nluSlotDetails,"End-time");
                                nluResult.field = getSlotDetails(nluSlotDetails,"Field");
                                nluResult.invitee = getSlotDetails(nluSlotDetails,"Invitee");
                                nluResult.newDate = getSlotDetails(nluSlotDetails,"New-date");
                                nluResult.newDuration = getSlotDetails(nluSlotDetails,"New-duration");
                                nluResult.newEndTime = getSlotDetails(nluSlotDetails,"New-end-time");
                                nluResult.newlocation = getSlotDetails(nluSlotDetails,"New-location");
                                nluResult.newTitle = getSlotDetails(nluSlotDetails,"New-title");
                                nluResult.oldDate = getSlotDetails(nluSlotDetails,"Old-date");
                                nluResult.oldLocation = getSlotDetails(nluSlotDetails,"Old-location");
                                nluResult.oldTitle = getSlotDetails(nluSlotDetails,"Old-title");
                                nluResult.query = getSlotDetails(nluSlotDetails,"Query");
                                nluResult.startTime = getSlotDetails(nluSlotDetails,"Start-time");
                                nluResult.voice = getSlotDetails(nluSlotDetails,"Voice");
                                nluResult.fromDate = getSlotDetails(nluSlotDetails,"From-date");
                                nluResult.fromTime = getSlotDetails(nluSlotDetails,"From-time");
                                nluResult.toDate = getSlotDetails(nluSlotDetails,"To-date");
                                nluResult.toTime = getSlotDetails(nluSlotDetails,"To-time");
                                nluResult.locationReference = getSlotDetails(nluSlotDetails,"Location-reference");
                                nluResult.weatherCondition = getSlotDetails(nluSlotDetails,"Weather-condition");
                                nluResult.genre = getSlotDetails(nluSlotDetails,"Genre");
                                nluResult.playlist = getSlotDetails(nluSlotDetails,"Playlist");
                                nluResult.shuffle = getSlotDetails(nluSlotDetails,"Shuffle");
                                nluResult.category = getSlotDetails(nluSlotDetails,"Category");
                                nluResult.place = getSlotDetails(nluSlotDetails,"Place");
                            }
                        }
                    }
                }
            }
        }
        // Only a few fields are logged here; toString gives the full dump.
        DMLog.logDebug("nluResult.conversationText:" + nluResult.conversationText);
        DMLog.logDebug("nluResult.domain:" + nluResult.domain);
        DMLog.logDebug("nluResult.searchPhrase:" + nluResult.searchPhrase);
        DMLog.logDebug("nluResult.artist:" + nluResult.artist);
        DMLog.logDebug("nluResult.album:" + nluResult.album);
        DMLog.logDebug("nluResult.title:" + nluResult.title);
        return nluResult;
    }

    /**
     * Builds a three-section text report: spoken text, dialog state, then classification and every
     * slot field, one "Label is: value" line each. Empty values print as nothing after "is: ".
     */
    @Override
    public String toString() {
        String str = new String();
        str += "\n*********** TTS *************\n";
        str += "Conversation text is: " + conversationText + "\n";
        str += "TTS text is: " + ttsText + "\n";

        str += "\n********* ADK Status *********\n";
        str += "requestStatus is: " + requestStatus + "\n";
        str += "dialogStateId is: " + dialogStateId + "\n";
        str += "dialogPhase is: " + dialogPhase + "\n";
        str += "fieldID is: " + fieldID + "\n";

        str += "\n********* NLU Slots **********\n";
        str += "Mode is: " + mode + "\n";
        str += "Domain is: " + domain + "\n";
        str += "Intention is: " + intention + "\n";
        str += "Aritst is: " + artist + "\n";
        str += "Album is: " + album + "\n";
        str += "Title is: " + title + "\n";
        str += "Provider is: " + provider + "\n";
        str += "Search-phrase is: " + searchPhrase + "\n";
        str += "Date is: " + date + "\n";
        str += "Time is: " + time + "\n";
        str += "Location is: " + location + "\n";
        str += "Business is: " + business + "\n";
        str += "Day is: " + day + "\n";
        str += "New-day is: " + newDay + "\n";
        str += "New-time is: " + newTime + "\n";
        str += "Old-day is: " + oldDay + "\n";
        str += "Old-time is: " + oldTime + "\n";
        str += "List-position is: " + listPosition + "\n";
        str += "Add-invitee is: " + addInvitee + "\n";
        str += "Duration is: " + duration + "\n";
        str += "Endtime is: " + endTime + "\n";
        str += "Field is: " + field + "\n";
        str += "Invitee is: " + invitee + "\n";
        str += "New-date is: " + newDate + "\n";
        str += "New-duration is: " + newDuration + "\n";
        str += "New-end-time is: " + newEndTime + "\n";
        str += "New-location is: " + newlocation + "\n";
        str += "New-title is: " + newTitle + "\n";
        str += "Old-date is: " + oldDate + "\n";
        str += "Old-location is: " + oldLocation + "\n";
        str += "Old-title is: " + oldTitle + "\n";
        str += "Query is: " + query + "\n";
        str += "Start-time is: " + startTime + "\n";
        str += "Voice is: " + voice + "\n";
        str += "From-date is: " + fromDate + "\n";
        str += "From-time is: " + fromTime + "\n";
        str += "To-date is: " + toDate + "\n";
        str += "To-time is: " + toTime + "\n";
        str += "Location-reference is: " + locationReference + "\n";
        str += "Weather-condition is: " + weatherCondition + "\n";
        str += "Genre is: " + genre + "\n";
        str += "Playlist is: " + playlist + "\n";
        str += "Shuffle is: " + shuffle + "\n";
        str += "Category is: " + category + "\n";
        str += "Place is: " + place + "\n";
        return str;
    }

    /**
     * Chooses the music search term in three steps, each one overriding the last. It starts from
     * the caller's word, replaces it with searchPhrase when that is non-empty, then replaces it
     * with artist when the current choice is exactly "歌" or artist is non-empty. Example: word
     * "abc" with empty searchPhrase and artist returns "abc"; searchPhrase "x" with artist "y"
     * returns "y".
     */
    public String getZteMusicSearchWord(String word) {
        DMLog.logDebug("nlu.searchPhrase:" + searchPhrase + ", conversationText:" + word);
        String musicWord = word;
        if (!TextUtils.isEmpty(searchPhrase)) {
            musicWord = searchPhrase;
        }
        // When the term is "歌" and artist is empty, the result becomes "". Because artist holds
        // getSlotDetails output, the returned term may include the ", canonical=" suffix.
        if ("歌".equals(musicWord) || !TextUtils.isEmpty(artist)) {
            musicWord = artist;
        }
        DMLog.logDebug("word:" + musicWord);
        return musicWord;
    }
}
