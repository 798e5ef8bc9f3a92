/*
 * Decoder contract over buffers: dequeue and queue inputs, dequeue outputs, each step may throw E.
 */
package com.solnolin.video.exoplayer.util.extensions;

public interface Decoder<I, O, E extends Exception> {
  I dequeueInputBuffer() throws E;
  void queueInputBuffer(I inputBuffer) throws E;
  O dequeueOutputBuffer() throws E;
  void flush();
  void release();
}
