/*
 * Holds one recognition result: action, domain, confidence, search phrase, action id, command and
 * dictation. Action and domain are fixed at construction, while the other fields can be rewritten
 * later; ConfidenceThresholds.clampConfidence, for example, raises a confidence between 3000 and
 * 4599 to 4600. The class only stores values and checks none of them, so null strings pass through
 * unchanged.
 */
package zte.com.cn.driver.mode.engine.asr;

public class DMHaloAsrResult {
    private final String action;

    private final String domain;

    /**
     * Not final so threshold logic can replace it after construction; it is compared against the
     * thresholds in ConfidenceThresholds.
     */
    private int confidence;

    private String searchPhrase;

    private String actionId;

    private String command;

    private String dictation;

    public DMHaloAsrResult(String action, String domain, int confidence, String searchPhrase, String actionId,
                           String command, String dictation) {
        this.action = action;
        this.domain = domain;
        this.confidence = confidence;
        this.searchPhrase = searchPhrase;
        this.actionId = actionId;
        this.command = command;
        this.dictation = dictation;
    }


    public String getAction() {
        return action;
    }


    public String getDomain() {
        return domain;
    }


    public int getConfidence() {
        return confidence;
    }

    public void setConfidence(int confidence) {
        this.confidence = confidence;
    }

    public String getSearchPhrase() {
        return searchPhrase;
    }


    public void setSearchPhrase(String searchPhrase) {
        this.searchPhrase = searchPhrase;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getDictation() {
        return dictation;
    }

    public void setDictation(String dictation) {
        this.dictation = dictation;
    }

    /**
     * Used for logging; dictation is left out of the output.
     */
    @Override
    public String toString() {

        return "{DMHaloAsrResult => " + "action:" + action + "|domain:" + domain
                + "|actionId:" + actionId + "| "
                + "Confidence:" + confidence + "| "
                + "searchPhrase:" + searchPhrase
                + "| command:" + command + "}";


    }

}
