/*
 * Holds a case study's id, title and content. It uses Java Serializable, with no explicit
 * serialVersionUID, so the JVM derives one from the class shape. Changing the fields therefore
 * makes previously serialized copies unreadable.
 */
package uk.co.norlanex.model;

import java.io.Serializable;

public class SlideTabCaseStudy implements Serializable {
    int caseStudyId;
    String caseStudy;
    String content;

    public int getCaseStudyId() {
        return caseStudyId;
    }
    public void setCaseStudyId(int caseStudyId) {
        this.caseStudyId = caseStudyId;
    }

    public String getCaseStudy() {
        return caseStudy;
    }

    public void setCaseStudy(String caseStudy) {
        this.caseStudy = caseStudy;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
