/*
 * Groups a Drawable with name, rank and years-of-service strings, all mutable through setters and
 * stored without checks.
 */
package uk.co.norlanex.model;

import android.graphics.drawable.Drawable;

public class CaseStudy {
    private Drawable mDrawable;
    private String mName;
    private String mYearsOfSer;
    private String mRank;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public Drawable getmDrawable() {
        return mDrawable;
    }

    public void setmDrawable(Drawable mDrawable) {
        this.mDrawable = mDrawable;
    }

    public String getmYearsOfSer() {
        return mYearsOfSer;
    }

    public void setmYearsOfSer(String mYearsOfSer) {
        this.mYearsOfSer = mYearsOfSer;
    }

    public String getmRank() {
        return mRank;
    }

    public void setmRank(String mRank) {
        this.mRank = mRank;
    }

    /**
     * The argument order is drawable, name, rank, years, so rank comes before years even though
     * the fields are declared the other way round; callers that swap them store the values in the
     * wrong fields.
     */
    public CaseStudy(Drawable mDrawable, String mName, String mRank, String mYearsOfSer) {
        this.mName = mName;
        this.mDrawable = mDrawable;
        this.mRank = mRank;
        this.mYearsOfSer = mYearsOfSer;
    }
}
