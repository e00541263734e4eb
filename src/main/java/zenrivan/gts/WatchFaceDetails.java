package zenrivan.gts;

import java.util.Date;

/**
 * The type Watch face details.
 */
public class WatchFaceDetails {

    private String author;
    private String features;
    private int rating;
    private Date lastCommentDate;
    private Date uploadDate;
    private int votes;
    private int downloads;
    private String name;
    private String previewUrl;
    /**
     * False by default when the no-argument constructor is used.
     */
    private boolean favorite = false; //NOPMD
    private int installs;
    private float score;
    private String country;
    /**
     * A boxed Boolean, so it can be null when unknown, unlike favorite.
     */
    private Boolean newFace;
    private float stars;
    private String tags;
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
     * @param country      the country
     * @param features     the features
     * @param name         the name
     * @param language     the language
     * @param newFace      the new face
     * @param previewUrl   the preview url
     * @param favorite     the favorite
     * @param score        the score
     * @param author       the author
     * @param installs     the installs
     * @param downloads    the downloads
     * @param tags         the tags
     * @param uploadDate   the upload date
     * @param lastCommentDate the last comment date
     */
    public WatchFaceDetails(final int votes, final int price, final int rating, final float stars,     /* NOPMD - stars  */
                            final String country,
                            final String features,                                               /* NOPMD - Lot of parameter */
                            final String name,
                            final String language,
                            final Boolean newFace,
                            final String previewUrl, final boolean favorite,                       /* NOPMD - Lot of parameter - favorite */
                            final float score, final String author,                                      /* NOPMD - score */
                            final int installs,
                            final int downloads,
                            final String tags, final Date uploadDate,                         /* NOPMD - Lot of parameter */
                            final Date lastCommentDate) {


        this.votes = votes;
        this.price = price;
        this.rating = rating;
        this.stars = stars;
        this.country = country;
        this.features = features;
        this.name = name;
        this.language = language;
        this.newFace = newFace;
        this.previewUrl = previewUrl; //NOPMD
        this.favorite = favorite; //NOPMD
        this.score = score;
        this.author = author; //NOPMD
        this.downloads = downloads;
        // The installs and downloads arguments are adjacent ints, so passing them swapped would
        // not be caught by the compiler.
        this.installs = installs;
        this.tags = tags;
        this.uploadDate = uploadDate; //NOPMD
        this.lastCommentDate = lastCommentDate; //NOPMD
    }

    /**
     * Gets author.
     *
     * @return the author
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Gets features.
     *
     * @return the features
     */
    public String getFeatures() {
        return features;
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
     * Gets last comment date.
     *
     * @return the last comment date
     */
    public Date getLastCommentDate() {
        return lastCommentDate;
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
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets preview url.
     *
     * @return the preview url
     */
    public String getPreviewUrl() {
        return previewUrl; //NOPMD
    }

    /**
     * Is favorite boolean.
     *
     * @return the boolean
     */
    public boolean isFavorite() {
        return favorite; //NOPMD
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
     * Gets country.
     *
     * @return the country
     */
    public String getCountry() {
        return country; //NOPMD
    }

    /**
     * Is new boolean.
     *
     * @return the boolean
     */
    public Boolean isNew() {
        // May return null; unboxing it into a boolean would throw.
        return newFace;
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
     * Gets tags.
     *
     * @return the tags
     */
    public String getTags() {
        return tags;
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
     * Sets favorite.
     *
     * @param favorite the favorite
     */
    public void setFavorite(final boolean favorite) {
        this.favorite = favorite; //NOPMD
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
