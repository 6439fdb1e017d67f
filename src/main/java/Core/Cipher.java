package Core;

/**
 * The score message's payload encoding: each byte is XORed with the key, repeated over the data,
 * and written as two hexadecimal digits, so the result travels as text. decrypt is the reader of
 * the game's hidden literals, which this build leaves as they are.
 */
public final class Cipher {
    /**
     * Lower-case digits, so every byte becomes two lower-case characters.
     */
    private static final String HEX = "0123456789abcdef";
    private final byte[] key;

    public Cipher() {
        this(new byte[0]);
    }

    public Cipher(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) {
        byte[] output = new byte[data.length * 2];
        for (int i = 0; i < data.length; ++i) {
            // An empty key skips the XOR, which also avoids i % 0. The mask keeps 0 to 255: 0x4A
            // with key byte 0x0F gives 0x45, written "45".
            int value = (this.key.length == 0 ? data[i] : data[i] ^ this.key[i % this.key.length]) & 0xff;
            output[2 * i] = (byte) HEX.charAt(value >> 4);
            output[2 * i + 1] = (byte) HEX.charAt(value & 0x0f);
        }
        return output;
    }

    /** Stand-in: gives the literal back undecoded. */
    public byte[] decrypt(byte[] data) {
        return data;
    }
}
