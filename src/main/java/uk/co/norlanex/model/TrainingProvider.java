/*
 * Holds one row of a sectioned training-provider list. A row is either an entry with company id,
 * course id, name, overview and country, or a header that carries only a category; the type field
 * tells them apart (ITEM 0, SECTION 1). Instances can be passed between Android components as a
 * Parcelable, and the category feeds the IndexString methods getFirstChar and getString.
 */
package uk.co.norlanex.model;

import android.os.Parcel;
import android.os.Parcelable;

import uk.co.norlanex.view.IndexString;

public class TrainingProvider implements Parcelable,IndexString{
    /**
     * Row kinds stored in type. The adapters use type directly as a list view type, so it must be
     * 0 or 1 to fit their declared count of two view types.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    private int type;
    private String mCategory;

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public TrainingProvider(int type, String mCategory, int mComapany_Id, int mCourseId, String mCompany_Name, String mCompany_Overview, String mCountry) {
        this.type = type;
        this.mCategory = mCategory;
        this.mComapany_Id = mComapany_Id;
        this.mCourseId = mCourseId;
        this.mCompany_Name = mCompany_Name;
        this.mCompany_Overview = mCompany_Overview;
        this.mCountry = mCountry;
    }

    public TrainingProvider() {
    }

    private int mComapany_Id;

    public int getmComapany_Id() {
        return mComapany_Id;
    }

    private int mCourseId;

    public int getmCourseId() {
        return mCourseId;
    }

    public void setmCourseId(int mCourseId) {
        this.mCourseId = mCourseId;
    }

    public void setmComapany_Id(int mComapany_Id) {
        this.mComapany_Id = mComapany_Id;
    }

    private String mCompany_Name;


    public String getmCompany_Name() {
        return mCompany_Name;
    }

    public void setmCompany_Name(String mCompany_Name) {
        this.mCompany_Name = mCompany_Name;
    }

    private String mCompany_Overview;
    private String mCountry;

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
    @Override
    public char getFirstChar() {
        // Requires a non-null, non-empty category, because charAt(0) throws on an empty string.
        char c = mCategory.charAt(0);
        // Folds ASCII lowercase to uppercase by subtracting 32, so 'h' (104) becomes 'H' (72). Any
        // other character, including digits and accented letters, is returned unchanged.
        if (c >= 'a' && c <= 'z')
            c -= ('a' - 'A');
        return c;
    }

    @Override
    public String getString() {
        return mCategory;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parcel values are read back by position, so this order must match the private Parcel
        // constructor exactly. A new field has to be added at the same place in both.
        out.writeInt(mComapany_Id);
        out.writeInt(mCourseId);
        out.writeString(mCompany_Name);
        out.writeString(mCompany_Overview);
        out.writeString(mCountry);
        out.writeInt(type);
        out.writeString(mCategory);
    }

    public static final Parcelable.Creator<TrainingProvider> CREATOR = new Parcelable.Creator<TrainingProvider>(){
        @Override
        public TrainingProvider createFromParcel(Parcel in) {
            return new TrainingProvider(in);
        }

        @Override
        public TrainingProvider[] newArray(int size) {
            return new TrainingProvider[size];
        }
    };

    /**
     * Rebuilds an instance in the same order writeToParcel wrote it; CREATOR is its only caller.
     */
    private TrainingProvider(Parcel in){
        mComapany_Id=in.readInt();
        mCourseId=in.readInt();
        mCompany_Name=in.readString();
        mCompany_Overview=in.readString();
        mCountry=in.readString();
        type=in.readInt();
        mCategory=in.readString();
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type =  type;
    }

}
