package uk.co.norlanex.model;

import uk.co.norlanex.view.IndexString;

// A career topic: mId is the topic id, mJobTitle the topic name.
public class Career implements IndexString {
    /**
     * Topic id from the Topics service; IndexString lets the A-Z index group by first letter.
     */
    int mId;
    String mJobTitle;
    private String image;

    public Career() {
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmJobTitle() {
        return mJobTitle;
    }

    public void setmJobTitle(String mJobTitle) {
        this.mJobTitle = mJobTitle;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public char getFirstChar() {
        // A null or empty title is indexed under ' '.
        if (mJobTitle == null || mJobTitle.length() == 0) {
            return ' ';
        }
        char c = mJobTitle.charAt(0);
        /* if character is in lower case convert it in to uppercase */
        if (c >= 'a' && c <= 'z') {
            // ASCII only: 'm' becomes 'M' by subtracting 32; digits and accented letters pass
            // through unchanged.
            c -= 'a' - 'A';
        }
        return c;
    }

    @Override
    public String getString() {
        // Never null; a missing title gives "".
        return mJobTitle != null ? mJobTitle : "";
    }
}
