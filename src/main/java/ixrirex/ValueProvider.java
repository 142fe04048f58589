/*
 * Joins BaseProvider and source.ValueSource, adding an untyped get method.
 */
package ixrirex;

public interface ValueProvider extends BaseProvider, source.ValueSource {

    /** Returns the current value. */
    Object get();
}
