/*
 * Abstract output buffer carrying a public timestamp; each subclass defines its own release.
 */
package com.solnolin.video.exoplayer.util.extensions;

public abstract class OutputBuffer extends Buffer {

  public long timestampUs;

  public abstract void release();

}
