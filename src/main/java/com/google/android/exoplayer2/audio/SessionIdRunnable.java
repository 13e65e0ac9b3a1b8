/*
 * Posted by dispatchSessionId; when the handler runs it, the captured session id goes to the
 * listener's onAudioSessionId.
 */
package com.google.android.exoplayer2.audio;

class SessionIdRunnable implements Runnable {

    final AudioEventListener.EventDispatcher dispatcher;

    final int sessionId;

    SessionIdRunnable(AudioEventListener.EventDispatcher dispatcher, int sessionId) {
        this.dispatcher = dispatcher;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        dispatcher.listener.onAudioSessionId(sessionId);
    }
}
