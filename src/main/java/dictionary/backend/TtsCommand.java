/*
 * Holds one speech request as a fixed pair of command type and text to speak.
 */
package dictionary.backend;

public final class TtsCommand {

    public final String text; 
    public final Constants.TtsCommandType type;

    public TtsCommand(final Constants.TtsCommandType type, final String text) {

        this.text = text;
        this.type = type;
    }
}
