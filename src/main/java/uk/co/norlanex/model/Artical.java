/*
 * Pairs a title with its content text as a mutable value object. Both values are set through the
 * constructor and can be replaced later; no checks are done.
 */
package uk.co.norlanex.model;

public class Artical {
    private String mArticalTitle;
    private String mArticalContent;

    public String getmArticalTitle() {
        return mArticalTitle;
    }

    public void setmArticalTitle(String mArticalTitle) {
        this.mArticalTitle = mArticalTitle;
    }

    public String getmArticalContent() {
        return mArticalContent;
    }

    public void setmArticalContent(String mArticalContent) {
        this.mArticalContent = mArticalContent;
    }

    public Artical(String mArticalTitle, String mArticalContent) {
        this.mArticalTitle = mArticalTitle;
        this.mArticalContent = mArticalContent;
    }
}
