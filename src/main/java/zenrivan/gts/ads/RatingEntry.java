package zenrivan.gts.ads;

/**
 * One vote given on this device: the face id and its stars as text. Stored with Gson, so the field
 * names are the JSON keys.
 */
public class RatingEntry {
    private String watchFaceId;
    private String rating;

    public RatingEntry(String watchFaceId, String rating) {
        this.watchFaceId = watchFaceId;
        this.rating = rating;
    }

    public String getWatchFaceId() {
        return watchFaceId;
    }

    public String getRating() {
        return rating;
    }

    /**
     * Two hex digits a byte, for example "0F00" gives {0x0F, 0x00}.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
