package com.talletia.feedback.exception.sdk.db;

import java.util.ArrayList;

/**
 * Store of exception records: the local database (ExceptDao) or the feedback app's provider
 * (ProviderDao).
 */
public interface ExcepDDM {
	long insertExcept(String content);

	/**
	 * Reads and deletes address a record by its Integer id.
	 */
	String getJsonString(Integer id);

	ArrayList<Integer> getExceptionCount();

	int deleteRecord(Integer id);
}
