/*
 * Holds one job listing, or a section header when type equals SECTION, for list screens. It is
 * Parcelable so that it can travel between Android components, and it implements IndexString keyed
 * on the job title. Each constructor fills a different subset of fields, leaving the rest null or
 * 0. writeToParcel and the private Parcel constructor must list the fields in the same order,
 * because a Parcel is read back by position.
 */
package uk.co.norlanex.model;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.norlanex.view.IndexString;

public class JobFragmentModel implements Parcelable, IndexString {
    private String mJobTitle;
    private String mSalary;
    private String mTown;
    private String mJobDes;
    private String mCompanyName;
    private int mJobId;
    private String category;
    private int type;
    public static final int SECTION = 1;
    public static final int ITEM = 0;


    /**
     * Sets only title, description and town. Salary, company, category, id and type stay null or
     * 0, so type counts as ITEM.
     */
    public JobFragmentModel(String mJobTitle, String mJobDes, String mTown) {
        this.mJobTitle = mJobTitle;
        this.mJobDes = mJobDes;
        this.mTown = mTown;
    }

    /**
     * The parameter named mRegion is stored in mTown, which makes getmTown return the region.
     */
    public JobFragmentModel(int type, int mJobId, String mJobTitle, String mCompanyName, String category, String mRegion, String mSalary) {
        this.mJobId = mJobId;
        this.mJobTitle = mJobTitle;
        this.mCompanyName = mCompanyName;
        this.category = category;
        this.mTown = mRegion;
        this.type = type;
        this.mSalary = mSalary;
    }

    public JobFragmentModel() {
    }

    public int getmJobId() {
        return mJobId;
    }

    public void setmJobId(int mJobId) {
        this.mJobId = mJobId;
    }

    public String getmTown() {
        return mTown;
    }

    public void setmTown(String mTown) {
        this.mTown = mTown;
    }

    /**
     * Sets title, company, salary and description. Town, category, id and type are left unset.
     */
    public JobFragmentModel(String mJobTitle, String mCompanyName, String mSalary, String mJobDes) {
        this.mJobTitle = mJobTitle;
        this.mCompanyName = mCompanyName;
        this.mSalary = mSalary;
        this.mJobDes = mJobDes;
    }

    public String getmJobTitle() {
        return mJobTitle;
    }

    public String getmJobDes() {
        return mJobDes;
    }

    public void setmJobDes(String mJobDes) {
        this.mJobDes = mJobDes;
    }

    public void setmJobTitle(String mJobTitle) {
        this.mJobTitle = mJobTitle;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmSalary() {
        return mSalary;
    }

    public void setmSalary(String mSalary) {
        this.mSalary = mSalary;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is title, salary, town, description, company, id, category, type. Any change here
     * must be copied into the Parcel constructor below, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mJobTitle);
        out.writeString(mSalary);
        out.writeString(mTown);
        out.writeString(mJobDes);
        out.writeString(mCompanyName);
        out.writeInt(mJobId);
        out.writeString(category);
        out.writeInt(type);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances, including
     * arrays, from a Parcel.
     */
    public static final Parcelable.Creator<JobFragmentModel> CREATOR
            = new Parcelable.Creator<JobFragmentModel>() {
        public JobFragmentModel createFromParcel(Parcel in) {
            return new JobFragmentModel(in);
        }

        public JobFragmentModel[] newArray(int size) {
            return new JobFragmentModel[size];
        }
    };

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    private JobFragmentModel(Parcel in) {
        mJobTitle = in.readString();
        mSalary = in.readString();
        mTown = in.readString();
        mJobDes = in.readString();
        mCompanyName = in.readString();
        mJobId = in.readInt();
        category = in.readString();
        type = in.readInt();
    }

    /**
     * Upper-cases only ASCII a to z by subtracting 32; for example, 'd' becomes 'D'. A null or
     * empty title throws.
     */
    @Override
    public char getFirstChar() {
        char c = mJobTitle.charAt(0);
/* if character is in lower case convert it in to uppercase */
        if (c >= 'a' && c <= 'z') {
            c -= 'a' - 'A';
        }
        return c;   }

    @Override
    public String getString() {
        return mJobTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
