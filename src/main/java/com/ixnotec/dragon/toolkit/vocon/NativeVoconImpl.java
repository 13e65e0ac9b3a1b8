package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Thin wrapper around the native Vocon embedded SDK. Misuse of this class may crash the native layer.
 */
class NativeVoconImpl implements NativeVocon
{
    /**
     * Read by the engine callbacks created in create() and replaced by each start call.
     */
    NativeVocon.RecognitionListener recognitionListener;

    /**
     * Keyed by slot id, because createAsrContext, destroyContext and loadGrammar all look up word
     * classes by slot id.
     */
    private final HashMap<String, Long> wordClasses;
    private FileManager fileManager;
    /**
     * Keyed by resource path. destroy releases whatever is still here.
     */
    private final HashMap<String, Long> resourceHandles;
    // vocon fuzzy match tables
    private final HashMap<String, Long> fuzzyMatchTables;
    // word contexts compiled from dynamic words
    private final HashMap<String, Long> wordContexts;
    /**
     * 0 means no engine exists. It is set only by a successful create and reset by destroy.
     */
    private long nativeHandle;

    static boolean nativeLoaded = true;

    /**
     * The NEON build is loaded only on ARMv7 with NEON support. Every other ABI, x86 included,
     * loads the plain library.
     */
    static
    {
        boolean armV7 = NativeUtils.isArmV7();
        boolean neonSupported = NativeUtils.isNeonSupported();
        // Check for ABI arch x86 (regardless of neon support).
        boolean x86 = NativeUtils.isX86();
        new StringBuilder("armV7:").append(armV7).append(", neonSupported:").append(neonSupported).append(", x86:")
                .append(x86);
        try
        {
            if (armV7 && neonSupported)
            {
                System.loadLibrary("dmt_vocon_neon");
            }
            else
            {
                System.loadLibrary("dmt_vocon");
            }
        }
        catch (UnsatisfiedLinkError e)
        {
            Logger.error(NativeVoconImpl.class, "Failed to load native library.", e);
            // The class still loads after this failure, but calling any native method then throws
            // UnsatisfiedLinkError. nativeLoaded lets callers check before trying.
            nativeLoaded = false;
        }
    }

    /**
     * Creates an instance of native Vocon object. Note that Vocon still needs to be initialized by calling
     * {@link #create(String, String)} before it can be used to perform any tasks.
     * 
     * @param fileManager the file manager where Vocon could get resource files.
     */
    public NativeVoconImpl(FileManager fileManager)
    {
        // No native state is created here; create must succeed before the engine can be used.
        this.fileManager = fileManager;
        this.wordClasses = new HashMap<String, Long>();
        this.resourceHandles = new HashMap<String, Long>();
        this.fuzzyMatchTables = new HashMap<String, Long>();
        this.wordContexts = new HashMap<String, Long>();
    }

    /**
     * Lists all available acoustic models.
     * 
     * @param models A list of models to be populated.
     * @return true if the models have been successfully retrieved.
     */
    @Override
    public boolean listAcousticModels(List<AcousticModelInfo> models)
    {
        // matches() re-checks each listed name, so only names that fit the whole pattern are
        // parsed.
        Pattern p = Pattern.compile("acmod(\\d+)_(\\d+)_([a-z]{3})_([a-z]+)_([a-z]+)_f(\\d+)(.*)\\.dat");
        String[] fileList = fileManager.findFiles(p);
        if (fileList != null)
        {
            for (String file : fileList)
            {
                Matcher m = p.matcher(file);
                if (m.matches())
                {
                    String language = ModelFileParser.acousticModelLanguage(m);
                    String frequency = ModelFileParser.acousticModelFrequency(m);
                    if (language != null && frequency != null)
                    {
                        models.add(new AcousticModelInfo(language, Integer.parseInt(frequency)));
                    }
                }
            }
        }
        // Returns true even when no files are found or none match.
        return true;
    }

    /**
     * Lists available language models.
     * 
     * @param langModels - A list of language models to be populated.
     * @return true if the list was successfully retrieved.
     */
    @Override
    public boolean listCompiledLanguageModels(List<LanguageModelInfo> langModels)
    {
        Pattern p = Pattern.compile("clc_([a-z]{3})_([a-z0-9]+)(.*)\\.dat");
        String[] fileList = fileManager.findFiles(p);
        if (fileList != null)
        {
            for (String file : fileList)
            {
                Matcher m = p.matcher(file);
                if (m.matches())
                {
                    String language = ModelFileParser.languageModelLanguage(m);
                    String version = ModelFileParser.languageModelVersion(m);
                    if (language != null && version != null)
                    {
                        langModels.add(new LanguageModelInfo(language, version));
                    }
                }
            }
        }
        return true;
    }

