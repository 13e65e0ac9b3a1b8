package com.ixnotec.dragon.toolkit.vocalizer;

import android.os.Handler;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSink;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.audio.sources.QueuingAudioSource;
import com.ixnotec.dragon.toolkit.audio.sources.SingleSinkSource;
import com.ixnotec.dragon.toolkit.util.internal.ArgumentChecks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Generates {@link AudioSource}s that play text as well as {@link AudioSource}s.
 * Earcons are marked in the text with tags of the form ESC\earcon=&lt;EarconName&gt;\.
 */
public class EarconTtsAudioSource extends SingleSinkSource<AudioChunk> {

    /**
     * Interface for listening to the {@link EarconTtsAudioSource}
     * generation session.
     */
    public interface Listener {
        /**
         * Called when the session has been started.
         */
        void onStarted(EarconTtsAudioSource source);

        /**
         * Called when the session has been stopped without a TTS generation error.
         */
        void onStopped(EarconTtsAudioSource source);
        
        /**
         * Called when the session has been stopped after a TTS generation error.
         */
        void onError(EarconTtsAudioSource source);
    }
    
    /**
     * One piece of the parsed input: exactly one of text or audioSource is set, text for TTS and
     * audioSource for an earcon.
     */
    private final class Segment {
        String text;
        AudioSource<AudioChunk> audioSource;
        
        Segment(String text, AudioSource<AudioChunk> audioSource) {
            this.text = text;
            this.audioSource = audioSource;
        }
    }

    /**
     * State of one start() call; set to null by stop(), which is what lets start() run again.
     */
    final class Session {
        Listener listener;
        boolean failed;
        QueuingAudioSource<AudioChunk> source;
    }

    private final AudioType audioType;
    final Handler handler;

    boolean stopped;

    Session session;

    private final AudioSink<AudioChunk> forwardingSink;
    AudioSink<AudioChunk> sink2;

    /**
     * Constructs a Text-To-Speech audio source.
     * 
     * @param audioType the audio type used by the vocalizer
     */
    public EarconTtsAudioSource(AudioType audioType) {
        ArgumentChecks.checkNotNull("audioType", audioType);
        this.stopped = false;
        this.audioType = audioType;
        this.handler = new Handler();
        this.forwardingSink = new AudioSink<AudioChunk>() {

            @Override
            public final void chunksAvailable(AudioSource<AudioChunk> source) {
                // The session.source check drops callbacks from a queuing source left over from an
                // earlier session, so only the current session reaches the downstream sink.
                if (sink2 != null && session.source == source) {
                    sink2.chunksAvailable(EarconTtsAudioSource.this);
                }
            }

            @Override
            public final void framesDropped(AudioSource<AudioChunk> source) {
                if (sink2 != null && session.source == source) {
                    sink2.framesDropped(EarconTtsAudioSource.this);
                }
            }

            @Override
            public final void sourceClosed(AudioSource<AudioChunk> source) {
                // Marking stopped here keeps stop() from sending a second sourceClosed to the same
                // sink.
                if (sink2 != null && session.source == source) {
                    stopped = true;
                    sink2.sourceClosed(EarconTtsAudioSource.this);
                }
            }
        };
    }

