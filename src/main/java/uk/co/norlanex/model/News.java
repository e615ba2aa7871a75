/*
 * Mutable news item with an int id, a text and an image string, each behind a getter and setter
 * pair with no checks, so unset strings read null and the id reads 0.
 */
package uk.co.norlanex.model;

public class News {
    int mId;
    String mNews;
    private String image;

    public News() {
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    // the news title
    public String getmNews() {
        return mNews;
    }

    public void setmNews(String mNews) {
        this.mNews = mNews;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
