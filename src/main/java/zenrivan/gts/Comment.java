package zenrivan.gts;

/**
 * One comment on a face, as the server sends it. Its title, shown in bold above the text, is the
 * date it was written; parentId is 0 for a top-level comment, else the id of the comment it
 * answers.
 */
public class Comment {
    private int id;
    private String watchFaceId;
    private String text;
    private String date;
    private int parentId;
    private boolean read;

    /**
     * Values are stored as given, with no null checks.
     */
    public Comment(int id, String watchFaceId, String text, String date, int parentId, boolean read) {
        this.id = id;
        this.watchFaceId = watchFaceId;
        this.text = text;
        this.date = date;
        this.parentId = parentId;
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getText() {
        return text;
    }

    /**
     * The title is the date string exactly as received. Nothing here formats it.
     */
    public String getTitle() {
        return date;
    }
}
