package zenrivan.gts;

import java.util.Date;

/**
 * The type Watch face details.
 */
public class WatchFaceDetails {

    private String title;
    private String thumbnailUrl;
    private int rating;
    private Date updateDate;
    private Date uploadDate;
    private int votes;
    private int downloads;
    private String category;
    private String author;
    /**
     * False by default when the no-argument constructor is used.
     */
    private boolean enabled = false; //NOPMD
    private int installs;
    private float score;
    private String description;
    /**
     * A boxed Boolean, so it can be null when unknown, unlike enabled.
     */
    private Boolean paid;
    private float stars;
    private String version;
    private String language;
    private int price;

    /**
     * A no-argument constructor, leaving every field at its default, for code that builds the
     * object without the full argument list.
     */
    public WatchFaceDetails() {
    }    /**
     * Instantiates a new Watch face details.
     *
     * @param votes        the votes
     * @param price        the price
     * @param rating       the rating
     * @param stars        the stars
     * @param description  the description
     * @param thumbnailUrl the thumbnail url
     * @param category     the category
     * @param language     the language
     * @param paid         the paid
     * @param author       the author
     * @param enabled      the enabled
     * @param score        the score
     * @param title        the title
     * @param installs     the installs
     * @param downloads    the downloads
     * @param version      the version
     * @param uploadDate   the upload date
     * @param updateDate   the update date
     */
    public WatchFaceDetails(final int votes, final int price, final int rating, final float stars,     /* NOPMD - stars  */
                            final String description,
                            final String thumbnailUrl,                                               /* NOPMD - Lot of parameter */
                            final String category,
                            final String language,
                            final Boolean paid,
                            final String author, final boolean enabled,                       /* NOPMD - Lot of parameter - enabled */
                            final float score, final String title,                                      /* NOPMD - score */
                            final int installs,
                            final int downloads,
                            final String version, final Date uploadDate,                         /* NOPMD - Lot of parameter */
                            final Date updateDate) {


        this.votes = votes;
        this.price = price;
        this.rating = rating;
        this.stars = stars;
        this.description = description;
        this.thumbnailUrl = thumbnailUrl;
        this.category = category;
        this.language = language;
        this.paid = paid;
        this.author = author; //NOPMD
        this.enabled = enabled; //NOPMD
        this.score = score;
        this.title = title; //NOPMD
        this.downloads = downloads;
        // The installs and downloads arguments are adjacent ints, so passing them swapped would
        // not be caught by the compiler.
        this.installs = installs;
        this.version = version;
        this.uploadDate = uploadDate; //NOPMD
        this.updateDate = updateDate; //NOPMD
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets thumbnail url.
     *
     * @return the thumbnail url
     */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Gets rating.
     *
     * @return the rating
     */
    public int getRating() {
        return rating;
    }

    /**
     * Gets upload date.
     *
     * @return the upload date
     */
    public Date getUploadDate() {
        return uploadDate;
    }

    /**
     * Gets update date.
     *
     * @return the update date
     */
    public Date getUpdateDate() {
        return updateDate;
    }

    /**
     * Gets votes.
     *
     * @return the votes
     */
    public int getVotes() {
        return votes;
    }

    /**
     * Gets downloads.
     *
     * @return the downloads
     */
    public int getDownloads() {
        return downloads;
    }

    /**
     * Gets installs.
     *
     * @return the installs
     */
    public int getInstalls() {
        return installs;
    }

    /**
     * Gets category.
     *
     * @return the category
     */
    public String getCategory() {
        return category;
    }

    /**
     * Gets author.
     *
     * @return the author
     */
    public String getAuthor() {
        return author; //NOPMD
    }

    /**
     * Is enabled boolean.
     *
     * @return the boolean
     */
    public boolean isEnabled() {
        return enabled; //NOPMD
    }

    /**
     * Gets score.
     *
     * @return the score
     */
    public float getScore() {
        return score;
    }

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
        return description; //NOPMD
    }

    /**
     * Gets paid.
     *
     * @return the paid
     */
    public Boolean getPaid() {
        // May return null; unboxing it into a boolean would throw.
        return paid;
    }

    /**
     * Gets stars.
     *
     * @return the stars
     */
    public float getStars() {
        return stars;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets rating.
     *
     * @param rating the rating
     */
    public void setRating(final int rating) {
        this.rating = rating;
    }

    /**
     * Sets votes.
     *
     * @param votes the votes
     */
    public void setVotes(final int votes) {
        this.votes = votes;
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled; //NOPMD
    }

    /**
     * Sets score.
     *
     * @param score the score
     */
    public void setScore(final float score) {
        this.score = score;
    }

    /**
     * Sets stars.
     *
     * @param stars the stars
     */
    public void setStars(final float stars) {
        this.stars = stars;
    }

}
