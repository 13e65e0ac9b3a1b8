/*
 * Flattens a cloud response dictionary into plain string fields. parseAdkResultByDict walks the
 * action list under appserver_results/payload and, by each action's type, copies selected keys
 * into one AdkResult; nlu_results actions are handed to interpretateNluresults. Values are read
 * through NluResult helpers. Every string field starts as "" and the interpretation list starts
 * empty, so toString can skip fields that no action filled and print the rest as name: value
 * lines.
 */
package com.ixnotec;

import android.text.TextUtils;

import com.ixnotec.dragon.toolkit.data.Data;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.utils.DMLog;

public class AdkResult {

	/**
	 * Fields that parsing never touches stay "" rather than null.
	 */
	public AdkResult() {
		nluInterpretations = new ArrayList<String>();

		nluDomain = "";
		nluIntention = "";
		nluSearchPhrase = "";
		nluMode = "";
		nluLocation = "";

		conversationText = "";
		ttsText = "";

		dmStateRequestStatus = "";
		dmStateDialogStateId = "";
		dmStateDialogPhase = "";
		dmStateFieldID = "";
		dmStateOptionalListenState = "";
		dmStateRequestInfo = "";

		domainApp = "";

		applicationApp = "";
		applicationAction = "";
		applicationEndPoint = "";
	}

	public static AdkResult parseAdkResultByDict(Data.Dictionary dict) {
		AdkResult adkResult = new AdkResult();

		// There are no null checks on appserver_results, payload or actions, so the dictionary
		// must carry all three.
		com.ixnotec.dragon.toolkit.data.Data.Dictionary appServerResult = dict
				.getDictionary("appserver_results");

		com.ixnotec.dragon.toolkit.data.Data.Dictionary payLoad;

		payLoad = appServerResult.getDictionary("payload");

		com.ixnotec.dragon.toolkit.data.Data.Sequence listsOfActions = payLoad
				.getSequence("actions");

		int size = listsOfActions.size();

		com.ixnotec.dragon.toolkit.data.Data.Dictionary oneDict;
		String type;
		// Actions are handled in order, so a later action of the same type overwrites the fields
		// set by an earlier one. An nlu_results action instead appends its interpretations to the
		// shared list.
		for (int i = 0; i < size; i++) {
			oneDict = listsOfActions.getDictionary(i);
			type = NluResult.getStringValue(oneDict, "type");
			if ("conversation".equals(type)) {
				adkResult.conversationText = NluResult.getStringValue(oneDict,
						"text");
			}
			// tts
			else if ("tts".equals(type)) {
				adkResult.ttsText = NluResult.getStringValue(oneDict, "text");
			}
			// dmState
			else if ("dmState".equals(type)) {
				adkResult.dmStateRequestStatus = NluResult.getStringValue(
						oneDict, "requestStatus");
				adkResult.dmStateDialogStateId = NluResult.getStringValue(
						oneDict, "dialogStateId");
				adkResult.dmStateDialogPhase = NluResult.getStringValue(oneDict,
						"dialogPhase");
				adkResult.dmStateFieldID = NluResult.getStringValue(oneDict,
						"fieldID");
				adkResult.dmStateOptionalListenState = NluResult.getStringValue(
						oneDict, "optionalListenState");
				adkResult.dmStateRequestInfo = NluResult.getStringValue(oneDict,
						"requestInfo");
			}
			// domain
			else if ("domain".equals(type)) {
				adkResult.domainApp = NluResult.getStringValue(oneDict, "app");
			}
			// application
			else if ("application".equals(type)) {
				adkResult.applicationApp = NluResult.getStringValue(oneDict,
						"app");
				adkResult.applicationAction = NluResult.getStringValue(oneDict,
						"action");
				// endPoint is looked up twice, once for Name and once for NamePhonetic. Only Name
				// is stored; the phonetic form is only logged.
				String name = NluResult.getStringValue(
						oneDict.getDictionary("endPoint"), "Name");
				String phonetic = NluResult.getStringValue(
						oneDict.getDictionary("endPoint"), "NamePhonetic");
				adkResult.applicationEndPoint = name;
				DMLog.logDebug("endPoint |name="
						+ name + "|endPointNamePhonetic ="
						+ phonetic);
				DMLog.logDebug("cloudResult.applicationEndPoint ="
								+ adkResult.applicationEndPoint);
			}
			// nlu_result
			else if ("nlu_results".equals(type)) {
				interpretateNluresults(adkResult, oneDict);
			}
		}
		return adkResult;
	}

