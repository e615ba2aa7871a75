/*
 * Holds a training company's id, course id, name, overview and country, and implements Parcelable
 * so it can be passed between Android components. writeToParcel writes the two ints first and then
 * the three strings. The private Parcel constructor must read them back in that exact order,
 * because Parcel values are positional. Unlike the list models, this class does not implement
 * IndexString.
 */
package uk.co.norlanex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelTrainingOne implements Parcelable {

    private int mComapany_Id;
    private int mCourseId;
    private String mCompany_Name;
    private String mCompany_Overview;
    private String mCountry;

    /**
     * The company id comes first and the course id second; both are plain ints, with no range
     * check.
     */
    public ModelTrainingOne(int mComapany_Id, int mCourseId, String mCompany_Name, String mCompany_Overview, String mCountry) {
        this.mComapany_Id = mComapany_Id;
        this.mCourseId = mCourseId;
        this.mCompany_Name = mCompany_Name;
        this.mCompany_Overview = mCompany_Overview;
        this.mCountry = mCountry;
    }

    /**
     * Leaves both ids 0 and all strings null.
     */
    public ModelTrainingOne() {
    }

    public int getmComapany_Id() {
        return mComapany_Id;
    }

    public int getmCourseId() {
        return mCourseId;
    }

    public void setmCourseId(int mCourseId) {
        this.mCourseId = mCourseId;
    }

    public void setmComapany_Id(int mComapany_Id) {
        this.mComapany_Id = mComapany_Id;
    }

    public String getmCompany_Name() {
        return mCompany_Name;
    }

    public void setmCompany_Name(String mCompany_Name) {
        this.mCompany_Name = mCompany_Name;
    }

    public String getmCompany_Overview() {
        return mCompany_Overview;
    }

    public void setmCompany_Overview(String mCompany_Overview) {
        this.mCompany_Overview = mCompany_Overview;
    }

    public String getmCountry() {
        return mCountry;
    }

    public void setmCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is company id, course id, name, overview, country. It must stay in step with the
     * private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mComapany_Id);
        out.writeInt(mCourseId);
        out.writeString(mCompany_Name);
        out.writeString(mCompany_Overview);
        out.writeString(mCountry);

    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ModelTrainingOne> CREATOR
            = new Parcelable.Creator<ModelTrainingOne>() {
        public ModelTrainingOne createFromParcel(Parcel in) {
            return new ModelTrainingOne(in);
        }

        public ModelTrainingOne[] newArray(int size) {
            return new ModelTrainingOne[size];
        }
    };

    /**
     * Reads the values back in the order writeToParcel wrote them.
     */
    private ModelTrainingOne(Parcel in) {
        mComapany_Id = in.readInt();
        mCourseId = in.readInt();
        mCompany_Name = in.readString();
        mCompany_Overview = in.readString();
        mCountry = in.readString();

    }

}
