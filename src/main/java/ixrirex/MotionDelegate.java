package ixrirex;

/**
 * Combines BaseDelegate and listener.ProgressListener into one type, adding no members.
 */
public interface MotionDelegate extends BaseDelegate, listener.ProgressListener {}
