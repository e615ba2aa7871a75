/*
 * Pairs the display text of a link with its link string. Both are mutable and stored without
 * checks.
 */
package uk.co.norlanex.model;

public class Links {
    private String mLinksText;
    private String mLink;

    /**
     * The first argument, mContent, is stored as mLinksText.
     */
    public Links(String mContent, String mLink) {
        this.mLinksText = mContent;
        this.mLink = mLink;
    }

    public String getmLinksText() {
        return mLinksText;
    }

    public void setmLinksText(String mLinksText) {
        this.mLinksText = mLinksText;
    }

    public String getmLink() {
        return mLink;
    }

    public void setmLink(String mLink) {
        this.mLink = mLink;
    }
}
