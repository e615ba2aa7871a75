/*
 * Serializable job record holding an id, title, description, company and town, each a plain field
 * behind a getter and setter with no validation, so the id reads 0 and the strings read null until
 * set. Being Serializable, a whole record can be passed as one value in a Bundle or Intent extra.
 */
package uk.co.norlanex.model;

import java.io.Serializable;

public class SlideTabJob implements Serializable {
    int jobId;
    String jobTitle;
    String jobDescription;
    String jobCompany;
    String town;

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public void setJobDescription(String jobDescription) {
        this.jobDescription = jobDescription;
    }

    public String getJobCompany() {
        return jobCompany;
    }

    public void setJobCompany(String jobCompany) {
        this.jobCompany = jobCompany;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }
}
