/*
 * Sends every log call to logcat under the tag DriverMode, prefixed by the calling file, line and
 * method, and copies the message to an optional UTF-8 file once startFileLogging has opened one.
 * The file copy exists only when a marker file named logToFile is in the config directory at
 * start; before then, and after stopFileLogging, file writes are skipped. Two audio helpers record
 * an audio source to a timestamped .pcm file in the log directory: one attaches the file sink
 * directly and the other tees the source so the caller gets the audio back.
 */
package zte.com.cn.driver.mode.utils;

import android.os.Environment;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.pipes.BufferingPipe;
import com.ixnotec.dragon.toolkit.audio.pipes.DuplicatorPipe;
import com.ixnotec.dragon.toolkit.audio.sinks.FilePlayerSink;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import zte.com.cn.driver.mode.service.DMApplication;

public final class DMLog {
    private static LogFileWriter fileLogger = new LogFileWriter();
    
    /**
     * In the new stack trace, index 0 is callerTag and index 1 is the DMLog method, so index 2
     * names the code that called DMLog. The result has the form File.java[line](method): . A call
     * made from inside another DMLog method, such as saveAudioToFile, names that method instead.
     */
    private static String callerTag() {
        Throwable t = new Throwable();
        StackTraceElement s = t.getStackTrace()[2];
        return s.getFileName() +"[" + s.getLineNumber()+"]("+s.getMethodName()+"): ";
    }
    
    /**
     * The full stack trace goes only to logcat. The file gets just getMessage(), written as the
     * text "null" when the throwable has no message. t must not be null.
     */
    public static void logError(Throwable t) {
        Log.e("DriverMode", callerTag() + Log.getStackTraceString(t));
        writeToFile( t.getMessage() );
    }   
 
    /**
     * logInfo and logDebug write the untagged message to the file. logVerbose, logWarn and
     * logErrorMessage write the caller-tagged one. All five drop null messages.
     */
    public static void logInfo( final String msg ) {
    	if( msg != null ) {
            Log.i("DriverMode", callerTag() + msg);
            writeToFile( msg );
    	}
    }
    
    public static void logDebug( final String msg ) {
    	if( msg != null ) {
    	    Log.d( "DriverMode", callerTag() + msg);
            writeToFile( msg );
    	}
    }
    
    public static void logVerbose( final String msg ) {
    	if( msg != null ) {
    	    String newMsg = callerTag() + msg;
    	    Log.v( "DriverMode", newMsg );
            writeToFile( newMsg );
    	}
    }
    
    public static void logWarn(final String msg) {
    	if( msg != null ) {
    	    String newMsg = callerTag() + msg;
            Log.w( "DriverMode", newMsg );
            writeToFile( newMsg );
    	}
    }
    
    public static void logErrorMessage( final String msg ) {
    	if( msg != null ) {
    	    String newMsg = callerTag() + msg;
            Log.e( "DriverMode", newMsg );
            writeToFile( newMsg );
    	}
    }
    
    /**
     * Prints the stack trace to standard error rather than under the DriverMode tag, with no
     * caller tag. Only the message reaches the file.
     */
    public static void logException( final Exception ex ) {
    	if( ex != null ) {
            ex.printStackTrace();
            writeToFile( ex.getMessage() );
    	}
    }
    
    /**
     * Must run before messages can appear in the file; earlier writes are skipped because the
     * writer is still null.
     */
    public static void startFileLogging() {
        LogcatRecorder.getInstance( DMApplication.getAppContext() ).start();
        fileLogger.start();
    }
    
    private static void writeToFile( final String msg ) {
        fileLogger.write( msg );
    }
    
    public static void stopFileLogging() {
        // Closes the file before stopping the recorder, the reverse of the start order.
        fileLogger.stop();
        LogcatRecorder.getInstance( DMApplication.getAppContext() ).stop();
    }
    
