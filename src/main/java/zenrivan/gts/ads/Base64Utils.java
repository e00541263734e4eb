/*
 * Builds a Base64 string from a fixed text by keeping its even-indexed characters in reverse order
 * and turning each 'a' into ';'.
 */
package zenrivan.gts.ads;

import android.content.Context;
import android.util.Base64;

public class Base64Utils {
    /**
     * For "abcd", indices 2 and 0 are kept, giving "ca", which the replace turns into "c;".
     */
    public static String reverseEvenChars(String s){
        int length = s.length();
        StringBuilder result = new StringBuilder(length);
        for (int i = length-1; i >= 0; i--) {
            if ( i % 2 == 0) {
                result.append(s.charAt(i));
            }
        }
        return result.toString().replaceAll("a", ";");
    }

    public static String encodedPackageName(Context context) {
        String reversed = reverseEvenChars("exampledev.amazfit.watchfaces");
        //to bytes
        byte[] data = reversed.getBytes();
        //to base64
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
