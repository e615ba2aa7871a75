/*
 * Holds one article's ids (article, topic, region), its image, title, publish date, description
 * and content. It has no explicit constructor, so the ids start at 0 and the strings at null until
 * their setters run. mPublishDate is stored as text, and nothing here parses or checks it.
 */
package uk.co.norlanex.model;

public class MoreArtical {

    private int mArticleId;
    /**
     * mTopicId and mRegionId are stored as plain ints with no check on their range.
     */
    private int mTopicId;
    private int mRegionId;
    private String image;
    private String mArticleTitle;
    private String mPublishDate;
    private String mDes;
    private String mContent;

    public int getmArticleId() {
        return mArticleId;
    }

    public void setmArticleId(int mArticleId) {
        this.mArticleId = mArticleId;
    }

    public int getmTopicId() {
        return mTopicId;
    }

    public void setmTopicId(int mTopicId) {
        this.mTopicId = mTopicId;
    }

    public int getmRegionId() {
        return mRegionId;
    }

    public void setmRegionId(int mRegionId) {
        this.mRegionId = mRegionId;
    }

    public String getmArticleTitle() {
        return mArticleTitle;
    }

    public void setmArticleTitle(String mArticleTitle) {
        this.mArticleTitle = mArticleTitle;
    }

    public String getmPublishDate() {
        return mPublishDate;
    }

    public void setmPublishDate(String mPublishDate) {
        this.mPublishDate = mPublishDate;
    }

    public String getmDes() {
        return mDes;
    }

    public void setmDes(String mDes) {
        this.mDes = mDes;
    }

    public String getmContent() {
        return mContent;
    }

    public void setmContent(String mContent) {
        this.mContent = mContent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