    /**
     * Built anew on each call from external storage, the DrivingModeLog folder and
     * DMApplication.getCurrentText(). It always ends in a separator, so file names can be appended
     * directly. The directory is not created here.
     */
    public static String getLogDirectory() {
        String dir =  Environment.getExternalStorageDirectory().getAbsolutePath() 
                + File.separator + "DrivingModeLog" + File.separator  + DMApplication.getCurrentText() + File.separator;
        return dir;
    }
    
    public static void saveAudioToFile( final AudioSource<AudioChunk> inSource, final String filenamePrefix ) {
        DMLog.logDebug( "called , inSource=" + inSource + "; filename=" + filenamePrefix );
        String now = TimeFormatUtil.getCurrentDateTime();
        // The name has the form prefix_time.pcm in the log directory, with the time taken from
        // TimeFormatUtil at the moment of the call.
        String fileName = DMLog.getLogDirectory() + filenamePrefix + "_" + now + ".pcm";
        DMLog.logInfo( "splitAudioToFile...:" + fileName );
        
        // The sink is connected straight to inSource and started. No handle is returned, so the
        // caller cannot reach the sink later.
        FilePlayerSink playerSink = new FilePlayerSink( inSource.getAudioType(), fileName, true );
        playerSink.connectAudioSource( inSource );
        playerSink.startPlaying();
    }
    
    public static AudioSource<AudioChunk> teeAudioSource( AudioSource<AudioChunk> inSource, final String filenamePrefix ) {
        DMLog.logDebug( "called , inSource=" + inSource + "; filename=" + filenamePrefix );
       
        String now = TimeFormatUtil.getCurrentDateTime();
        String fileName = DMLog.getLogDirectory() + filenamePrefix + "_" + now + ".pcm";
        DMLog.logInfo( "splitAudioToFile...:" + fileName );
        
        // The duplicator splits inSource into two branches. One branch feeds the file sink, which
        // starts at once. The other feeds a buffering pipe that is returned, for the caller to
        // read instead of inSource.
        DuplicatorPipe<AudioChunk> p = new DuplicatorPipe<AudioChunk>();
        p.connectAudioSource( inSource );
        BufferingPipe<AudioChunk> b = new BufferingPipe<AudioChunk>( inSource.getAudioType() );
        b.connectAudioSource( p );
        FilePlayerSink playerSink = new FilePlayerSink( inSource.getAudioType(), fileName, true );
        playerSink.connectAudioSource( p );
        playerSink.startPlaying();
        return b;
    }
    
    /**
     * Holds the optional log file writer. writer stays null unless start found the marker and
     * opened the file, and every write checks it first.
     */
    private static class LogFileWriter {
        private Writer writer;
        
        public void start() {
            LogcatRecorder.getInstance( DMApplication.getAppContext() ).start();
            
            // The marker is checked on every start, so creating or deleting logToFile takes effect
            // at the next startFileLogging.
            boolean extraLogEnabled = new File( StorageUtils.getConfigDirPath() + "logToFile" ).exists();
            if( extraLogEnabled ) {
                try {
                    File dir = new File( getLogDirectory() );
                    // The file name repeats the directory's own name; for example, a directory
                    // named run1 holds run1extra.log.
                    File logFile = new File( dir, dir.getName() + "extra.log" );
                    Log.d( "DriverMode", "extra file:" + logFile.getAbsolutePath() );
                    if( !logFile.exists() ) {
                        boolean ret = logFile.createNewFile();
                        Log.d( "DriverMode", "createNewFile:" + ret );
                    }
                    // FileOutputStream without the append flag truncates an existing log, so each
                    // start begins with an empty file. An IOException only prints a stack trace
                    // and leaves writer null.
                    writer = new OutputStreamWriter( new FileOutputStream( logFile ), "utf-8" );
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }
            }
        }
        
        public void stop(){
            if( writer != null ) {
                try {
                    writer.close();
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }
                // Clearing writer after close makes later writes do nothing and lets start open a
                // fresh file.
                writer = null;
            }
        }
        
        /**
         * Appends a newline to each message. Nothing is flushed here, so text can stay in the
         * writer's buffer until close.
         */
        private void write( final String msg ) {
            if( writer != null ) {
                try {
                    writer.write( msg + "\n" );
                } catch( IOException ex ) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
