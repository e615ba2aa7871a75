/*
 * Carries a topic's id, name, description and image string. It has no explicit constructor, so
 * every field starts as 0 or null until its setter is called.
 */
package uk.co.norlanex.model;

public class HomeArticle {
    int mId;
    String mTopicDes;
    String mTopicName;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getmTopicDes() {
        return mTopicDes;
    }

    public void setmTopicDes(String mTopicDes) {
        this.mTopicDes = mTopicDes;
    }

    public String getmTopicName() {
        return mTopicName;
    }

    public void setmTopicName(String mTopicName) {
        this.mTopicName = mTopicName;
    }

    /**
     * Returns 0 if setmId has not been called.
     */
    public int getmId() {

        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }
}
