/*
 * Describes one row of a sectioned directory list: a title, company, phone, region and URL. type
 * tells a section header (SECTION, 1) from an ordinary entry (ITEM, 0). sectionPosition and
 * listPosition are public and are never written here, so they stay 0 until a caller sets them.
 */
package uk.co.norlanex.model;

public class EmployeeDirectory {
    String mEmployeeDirectoryTitle;
    String mCompanyName;
    String mPhoneNo;
    String mRegion;
    public int sectionPosition;
    private int type;
    public int listPosition;
    public static final int SECTION = 1;
    public static final int ITEM = 0;
    String mUrl;


    /**
     * Leaves every string null and type 0, so an instance built this way counts as ITEM.
     */
    public EmployeeDirectory() {

    }

    /**
     * Region is passed before phone, and the last argument fills mUrl.
     */
    public EmployeeDirectory(int type, String mEmployeeDirectoryTitle, String mCompanyName, String mRegion, String mPhoneNo, String Url) {
        this.mEmployeeDirectoryTitle = mEmployeeDirectoryTitle;
        this.mCompanyName = mCompanyName;
        this.mPhoneNo = mPhoneNo;
        this.mRegion = mRegion;
        this.type = type;
        mUrl = Url;
    }

    public String getmEmployeeDirectoryTitle() {
        return mEmployeeDirectoryTitle;
    }

    public void setmEmployeeDirectoryTitle(String mEmployeeDirectoryTitle) {
        this.mEmployeeDirectoryTitle = mEmployeeDirectoryTitle;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public void setmCompanyName(String mCompanyName) {
        this.mCompanyName = mCompanyName;
    }

    public String getmPhoneNo() {
        return mPhoneNo;
    }

    public void setmPhoneNo(String mPhoneNo) {
        this.mPhoneNo = mPhoneNo;
    }

    public String getmRegion() {
        return mRegion;
    }

    public void setmRegion(String mRegion) {
        this.mRegion = mRegion;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