    /**
     * Create Vocon engine
     * 
     * @param configFileName configuration file
     * @param acousticModelFileName acoustic model file
     * @return true if the Vocon SDK is created successfully
     */
    @Override
    public boolean create(String configFileName, String acousticModelFileName)
    {
        // Any previous engine is torn down first, together with its loaded resources; when none
        // exists, destroy only logs a warning. A null file name therefore still leaves this
        // instance without an engine.
        destroy();
        if (configFileName == null || acousticModelFileName == null)
        {
            return false;
        }

        long[] pVocon = new long[1];
        // Every callback reads the recognitionListener field at the moment it runs, so it follows
        // whichever listener the latest start call stored. Callbacks that arrive while no listener
        // is set are dropped.
        int status = voconCreate(pVocon, fileManager, configFileName, acousticModelFileName, new InputDeviceListener()
        {
            @Override
            public void onStartAudio()
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onStartAudioPull();
                }
            }

            @Override
            public void onStopAudio()
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onStopAudioPull();
                }
            }

            @Override
            public void onProcessedAudio(int signalLevel)
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onSignalUpdate(signalLevel);
                }
            }

            @Override
            public void onAbnormalAudio(int problem)
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onSignalWarning(problem);
                }
            }

            @Override
            public boolean onHasAudio()
            {
                // Without a listener the engine is told that no audio is available.
                return recognitionListener != null ? recognitionListener.onHasAudioChunk() : false;
            }

            @Override
            public int onGetAudio(short[] buffer)
            {
                if (recognitionListener != null)
                {
                    // The chunk is requested with the buffer's length as its limit, and the copy
                    // relies on the returned chunk being no longer than the buffer. Returning 0
                    // tells the engine that no samples were filled.
                    AudioChunk chunk = recognitionListener.onGetAudioChunk(buffer.length);
                    if (chunk != null)
                    {
                        int chunkLength = chunk.audioShorts.length;
                        System.arraycopy(chunk.audioShorts, 0, buffer, 0, chunkLength);
                        return chunkLength;
                    }
                }
                return 0;
            }

            @Override
            public void onCanceled()
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onCanceled();
                }
            }

            @Override
            public void onStartOfSpeech()
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onStartOfSpeech();
                }
            }

            @Override
            public void onEndOfSpeech()
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onEndOfSpeech();
                }
            }

            @Override
            public void onRecognitionResult(String resultJson)
            {
                if (recognitionListener != null)
                {
                    recognitionListener.onRecognitionResult(resultJson);
                }
            }
        });
        // A non-OK status and a zero handle both count as failure. nativeHandle stays 0 in that
        // case, so every guarded method treats the engine as absent.
        if (status != Status.OK || pVocon[0] == 0L)
        {
            Logger.error(this, "Unable to create native Vocon (error status = " + status + ").");
            return false;
        }
        else
        {
            nativeHandle = pVocon[0];
            return true;
        }
    }

    /**
     * Free up Vocon's native resources.
     */
    @Override
    public void destroy()
    {
        if (nativeHandle == 0L)
        {
            Logger.warn(this, "Error destroy Vocon: native Vocon does not exist!");
        }
        else
        {
            // Resources are released while the engine handle is still valid, since the release
            // call takes it. The map is then cleared, so a later create starts with no resources
            // loaded.
            for (Map.Entry<String, Long> entry : resourceHandles.entrySet())
            {
                voconReleaseResource(nativeHandle, entry.getValue());
            }
            resourceHandles.clear();
            voconDestroy(nativeHandle);
            // Zero marks "no engine", and every guarded method checks for this value.
            nativeHandle = 0L;
        }
    }

    /**
     * Recognize input audio using a given context. This method does not check if Vocon is already recognizing, the
     * caller should check for this.
     * 
     * @param params parameters to set before recognition
     * @param aContext the recognition context, may be null
     * @param gateContexts the gate contexts, must not be empty
     * @param audioType type of the input audio
     * @param enablePhrasePoll whether phrase polling is enabled
     * @param listener result listener
     * @return true if Vocon has successfully started recognizing
     */
    @Override
    public boolean startRecognizing(Map<VoconParam, Integer> params, VoconContext aContext,
            List<VoconContext> gateContexts, AudioType audioType, boolean enablePhrasePoll,
            RecognitionListener listener)
    {
        if (nativeHandle == 0L)
        {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
            return false;
        }

        if (gateContexts == null || gateContexts.isEmpty())
        {
            Logger.error(this, "Error starting vocon recognition: no recognition context available.");
            return false;
        }

        // All gate handles are collected before any parameter is set. A gate context without a
        // native handle therefore fails the call without changing engine state.
        long[] gateContextHandles = new long[gateContexts.size()];
        for (int i = 0; i < gateContexts.size(); i++)
        {
            Long gateCtxHandle = gateContexts.get(i).getNativeHandle();
            if (gateCtxHandle == null)
            {
                Logger.error(this, "Error starting vocon recognition: context does not exist.");
                return false;
            }
            gateContextHandles[i] = gateCtxHandle;
        }

        // set parameters before starting recognition
        if (params != null && params.size() > 0)
        {
            for (Map.Entry<VoconParam, Integer> entry : params.entrySet())
            {
                VoconParam p = entry.getKey();
                Integer v = params.get(p);
                // Only class 0 parameters are set on the engine here, because class 1 parameters
                // were applied to each context when it was created. If any set fails, the start is
                // aborted and the parameters set before it stay in effect.
                if (p.paramClass.intValue() == 0)
                {
                    int result = voconSetFxParam(nativeHandle, p.id.intValue(), v.intValue(), p.scope);
                    if (result != 0)
                    {
                        Logger.error(this, "Error starting vocon recognition: unable to set parameter ("
                                + Integer.toHexString(p.id.intValue()) + ", " + v + ") ");
                        return false;
                    }
                }
            }
        }
        long contextHandle = 0L;
        // A null recognition context is passed to the engine as handle 0. Gate contexts, by
        // contrast, are always required.
        if (aContext != null)
        {
            contextHandle = aContext.getNativeHandle();
        }

        // The listener is stored before the native start, so callbacks raised during the start
        // already reach it. It is never cleared, so later callbacks go to the last listener given.
        this.recognitionListener = listener;
        int status = voconStartRecognizing(nativeHandle, contextHandle, gateContextHandles, audioType.frequency,
                audioType.sse, enablePhrasePoll);
        return status == Status.OK;
    }

    /**
     * Begin endpointing in Vocon. This method does not check if vocon is already recognizing, the caller should check
     * this
     * 
     * @param params macro for parameters to set before recognition
     * @param audioType type of the input audio
     * @param enablePhrasePoll whether phrase polling is enabled
     * @param listener result listener
     * @return true if endpointing is started successfully
     */
    @Override
    public boolean startEndpointing(Map<VoconParam, Integer> params, AudioType audioType, boolean enablePhrasePoll,
            RecognitionListener listener)
    {
        if (nativeHandle == 0L)
        {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
            return false;
        }

        // set parameters before starting recognition
        if (params != null && params.size() > 0)
        {
            for (Map.Entry<VoconParam, Integer> entry : params.entrySet())
            {
                VoconParam p = entry.getKey();
                Integer v = params.get(p);
                if (p.paramClass.intValue() == 0)
                {
                    int result = voconSetFxParam(nativeHandle, p.id.intValue(), v.intValue(), p.scope);
                    if (result != 0)
                    {
                        Logger.error(this, "Error starting vocon recognition: unable to set parameter ("
                                + Integer.toHexString(p.id.intValue()) + ", " + v + ") ");
                        return false;
                    }
                }
            }
        }

        // As in startRecognizing, the listener is stored before the native start so that early
        // callbacks reach it.
        this.recognitionListener = listener;
        int status = voconStartEndpointing(nativeHandle, audioType.frequency, audioType.sse, enablePhrasePoll);
        return status == Status.OK;
    }

    /**
     * Vocon recognition may be canceled at any time. If Vocon is not recognizing then do nothing.
     */
    @Override
    public void cancelRecognition()
    {
        if (nativeHandle != 0L)
        {
            voconCancelAsr(nativeHandle);
        }
    }

    /**
     * Create a Vocon ASR context. This method does not check if Vocon is already recognizing, the caller should check
     * for this.
     * 
     * @param context The context object. Must not be null.
     * @return OK For OK status of the operation, FATAL otherwise.
     */
    @Override
    public ContextError createAsrContext(VoconContext context)
    {
        if (context == null || nativeHandle == 0L)
        {
            Logger.error(this, "Create ASR context: Invalid state.");
            return ContextError.FATAL;
        }

        String contextId = context.getId();
        long contextHandle = voconCreateAsrContext(nativeHandle, contextId);
        if (contextHandle == 0L)
        {
            Logger.error(this, "Create ASR context: Unable to create native context.");
            return ContextError.FATAL;
        }
        context.setNativeHandle(contextHandle);
        // When the native grammar name is present, it replaces the context id for all later name
        // qualification. For example, id "ctx1" with grammar "nav" gives slot names like
        // "nav#city".
        String name = voconGetGrammarName(contextHandle);
        // store context id
        if (name != null)
        {
            contextId = name;
        }
        // destroyContext later rebuilds the same "<grammar>#<slot>" names from the stored grammar
        // name, not the id, so attach and detach address the same slots.
        context.setGrammarName(contextId);

        // load slot wordclasses if any
        boolean error = false;
        List<String> slots = context.getSlotIds();
        if (slots != null && slots.size() > 0)
        {
            for (String slotId : slots)
            {
                String contextualName = toContextualName(contextId, slotId);
                // attach word class
                int status = voconAttachWordClass(contextHandle, contextualName, wordClasses.get(slotId).longValue());
                if (status != 0)
                {
                    Logger.error(this, "Create ASR context: Unable to attach slot " + slotId);
                    error = true;
                    break;
                }
                // attach word context if any
                Long slotContextHandle = wordContexts.get(slotId);
                if (slotContextHandle != null)
                {
                    long slotCtxHandle = slotContextHandle.longValue();
                    status = voconAttachSubContext(context.getNativeHandle(), contextualName, slotCtxHandle);
                    if (status != 0)
                    {
                        Logger.error(this, "Create ASR context: Unable to attach word context to" + slotId);
                        error = true;
                        break;
                    }
                }
            }
        }

        // error in creating grammar slots, free resources
        if (error)
        {
            // destroyContext walks every slot id again. A failure partway through therefore still
            // detaches the slots attached before it, and it also tries the slots that were never
            // reached.
            destroyContext(context);
            return ContextError.FATAL;
        }

        // load subcontexts of any
        error = !attachSubContexts(context);
        if (error)
        {
            destroyContext(context);
            return ContextError.FATAL;
        }

        // add rules if any to the context
        List<String> rules = context.getRules();
        if (rules != null && rules.size() > 0)
        {
            // first deactivate all rules
            int status = voconDeactivateRules(contextHandle);
            if (status != 0)
            {
                Logger.error(this, "Create ASR context: Unable to deactivate rules");
                error = true;
            }
            else
            {
                // activate each rule
                for (String rule : rules)
                {
                    // Rule names are qualified the same way as slot names, and a name already
                    // containing '#' is used as is.
                    status = voconActivateRule(contextHandle, toContextualName(contextId, rule));
                    if (status != 0)
                    {
                        Logger.error(this, "Create ASR context: Unable to activate rule " + rule);
                        error = true;
                        break;
                    }
                }
            }
        }

        if (error)
        {
            destroyContext(context);
            return ContextError.FATAL;
        }

        // set table queries if any
        List<VoconTableQuery> queries = context.getTableQueries();
        if (queries != null && queries.size() > 0)
        {
            for (VoconTableQuery query : queries)
            {
                int status = voconSetTableQuery(contextHandle, query.query, query.activationValue);
                if (status != 0)
                {
                    Logger.error(this, "Create ASR context: Unable to set table query " + query);
                    error = true;
                    break;
                }
            }
        }

        if (error)
        {
            destroyContext(context);
            return ContextError.FATAL;
        }

        // set params if any
        Map<VoconParam, Integer> params = context.getParams();
        if (params != null && params.size() > 0)
        {
            for (Map.Entry<VoconParam, Integer> entry : params.entrySet())
            {
                VoconParam p = entry.getKey();
                Integer v = params.get(p);
                // Only class 1 parameters are applied per context. Class 0 parameters are applied
                // engine-wide by startRecognizing and startEndpointing and are skipped here.
                if (p.paramClass.intValue() == 1)
                {
                    int status = voconSetCtxParam(contextHandle, p.id.intValue(), v.intValue(), p.scope);
                    if (status != 0)
                    {
                        Logger.error(this, "Create ASR context: Unable to set parameter " + entry);
                        error = true;
                        break;
                    }

                }
            }
        }

        if (error)
        {
            destroyContext(context);
            return ContextError.FATAL;
        }

        return ContextError.OK;
    }

    /**
     * Create a Vocon WUW context
     * 
     * @param context the wake-up context
     * @param compileSampFreq receives the native compile status; 1 means the compilation completed
     * @return OK if the context was created and compiled, WARNING if it was created but not fully compiled, FATAL
     *         otherwise
     */
    @Override
    public ContextError createWuwContext(VoconContext context, long[] compileSampFreq)
    {
        if (nativeHandle == 0L || context == null)
        {
            return ContextError.FATAL;
        }

        String id = context.getId();
        String phrase = context.getWakeupPhrase();

        long contextHandle = voconCreateWuwContext(nativeHandle, context.getWakeupMode(), id, phrase, compileSampFreq);
        if (contextHandle == 0L)
        {
            return ContextError.FATAL;
        }
        context.setNativeHandle(contextHandle);

        // set params if any
        boolean error = false;
        Map<VoconParam, Integer> params = context.getParams();
        if (params != null && params.size() > 0)
        {
            for (Map.Entry<VoconParam, Integer> entry : params.entrySet())
            {
                VoconParam p = entry.getKey();
                Integer v = params.get(p);
                if (p.paramClass.intValue() == 1)
                {
                    int status = voconSetCtxParam(contextHandle, p.id.intValue(), v.intValue(), p.scope);
                    if (status != 0)
                    {
                        Logger.error(this, "Create ASR context: Unable to set parameter " + entry);
                        error = true;
                        break;
                    }
                }
            }
        }
        if (error)
        {
            destroyContext(context);
            return ContextError.FATAL;
        }
        // The native call writes its compile status into compileSampFreq[0], so the array must be
        // non-null and have at least one element. Any value other than 1 yields WARNING, with the
        // context still created and kept.
        if (compileSampFreq[0] == 1)
        {
            return ContextError.OK;
        }
        else
        {
            return ContextError.WARNING;
        }
    }

    /**
     * Compile a wake-up grammar by writing a bnf grammar file from the context's wakeup phrases, compiling it to xlf and
     * then to a context file, and creating an ASR context from the result.
     * 
     * @param context the wake-up context
     * @return OK if the grammar was compiled and the context created, FATAL otherwise.
     */
    @Override
    public ContextError compileWakeupGrammar(VoconContext context)
    {
        String grammarId = context.getId();

        // generate bnf grammar file
        String bnfFileName = grammarId + ".bnf";
        new StringBuilder("Writing GateContext to file ").append(grammarId).append(".bnf");
        Writer fw;
        int status = Status.OK;
        fw = fileManager.openFileForWritingChar(bnfFileName);
        if (fw != null)
        {
            BufferedWriter bw = new BufferedWriter(fw);
            try
            {
                bw.write("#BNF+EMV2.1;");
                bw.newLine();
                bw.write("!grammar wuw;");
                bw.newLine();
                bw.write("!start <wuw>;");
                bw.newLine();
                bw.newLine();
                bw.write("<wuw>: !tag(WUW, ");
                bw.newLine();

                String[] wakeupPhrases = context.getWakeupPhrases();
                int phraseCount = 0; // terminate each phrase with a | or ;
                // Phrases are quoted and joined with '|' on one line, and the last phrase closes
                // the tag group. For phrases hi and hello the line is "hi"|"hello")
                // !optional(<...>); and with no phrases the closing text is never written.
                for (String phrase : wakeupPhrases)
                {
                    phraseCount++;
                    bw.write("\"" + phrase + "\""
                            + ((phraseCount == context.getWakeupPhrases().length) ? ") !optional(<...>);" : "|"));
                }
                bw.newLine();
            }
            catch (IOException e)
            {
                status = Status.OTHER_ERROR;
                Logger.error(this, "Error writing to file " + bnfFileName, e);
            }
            // The buffered writer and the underlying writer are each closed in their own try, so a
            // failure on one still attempts the other. Any close failure marks the status as an
            // error.
            try
            {
                bw.close();
            }
            catch (IOException e)
            {
                status = Status.OTHER_ERROR;
            }
            try
            {
                fw.close();
            }
            catch (IOException e)
            {
                status = Status.OTHER_ERROR;
            }
        }
        else
        {
            status = Status.OTHER_ERROR;
        }

        if (status == Status.OK)
        {
            // Compile GATE grammar to XLF, then a CTX
            status = voconGram2CompileToXlf(nativeHandle, grammarId);
            if (status == Status.OK)
            {
                status = voconGram2CompileXlfToCtx(nativeHandle, grammarId);
                if (status == Status.OK)
                {
                    // Create ASR context
                    long contextHandle = voconCreateAsrContext(nativeHandle, grammarId + ".fcf");
                    if (contextHandle != 0L)
                    {
                        context.setNativeHandle(contextHandle);

                        // set params if any
                        Map<VoconParam, Integer> params = context.getParams();
                        if (params != null && params.size() > 0)
                        {
                            for (Map.Entry<VoconParam, Integer> entry : params.entrySet())
                            {
                                VoconParam p = entry.getKey();
                                Integer v = params.get(p);
                                if (p.paramClass.intValue() == 1)
                                {
                                    int s = voconSetCtxParam(contextHandle, p.id.intValue(), v.intValue(), p.scope);
                                    if (s != 0)
                                    {
                                        Logger.error(this, "Create GATE context: Unable to set parameter " + entry);
                                        return ContextError.FATAL;
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        status = Status.OTHER_ERROR;
                    }
                }
            }
        }

        // These deletions run on every path that reaches this point, success or failure. On
        // success they run after the context has been created from the .fcf file.
        fileManager.delete(grammarId + ".bnf");
        fileManager.delete(grammarId + ".xlf");
        fileManager.delete(grammarId + ".fcf");
        return status == Status.OK ? ContextError.OK : ContextError.FATAL;
    }

    /**
     * Destroy a Vocon ASR context. Also detach all attached wordclasses. This method does not check if Vocon is already
     * recognizing, the caller should check for this.
     * 
     * @param context context to be destroyed
     */
    @Override
    public void destroyContext(VoconContext context)
    {
        if (nativeHandle == 0L || context == null)
        {
            return;
        }

        List<String> slots = context.getSlotIds();
        if (slots != null && slots.size() > 0)
        {
            for (String slotId : slots)
            {
                long wordClassHandle = wordClasses.get(slotId).longValue();
                String contextualName = toContextualName(context.getGrammarName(), slotId);
                // detach word class
                voconDetachWordClass(context.getNativeHandle(), contextualName, wordClassHandle);
                
                // detach word contexts if any
                Long wordContextHandleLong = wordContexts.get(slotId);
                if (wordContextHandleLong != null)
                {
                    // A word context is detached only when one is stored under this slot id,
                    // mirroring the attach in createAsrContext.
                    int status = voconDetachSubContext(context.getNativeHandle(), contextualName);
                    if (status != 0)
                    {
                        Logger.warn(this, "Destroy ASR context: Unable to detach word context from" + slotId);
                    }
                }
            }
        }

        detachSubContexts(context);
        voconDestroyContext(nativeHandle, context.getNativeHandle());
        // The handle is reset to 0 once the native context is destroyed.
        context.setNativeHandle(0L);
    }

    /**
     * Create word class
     * 
     * @param wordClassName the name of word class to be created
     * @return true if this word class was successfully created, false otherwise.
     */
    @Override
    public boolean createWordClass(String wordClassName)
    {
        if (nativeHandle != 0L)
        {
            long h = voconCreateWordClass(nativeHandle);
            if (h != 0L)
            {
                wordClasses.put(wordClassName, h);
                return true;
            }
        }
        return false;
    }

    /**
     * Destroy word class
     * 
     * @param wordClassName name of word class that is being destroyed
     */
    @Override
    public void destroyWordClass(String wordClassName)
    {
        Long wordClassHandle = wordClasses.get(wordClassName);
        if (wordClassHandle != null)
        {
            // The entry is removed from the map before the native destroy call.
            wordClasses.remove(wordClassName);
            voconDestroyWordClass(wordClassHandle.longValue());
        }
    }

    /**
     * Destroy word context
     * 
     * @param wordContextName name of word contect that is being destroyed
     */
    @Override
    public void destroyWordContext(String wordContextName)
    {
        Long wordClassHandle = wordContexts.get(wordContextName);
        if (wordClassHandle != null)
        {
            wordContexts.remove(wordContextName);
            // Word contexts are native contexts, so they are freed with the same context destroy
            // call.
            voconDestroyContext(nativeHandle, wordClassHandle.longValue());
        }
    }

    /**
     * Check if word class exists
     * 
     * @param wordClassName the name of word class.
     * @return true if word class exists
     */
    @Override
    public boolean hasWordClass(String wordClassName)
    {
        // Reports false while no engine exists, even if the map still holds entries.
        return nativeHandle != 0L ? wordClasses.containsKey(wordClassName) : false;
    }

    /**
     * Add words to a word class
     * 
     * @param wordClassName name of word class where the members are added to
     * @param spokenFormUint32 array of indexes in word list that map to entry's spoken form, display form, update flag
     * @param utf8SpokenForms array of spoken forms in UTF8 package
     * @param utf8DisplayForms array of display forms in UTF8 package
     * @param language the language of word class
     * @param stage The name (slot id) of the GATE rule controlling the class.
     * @return true if all members are added successfully
     */
    @Override
    public boolean addWordClassMembers(String wordClassName, int[] spokenFormUint32, String[] utf8SpokenForms,
            String[] utf8DisplayForms, String language, String stage)
    {
        if (nativeHandle != 0L)
        {
            Long wordClassHandle = wordClasses.get(wordClassName);
            if (wordClassHandle != null)
            {
                long h = wordClassHandle.longValue();
                byte[][] spokenForms = new byte[utf8SpokenForms.length][];
                for (int i = 0; i < utf8SpokenForms.length; i++)
                {
                    try
                    {
                        // UTF-8 is a charset every Java platform must support, so this catch is
                        // not expected to run.
                        spokenForms[i] = utf8SpokenForms[i].getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Logger.error(this, "addWordClassBatchMembers: ", e);
                        return false;
                    }
                }

                byte[][] displayForms = new byte[utf8DisplayForms.length][];
                for (int i = 0; i < utf8DisplayForms.length; i++)
                {
                    try
                    {
                        displayForms[i] = utf8DisplayForms[i].getBytes("UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Logger.error(this, "addWordClassBatchMembers: ", e);
                        return false;
                    }
                }

                int status = voconAddWords(nativeHandle, h, spokenFormUint32, spokenForms, displayForms, language,
                        stage);
                return status == Status.OK ? true : false;
            }
        }
        return false;
    }

    /**
     * Remove a member from a word class
     * 
     * @param wordClassName name of the word class
     * @param spokenFormID id of the spoken form
     * @param displayForm display form of the member
     * @param language the language of word class
     * @return true if the member was removed successfully
     */
    @Override
    public boolean removeWordClassMember(String wordClassName, int spokenFormID, String displayForm,
            String language)
    {
        if (nativeHandle != 0L)
        {
            Long wordClassHandle = wordClasses.get(wordClassName);
            if (wordClassHandle != null)
            {
                long h = wordClassHandle.longValue();

                byte[] displayFormByte;
                try
                {
                    displayFormByte = displayForm.getBytes("UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.error(this, "removeWordClassMemeberInUTF8: ", e);
                    return false;
                }

                if (voconRemoveWordInUTF8(h, spokenFormID, displayFormByte, 1, language) != 0)
                {
                    Logger.error(this, "removeWordClassMemeberInUTF8: voconAttachWordClass error!");
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * Commit changes to word class. At this point, Vocon will process changes then notify result to caller through its
     * listener
     * 
     * @param wordClassName the word class whose changes are to be committed.
     * @return true if changes are committed successfully.
     */
    @Override
    public boolean commitWordClass(String wordClassName)
    {
        Long wordClassHandle = wordClasses.get(wordClassName);
        // Only a native status of 0 counts as success. An unknown name returns false without
        // calling the engine.
        return wordClassHandle != null ? voconCommitWordClass(wordClassHandle.longValue()) == 0 : false;
    }

    /**
     * Create Vocon grammar file from dynamic words and compile them. Once compiled, the resulting word context is
     * stored under the dynamic grammar id.
     * 
     * @param dynamicWords List of words
     * @param dynamicGrammarId name of dynamic grammar that is to be loaded into current Vocon instance
     * @return true if grammar is successfully created and compiled
     */
    @Override
    public boolean compileDynamicWords(List<String> dynamicWords, String dynamicGrammarId)
    {
        if (nativeHandle == 0L)
        {
            Logger.error(this, "Error online compiling dyanmic words: native Vocon does not exist.");
            return false;
        }

        String grammarName = null;
        if (dynamicGrammarId != null)
        {
            // grammarName stays null only when the id is null.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String dateString = df.format(c.getTime());
            // The timestamp suffix gives each compile its own file names. For example, id
            // "contacts" becomes "contacts_" followed by 14 digits of local date and time, while
            // the map still uses the plain id as its key.
            grammarName = new String(dynamicGrammarId + "_" + dateString);
        }
        if (grammarName == null)
        {
            return false;
        }

        {
            // delete existing word context
            Long contextHandle = wordContexts.get(dynamicGrammarId);
            // The old word context is destroyed before compiling. If the new compile then fails,
            // the id is left with no word context at all.
            if (contextHandle != null)
            {
                wordContexts.remove(dynamicGrammarId);
                voconDestroyContext(nativeHandle, contextHandle);
            }
        }
        {
            // process list of strings into bnf grammar file
            String bnfFileName = grammarName + ".bnf";
            new StringBuilder("Writing to file ").append(grammarName).append(".bnf");

            int status = Status.OK;
            Writer fw = fileManager.openFileForWritingChar(bnfFileName);
            if (fw != null)
            {
                BufferedWriter bw = new BufferedWriter(fw);
                try
                {
                    bw.write("#BNF+EMV2.1;");
                    bw.newLine();
                    bw.write("!grammar " + grammarName + ";");
                    bw.newLine();
                    bw.write("!start <" + dynamicGrammarId + ">;");
                    bw.newLine();
                    bw.newLine();
                    bw.write("<" + dynamicGrammarId + ">:");
                    bw.newLine();

                    int wordCount = 0; // terminate each phrase with a | or ;
                    // Words are written raw, one per line, joined with '|' and ending with ';'.
                    // For a, b and c the lines are "a|", "b|" and "c;". Unlike wake-up phrases
                    // they are not quoted, so each entry must already be valid grammar text.
                    for (String word : dynamicWords)
                    {
                        wordCount++;
                        bw.write(word + ((wordCount == dynamicWords.size()) ? ";" : "|"));
                        bw.newLine();
                    }
                    bw.newLine();
                }
                catch (IOException e)
                {
                    status = Status.OTHER_ERROR;
                    Logger.error(this, "Error writing to file " + bnfFileName, e);
                }
                try
                {
                    bw.close();
                }
                catch (IOException e)
                {
                    status = Status.OTHER_ERROR;
                }
                try
                {
                    fw.close();
                }
                catch (IOException e)
                {
                    status = Status.OTHER_ERROR;
                }
            }
            else
            {
                status = Status.OTHER_ERROR;
            }

            if (status == Status.OK)
            {
                int retval = voconGram2CompileToXlf(nativeHandle, grammarName);
                if (retval == Status.OK)
                {
                    retval = voconGram2CompileXlfToCtx(nativeHandle, grammarName);
                }
                else
                {
                    status = retval;
                }

                if (retval == Status.OK)
                {
                    long contextHandle = voconCreateAsrContext(nativeHandle, grammarName + ".fcf");
                    if (contextHandle != 0L)
                    {
                        wordContexts.put(dynamicGrammarId, contextHandle);
                    }
                    else
                    {
                        status = Status.OTHER_ERROR;
                    }
                }
                else
                {
                    status = retval;
                }
            }
            else
            {
                status = Status.OTHER_ERROR;
            }

            // These files are deleted whether compilation succeeded or not.
            fileManager.delete(grammarName + ".bnf");
            fileManager.delete(grammarName + ".xlf");
            fileManager.delete(grammarName + ".fcf");

            return status == Status.OK ? true : false;
        }
    }

    @Override
    public boolean compileGrammarFile(String fileName)
    {
        if (nativeHandle == 0L)
        {
            Logger.error(this, "Error online compiling file: native Vocon does not exist.");
            return false;
        }

        int status = voconGram2CompileToXlf(nativeHandle, fileName);
        if (status == Status.OK)
        {
            status = voconGram2CompileXlfToCtx(nativeHandle, fileName);
        }

        return status == Status.OK ? true : false;
    }

    /**
     * Create a fuzzy match table
     * 
     * @param primeColumn column ID of primary key column
     * @param tableName fuzzy match table name
     * @return true if the table was created successfully
     */
    @Override
    public boolean createFuzzyMatchTable(String primeColumn, String tableName)
    {
        if (nativeHandle == 0L)
        {
            return false;
        }
        long h = voconCreateFuzzyMatchTable(nativeHandle, primeColumn);
        if (h != 0L)
        {
            fuzzyMatchTables.put(tableName, h);
            return true;
        }
        return false;
    }

    /**
     * Create a fuzzy match table column
     * 
     * @param tableName name of the table
     * @param columnId id of the column
     * @param weight weight of the column
     * @return column ID of newly added column
     */
    @Override
    public int createFuzzyMatchColumn(String tableName, String columnId, int weight)
    {
        Long tableHandle = fuzzyMatchTables.get(tableName);
        // An unknown table name yields -1, which the add methods below treat as "no column".
        return tableHandle != null ? voconCreateFuzzyMatchColumn(tableHandle.longValue(), columnId, weight) : -1;
    }

    /**
     * Add integer values to a table column
     * 
     * @param tableName name of the table
     * @param columnIndex index of column being added, retrieved from
     *            {@link #createFuzzyMatchColumn(String, String, int)}
     * @param value value to add
     * @return true if integer has been added successfully
     */
    @Override
    public boolean addIntegerToColumn(String tableName, int columnIndex, int value)
    {
        Long tableHandle = fuzzyMatchTables.get(tableName);
        // -1 is the value createFuzzyMatchColumn returns for an unknown table, so it is rejected
        // before reaching the engine.
        return tableHandle != null && columnIndex != -1 ? voconAddIntegerToColumn(tableHandle.longValue(), columnIndex,
                value) == Status.OK : false;
    }

    /**
     * Add string values to column
     * 
     * @param tableName name of the table
     * @param columnIndex indexID of column being added, retrieved from
     *            {@link #createFuzzyMatchColumn(String, String, int)}
     * @param strings semicolon separated strings
     * @return true if string has been added successfully
     */
    @Override
    public boolean addStringsToColumn(String tableName, int columnIndex, String strings)
    {
        Long tableHandle = fuzzyMatchTables.get(tableName);
        // String.split drops trailing empty strings. "a;b;;c" gives four entries, one of them
        // empty, while "a;b;" gives two.
        return tableHandle != null && columnIndex != -1 ? voconAddStringsToColumn(tableHandle.longValue(),
                columnIndex, strings.split(";")) == Status.OK : false;
    }

    /**
     * Add speakables to currently committing row
     * 
     * @param tableName name of the table
     * @param columnIndex indexID of column being added, retrieved from
     *            {@link #createFuzzyMatchColumn(String, String, int)}
     * @param strings semicolon separated speakables
     * @return true if string has been added successfully
     */
    @Override
    public boolean addSpeakablesToColumn(String tableName, int columnIndex, String strings)
    {
        Long tableHandle = fuzzyMatchTables.get(tableName);
        return nativeHandle != 0L && tableHandle != null && columnIndex != -1 ? voconAddSpeakablesToColumn(
                nativeHandle, tableHandle.longValue(), columnIndex, strings.split(";")) == Status.OK : false;
    }

    /**
     * Commit a fuzzy match table row.
     * 
     * @param tableName name of the table
     * @return true if row is committed successfully
     */
    @Override
    public boolean commitFuzzyMatchRow(String tableName)
    {
        Long tableHandle = fuzzyMatchTables.get(tableName);
        return tableHandle != null ? voconCommitFuzzyMatchRow(tableHandle.longValue()) == Status.OK : false;
    }

    /**
     * Destroy a fuzzy match table
     * 
     * @param tableName name of the table
     * @return true if table has been destroyed successfully
     */
    @Override
    public boolean destroyFuzzyMatchTable(String tableName)
    {
        Long table = fuzzyMatchTables.get(tableName);
        boolean destroyed = table != null ? voconDestroyFuzzyMatchTable(table.longValue()) == Status.OK : false;
        // The entry is removed even when the native destroy fails, so the name can be reused and
        // the old handle is no longer reachable from here.
        fuzzyMatchTables.remove(tableName);
        return destroyed;
    }

    @Override
    public void deleteFile(String fileName)
    {
        if (fileName != null)
        {
            fileManager.delete(fileName);
        }
    }

    /**
     * Finds the first file matching the given pattern.
     * 
     * @param pattern regular expression for the file name
     * @return the first matching file name, or null if none
     */
    @Override
    public String findFile(String pattern)
    {
        Pattern p = Pattern.compile(pattern);
        String[] fileList = fileManager.findFiles(p);
        if (fileList != null && fileList.length > 0)
        {
            // Returns the first entry in whatever order findFiles gives; no sorting is done here.
            return fileList[0];
        }
        return null;
    }

    /**
     * Loads a saved grammar and its word classes.
     * 
     * @param path the base name of the saved grammar files
     * @return the loaded grammar, or null on failure
     */
    @Override
    public Grammar loadGrammar(String path)
    {
        Grammar g = null;
        String filename = path + "_status.grm";
        if (nativeHandle != 0L)
        {
            FileInputStream in = fileManager.openFileForReading(filename);
            if (in != null)
            {
                try
                {
                    JSONObject obj = JSONUtils.readFromStream(in);
                    in.close();
                    g = Grammar.createFromJSON(obj);
                }
                catch (Exception e)
                {
                    Logger.error(this, "loadVocon: reading Vocon from file error", e);
                }
            }

            if (g != null)
            {
                for (VoconContext vc : g.getContexts())
                {
                    List<String> slots = vc.getSlotIds();
                    for (String slot : slots)
                    {
                        // A word class already present under a slot id is reused, not reloaded.
                        // Missing ones are loaded from the name built by qualifySlotName, the same
                        // name saveGrammar writes.
                        if (!hasWordClass(slot))
                        {
                            String wordclass = qualifySlotName(path, slot);
                            long h = voconLoadWordClass(nativeHandle, wordclass);
                            if (h == 0L)
                            {
                                Logger.error(this, "loadVocon (" + wordclass
                                        + ") native loading vocon error");
                                // If a later slot fails to load, the word classes loaded for
                                // earlier slots stay in wordClasses.
                                return null;
                            }
                            wordClasses.put(slot, h);
                        }
                    }

                }
            }
        }
        return g;
    }

    @Override
    public boolean saveGrammar(String path, Grammar g)
    {
        if (path == null || g == null)
        {
            return false;
        }
        String filename = path + "_status.grm";

        if (nativeHandle != 0L)
        {
            FileOutputStream out = fileManager.openFileForWriting(filename);
            if (out != null)
            {
                try
                {
                    JSONObject obj = g.toJSON();
                    JSONUtils.saveToStream(obj, out);
                    out.close();
                }
                catch (Exception e)
                {
                    Logger.error(this, "Error saving Vocon grammar", e);
                    return false;
                }
            }
            else
            {
                Logger.error(this, "Error saving Vocon grammar: unable to open " + filename);
                return false;
            }

            // Save all word classes
            for (Map.Entry<String, Long> entry : wordClasses.entrySet())
            {
                String key = entry.getKey();
                Long handle = entry.getValue();
                if (handle != null)
                {
                    String wordclass = qualifySlotName(path, key);
                    int status = voconSaveWordClass(nativeHandle, handle, wordclass);
                    if (status != Status.OK)
                    {
                        Logger.error(this, "saveVocon (" + wordclass
                                + ") native saving vocon error:" + status + "with word slot: " + key);
                        return false;
                    }
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Loads a Vocon resource into Vocon embedded.
     * 
     * @param path resource's absolute path. This is the resource at the root level (not relative to a core resource).
     * @return true if resource is loaded successfully
     */
    @Override
    public boolean loadResource(String path)
    {
        // Resources are keyed by the exact path string. A duplicate is refused before the engine
        // check, so this returns false even when no engine exists.
        if (resourceHandles.containsKey(path))
        {
            Logger.warn(this, "This resource is already loaded.");
            return false;
        }

        if (nativeHandle != 0L)
        {
            long[] pHandle = new long[1];
            int status = voconLoadResource(nativeHandle, path, pHandle);
            if (status != Status.OK || pHandle[0] == 0L)
            {
                Logger.warn(this, "Unable to load resource (error status = " + status + ").");
                return false;
            }
            else
            {
                resourceHandles.put(path, pHandle[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Releases a Vocon resource.
     * 
     * @param path resource's absolute path. This is the resource at the root level (not relative to a core resource).
     */
    @Override
    public void releaseResource(String path)
    {
        if (nativeHandle != 0L)
        {
            // The entry is removed before the native release, so releasing the same path a second
            // time only logs a warning.
            Long h = resourceHandles.remove(path);
            if (h != null)
            {
                voconReleaseResource(nativeHandle, h);
            }
            else
            {
                Logger.warn(this, "The vocon resource was never loaded or has already been released: " + path);
            }
        }
    }

    /**
     * Enables or disables vocon logging.
     * 
     * @param enabled true to enable verbose logging
     */
    @Override
    public void enableVerboseLogging(boolean enabled)
    {
        voconEnableVerboseLogging(enabled);
    }

    /**
     * Updates computed fields for recognizer-side rules.
     * 
     * @param context context to be updated
     * @param parameterId updated properties
     * @return true if the update succeeded
     */
    @Override
    public boolean updateComputedParam(VoconContext context, long parameterId)
    {
        return voconUpdateComputedParam(context.getNativeHandle(), parameterId) == 0;
    }

    /**
     * Stops the delivery of Vocon recognition results.
     * 
     * @return true if the delivery was stopped successfully
     */
    @Override
    public boolean stopRecognitionResults()
    {
        int status = voconStopRecognitionResults(nativeHandle);
        return status == 0;
    }

    private boolean attachSubContexts(VoconContext context)
    {
        Map<String, VoconContext> subcontexts = context.getSubContexts();
        if (subcontexts != null && subcontexts.size() > 0)
        {
            Iterator<Map.Entry<String, VoconContext>> iter = subcontexts.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry<String, VoconContext> entry = iter.next();
                // subcontext must be created first
                if (ContextError.OK != createAsrContext(entry.getValue()))
                {
                    Logger.error(this, "Failure while creating subcontext");
                    return false;
                }
                String slotName = entry.getKey();
                // Slot keys without ':' are qualified with the parent's grammar name. Keys
                // containing ':' are passed to the engine unchanged.
                if (!hasNamespace(slotName))
                {
                    slotName = toContextualName(context.getGrammarName(), entry.getKey());
                }
                // Attach sub context to the specified slot
                int status = voconAttachSubContext(context.getNativeHandle(), slotName,
                        entry.getValue().getNativeHandle());
                if (status != 0)
                {
                    Logger.error(this, "Create ASR context: Unable to attach context to" + entry.getKey());
                    return false;
                }
            }
        }
        return true;
    }

    private void detachSubContexts(VoconContext context)
    {
        Map<String, VoconContext> subcontexts = context.getSubContexts();
        if (subcontexts != null && subcontexts.size() > 0)
        {
            for (Map.Entry<String, VoconContext> entry : subcontexts.entrySet())
            {
                String slotName = entry.getKey();
                if (hasNamespace(slotName))
                {
                    slotName = "";
                }
                else
                {
                    slotName = toContextualName(context.getGrammarName(), entry.getKey());
                }
                // Detach subcontext with the specified slot
                int status = voconDetachSubContext(context.getNativeHandle(), slotName);
                if (status != 0)
                {
                    Logger.warn(this, "Destroy ASR context: Unable to detach context from" + entry.getKey());
                }
                // Each subcontext is destroyed recursively right after its detach, even when the
                // detach reported an error.
                destroyContext(entry.getValue());
            }
        }
    }

    private static String qualifySlotName(String path, String slot)
    {
        if (slot == null)
        {
            return null;
        }
        // The file name is the path up to its first '.', followed by the slot after its first '#'.
        // For path "nav.grm" and slot "main#city" this gives "navcity". With a null path and slot
        // "city" it gives "slotcity".
        String prefix = "slot";
        if (path != null)
        {
            prefix = path;
            int i = prefix.indexOf('.');
            if (i != -1)
            {
                prefix = prefix.substring(0, i);
            }
        }
        int index = slot.indexOf('#');
        if (index == -1)
        {
            return prefix + slot;
        }
        return prefix + slot.substring(index + 1);
    }

    private static boolean hasNamespace(String ruleName)
    {
        // A ':' anywhere in the name counts as a namespace, and such names are used without
        // qualification.
        return ruleName.indexOf(':') != -1;
    }

    private static String toContextualName(String namespace, String ruleName)
    {
        // Names already containing '#' are kept as they are. Others become "<namespace>#<rule>",
        // so ("nav", "city") gives "nav#city".
        return !ruleName.contains("#") ? namespace + "#" + ruleName : ruleName;
    }

    /**
     * Looks up the transcriptions of a word in the dictionary.
     * 
     * @param word the word to look up
     * @return the transcriptions, or null if Vocon does not exist
     */
    @Override
    public String[] lookupTranscriptions(String word)
    {
        if (nativeHandle == 0L)
        {
            Logger.error(this, "Error lookup transcriptions: native Vocon does not exist.");
            return null;
        }
        return voconLookupTranscriptions(nativeHandle, word);
    }

    /**
     * Create and init vocon from the config and acoustic model files passed in.
     * 
     * @param configFile configuration file
     * @param acousticModelFile acoustic model file
     * @return Vocon's error code
     */
    private native int voconCreate(long[] hVoconOut, FileManager fileManager, String configFile,
            String acousticModelFile, InputDeviceListener listener);

    /**
     * Free up all allocated native resources.
     */
    private native void voconDestroy(long vocon);

    /**
     * Create Vocon ASR context.
     * 
     * @param contextFile Context file name.
     * @return an ASR context handle
     */
    private native long voconCreateAsrContext(long vocon, String contextFile);

    /**
     * Create a Vocon WUW context.
     * 
     * @param mode The wake word mode
     * @param contextFile Context file name.
     * @param phrase the wakeup phrase
     * @param compileStatus receives the compile status
     * @return a WUW context handle
     */
    private native long voconCreateWuwContext(long vocon, int mode, String contextFile, String phrase,
            long[] compileStatus);

    /**
     * Get the name of the grammar for a context.
     * 
     * @param contextHandle
     * @return the name of the grammar associated with this context
     */
    private native String voconGetGrammarName(long contextHandle);

    /**
     * Destroy this Vocon ASR context.
     * 
     * @param contextHandle
     */
    private native int voconDestroyContext(long vocon, long contextHandle);

    /**
     * Attach a word class to a context.
     * 
     * @param contextHandle
     * @param contextName the rule ID of slot which is being attached to
     * @param wordClassHandle
     */
    private native int voconAttachWordClass(long contextHandle, String contextName, long wordClassHandle);

    /**
     * Detach a word class from a context.
     * 
     * @param contextHandle
     * @param contextName rule ID of slot which is being detached from
     * @param wordClassHandle
     */
    private native int voconDetachWordClass(long contextHandle, String contextName, long wordClassHandle);

    /**
     * Attach sub context
     * 
     * @param contextHandle
     * @param contextName
     * @param subContextHandle the native context handle of the subcontext
     */
    private native int voconAttachSubContext(long contextHandle, String contextName, long subContextHandle);

    /**
     * Detach sub context
     * 
     * @param contextHandle
     * @param contextName the rule ID of the context to detach the subcontext from
     */
    private native int voconDetachSubContext(long contextHandle, String contextName);

    /**
     * Deactivate all rules of a context.
     * 
     * @param contextHandle
     */
    private native int voconDeactivateRules(long contextHandle);

    /**
     * Activate the rule.
     * 
     * @param contextHandle
     * @param contextName
     */
    private native int voconActivateRule(long contextHandle, String contextName);

    /**
     * Set a context parameter.
     * 
     * @param contextHandle
     * @param pid
     * @param pValue
     * @param contextName
     */
    private native int voconSetCtxParam(long contextHandle, int pid, int pValue, String contextName);

    /**
     * Set a table query.
     * 
     * @param contextHandle
     * @param name
     * @param level
     */
    private native int voconSetTableQuery(long contextHandle, String name, int level);

    /**
     * Create and init Vocon word class.
     * 
     * @return the word class handle
     */
    private native long voconCreateWordClass(long vocon);

    /**
     * Delete a Vocon word class.
     */
    private native int voconDestroyWordClass(long wordClassHandle);

    /**
     * Commit the changes of a word class.
     */
    private native int voconCommitWordClass(long wordClassHandle);

    /**
     * Add words to the word class.
     * 
     * @param wordIdArr
     * @param word
     * @param pronun
     * @param language
     * @param stage
     */
    private native int voconAddWords(long vocon, long wordClassHandle, int[] wordIdArr, byte[][] word,
            byte[][] pronun, String language, String stage);

    /**
     * Remove a word from the word class.
     */
    private native int voconRemoveWordInUTF8(long wordClassHandle, int wordId, byte[] spelling, int largeSpeechSilLen,
            String language);

    /**
     * Create and init fuzzy match data table
     * 
     * @return the table handle
     */
    private native long voconCreateFuzzyMatchTable(long vocon, String primeColumn);

    /**
     * Destroy a fuzzy match data table
     * 
     * @param fuzzyMatchHandle
     */
    private native int voconDestroyFuzzyMatchTable(long fuzzyMatchHandle);

    /**
     * Add a column to the table.
     * 
     * @param tableHandle
     * @param columnId
     * @param weight
     * @return the column index
     */
    private native int voconCreateFuzzyMatchColumn(long tableHandle, String columnId, int weight);

    /**
     * Add an integer to the column being built.
     * 
     * @param tableHandle
     * @param columnIndex
     * @param column
     */
    private native int voconAddIntegerToColumn(long tableHandle, int columnIndex, int column);

    /**
     * Add a set of strings to the column being built.
     * 
     * @param columnIndex
     * @param strings
     */
    private native int voconAddStringsToColumn(long tableHandle, int columnIndex, String[] strings);

    /**
     * Add a set of speakables to the column being built.
     * 
     * @param columnIndex
     * @param speakable speakables to the column being built
     */
    private native int voconAddSpeakablesToColumn(long vocon, long tableHandle, int columnIndex, String[] speakable);

    /**
     * Commit a row to the table.
     * 
     * @param tableHandle
     */
    private native int voconCommitFuzzyMatchRow(long tableHandle);

    /**
     * Enable/disable verbose logging
     * 
     * @param enabled
     */
    private native void voconEnableVerboseLogging(boolean enabled);

    /**
     * Interrupt the ASR process while it's in progress.
     */
    private native void voconCancelAsr(long vocon);

    /**
     * Start endpointing
     * 
     * @param freq sample rate
     * @param sse sse data
     * @param enablePhrasePoll whether phrase polling is enabled
     * @return error status
     */
    private native int voconStartEndpointing(long vocon, int freq, byte[] sse, boolean isSse);

    /**
     * Start recognizing
     * 
     * @param freq sample rate
     * @param sse sse data
     * @return error status
     */
    private native int voconStartRecognizing(long vocon, long contextHandle, long[] arrayContextHandle, int freq,
            byte[] sse, boolean isSse);

    /**
     * Load a word class from a file
     * 
     * @param wordclass the name of the word class file
     * @return a native pointer of the newly added word class
     */
    private native long voconLoadWordClass(long vocon, String wordclass);

    /**
     * Saves a word class to a file
     * 
     * @param wordClass the native pointer of the word class
     * @param wordclass the name of the word class file
     * @return error status
     */
    private native int voconSaveWordClass(long vocon, long wordClass, String wordclass);

    /**
     * Set SDK parameter
     * 
     * @param pid parameter ID
     * @param value parameter value
     * @param language the language of word class
     */
    private native int voconSetFxParam(long vocon, int pid, int value, String language);

    /**
     * To fetch the transcriptions of a word in the dictionary.
     * 
     * @param utf8WordSpelling the word in UTF8 packaging.
     * @return Array of transcriptions.
     */
    private native String[] voconLookupTranscriptions(long vocon, String utf8WordSpelling);

    /**
     * To load resource into Vocon. It must be released using {@link #voconReleaseResource(long, long)} after use
     * 
     * @param resourcePath DAT file path
     * @param resourceHandlePtr native resource pointer
     */
    private native int voconLoadResource(long vocon, String resourcePath, long[] resourceHandlePtr);

    /**
     * To release a loaded resource from Vocon.
     * 
     * @param resourceHandle native resource pointer
     */
    private native void voconReleaseResource(long vocon, long resourceHandle);

    /**
     * Processes computed elements of grammars.
     * 
     * @param aContext native vocon context to be updated
     * @param pProps updated properties
     */
    private native int voconUpdateComputedParam(long aContext, long pProps);

    /**
     * Vocon OLC step 0: Compile grammar to XLF
     * 
     * @param grammarFilename filename of bnf grammar to be compiled
     */
    private native int voconGram2CompileToXlf(long vocon, String grammarFilename);

    /**
     * Vocon OLC step 1: Compile XLF to CTX
     * 
     * @param grammarFilename filename of grammar to be compiled
     */
    private native int voconGram2CompileXlfToCtx(long vocon, String grammarFilename);

    /**
     * This method stops the delivery of recognition results
     */
    private native int voconStopRecognitionResults(long vocon);

    /**
     * Interface for Vocon callback
     */
    static public interface InputDeviceListener
    {
        /**
         * Vocon starts pulling audio from audio source.
         */
        public void onStartAudio();

        /**
         * Vocon stops pulling audio.
         */
        public void onStopAudio();

        /**
         * Vocon notifies that it is processing audio.
         * 
         * @param volume Volume/signal level
         */
        public void onProcessedAudio(int volume);

        /**
         * Vocon notifies signal problems.
         * 
         * @param problem The signal problem identifier.
         */
        public void onAbnormalAudio(int problem);

        /**
         * Vocon asks if the application has audio buffer.
         */
        public boolean onHasAudio();

        /**
         * Vocon asks audio source for a buffer if any.
         * 
         * @param out out array that contains audio data
         * @return Number of samples that are filled from the beginning of the given buffer
         */
        public int onGetAudio(short[] out);

        /**
         * Vocon notifies cancellation.
         */
        public void onCanceled();

        /**
         * Vocon notifies detection of start of speech.
         */
        public void onStartOfSpeech();

        /**
         * Vocon notifies detection of end of speech.
         */
        public void onEndOfSpeech();

        /**
         * Vocon notifies a recognition result.
         */
        public void onRecognitionResult(String resultJSONString);
    }

    /**
     * Status return by Vocon's callmethods
     * 
     */
    public class Status
    {
        /**
         * Success
         */
        public static final int OK = 0;

        /**
         * OOM condition
         */
        public static final int OOM = 1;

        /**
         * Engine state does not support the desired operation.
         */
        public static final int STATE_ERROR = 2;

        /**
         * Invalid function arguments.
         */
        public static final int ARGUMENT_ERROR = 3;

        /**
         * Invalid data.
         */
        public static final int INVALID_DATA = 4;

        /**
         * Incompatible version.
         */
        public static final int VERSION_ERROR = 5;

        /**
         * Error occurred in a callback.
         */
        public static final int CALLBACK_ERROR = 6;

        /**
         * Operation not supported/implemented by the SDK.
         */
        public static final int UNSUPPORTED_OPERATION = 7;

        /**
         * Any other error (file doesn't exist, error writing to file, etc).
         */
        public static final int OTHER_ERROR = 8;
    }
}
