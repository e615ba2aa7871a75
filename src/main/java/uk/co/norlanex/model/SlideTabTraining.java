/*
 * Serializable training record pairing a company (id, name, overview, country) with a course id,
 * each a plain field behind a getter and setter with no validation.
 */
package uk.co.norlanex.model;

import java.io.Serializable;

public class SlideTabTraining implements Serializable {
    int companyId;
    /**
     * A separate int from companyId; nothing here ties the two together, and both read 0 until
     * set.
     */
    int courseId;
    String companyName;
    String companyOverview;
    String country;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyOverview() {
        return companyOverview;
    }

    public void setCompanyOverview(String companyOverview) {
        this.companyOverview = companyOverview;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
