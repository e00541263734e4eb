package zenrivan.gts;

/**
 * A built-in face of the companion app that a user's .bin may replace: its name and the skin ids
 * it is stored under, joined with ";".
 */
public class WatchFaceGroup {
    private int id;
    private String title;
    private String ids;

    public WatchFaceGroup(int id, String title, String ids) {
        this.id = id;
        this.title = title;
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returned unsplit, e.g. "100004;100005". Callers split it on ";".
     */
    public String getIds() {
        return ids;
    }
}
