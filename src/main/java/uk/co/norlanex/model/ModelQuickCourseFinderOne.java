/*
 * Holds a course provider's company name, qualifications, region, phone and URL. It is Parcelable
 * so it can be passed between Android components, and it implements IndexString keyed on the
 * company name. The Parcel write and the private Parcel constructor depend on the same field
 * order, so the five strings must be written and read in one sequence. The no-argument constructor
 * leaves every field null; getFirstChar then throws until setmComName supplies a name.
 */
package uk.co.norlanex.model;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.norlanex.view.IndexString;

public class ModelQuickCourseFinderOne implements Parcelable,IndexString {
    private String mComName;
    private String mQualificationOffered;
    private String mRegion;
    private String mPhoneNum;
    private String mUrl;

    public ModelQuickCourseFinderOne() {
    }

    public  ModelQuickCourseFinderOne(String mComName, String mQualificationOffered, String mRegion, String mPhoneNum, String mUrl) {
        this.mComName = mComName;
        this.mQualificationOffered = mQualificationOffered;
        this.mRegion = mRegion;
        this.mPhoneNum = mPhoneNum;
        this.mUrl = mUrl;
    }

    public String getmComName() {
        return mComName;
    }

    public void setmComName(String mComName) {
        this.mComName = mComName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmPhoneNum() {
        return mPhoneNum;
    }

    public void setmPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public String getmRegion() {
        return mRegion;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public String getmQualificationOffered() {
        return mQualificationOffered;
    }

    public void setmQualificationOffered(String mQualificationOffered) {
        this.mQualificationOffered = mQualificationOffered;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is name, qualifications, region, phone, URL. The private Parcel constructor
     * must read them in that same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mComName);
        out.writeString(mQualificationOffered);
        out.writeString(mRegion);
        out.writeString(mPhoneNum);
        out.writeString(mUrl);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ModelQuickCourseFinderOne> CREATOR
            = new Parcelable.Creator<ModelQuickCourseFinderOne>() {
        public ModelQuickCourseFinderOne createFromParcel(Parcel in) {
            return new ModelQuickCourseFinderOne(in);
        }

        public ModelQuickCourseFinderOne[] newArray(int size) {
            return new ModelQuickCourseFinderOne[size];
        }
    };

    /**
     * Reads the values back in the same sequence writeToParcel used; a mismatch would silently
     * shift the values between fields.
     */
    private ModelQuickCourseFinderOne(Parcel in) {
        mComName = in.readString();
        mQualificationOffered = in.readString();
        mRegion = in.readString();
        mPhoneNum = in.readString();
        mUrl = in.readString();
    }

    /**
     * Index letter taken from the company name. Only ASCII a to z are changed, by subtracting 32,
     * so 'm' becomes 'M'; other characters stay as they are. A null or empty name throws.
     */
    @Override
    public char getFirstChar() {
        char c = mComName.charAt(0);
/* if character is in lower case convert it in to uppercase */
        if (c >= 'a' && c <= 'z') {
            c -= 'a' - 'A';
        }
        return c;    }

    @Override
    public String getString() {
        return mComName;
    }
}
