/*
 * Bridges the ElvisEngine interface to a native speech recognizer loaded from the dmt_elvis
 * library, holding one native instance through a long handle where zero means none exists.
 * createElvis must succeed before the other instance methods can do more than log and return a
 * failure value. Grammar, constraint, word-class and pronunciation calls then edit the native
 * state, and several of them set a dirty flag that rebuild uses to recreate the instance from the
 * stored language, sample rate and bin file; clearAdaptation always recreates it. Audio comes in
 * through the process methods, and results come back through getResult or, in wake-up mode,
 * through a small state machine kept in wakeupState and lastResult. Files are found and opened
 * through the FileManager given at construction, and grammar, adaptation and wake-up file names
 * are built as path + languageCode + sampleRate + suffix.
 */
package com.ixnotec.dragon.toolkit.elvis;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class NativeElvisImpl implements ElvisEngine
{
    /**
     * Runs once when the class is initialised. A missing library is logged rather than thrown, so
     * the class still loads; libraryLoaded then reads false, and any native method called later
     * throws UnsatisfiedLinkError.
     */
    static
    {
        boolean loaded = true;
        
        try
        {
            System.loadLibrary("dmt_elvis");
        } catch(UnsatisfiedLinkError e)
        {
            Logger.error(NativeElvisImpl.class, "Failed to load native library.", e);
            loaded = false;
        } 

        // Static initialisers and field declarations run in textual order, and libraryLoaded is
        // declared below without an initialiser, so this value stands. Giving that declaration an
        // initialiser would overwrite what is set here.
        NativeElvisImpl.libraryLoaded = loaded;
    }
    
    /**
     * Package-visible flag set only by the static block above; it is true when System.loadLibrary
     * returned normally.
     */
    static boolean libraryLoaded;
    
    /**
     * languageCode, sampleRate and binFilePath are stored only when createElvis succeeds. rebuild
     * and clearAdaptation reuse them to recreate the same instance, and the path-building methods
     * use them to form names: path "/data/", code "en" and rate 16000 give "/data/en16000.psa".
     */
    private String languageCode;
    private int sampleRate;
    private String binFilePath;
    /**
     * Set by a successful grammar load, addConstraint, addWordClass and addExternalPronunciation,
     * and cleared by a successful createElvis. rebuild recreates the native instance only while it
     * is true.
     */
    private boolean constraintsDirty;

    /**
     * Native instance handle; zero means no instance. Each public method that passes it to native
     * code checks it first, except logMiscInfo. The destroy paths reset it to zero so a later
     * createElvis is allowed.
     */
    private long nativeHandle;
    /**
     * Supplies file lookup and streams for bin files, grammars, adaptation data and log dumps, and
     * is also handed to the native create calls.
     */
    private final FileManager fileManager;
    
    /**
     * Holds the last value returned by elvisProcessWakeupAudio, as adjusted by stopWakeupMode.
     * getWakeupResult switches on it to decide which result to build.
     */
    private int wakeupState;
    /**
     * The result returned by the previous getWakeupResult call, null included. The later wake-up
     * states extend it with command timestamps, and startWakeupMode resets it.
     */
    private ElvisResult lastResult;
    /**
     * The time passed with the latest processWakeupAudio call. getWakeupResult subtracts
     * audioType.getDuration of each native time from it to form timestamps.
     */
    private long wakeupBaseTime;
    
    /**
     * Creates no native instance; createElvis must be called before any other instance method can
     * succeed.
     */
    NativeElvisImpl(FileManager fileManager)
    {
        this.fileManager = fileManager;
    }
    
    /**
     * Appends one BinFileInfo for each file whose name fits the pattern, for example
     * "abc_def_v1_16k.bin", and whose parsed language and sample rate are non-null. The caller's
     * list is not cleared first, and the method returns true whether or not anything was found.
     */
    @Override
    public final boolean findBinFiles(List<BinFileInfo> binFileList)
    {
        Pattern pattern = Pattern.compile("([a-z]+)_([a-z]+)_([a-z0-9]+)_(\\d+)k\\.bin");
        
        String[] binFiles = fileManager.findFiles(pattern);
        
        if (binFiles != null && binFiles.length > 0)
        {
            for (String name : binFiles)
            {
                // matches() must succeed before the parser reads the groups, so names that fit the
                // pattern only in part are skipped.
                Matcher matcher = pattern.matcher(name);
                if (matcher.matches())
                {
                    String language = BinFileNameParser.parseLanguage(matcher);
                    String variant = BinFileNameParser.parseVariant(matcher);
                    String sampleRate = BinFileNameParser.parseSampleRate(matcher);
                    
                    if (language != null && sampleRate != null)
                    {
                        // Integer.parseInt throws NumberFormatException if the parsed sample-rate
                        // string is not a decimal integer, and nothing here catches it.
                        binFileList.add(new BinFileInfo(language, variant, Integer.parseInt(sampleRate)));
                    }
                }
            }
        }
            
        return true;
    }
    
    /**
     * Creates the native instance in one of three ways. With no bin file it uses the language and
     * rate; with a readable bin file it uses the file; with an unreadable one it falls back to the
     * language. A second call while an instance exists only logs and returns false.
     */
    @Override
    public final boolean createElvis(String languageCode, int sampleRate, String binFile)
    {
        boolean result = false;
        
        if (nativeHandle != 0)
        {
            Logger.error(this, "createElvis: native Elvis already exists.");       
        } else
        {
            if (binFile == null)
            {
                if (languageCode != null)
                {
                    // Passes no bin file, only the language code and sample rate.
                    nativeHandle = elvisCreate(fileManager, null, new String(languageCode), sampleRate);
                } else
                {
                    Logger.error(this, "No binfile or language specified.");

                    result = false;
                }
            } else
            {
                BinFileParametersJni params;              
                
                params = new BinFileParametersJni();
                // Reads the language and sample rate stored in the bin file into params; any
                // nonzero code is treated as an unreadable file.
                int err = elvisGetParamsFromBinFile(fileManager, binFile, params);

                if (err != 0)
                {
                    // Could not read the bin file parameters.
                    params = null;
                }

                if (params == null)
                {
                    Logger.warn(this, "createElvis: Elvis binfile not found: " + binFile);

                    // With an unreadable bin file and no language code, no create call is made.
                    // The method then ends on the "Unable to create" error with the handle still
                    // zero.
                    if (languageCode != null)
                    {
                        nativeHandle = elvisCreate(fileManager, null, new String(languageCode), sampleRate);
                    }
                } else
                {
                    if (languageCode != null)
                    {
                        // A language given by the caller must match the bin file in both code and
                        // rate. For example, "en" at 8000 against a file holding "en" at 16000
                        // returns false here, before the shared error log at the end and without
                        // storing any state.
                        if (!languageCode.equals(params._languageCode) || params._sampleRate != sampleRate)
                        {
                            Logger.error(this, "createElvis: wrong language / sampling rate detected for Elvis bin file");                            
                            Logger.error(this, "Found " + params._languageCode + ":" + params._sampleRate + ", expected " + languageCode + ":" + sampleRate);
                            Logger.error(this, "Unable to create native Elvis with requested language and frequency.");
                            
                            return false;
                        }
                    } else
                    {
                        // With no language given, the bin file's own values are adopted, so they
                        // are stored below and reused on rebuild.
                        languageCode = params._languageCode;
                        sampleRate = params._sampleRate;
                    }
                    
                    nativeHandle = elvisCreate(fileManager, new String(binFile), null, 1234);                   
                }
            }
                
            // Parameters are stored only on success, so a failed rebuild keeps the previous values
            // for the next attempt. After a fallback from an unreadable bin file, that file path
            // is still stored, so a later recreation tries it again first; binFilePath is null
            // when creation went by language alone.
            if (nativeHandle != 0)
            {
                this.languageCode = languageCode;
                this.sampleRate = sampleRate;
                this.binFilePath = binFile;
                // Clearing the flag means rebuild leaves this instance alone until a later edit
                // sets it again.
                constraintsDirty = false;
                result = true;
            } else
            {
                Logger.error(this, "Unable to create native Elvis");
            }
        }

        return result;
    }
    
    /**
     * While constraintsDirty is set, destroys any existing instance so createElvis does not
     * refuse, then recreates it from the stored parameters. Otherwise it only reports whether an
     * instance exists. destroyElvis keeps the stored parameters, so a dirty rebuild can still
     * recreate after it.
     */
    @Override
    public final boolean rebuild()
    {
        boolean result;
        
        if (constraintsDirty)
        {
            if (nativeHandle != 0)            
            {
                elvisDestroy(nativeHandle);
                nativeHandle = 0;
            }

            result = createElvis(languageCode, sampleRate, binFilePath);
        } else
        {
            result = nativeHandle != 0;
        }

        return result;
    }
    /**
     * Logs and does nothing when no instance exists. The stored language, rate, bin path and
     * constraintsDirty are kept either way.
     */
    @Override
    public final void destroyElvis()
    {
        if (nativeHandle == 0)
        {
            Logger.error(this, "destroyElvis: native Elvis does not exist!");
        } else
        {
            elvisDestroy(nativeHandle);
            nativeHandle = 0;
        }
    }
    /**
     * Loads a grammar in two parts: the JSON description from path + language + rate + ".grm",
     * then the binary part from the matching ".psa" through elvisLoad. Returns null if either part
     * fails; a grm file that cannot be opened gives null with no log here.
     */
    @Override
    public final Grammar loadGrammar2(String path)
    {
        String psaPath = path + languageCode + sampleRate + ".psa";
        String grmPath = path + languageCode + sampleRate + ".grm";

        Grammar grammar = null;

        if (nativeHandle == 0)
        {
            Logger.error(this, "loadGrammar(" + path + "): native Elvis does not exist.");            
        } else
        {
            // Read the grm file, which holds the grammar's JSON info,
            // then load the binary portion (PSA).
            // --------------------------------------------------------------------

            FileInputStream grmFile = fileManager.openFileForReading(grmPath);
            
            if (grmFile != null)
            {
                try
                {
                    // Any exception while reading or parsing is caught below and gives null, so
                    // the psa part is then not loaded.
                    JSONObject json = JSONUtils.readFromStream(grmFile);
                    grmFile.close();

                    grammar = Grammar.createFromJSON(json);
                } catch(Exception ex)
                {
                    Logger.error(this, "Error reading Elvis grm file", ex);
                    grammar = null;
                }
            }

            if (grammar != null)
            {
                // The adaptation argument is null and batch is false, so this call loads only the
                // grammar binary. loadAdaptation uses the same native call with the roles
                // reversed.
                int err = elvisLoad(nativeHandle, psaPath, null, false);

                if (err != 0)
                {
                    Logger.error(this, "loadGrammar (" + psaPath + ") error loading Elvis: " + err);
                    grammar = null;
                } else
                {
                    // Only a successful native load marks the constraints dirty, so the next
                    // rebuild recreates the instance from its stored parameters.
                    constraintsDirty = true;
                }
            }
        }

        return grammar;    
    }
    
    /**
     * Writes the native psa first, then grammar.toJSON() to the grm file. A psa failure leaves the
     * grm file unwritten, and any failure returns false.
     */
    @Override
    public final  boolean saveGrammar2(String path, Grammar grammar)
    {
        boolean result;

        // First save the psa portion
        // ---------------------------

        String psaPath = path + languageCode + sampleRate + ".psa";
        String grmPath = path + languageCode + sampleRate + ".grm";

        if (nativeHandle == 0)
        {
            result = false;
            Logger.error(this, "saveGrammar(" + path + "): native Elvis does not exist.");
        } else
        {
            result = true;
            
            // The paths use the stored language and rate, so loadGrammar2 finds a grammar saved
            // here only with the same path prefix on an instance of the same language and rate.
            int err = elvisSave(nativeHandle, psaPath);

            if (err != 0)
            {
                Logger.error(this, "saveGrammar (" + psaPath + ") error saving native Elvis grammar: " + err);
                result = false;
            } else
            {            
                // Then save the "JSON" portion
                // --------------------------------
                
                FileOutputStream grmStream = fileManager.openFileForWriting(grmPath);

                if (grmStream != null)
                {
                    try
                    {
                        // A null grammar throws here and is caught below, giving false after the
                        // psa has already been written.
                        JSONObject jsonObj = grammar.toJSON();
                        JSONUtils.saveToStream(jsonObj, grmStream);
                        grmStream.close();                
                    } catch(Exception e)
                    {
                        result = false;
                        Logger.error(this, "Error saving Elvis grammar", e);                   
                    }
                } else
                {
                    // A grm stream that cannot be opened also returns false, again with the psa
                    // already saved.
                    result = false;
                }
            }
        }

        return result;
    }
    /**
     * Returns 2 when no instance exists; otherwise it returns the native code unchanged, so
     * callers see native error values directly. The dirty flag is set before the call, whether or
     * not the call succeeds.
     */
    @Override
    public final int addConstraint(String path, int minUses, int maxUses, boolean ignoreNoise, boolean clearSlotCache)
    {
        int err;

        if (nativeHandle == 0)
        {
            err = 2;
            Logger.error(this, "addConstraint (" + path + "): native Elvis does not exist!");
        } else
        {
            constraintsDirty = true;
            err = elvisAddConstraint(nativeHandle, path, minUses, maxUses, ignoreNoise, clearSlotCache);
        }

        return err;    
    }
    
    /**
     * Maps a native zero to true and any other code to false; constraintsDirty is left as it is.
     */
    @Override
    public final boolean deleteConstraint(String path)
    {
        boolean result;

        if (nativeHandle == 0)
        {
            result = false;
            Logger.error(this, "deleteConstraint (" + path + "): native Elvis does not exist!");            
        } else
        {
            result = elvisDeleteConstraint(nativeHandle, path) == 0;
        }

        return result;     
    }
    /**
     * Maps a native zero to true; any other code is logged and gives false.
     */
    @Override
    public final boolean clearConstraints()
    {
        boolean result;

        if (nativeHandle == 0)
        {
            result = false;
            Logger.error(this, "clearConstraints: native Elvis does not exist!");
        } else
        {
            int err = elvisClearGrammar(nativeHandle);
            
            if (err != 0)
            {
                Logger.error(this, "Erroring Clearing Elvis constraints.");
                result = false;
            } else
            {
                result = true;
            }
        }
        
        return result;         
    }
    /**
     * Returns 2 for a null slot or when no instance exists. Otherwise it returns the native code
     * as is and logs only when that code equals 2. The dirty flag is set after the call whatever
     * the code.
     */
    @Override
    public final int addWordClass(WordSlot wordSlot)
    {
        int result;
        
        if (wordSlot == null)
        {
            Logger.error(this, "addWordClass (): invalid WordSlot!");
            result = 2;         
        } else
        {
            String name = wordSlot.getId();
    
            if (nativeHandle == 0)
            {
                Logger.error(this, "addWordClass (" + name + "): native Elvis does not exist!");            
                result = 2; 
            } else
            {
                // The last native argument is true only when the slot's rebuild type is 0.
                boolean inBlob = wordSlot.getRebuildType() == 0;
    
                result = elvisAddWordClass(nativeHandle, name, wordSlot.getType(), inBlob);
    
                if (result == 2)
                {
                    Logger.error(this, "Error adding word class to native Elvis: " + name + ".");
                }
             
                constraintsDirty = true;
            }
        }
        
        return result;     
    }
    
    /**
     * Turns the native code into three values: 0 on success, 1 when the native call returns 6
     * (logged as no pronunciation found), and 2 for any other failure, a missing instance or a
     * null word. The surface form, spoken form and user id all come from the word.
     * constraintsDirty is not changed here.
     */
    @Override
    public final int addWordClassMembers(String className, Word word, boolean allowDefaultSpeak)
    {
        int result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "addWordClassMembers (Class " + className + "): native Elvis does not exist!");
            result = 2;
        } else
        {
           if (word == null)
           {
               Logger.error(this, "addWordClassMembers (Class " + className + "): word list is null!");
               result = 2;
           } else
           {
               String surfaceForm = word.getSurfaceForm();
               String spokenForm = word.getSpokenForm();
               
               int err = elvisAddClassMember(nativeHandle, className, surfaceForm, spokenForm, word.getUserId(), allowDefaultSpeak, 10);
                
               if (err == 6)
               {
                    Logger.warn(this, "No pronunciation found.  Cannot add member to word class (" + className + "): " + surfaceForm + "," + spokenForm);
                    result = 1;
               } else if (err != 0)
               {
                   Logger.error(this, "Could not add member to word class (" + className + "): " + surfaceForm + "," + spokenForm);
                   result = 2;
               } else
               {
                   result = 0;
               }
           }
        }

        return result;         
    }
    
    /**
     * Removes a member by class name and surface form only; the spoken form is not passed. Returns
     * false when no instance exists or the word is null, and otherwise the native boolean.
     */
    @Override
    public final boolean removeWordClassMember(String className, Word word)
    {
        boolean result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "removeWordClassMember (Class " + className + "): native Elvis does not exist!");
            result = false;
        } else
        {
            if (word == null)
            {
                Logger.error(this, "removeWordClassMember (Class " + className + "): word is null!");
                result = false;
            } else
            {
                String surfaceForm = word.getSurfaceForm();
                result = elvisRemoveClassMember(nativeHandle, className, surfaceForm);
            }
        }
        
        return result;
    }
    
    /**
     * Uses the same 0, 1, 2 mapping as addWordClassMembers, with a native 6 becoming 1. The
     * null-word check comes before the instance check here, the reverse of addWordClassMembers.
     * constraintsDirty is set before the native call even if that call fails.
     */
    @Override
    public final int addExternalPronunciation(Word word)
    {
        int result;
        
        if (word == null)
        {
            Logger.error(this, "addExternalPronunciation (): invalid word!");
            result = 2;
        } else
        {
            if (nativeHandle == 0)
            {
                Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis does not exist!");
                
                result = 2;
            } else
            {
                constraintsDirty = true;
                
                String surfaceForm = word.getSurfaceForm();
                String spokenForm = word.getSpokenForm();             
                
                int err = elvisAddExternalPronunciation(nativeHandle, surfaceForm, spokenForm);
                
                if (err == 6)
                {
                    Logger.warn(this, "addExternalPronunciation (" + word.toString() + "): no pronunciation found.");
                    result = 1;
                } else if (err != 0)
                {                                       
                    Logger.error(this, "addExternalPronunciation (" + word.toString() + "): native Elvis error.");
                    result = 2;
                } else
                {
                    result = 0;
                }
            }
        }
        
        return result;
    }
    
    
    /**
     * Returns 0 on success and 1 on any failure. A null source or destination is replaced below by
     * the reserved start or end class name before the native call. For example, src null and dst
     * "X" become a transition from _CONSTRAINT_CLASS_START to X.
     */
    @Override
    public final int addTransition(String path, String src, String dst, int priority)
    {
        int result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error adding transitions to constraint (" + path + "): " + src + "," + dst + ": native Elvis does not exist.");
            result = 1;
        } else
        {
            if (src == null)
            {
                src = "_CONSTRAINT_CLASS_START";
            }
            
            if (dst == null)
            {
                dst = "_CONSTRAINT_CLASS_END";
            }
            
            int err = elvisAddTransition(nativeHandle, path, src, dst, priority);
    
            if (err != 0)
            {
                Logger.error(this, "Error adding transitions to constraint (" + path + "): " + src + "," + dst);
                result = 1;
            } else 
            {
                result = 0;
            }
        }

        return result;
    }
    /**
     * Needs an instance and a non-empty list of constraint names, which are copied into an array
     * in iteration order. Returns true only for a native zero.
     */
    @Override
    public final boolean startRecognizing(List<String> activeConstraints)
    {
        boolean result;

        // Have we created the native Elvis module?
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error starting recognize: native Elvis does not exist.");
            result = false;
        }
        else if (activeConstraints == null || activeConstraints.isEmpty())
        {
            Logger.error(this, "Error starting recognize: empty active constraint list.");
            result = false;
        } else
        {
            String activeConstraintsArray[] = new String[activeConstraints.size()];
            Iterator<String> it = activeConstraints.iterator();
            int i = 0;
 
            while (it.hasNext())
            {
                activeConstraintsArray[i] = it.next();
                new StringBuilder().append("Constraint [").append(i).append("]: ").append(activeConstraintsArray[i]);
                i++;
            }

            // After the loop, i equals the list size; it is passed as the third argument alongside
            // the array.
            int err = elvisStartRecognizing(nativeHandle, activeConstraintsArray, i, true);

            result = err == 0;
        }
        
        return result;
    }
    
    /**
     * Starts spotting the given phrases and passes every tuning value through unchanged. Returns
     * false when no instance exists or the phrase list is null or empty.
     */
    @Override
    public final boolean startWakeupMode(List<String> phrases, boolean detectCmd, int maxLeading, int wakeupTimeout, int endSilDblEndp, int endSilLongEndp, int commandTimeout, boolean enableGate)
    {
        boolean result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error starting wakeup mode: native Elvis does not exist.");
            result = false;
        }
        else
        {
                if (phrases == null || phrases.isEmpty())
                {
                    Logger.error(this, "Error starting wake-up: empty wake-up phrase list.");
                    result = false;
                } else
                {
                    String array[] = new String[phrases.size()];
                    Iterator<String> it = phrases.iterator();
                    int i = 0;

                    while (it.hasNext())
                    {
                        array[i] = it.next();
                        new StringBuilder().append("Phrase [").append(i).append("]: ").append(array[i]);
                        i++;
                    }
                    
                    // Cleared before the native call, so even a failed start discards the previous
                    // wake-up result, and getWakeupResult cannot extend a result from an earlier
                    // session.
                    lastResult = null;

                    int err = elvisStartWakeupMode(nativeHandle, detectCmd, array, -1, maxLeading, wakeupTimeout, endSilDblEndp, endSilLongEndp, commandTimeout, enableGate);

                    result = err == 0;
                }
        }

        return result;        
    }
    
    /**
     * Returns false without a log when no instance exists.
     */
    @Override
    public final boolean stopRecognizing(boolean finishProcessing)
    {
        boolean result;

        if (nativeHandle == 0)
        {
            result = false;
        } else
        {
            result = elvisStopRecognizing(nativeHandle, finishProcessing) == 0;
        }

        return result;
    }
    
    /**
     * Stops wake-up mode, passing path + language + rate + ".wuwadp", and advances wakeupState
     * from the native return value so the next getWakeupResult reports the matching stage. With no
     * instance it returns 3 and leaves the state alone.
     */
    @Override
    public final int stopWakeupMode(String path)
    {
        int wakeupResult;

        String wuwadpPath = path + languageCode + sampleRate + ".wuwadp";

        if (nativeHandle == 0)
        {
            wakeupResult = 3;
        } else
        {
            wakeupResult = elvisStopWakeupMode(nativeHandle, wuwadpPath);            
            
            // A native 2 moves a state below 2 to 2, state 3 to 4, and any other state (2, 4 or
            // higher) to 5. For example, state 0 with a return of 2 becomes 2, so getWakeupResult
            // then builds a fresh phrase result.
            if (wakeupResult == 2)
            {
                if (wakeupState < 2)
                {
                    wakeupState = 2;
                } else if (wakeupState == 3)
                {
                    
                    wakeupState = 4;
                } else
                {
                    wakeupState = 5;
                }
            } else if (wakeupResult == 0)
            {
                // Native returns 0 and 1 are handled alike: state 2 becomes 5, state 3 becomes 4,
                // and all other states stay unchanged.
                if (wakeupState == 2)
                {
                    wakeupState = 5;
                } else if (wakeupState == 3)
                {
                    wakeupState = 4;
                }
            } else if (wakeupResult == 1)
            {
                if (wakeupState == 2)
                {
                    wakeupState = 5;
                } else if (wakeupState == 3)
                {
                    wakeupState = 4;
                }
            }
        }

        return wakeupResult;
    }

    /**
     * Passes every argument through unchanged, the boolean and the message included, and returns
     * true only for a native zero.
     */
    @Override
    public final boolean startEndpointing(int minLead, int maxLead, boolean endSilence, String endSilenceMessage)
    {
        boolean started = false;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error starting endpointing mode: native Elvis does not exist.");
        } else
        {
           int status = elvisStartEndpointing(nativeHandle, minLead, maxLead, endSilence, endSilenceMessage);
            
           if (status == 0)
           {
               started = true;
           }
        }
        
        return started;
    }
    
    /**
     * Returns 3 when no instance exists. For null data it returns 0 without calling native code;
     * otherwise it returns the native code for the whole array.
     */
    @Override
    public final int processEndpointingAudio(short[] data)
    {
        int result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "processEndpointingAudio: native Elvis does not exist.");
            result = 3;
        } else
        {
            result = 0;
            
            if (data != null)
            {
                result = elvisProcessEndpointingAudio(nativeHandle, data, data.length);
            }
        }

        return result;
    }
    
    /**
     * Short-circuits, so the native stop is never called with a zero handle.
     */
    @Override
    public final boolean stopEndpointing()
    {
        return nativeHandle != 0 && elvisStopEndpointing(nativeHandle) == 0;
    }
    
    /**
     * Rejects a null or empty text before calling native code, and returns true only for a native
     * zero.
     */
    @Override
    public final boolean startAdaptation(String ttsText)
    {
        boolean started = false;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error starting adaptation: native Elvis does not exist.");
        } else if (ttsText == null || ttsText.length() == 0)
        {
            Logger.error(this, "Error starting adaptation: invalid phrase.");
        } else
        {
            int status = elvisStartAdaptation(nativeHandle, ttsText);
            
            if (status == 0)
            {
                started = true;
            }
        }
        
        return started;
    }
    
    /**
     * Always returns a result object, never null. With no instance, success is false and the log
     * is null; with one, the misc log is collected whether or not processing succeeded.
     */
    @Override
    public final ElvisAdaptationResult getAdaptationResult()
    {
        boolean success = false;
        String adaptationLog = null;
        
        if (nativeHandle != 0)
        {
            int result = elvisProcessAdaptation(nativeHandle);

            if (result == 0)
            {
                success = true;
            }

            adaptationLog = getMiscLogging();
        }
        
        return new ElvisAdaptationResult(success, adaptationLog);
    }
    
    /**
     * Loads adaptation data from path + language + rate + suffix when that file exists. A missing
     * file is not an error and returns true, so only a failed native load, or a missing instance,
     * gives false.
     */
    @Override
    public final boolean loadAdaptation(String path, String suffix, boolean batch)
    {
        boolean success = false;
        String adaptationPath = path + languageCode + sampleRate + suffix;

        if (nativeHandle == 0)
        {
            Logger.error(this, "loadAdaptation(" + path + "): native Elvis does not exist.");            
        } else
        {
            if (fileManager.exists(adaptationPath))
            {
                // The grammar argument is null here, so only the adaptation file is loaded; batch
                // is passed through.
                int err = elvisLoad(nativeHandle, null, adaptationPath, batch);
    
                if (err != 0)
                {
                    Logger.error(this, "loadAdaptation (" + adaptationPath + ") error loading Elvis with adaptation data: " + err);
                    return success;
                }
            }

            success = true;
        }
        
        return success;
    }
    
    /**
     * Always uses the ".adp" suffix, unlike loadAdaptation and clearAdaptation, which take the
     * suffix from the caller.
     */
    @Override
    public final boolean endAdaptationSession(String path, boolean complete)
    {
        boolean success;

        String adaptationPath = path + languageCode + sampleRate + ".adp";
        success = nativeHandle != 0 && elvisEndAdaptationSession(nativeHandle, adaptationPath, complete) == 0;

        return success;        
    }
    
    /**
     * Destroys the instance before deleting any adaptation file, then recreates it from the stored
     * parameters and returns the result of that recreation. If recreation fails the handle stays
     * zero, and later calls fail their instance checks.
     */
    @Override
    public final boolean clearAdaptation(String path, String adpSuffix, boolean elvisDefault)
    {
        boolean success = false;

        if (nativeHandle == 0)
        {
            Logger.error(this, "clearAdaptation: native Elvis does not exist!");
            success = false;
        } else
        {
            elvisDestroy(nativeHandle);
            nativeHandle = 0;
            
            // With elvisDefault set, every file that findFiles returns for the suffix is deleted,
            // not only those for the current language. Otherwise only path + language + rate +
            // suffix is deleted. Delete results are not checked.
            if (elvisDefault)
            {
                // Erase all adaptation files
                
                String[] adpFiles = fileManager.findFiles(adpSuffix);

                if (adpFiles != null)
                {
                    for (String file : adpFiles)
                    {
                        fileManager.delete(file);
                    }
                }
            } else
            {
                String adaptationPath = path + languageCode + sampleRate + adpSuffix;
                fileManager.delete(adaptationPath);
            }

            success = createElvis(languageCode, sampleRate, binFilePath);
        }
        
        return success; 
    }

    /**
     * Same contract as processEndpointingAudio: 3 when no instance exists, 0 for null data, and
     * otherwise the native code.
     */
    @Override
    public final int processAudio(short[] data)
    {
        int result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "processAudio: native Elvis does not exist.");
            result = 3;
        } else
        {
            result = 0;
            
            if (data != null)
            {
                result = elvisProcessAudio(nativeHandle, data, data.length);
            }
        }

        return result;
    }
    
    /**
     * The return value is stored as wakeupState, so null data sets the state to 0 and the next
     * getWakeupResult returns null. baseTime is kept so getWakeupResult can turn native times into
     * timestamps.
     */
    @Override
    public final int processWakeupAudio(short[] data, long baseTime)
    {
        int result;

        if (nativeHandle == 0)
        {
            Logger.error(this, "processWakeupAudio: native Elvis does not exist.");
            result = 3;
        } else
        {
            result = 0;

            if (data != null)
            {
                result = elvisProcessWakeupAudio(nativeHandle, data, data.length);
            }

            wakeupState = result;
            wakeupBaseTime = baseTime;
        }

        return result;
    }

    /**
     * Returns -1 when no instance exists; otherwise returns the native level unchanged.
     */
    @Override
    public final int getSoundLevel()
    {
        int level;
        
        if (nativeHandle == 0)
        {
            level = -1;
            Logger.error(this, "getSoundLevel: native Elvis does not exist.");
        } else
        {
            level = elvisGetSoundLevel(nativeHandle);
        }
        
        return level;
    }
    
    /**
     * Builds an n-best result: it reads the choice count and gate confidence, fetches each entry,
     * converts the entries with the grammar, and runs the result through DefaultResultFilter.
     * Returns null when no instance exists, the count is negative or zero, or no entries were
     * collected.
     */
    @Override
    public final ElvisResult getResult(Grammar grammar)
    {
        ElvisResult result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "getResult: native Elvis does not exist.");
            
            result = null;
        } else
        {
            // Let's get the ranked list of choices.
            // --------------------------------------
            
            ElvisNbestList nbestList = null;
            int numChoices = elvisGetChoiceCount(nativeHandle);

            // Read before the count is checked, so it is fetched even when no result is built.
            int gateConfidence = elvisGetGateConfidence(nativeHandle);

            if (numChoices < 0)
            {
                Logger.error(this, "getResult: error retrieving choices.");
                nbestList = null;
            } else if (numChoices == 0)
            {
                nbestList = null;
            } else
            {

                new StringBuilder().append("getResult: ").append(numChoices).append(" choices.");

                int err;

                ArrayList<NbestEntryJni> choiceList = new ArrayList<>(numChoices);
                
                for (int i = 0; i < numChoices; i++)
                {
                    // Each call hands the index and the list to native code. The loop stops at the
                    // first nonzero code, and the entries collected before it are still used
                    // below.
                    err = elvisGetChoiceListEntry(nativeHandle, i, choiceList);

                    if (err != 0)
                    {
                        Logger.error(this, "elvis result error.");
                        break;
                    }
                }

                ArrayList<ElvisNbestList.Entry> realChoiceList = new ArrayList<ElvisNbestList.Entry>(numChoices);
                
                // Iterates over what native code put in choiceList rather than over numChoices, so
                // an early break gives a shorter list.
                for (int i = 0; i < choiceList.size(); i++)
                {
                    realChoiceList.add(choiceList.get(i).createRealEntry(grammar));                
                }

                nbestList = new ElvisNbestList(realChoiceList);
            }
            
            if (nbestList == null || nbestList.isEmpty())
            {
                Logger.warn(this, "No nbest results.");
                result = null;
            } else
            {
                // Recognition results carry -1 for every wake-up timestamp and pass 1 as the
                // status argument, the same value getWakeupResult passes in state 5.
                ElvisResult rawResult = new ElvisResult(nbestList, gateConfidence, -1, -1, -1, -1, 1, getMiscLogging());
                result = new DefaultResultFilter().applyFilter(rawResult);
            }
        }
        
        return result;
    }
    
    /**
     * Builds the wake-up result for the current wakeupState. State 2 creates a new result from the
     * spotted phrase and its times. States 3 and 4 copy lastResult and add the command start or
     * end time, and state 5 re-emits lastResult's times. State 0 and any other value give null.
     * States 3 to 5 also give null when lastResult is null, so they depend on an earlier state 2
     * result.
     */
    @Override
    public final ElvisResult getWakeupResult(boolean noCommand)
    {
        ElvisResult result;

        if (nativeHandle == 0)
        {
            Logger.error(this, "getWakeupResult: native Elvis does not exist.");
            result = null;
        } else
        {
            // Used only to turn native time values into durations through getDuration, at the
            // stored sample rate.
            AudioType audioType = new AudioType(AudioType.Encoding.PCM_16, sampleRate);

            long wakeupStart = -1;
            long wakeupEnd = -1;

            switch (wakeupState)
            {
            case 0:
                result = null;
                break;
            case 2:
            {
                // Wake-up phrase result: get its start and end times and its entry.
                int startTime = elvisGetWakeupStartTime(nativeHandle, false);
                int endTime = elvisGetWakeupEndTime(nativeHandle, false);

                ArrayList<NbestEntryJni> choiceList = new ArrayList<>(1);
                int err = elvisGetWakeupEntry(nativeHandle, choiceList);
                
                // An error or an empty entry list gives null, and that null also clears lastResult
                // when it is stored below.
                if (err != 0 || choiceList.isEmpty())
                {
                    Logger.error(this, "elvis result error.");                    
                    result = null;
                    break;
                }

                if (startTime != -1)
                {
                    // Timestamps count back from the base time. With wakeupBaseTime 5000 and
                    // getDuration(startTime) returning 300, wakeupStart is 4700. A native -1
                    // leaves the timestamp at -1.
                    wakeupStart = wakeupBaseTime - audioType.getDuration(startTime);
                } else
                {
                    Logger.error(this, "getWakeupResult: error retrieving wake-up start time.");                    
                    wakeupStart = -1;
                }

                if (endTime != -1)
                {
                    wakeupEnd = wakeupBaseTime - audioType.getDuration(endTime);
                } else
                {
                    Logger.error(this, "getWakeupResult: error retrieving wake-up end time.");                    
                    wakeupEnd = -1;
                }

                // Now let's put together our first result.
                // ---------------------------------------------------

                ElvisNbestList nbestList = new ElvisNbestList(choiceList.get(0).createRealEntry(null));

                // Only the first entry is used, converted with no grammar. The status argument is
                // 0 when noCommand is set and 1 otherwise.
                result = new ElvisResult(nbestList, -1, wakeupStart, wakeupEnd, -1, -1, noCommand ? 0 : 1, getMiscLogging());
                    
                break;
            }
            case 3:
                if (lastResult == null)
                {
                    result = null;
                } else
                {
                    // The true flag requests the command's start time, logged as such when it is
                    // missing. The choices and phrase times are carried over from lastResult.
                    int startCmdTime = elvisGetWakeupStartTime(nativeHandle, true);
                        
                    long startCmd = -1;
                    
                    if (startCmdTime != -1)
                    {
                        startCmd = wakeupBaseTime - audioType.getDuration(startCmdTime);
                    } else
                    {
                        Logger.error(this, "getWakeupResult: error retrieving wake-up command start time.");
                    }
                    
                    result = new ElvisResult(lastResult.getChoiceList(), lastResult.getGateConfidence(), lastResult.getWakeupStartTimestamp(), lastResult.getWakeupEndTimestamp(), startCmd, -1, 2, getMiscLogging());
                         
                }
                break;

            case 4:
                if (lastResult == null)
                {
                    result = null;
                }
                else
                {
                    int endCmdTime = elvisGetWakeupEndTime(nativeHandle, true);
                        
                    long endCmd = -1;
                    
                    if (endCmdTime != -1)
                    {
                        endCmd = wakeupBaseTime - audioType.getDuration(endCmdTime);
                    } else
                    {
                        // When the end time is missing, the command end falls back to the base
                        // time itself; the missing start time in state 3 stays -1 instead.
                        endCmd = wakeupBaseTime;
                    }
                    
                    result = new ElvisResult(lastResult.getChoiceList(), lastResult.getGateConfidence(), lastResult.getWakeupStartTimestamp(), lastResult.getWakeupEndTimestamp(), lastResult.getWakeupCommandStartTimestamp(), endCmd, 3, getMiscLogging());
                         
                }
                break;

            case 5:
                if (lastResult == null)
                {
                    result = null;
                }
                else
                {
                    // Copies every timestamp from lastResult, including the command times set in
                    // states 3 and 4 when those ran.
                    result = new ElvisResult(lastResult.getChoiceList(), lastResult.getGateConfidence(), lastResult.getWakeupStartTimestamp(), lastResult.getWakeupEndTimestamp(), lastResult.getWakeupCommandStartTimestamp(), lastResult.getWakeupCommandEndTimestamp(), 1, getMiscLogging());
                }
                break;
            
            default:
                result = null;
                break;
            }

            // Stored even when null, so a null result breaks the chain for states 3 to 5 until
            // state 2 produces a new result.
            lastResult = result;
        }
        
        return result;
    }
    
    @Override
    public final boolean checkWakeupPhrase(String phrase)
    {
        boolean valid;

        if (nativeHandle == 0)
        {
            Logger.error(this, "Error checking wakeup phrase: native Elvis does not exist.");
            valid = false;
        }
        else
        {
            valid = elvisCheckWakeupPhrase(nativeHandle, phrase);
        }

        return valid;        
    }
    
    /**
     * The native return value is ignored.
     */
    @Override
    public final void releaseUnusedMemory()
    {
        if (nativeHandle == 0)
        {
            Logger.error(this, "Error releasing unused memory: native Elvis does not exist.");
        }
        else
        {
            elvisReleaseUnusedMemory(nativeHandle);
        }
    }
        
    /**
     * Works without an instance, since the native call takes no handle.
     */
    @Override
    public final void enableVerboseLogging(boolean enable)
    {
        elvisEnableVerboseLogging(enable);
    }
    
    /**
     * Returns false when no instance exists, and otherwise true only for a native zero.
     */
    @Override
    public final boolean enableRecognitionLogging(String path, int logLevel, String fileNamePrefix)
    {
        boolean result;

        if (nativeHandle == 0)
        {
            Logger.error(this, "Error enabling recognition logging: native Elvis does not exist.");
            result = false;
        }
        else
        {
            result = elvisEnableRecognitionLogging(nativeHandle, path, logLevel, fileNamePrefix) == 0;
        }

        return result;        
    }
    
    /**
     * Returns 4 when no instance exists; otherwise returns the native status unchanged.
     */
    @Override
    public final int getRecognitionLoggingStatus()
    {
        int result;

        if (nativeHandle == 0)
        {
            Logger.error(this, "Error getting logging status: native Elvis does not exist.");
            result = 4;
        }
        else
        {
            result = elvisGetRecognitionLoggingStatus(nativeHandle);
        }

        return result;        
    }

    // method to dump all the logs into the given folder. prefix can be optionally used 
    // to distinguish different recognition sessions. if the same prefix is used for a second session,
    // the logs from the first session will be replaced
    @Override
    public final boolean dumpLogs(String path, String fileNamePrefix)
    {
        boolean copied = false;

        // Source names are bare file names opened through fileManager, while targets are full
        // paths under path, handled with java.io.File.
        String psaFilename = fileNamePrefix + "elvisdump.psa";
        String psaNewFilePath = path + File.separator + psaFilename;

        String rprFilename = fileNamePrefix + "elvisdump.rpr";
        String rprNewFilePath = path + File.separator + rprFilename;

        String uttFilename = fileNamePrefix + "elvisdump.utt";
        String uttNewFilePath = path + File.separator + uttFilename;

        String sphFilename = fileNamePrefix + "elvisdump.sph";
        String sphNewFilePath = path + File.separator + sphFilename;
        
        // File.mkdir creates only the last path element, so a missing parent folder makes creation
        // fail and the method return false.
        File destFolder = new File(path);
        if (!destFolder.exists())
        {
            boolean created = destFolder.mkdir();
            if (!created)
            {
                Logger.error(this, "Destination folder cannot be created.");
                return copied;
            }
        } else if (!destFolder.isDirectory())
        {
            Logger.error(this, "Destination folder is not a valid directory.");
            return copied;
        }
        
        // The four dumps are copied in a fixed order, and the first failure stops the rest; files
        // already copied stay in place. A null prefix becomes the text "null" in the names, as
        // Java string concatenation produces.
        copied = copyFile(psaFilename, psaNewFilePath);
        
        if (copied)
        {
            copied = copyFile(rprFilename, rprNewFilePath);
        }
        
        if (copied)
        {
            copied = copyFile(uttFilename, uttNewFilePath);
        }
        
        if (copied)
        {
            copied = copyFile(sphFilename, sphNewFilePath);
        }
        
        return copied;
    }

    /**
     * Copies one file from the file manager's storage to a filesystem path, replacing any existing
     * target. Returns true only when the whole stream was written and both streams were closed;
     * failures are logged and return false.
     */
    private boolean copyFile(String filename, String targetPath)
    {
        boolean hasCopied = false;

        FileOutputStream destination = null;

        FileInputStream file = fileManager.openFileForReading(filename);

        if (file == null)
        {
            Logger.error(this, "Unable to read file:" + filename);
        } else
        {
            File destFile = new File(targetPath);

            try
            {
                if (destFile.exists())
                { // delete the file if it already exists
                    boolean deleted = destFile.delete();

                    if (!deleted)
                    { // Can't delete this file.
                        Logger.error(this, "Can't delete file: " + targetPath);
                        file.close();
                        return hasCopied;
                    }
                }

                // createNewFile returns false when a file of that name already exists, a case the
                // delete above removes. Other failures to create the file throw IOException, which
                // is handled below.
                boolean createdNewFile = destFile.createNewFile();

                if (createdNewFile)
                {
                    destination = new FileOutputStream(destFile);

                    byte[] buffer = new byte[1024];
                    
                    // read returns -1 at the end of the stream and can return fewer bytes than the
                    // buffer holds, so only pos bytes are written each time.
                    for (int pos = file.read(buffer); pos >= 0; pos = file.read(buffer))
                    {
                        destination.write(buffer, 0, pos);
                    }

                    // Streams are set to null once closed, so the catch block does not close them
                    // a second time.
                    file.close();
                    file = null;
                    destination.close();
                    destination = null;

                    hasCopied = true;
                } else
                { // Can't create this file.
                    Logger.error(this, "Could not create log output file:" + targetPath);
                    file.close();
                }
            } catch(IOException e)
            {
                // Closes both streams if they are still open, each in its own try, so a failure
                // closing one does not skip the other.
                Logger.error(this, "Error copying file:" + e.toString());

                if (file != null)
                {
                    try
                    {
                        file.close();
                    } catch(IOException ioe)
                    {
                        Logger.error(this, "Error closing file:" + ioe.toString());
                    }
                }
                if (destination != null)
                {
                    try
                    {
                        destination.close();
                    } catch(IOException ioe)
                    {
                        Logger.error(this, "Error closing file:" + ioe.toString());
                        // just terminate. nothing can be done
                    }
                }
            }
        }

        return hasCopied;
    }
    
    /**
     * Fetches the native misc log as text: it asks for the size, reads that many bytes, and
     * decodes them as UTF-8 up to the first zero byte. Returns null when the size is zero or
     * negative or the native read fails. No handle check is made here, so callers must ensure the
     * handle is nonzero.
     */
    private String getMiscLogging()
    {
        String extraStringData = null;
        int size = elvisGetMiscLoggingSize(nativeHandle);
        
        if (size > 0)
        {
            byte[] data = new byte[size];

            // Ensure that the extra data is null byte-filled
            Arrays.fill(data, (byte)0);            

            if (elvisGetMiscLogging(nativeHandle, data) == 0)
            {
                int i = 0;

                try
                {
                    // Finds the first zero byte: for the bytes 'a', 'b', 0, 0 the string is "ab".
                    // With no zero byte the whole buffer is decoded.
                    while (i < data.length && data[i] != 0)
                    {
                        i++;
                    }
    
                    // Decode the bytes up to the first null byte as UTF-8
                    extraStringData = new String(data, 0, i, "UTF-8");
                } catch(UnsupportedEncodingException e)
                {
                    Logger.error(this, "Unable to get ELVIS misc. logging.", e);
                    extraStringData = null;
                }
            }            
        }

        return extraStringData;
    }
    
    /**
     * Both arguments must be non-null; ArgumentChecks is given the names "tag" and "data". No
     * instance check is made, so the native call receives nativeHandle as it stands.
     */
    @Override
    public final boolean logMiscInfo(String logId, String miscInfo)
    {
        com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks.checkNotNull("tag", logId);
        com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks.checkNotNull("data", miscInfo);

        return elvisLogMiscInfo(nativeHandle, logId, miscInfo);
    }
                
    /**
     * Returns null when no instance exists or the phrase list is null or empty; otherwise returns
     * the array from native code. endOnError is passed as 1 or 0, and the other values are passed
     * unchanged.
     */
    @Override
    public final int[] createBlob(List<String> dynamicPhrases, int maxLead, int maxTrail, int maxPendingItems, boolean endOnError, int delay)
    {
        int[] result;
        
        if (nativeHandle == 0)
        {
            Logger.error(this, "createBlob: native Elvis does not exist.");
            result = null;
        } else
        {
            if (dynamicPhrases == null || dynamicPhrases.isEmpty())
            {
                Logger.error(this, "createBlob: empty phrase list.");
                result = null;
            } else
            {
                String array[] = new String[dynamicPhrases.size()];
                Iterator<String> it = dynamicPhrases.iterator();
                int i = 0;

                while (it.hasNext())
                {
                    array[i] = it.next();
                    new StringBuilder().append("Phrase [").append(i).append("]: ").append(array[i]);
                    i++;
                }
                
                result = elvisCreateBlob(nativeHandle, array, maxLead, maxTrail, maxPendingItems, endOnError ? 1 : 0, delay);                
            }
        }

        return result;        
    }

    /**
     * Returns -1 when no instance exists; otherwise returns the native status unchanged.
     */
    @Override
    public final int setTargetCPU(String targetCpu)
    {
        int status;

        if (nativeHandle == 0)
        {
            Logger.error(this, "setTargetCPU: native Elvis does not exist.");
            status = -1;
        } else
        {
            status = elvisSetTargetCPU(nativeHandle, targetCpu);
        }

        return status;        
    }

    /**
     * Returns -1 when no instance exists; otherwise returns the native status unchanged.
     */
    @Override
    public final int forgetBlob()
    {
        int status;

        if (nativeHandle == 0)
        {
            Logger.error(this, "forgetBlob: native Elvis does not exist.");
            status = -1;
        } else
        {
            status = elvisForgetBlob(nativeHandle);
        }

        return status;        
    }
    
    /**
     * Returns -1 when no instance exists; otherwise returns the native status for the phrase.
     */
    @Override
    public final int evaluateWakeupPhrase(String phrase)
    {
        int status;

        if (nativeHandle == 0)
        {
            Logger.error(this, "evaluateWakeupPhrase: native Elvis does not exist.");
            status = -1;
        } else
        {
            status = elvisEvaluateWakeupPhrase(nativeHandle, phrase);
        }

        return status;
    }    
    
    /**
     * Static, so createElvis calls it before any handle exists. It fills params, and createElvis
     * treats any nonzero return as an unreadable bin file.
     */
    public native static int elvisGetParamsFromBinFile(FileManager fileManager, String filename, BinFileParametersJni params);

    // native bridge interface
    public native long   elvisCreate(FileManager fileManager, String binFile, String lang, int sampleRate);
    public native void   elvisDestroy(long elvis);
    /**
     * Called with either a grammar file or an adaptation file, with the other argument null.
     */
    public native int    elvisLoad(long elvis, String filename, String adp, boolean batchLearning);
    public native int    elvisSave(long elvis, String filename);
    public native int    elvisClearGrammar(long elvis);
    public native int    elvisAddConstraint(long elvis, String constraintId, final int minUses, final int maxUses, boolean allowSilence, boolean allowRestartSlot);
    public native int    elvisAddWordClass(long elvis, String className, int maxLeading, boolean dontAddToDLM);
    public native int    elvisAddClassMember(long elvis, String className, String value, String pron, int userId, boolean tryFallbackG2P, int maxProns);
    public native boolean elvisRemoveClassMember(long elvis, String className, String value);
    public native int    elvisAddExternalPronunciation(long elvis, String entry, String pron);
    public native int    elvisAddTransition(long elvis, String constraintId, String srcClass, String dstClass, int priority);
    public native int    elvisDeleteConstraint(long elvis, String constraintId);
    public native int    elvisStartRecognizing(long elvis, String[] activeConstraints, int noTimeout, boolean lowConfidenceOnFailure);
    public native int    elvisStopRecognizing(long elvis, boolean finishProcessing);
    public native int    elvisStartWakeupMode(long elvis, boolean detectCmd, String[] phrasesToSpot, int noTimeout, int maxLeading, int wakeupTimeout, int endSilDblEndp, int endSilLongEndp, int commandTimeout, boolean enableGate);
    public native int    elvisStopWakeupMode(long elvis, String wuwadpPath);

    public native int    elvisStartEndpointing(long elvis, int maxLeading, int maxTrailing, boolean dblSpoke, String repromptMode);
    public native int    elvisProcessEndpointingAudio(long elvis, short[] audio, int numSamples);
    public native int    elvisStopEndpointing(long elvis);
    
    public native int    elvisStartAdaptation(long elvis, String ttsText);
    public native int    elvisProcessAdaptation(long elvis);
    public native int    elvisEndAdaptationSession(long elvis, String basePath, boolean deleteBaseElvis);
    
    public native int    elvisProcessAudio(long elvis, short[] audio, int numSamples);
    public native int    elvisProcessWakeupAudio(long elvis, short[] audio, int numSamples);

    public native int    elvisGetSoundLevel(long elvis);

    public native int    elvisGetChoiceCount(long elvis);
    /**
     * Receives the list that getResult then reads the converted entries from.
     */
    public native int    elvisGetChoiceListEntry(long elvis, int index, List<NbestEntryJni> choices);
    public native int    elvisGetGateConfidence(long elvis);

    /**
     * getWakeupResult calls this with false for the phrase time and true for the command time, and
     * treats -1 as no time available.
     */
    public native int    elvisGetWakeupStartTime(long elvis, boolean dblSpoke);
    public native int    elvisGetWakeupEndTime(long elvis, boolean dblSpoke);
    public native boolean elvisCheckWakeupPhrase(long elvis, String phrase);
    public native int    elvisGetWakeupEntry(long elvis, List<NbestEntryJni> entry);

   
    public native int    elvisEnableRecognitionLogging(long elvis, String logPath, int verbosity, String tag);
    public native int    elvisGetRecognitionLoggingStatus(long elvis);
    public native void   elvisEnableVerboseLogging(boolean enable);
    public native boolean elvisLogMiscInfo(long elvis, String tag, String value);

    public native int    elvisGetMiscLoggingSize(long elvis);
    /**
     * Fills the given byte array, whose length getMiscLogging takes from elvisGetMiscLoggingSize.
     */
    public native int    elvisGetMiscLogging(long elvis, byte[] data);
   
    public native int    elvisReleaseUnusedMemory(long elvis);
    
    /**
     * createBlob returns its result unchanged.
     */
    public native int[]  elvisCreateBlob(long elvis, String[] dynamicPhrases, int nNoReps, int nChainLen, int nMaxItems, int nType, int nMode);
    public native int    elvisForgetBlob(long elvis);
    public native int    elvisEvaluateWakeupPhrase(long elvis, String phrase);    
    public native int    elvisSetTargetCPU(long elvis, String targetCpu);
}
