/*
 * Plain record for a job listing: an id, title, company, salary and county, held in
 * package-private fields that only same-package code can set and read through getters.
 */
package uk.co.norlanex.model;

public class Job {
    int mId;
    String mJobTitle;
    String mCompanyName;
    String mSalary;
    String mCounty;

    public int getmId() {
        return mId;
    }

    public String getmJobTitle() {
        return mJobTitle;
    }

    public String getmCompanyName() {
        return mCompanyName;
    }

    public String getmSalary() {
        return mSalary;
    }

    public String getmCounty() {
        return mCounty;
    }
}
