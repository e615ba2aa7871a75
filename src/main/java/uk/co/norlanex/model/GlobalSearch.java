/*
 * Holds one row of the global search results, which is either a section header or an item. The
 * constructors set type, itemType, title and description, which have no setters. The ids, the
 * company name and the web value are filled in afterwards through setters.
 */
package uk.co.norlanex.model;

public class GlobalSearch {
    // type: 1 section header, 0 item; itemType: 1 Articles, 2 Case Studies,
    // 3 Training Centres, 4 Resettlement Guide, 5 Civilian Vacancies, 6 News
    int type;
    int itemType;
    String title;
    String description;
    /**
     * The id fields default to 0, and web and cmpnyName default to null; only the setters below
     * fill them, never the constructors.
     */
    int articleId;
    int topicId;
    int cmpnyId;
    String cmpnyName;
    int courseId;
    int jobId;
    String web;
    int newsId;

    /**
     * Header row: itemType stays 0 and description stays null.
     */
    public GlobalSearch(int type, String title) {
        this.type = type;
        this.title = title;
    }

    /**
     * Item row without a description; description stays null.
     */
    public GlobalSearch(int type, int itemType, String title) {
        this.type = type;
        this.itemType = itemType;
        this.title = title;
    }

    public GlobalSearch(int type, int itemType, String title, String description) {
        this.type = type;
        this.itemType = itemType;
        this.title = title;
        this.description = description;
    }

    /**
     * type, itemType, title and description have getters only, so their values are fixed once the
     * object is constructed.
     */
    public int getType() {
        return type;
    }

    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getCmpnyId() {
        return cmpnyId;
    }

    public void setCmpnyId(int cmpnyId) {
        this.cmpnyId = cmpnyId;
    }

    public String getCmpnyName() {
        return cmpnyName;
    }

    public void setCmpnyName(String cmpnyName) {
        this.cmpnyName = cmpnyName;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public int getNewsId() {
        return newsId;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }
}
