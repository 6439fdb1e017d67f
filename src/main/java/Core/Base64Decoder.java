package Core;

/**
 * Stand-in for the reader of the game's hidden literals (MessageBox.decodeLiteral): it gives the
 * literal back undecoded.
 */
public final class Base64Decoder {
    /**
     * Returns the very array passed in, so a change to either shows in both.
     */
    public byte[] decode(byte[] data) {
        return data;
    }
}
