// Stand-in for the Encryption library (not served here). It decodes nothing: decryptOrNull hands its
// argument back unchanged, so the ciphered resources hold this machine's plain stand-in settings.
package se.simbio.encryption;

public class Encryption {
    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return data;
    }
}
