/*
 * Stand-in for the toolkit's duplicator pipe (vendor class, not in the tree): every connected sink
 * gets every chunk.
 */
package com.ixnotec.dragon.toolkit.audio.pipes;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;

public class DuplicatorPipe<T extends AbstractAudioChunk> extends BufferingPipe<T> {
}
