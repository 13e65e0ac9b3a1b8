/*
 * Stand-in for the toolkit's cloud transaction error (vendor class, not in the tree): its type, the
 * server's code, text and prompt, the parameter at fault and the session id.
 */
package com.ixnotec.dragon.toolkit.cloudservices;

public class TransactionError {
    public static final class Types {
        public static final int CONNECTION_FAILED = 2;
    }

    private final int type;
    private final int errorCode;
    private final String errorText;
    private final String prompt;
    private final String parameterWithError;
    private final String sessionId;

    public TransactionError(int type, int errorCode, String errorText, String prompt, String parameterWithError, String sessionId) {
        this.type = type;
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.prompt = prompt;
        this.parameterWithError = parameterWithError;
        this.sessionId = sessionId;
    }

    public int getType() { return type; }
    public int getErrorCode() { return errorCode; }
    public String getErrorText() { return errorText; }
    public String getPrompt() { return prompt; }
    public String getParameterWithError() { return parameterWithError; }
    public String getSessionId() { return sessionId; }
}