    /**
     * Starts vocalization of text and audio sources (based on earcon tags provided).
     * 
     * The text provided is checked for tags of the form ESC\earcon=&lt;EarconName&gt;\ and the matched segments
     * of text are replaced with the audio sources mapped to those earcon names.
     * 
     * The remaining segments of text that are not replaced with earcons are used to generate TTS from the
     * {@link Vocalizer}.
     * 
     * @param earconMap specifies the earcon audio sources that will substitute for the text
     * @param listener listener to notify of the session state
     * 
     * @throws IllegalArgumentException if no audio source is provided for an earcon name found in the text
     */
    public void start(final Vocalizer vocalizer, String text, final Map<String, AudioSource<AudioChunk>> earconMap, 
            Listener listener) {
        // Only one session at a time; stop() must be called before starting again.
        ArgumentChecks.checkState(this, session == null, "There is an ongoing session.");
        ArgumentChecks.checkNotNull("vocalizer", vocalizer);
        ArgumentChecks.checkNotNull("text", text);
        ArgumentChecks.checkNotNull("earconSourceMap", earconMap);

        List<Segment> segments = new ArrayList<Segment>();
        
        // Matches ESC, a backslash, "earcon=", a name with no backslash, and a closing backslash.
        // The name is group 2, and an empty name is looked up as "".
        Pattern tagPattern = Pattern.compile("\u001b\\\\(earcon)=([^\\\\]*)\\\\");
        Matcher m = tagPattern.matcher(text);
        int lastMatchEnd = 0;
        while (m.find()) {
            // Text between two adjacent tags is empty, so no text segment is made and two earcons
            // play back to back.
            if (m.start() > lastMatchEnd) {
                String textSegment = text.substring(lastMatchEnd, m.start());
                if (textSegment.length() > 0) {
                    Segment textSegObj = new Segment(textSegment, null);
                    segments.add(textSegObj);
                }
            }
            
            String tagName = m.group(2);
            AudioSource<AudioChunk> earconSource = earconMap.get(tagName);
            // Parsing fails before any session state is touched, so an unknown earcon name leaves
            // this source idle and reusable.
            if (earconSource == null) {
                throw new IllegalArgumentException(String.format(
                        "No Audio Source provided for Earcon Name [%s].", tagName));
            }
            
            Segment earconSegObj = new Segment(null, earconSource);
            segments.add(earconSegObj);
            // For example, with "Hi" + tag + "!" the tag covers 2..n, and the tail "!" is taken
            // from n below.
            lastMatchEnd = m.end();
        }
        
        if (text.length() > lastMatchEnd) {
            final String textSegment = text.substring(lastMatchEnd);
            if (textSegment.length() > 0) {
                segments.add(new Segment(textSegment, null));
            }
        }
        
        // This runs before the session is created, so a type mismatch throws with no session left
        // open.
        validateAudioTypes(vocalizer, segments);
        
        //Initialize the session object and queuing source
        final QueuingAudioSource<AudioChunk> queuingSource =
                new QueuingAudioSource<AudioChunk>(audioType, true);
        session = new Session();
        session.listener = listener;
        session.source = queuingSource;
        session.failed = false;
        final Session currentSession = session;
        // The sink is connected before any source is queued, so no chunk notification from the
        // queue is missed.
        forwardingSink.connectAudioSource(queuingSource);
        stopped = false;
        if (listener != null) {
            listener.onStarted(this);
        }

        //Set up segments (generate TTS for text segments, get audio directly for earcon segments) 
        //and queue them in the queuing audio source in the same order as in the original text string.
        for (Segment seg : segments) {
            AudioSource<AudioChunk> audioSource = null;
            if (seg.text != null) {
                audioSource = vocalizer.generateTts(seg.text, new Vocalizer.TtsListener() {
                    @Override
                    public void ttsGenerationStarted(String text, Object token, Vocalizer vocalizer) { }                    
                    @Override
                    public void ttsGenerationFinished(String text, Object token, Vocalizer vocalizer, boolean success) {
                        // The callback may arrive on a generator thread; stop() is posted to this
                        // object's handler thread. Any failed text segment flags the whole
                        // session, so stop() reports onError instead of onStopped.
                        if (!success && session == currentSession) {
                            currentSession.failed = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (session == currentSession) {
                                        stop();
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void ttsStreamingStarted(String text, Object token, Vocalizer vocalizer) { }
                    @Override
                    public void ttsStreamingFinished(String text, Object token, Vocalizer vocalizer) { }
                }, null);
            } else if (seg.audioSource != null) {
                audioSource = seg.audioSource;
            }

            // A segment with neither text nor an audio source is skipped.
            if (audioSource != null) {
                queuingSource.queue(audioSource);
            }
        }
    }

    /**
     * Checks that the vocalizer and the earcon sources have the audio type of this source.
     */
    private void validateAudioTypes(Vocalizer vocalizer, List<Segment> segments) {
        final AudioType vocalizerAudioType = vocalizer.getAudioType();
        ArgumentChecks.checkArgument("Vocalizer", "a supported audio type",
                audioType.equals(vocalizerAudioType));
        
        for (Segment seg : segments) {
            if (seg.audioSource != null) {
                final AudioType sourceAudioType = seg.audioSource.getAudioType();
                ArgumentChecks.checkArgument("Recorder Source", "a supported audio type",
                        audioType.equals(sourceAudioType));
            }
        }        
    }

    /**
     * Stops the audio source.
     * Consecutive calls to this method are a no-op.
     */
    public void stop() {
        // Disconnecting first stops queued-source callbacks while the listener is being notified.
        forwardingSink.disconnectAudioSource();
        
        if(session != null) {
            if(session.listener != null) {
                if (session.failed) {
                    session.listener.onError(this);
                } else {
                    session.listener.onStopped(this);                    
                }
            }
            // Clearing the session makes a repeated call skip the listener, and makes
            // getAudioChunk return null and getChunksAvailable return 0.
            session = null;
        }

        // The stopped flag guarantees the sink gets sourceClosed at most once, whether it came
        // from the queue or from here.
        if(sink2 != null && !stopped) {
            sink2.sourceClosed(this);
            stopped = true;
        }
    }

    @Override
    protected AudioChunk getAudioChunk() {
        return session != null
                ?
                session.source.getAudioChunkForSink(forwardingSink)
                : null;
    }

    @Override
    protected void onSinkConnected(final AudioSink<AudioChunk> sink) {
        this.sink2 = sink;
    }

    @Override
    protected void onSinkDisconnected(final AudioSink<AudioChunk> sink) {
        // This calls stop(), so losing the sink ends the session.
        if (sink2 == sink) {
            sink2 = null;
            stop();
        }
    }

    /**
    @return The {@link AudioType} required to provide text and audio sources.
     */
    @Override
    public AudioType getAudioType() {
        return audioType;
    }

    @Override
    public boolean isActive() {
        return !stopped;
    }

    @Override
    public int getChunksAvailable() {
        return session != null
                ?
                session.source.getChunksAvailable()
                : 0;
    }
}
