/*
 * Stand-in for the toolkit's cloud recognition error (vendor class, not in the tree): its kind and
 * the transaction error.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.cloudservices.TransactionError;

public class CloudRecognitionError {
    public static final int TRANSACTION_ERROR = 1;

    private final int type;
    private final TransactionError transactionError;

    public CloudRecognitionError(int type, TransactionError transactionError) {
        this.type = type;
        this.transactionError = transactionError;
    }

    public int getType() { return type; }

    public TransactionError getTransactionError() { return transactionError; }
}
