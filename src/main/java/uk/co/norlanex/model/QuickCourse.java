/*
 * Holds one course-finder row, or a section header when type equals SECTION: company,
 * qualification, region, URL, phone and category. It is Parcelable so it can be passed between
 * components, and it implements IndexString. Unlike the other models, it keys the index on the
 * qualification offered rather than the company name. The Parcel write and the private Parcel
 * constructor share one field order that must not drift.
 */
package uk.co.norlanex.model;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.norlanex.view.IndexString;

public class QuickCourse implements Parcelable,IndexString {
    private String mCompanyName;
    private String qualOffered;
    private String mRegions;
    private String mUrl;
    private String mPhone;
    private int type;
    public static final int SECTION = 1;
    public static final int ITEM = 0;
    private String category;

    /**
     * Argument order is type, company, category, qualification, region, phone, url. This differs
     * from the field order, so callers must follow the signature.
     */
    public QuickCourse(int type, String companyName, String category, String qualOffered, String region, String phone, String url) {
        this.qualOffered = qualOffered;
        mCompanyName = companyName;
        this.category = category;
        mRegions = region;
        this.type = type;
        mUrl = url;
        mPhone = phone;
    }

    /**
     * Leaves every string null and type 0 (ITEM); getFirstChar throws until a qualification is
     * set.
     */
    public QuickCourse() {
    }

    public String getmRegions() {
        return mRegions;
    }

    public void setmRegions(String mRegions) {
        this.mRegions = mRegions;
    }

    public String getQualOffered() {
        return qualOffered;
    }

    public void setQualOffered(String qualOffered) {
        this.qualOffered = qualOffered;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is qualification, URL, region, company, type, category, phone. The private Parcel
     * constructor mirrors it exactly.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(qualOffered);
        out.writeString(mUrl);
        out.writeString(mRegions);
        out.writeString(mCompanyName);
        out.writeInt(type);
        out.writeString(category);
        out.writeString(mPhone);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<QuickCourse> CREATOR
            = new Parcelable.Creator<QuickCourse>() {
        public QuickCourse createFromParcel(Parcel in) {
            return new QuickCourse(in);
        }

        public QuickCourse[] newArray(int size) {
            return new QuickCourse[size];
        }
    };

    /**
     * Reading must follow writeToParcel position by position; any reordering shifts strings into
     * the wrong fields.
     */
    private QuickCourse(Parcel in) {
        qualOffered = in.readString();
        mUrl = in.readString();
        mRegions = in.readString();
        mCompanyName = in.readString();
        type = in.readInt();
        category = in.readString();
        mPhone = in.readString();
    }

    /**
     * The index letter comes from qualOffered. For example, "nebosh" gives 'n', and subtracting 32
     * turns it into 'N'. A null or empty qualification throws.
     */
    @Override
    public char getFirstChar() {
        char c = qualOffered.charAt(0);
/* if character is in lower case convert it in to uppercase */
        if (c >= 'a' && c <= 'z') {
            c -= 'a' - 'A';
        }
        return c;   }

    @Override
    public String getString() {
        return qualOffered;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
