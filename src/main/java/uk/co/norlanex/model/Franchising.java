/*
 * Lists a franchise by company name and minimum investment. Through IndexString it supplies the
 * company name and its upper-cased first letter, which alphabetical indexing can use. mId is set
 * only through setmId and is 0 otherwise.
 */
package uk.co.norlanex.model;

import uk.co.norlanex.view.IndexString;

public class Franchising implements IndexString {
    private String mCompanyName;
    private String mMinimumInvestment;
    private int mId;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    /**
     * mId is not assigned here, so it stays 0.
     */
    public Franchising(String mCompanyName, String mMinimumInvestment) {
        this.mCompanyName = mCompanyName;
        this.mMinimumInvestment = mMinimumInvestment;
    }

    public Franchising() {
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmMinimumInvestment() {
        return mMinimumInvestment;
    }

    public void setmMinimumInvestment(String mMinimumInvestment) {
        this.mMinimumInvestment = mMinimumInvestment;
    }

    /**
     * The ASCII gap 'a' - 'A' is 32; for example, 'b' (98) becomes 'B' (66). Characters outside a
     * to z, such as digits or accented letters, come back unchanged. A null name throws
     * NullPointerException and an empty name throws StringIndexOutOfBoundsException.
     */
    @Override
    public char getFirstChar() {
        char c = mCompanyName.charAt(0);
/* if character is in lower case convert it in to uppercase */
        if (c >= 'a' && c <= 'z') {
            c -= 'a' - 'A';
        }
        return c;
    }

    @Override
    public String getString() {
        return mCompanyName;
    }
}
