package listener;

/** Marks a receiver of progress. */
public interface ProgressListener {}
