/*
 * Binds SingleByteCharSet to the JDK ISO-8859-5 charset, which supplies all its tables.
 */
package dictionary;

/**
 * ISO-8859-5, as named by the dictionary header line "encoding:ISO-8859-5".
 */
public final class iso_8859_5 extends SingleByteCharSet {
    public iso_8859_5() {
        super("ISO-8859-5");
    }
}
