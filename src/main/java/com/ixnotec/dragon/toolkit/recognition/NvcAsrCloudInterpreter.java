/*
 * Turns the top-level dictionary of a cloud recognition result into an InterpretedRecognition, and
 * separately lists the ids that the result flags for forced upload. getInterpretedResult checks
 * the dictionary's type, reads an optional prompt, requires a matching result_format and an
 * xml_results string, parses that XML into interpretations and adds one choice per interpretation.
 * getUpdateRequiredList walks the force_upload_flags sequence and returns an empty list whenever
 * the expected structure is absent. The methods share no state and can be called in any order.
 */
package com.ixnotec.dragon.toolkit.recognition;

import com.ixnotec.dragon.toolkit.cloudservices.DataParam;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.data.Data;
import com.ixnotec.dragon.toolkit.data.Data.Dictionary;
import com.ixnotec.dragon.toolkit.data.Data.Sequence;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Phrase;
import com.ixnotec.dragon.toolkit.recognition.InterpretedRecognition.Word;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResult;
import com.ixnotec.dragon.toolkit.recognition.dictation.DictationResultManager;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation;
import com.ixnotec.dragon.toolkit.recognition.interpretation.Interpretation.Choice;
import com.ixnotec.dragon.toolkit.recognition.interpretation.InterpretationList;
import com.ixnotec.dragon.toolkit.util.internal.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Interpreter implementation for processing results from the ASR Cloud service that
 * carry interp_xml_results.
 */
public class NvcAsrCloudInterpreter implements RecognitionInterpreter<CloudRecognitionResult> {

    /**
     * Returns an InterpretedRecognition from the result that has been returned by the Cloud service.
     * 
     * @see com.ixnotec.dragon.toolkit.recognition.RecognitionInterpreter#getInterpretedResult(com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult)
     */
    @Override
    public InterpretedRecognition getInterpretedResult(CloudRecognitionResult cloudResult) throws InterpretException {
        // dict.prompt is an optional top-level string
        // dict.result_format is "interp_xml_results"
        // dict.xml_results is the xml blob

        InterpretedRecognition result;
        Data top_datum = cloudResult.getDictionary();
        // A missing dictionary or any other type code ends interpretation with InterpretException,
        // and the cast below relies on this check.
        if (top_datum == null || top_datum.getType() != 224) {
            throw new InterpretException("Couldn't find top-level result dictionary");
        }
        Dictionary top_dict = (Dictionary) top_datum;
        String prompt = null;

        // there may be a prompt
        String dotted_prompt_key = "prompt";
        Data.String dict_prompt = top_dict.getString(dotted_prompt_key);
        // Both branches leave gate confidence unavailable and differ only in whether a prompt is
        // stored; the result is built before the format checks, so a later failure discards it.
        if (dict_prompt != null) {
            prompt = dict_prompt.value;
            result = new InterpretedRecognition(prompt);
        } else {
            result = new InterpretedRecognition();
        }
        String dotted_format_key = "result_format";
        Data.String dict_result_format = top_dict.getString(dotted_format_key);
        final String target_format = "interp_xml_results";
        // The format must equal the expected string exactly, so a missing or different value
        // rejects the whole result.
        if (dict_result_format == null || !dict_result_format.value.equals(target_format)) {
            throw new InterpretException("Expected result_format == " + target_format);
        }
        String dotted_xml_key = "xml_results";
        Data.String dict_xml_result = top_dict.getString(dotted_xml_key);
        if (dict_xml_result == null) {
            throw new InterpretException("Expected " + dotted_xml_key);
        }
        String xml_results = dict_xml_result.value;
        // The XML text goes through StringUtils.encode before parsing, and a null list from the
        // manager is treated as failure.
        InterpretationList il = DictationResultManager.createInterpretationResult(StringUtils.encode(xml_results));
        if (il == null) {
            throw new InterpretException("No interpretation result!");
        }
        List<Interpretation> interpretations = il.getInterpretations();
        // An empty list is an error rather than an empty recognition, so a returned result always
        // holds at least one choice.
        if (interpretations.isEmpty()) {
            throw new InterpretException("No interpretations found");
        }

        for (Interpretation i : interpretations) {
            List<Phrase> phrases = new ArrayList<Phrase>();
            // Each non-fill choice becomes one phrase keyed by its text; for example, three
            // choices of which one is "fill" yield two phrases.
            for (Choice c : i.getChoices()) {
                // filter out fill choices
                if (!"fill".equals(c.text)) {
                    List<Word> words = new ArrayList<Word>();
                    words.add(new Word(c.displayText, null, null, Word.TIMING_NOT_SUPPORTED, Word.TIMING_NOT_SUPPORTED));
                    DictationResult dr = c.dictationResult;
                    // With a dictation result the phrase takes its text from that result and has
                    // no words; the one-word list, with no timing, is used only by the plain-text
                    // phrase, and both kinds are marked recognized.
                    Phrase ph = (dr != null) ? new Phrase(c.text, dr, null) : new Phrase(c.text, c.displayText, words,
                            null, true);
                    phrases.add(ph);
                }
            }
            // Choices keep the order of the interpretations, so the first interpretation becomes
            // the top choice; each choice gets score 0 and no extra, and its phrase keys are what
            // Choice.matches compares.
            result.addChoice(i.toString(), i.getText(), 0, phrases, null);
        }
        return result;
    }

    @Override
    public boolean processForCloud(CloudRecognitionResult input, List<DataParam> outParams) {
        // Adds nothing to outParams and reports success unconditionally.
        return true;
    }

    @Override
    public List<String> getUpdateRequiredList(CloudRecognitionResult input) {
        // Example of what we want to pull out:
        // dict.force_upload_flags is top-level sequence
        // dict.force_upload_flags[] : sequence of dictionaries
        // dict.force_upload_flags[n].force_upload is integer; 1 means update required
        // dict.force_upload_flags[n].id is string

        ArrayList<String> update_ids;
        Data top_datum = input.getDictionary();
        if (top_datum != null && top_datum.getType() == 224) {
            Dictionary top_dict = (Dictionary) top_datum;
            // walk the sequence looking for force_upload == 1, and save the ids
            String key = "force_upload_flags";
            Data flags_data = top_dict.get(key);
            // A missing key or a value of another type falls through to an empty list.
            if (flags_data != null && flags_data.getType() == 16) {
                Sequence flags_seq = (Sequence) flags_data;
                update_ids = new ArrayList<String>(flags_seq.size());
                for (int ii = 0; ii < flags_seq.size(); ++ii) {
                    Data flags_datum = flags_seq.get(ii);
                    // Entries of any other type are skipped without error.
                    if (flags_datum.getType() == 224) {
                        Dictionary flags_dict = (Dictionary) flags_datum;
                        String flag_key = "force_upload";
                        Data.Integer dict_force_update = flags_dict.getInt(flag_key);
                        // Only the exact value 1 marks an update; 0 or any other number is
                        // ignored.
                        if (dict_force_update != null && dict_force_update.value == 1) {
                            String id_key = "id";
                            Data.String dict_id = flags_dict.getString(id_key);
                            // Ids are kept once each, in order of first appearance; flags [a:1,
                            // b:0, a:1, c:1] give [a, c].
                            if (!update_ids.contains(dict_id.value)) {
                                update_ids.add(dict_id.value);
                            }
                        }
                    }
                }
            } else {
                update_ids = new ArrayList<String>(0);
            }
        } else {
            // A fresh empty list is returned here, so callers never receive null.
            update_ids = new ArrayList<String>(0);
        }
        return update_ids;
    }

}
