/*
 * Serializable article record with an id, title and description, each a plain field with a getter
 * and setter and no validation; being Serializable lets the whole object go into a Bundle or
 * Intent extra as one value.
 */
package uk.co.norlanex.model;

import java.io.Serializable;

public class SlideTabArticle implements Serializable {
    int articleId;
    String articleTitle;
    String articleDescription;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleDescription() {
        return articleDescription;
    }

    public void setArticleDescription(String articleDescription) {
        this.articleDescription = articleDescription;
    }
}