	private static void interpretateNluresults(AdkResult adkResult,
			Data.Dictionary oneDict) {
		// Input and its Interpretations are dereferenced without checks, unlike Instances below,
		// whose null or empty case returns early.
		Data.Dictionary Input = oneDict.getDictionary("Input");
		Data.Sequence Interpretations = Input.getSequence("Interpretations");
		int size = Interpretations.size();
		for (int i = 0; i < size; i++) {
			// Each interpretation string is appended, so repeated nlu_results actions accumulate
			// in one list in arrival order.
			adkResult.nluInterpretations.add(Interpretations.getString(i).value);
		}

		Data.Sequence instances = oneDict.getSequence("Instances");
		if (null == instances || instances.size() <= 0)
			return;
		// Only the first instance is read, for both classification and slot details; any further
		// instances are ignored.
		Data.Dictionary nluClassification = instances.getDictionary(0)
				.getDictionary("nlu_classification");
		if (null != nluClassification) {
			adkResult.nluDomain = NluResult.getStringValue(nluClassification,
					"Domain");
			adkResult.nluIntention = NluResult.getStringValue(
					nluClassification, "Intention");
			adkResult.nluMode = NluResult.getStringValue(nluClassification,
					"Mode");
		}

		Data.Dictionary nluSlotDetails = instances.getDictionary(0)
				.getDictionary("nlu_slot_details");

		if (null != nluSlotDetails) {
			// Slot values come from NluResult.getSlotDetails rather than getStringValue, keyed by
			// slot names such as Search-phrase and Location.
			adkResult.nluSearchPhrase = NluResult.getSlotDetails(
					nluSlotDetails, "Search-phrase");
			adkResult.nluLocation = NluResult.getSlotDetails(nluSlotDetails,
					"Location");
		}

	}

	@Override
	public String toString() {

		// 128 is only the initial capacity; the builder grows as lines are appended.
		StringBuilder msg = new StringBuilder(128);
		msg.append("\n*********** ADK RESULT *************\n");

		// conversation
		appendText(msg, "conversation_text", conversationText);
		appendText(msg, "tts_text", ttsText);
		// dmstate
		appendText(msg, "dmState_requestStatus", dmStateRequestStatus);
		appendText(msg, "dmState_dialogStateId", dmStateDialogStateId);
		appendText(msg, "dmState_dialogPhase", dmStateDialogPhase);
		appendText(msg, "dmState_fieldID", dmStateFieldID);
		appendText(msg, "dmState_optionalListenState",
				dmStateOptionalListenState);
		// domain
		appendText(msg, "domain_app", domainApp);
		// application
		appendText(msg, "application_action", applicationAction);
		appendText(msg, "application_endPoint", applicationEndPoint);
		// NLU
		msg.append("*********** NLU RESULT *************\n");
		appendText(msg, "nlu_mode", nluMode);
		appendText(msg, "nlu_domain", nluDomain);
		appendText(msg, "nlu_intention", nluIntention);
		appendText(msg, "nlu_searchPhrase", nluSearchPhrase);
		appendText(msg, "nlu_location", nluLocation);
		appendText(msg, "nlu_interpretations", nluInterpretations);
		return msg.toString();

	}

	/**
	 * Null or empty values are dropped. For example, a result with only ttsText set prints the two
	 * header lines and a single tts_text line.
	 */
	private void appendText(StringBuilder sb, String n, String text) {
		if (!TextUtils.isEmpty(text)) {
			sb.append(n).append(": ").append(text).append('\n');
		}
	}

	/**
	 * Prints the list in braces with comma separators; a list of a and b becomes
	 * "nlu_interpretations: {a, b}". A null or empty list prints nothing.
	 */
	private void appendText(StringBuilder sb, String n, List<String> text) {
		if (null != text && !text.isEmpty()) {
			// Suppresses the separator before the first element.
			Boolean start = true;
			sb.append(n).append(": ").append("{");
			for (String t : text) {
				if (!start) {
					sb.append(", ");
				}
				sb.append(t);
				start = false;
			}
			sb.append("}\n");
		}
	}

	/**
	 * Holds every Interpretations string from all nlu_results actions, in the order they were
	 * parsed.
	 */
	public List<String> nluInterpretations;
	public String nluDomain;
	public String nluIntention;
	public String nluSearchPhrase;
	public String nluMode;
	public String nluLocation;

	public String conversationText;
	public String ttsText;

	public String dmStateRequestStatus;
	public String dmStateDialogStateId;
	public String dmStateDialogPhase;
	public String dmStateFieldID;
	public String dmStateOptionalListenState;
	public String dmStateRequestInfo;

	public String domainApp;

	public String applicationApp;
	public String applicationAction;
	public String applicationEndPoint;

}
