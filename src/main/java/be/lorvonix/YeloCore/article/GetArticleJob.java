/*
 * Background job that loads one article by id through ArticleService.getArticle and passes it to
 * the overridable onArticleUpdated hook; jobRun stores the result in mArticle, which onJobSuccess
 * reads later.
 */
package be.lorvonix.YeloCore.article;

import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo4.data.Article;

public class GetArticleJob extends JobContext {
    private static final String TAG = "GetArticleJob";
    public String mId;

    private Article mArticle;

    public GetArticleJob(String id) {
        mId = id;
    }

    @Override
    public boolean equals(JobContext jobContext) {
        if (!(jobContext instanceof GetArticleJob)) {
            return false;
        }

        GetArticleJob getArticleJob = (GetArticleJob) jobContext;

        // Two jobs match only on equal non-null ids, so a job with a null id never matches
        // another.
        return (mId != null && mId.equals(getArticleJob.mId));
    }

    @Override
    public boolean jobRun() {
        if (!isActive()) {
            return false;
        }

        long start = System.currentTimeMillis();
        mArticle = ArticleService.getArticle(mId);
        long end = System.currentTimeMillis();

        // A missing article, from a null id or an empty response, marks the run as failed.
        if (mArticle == null) {
            return false;
        }

        return true;

    }

    @Override
    public void onJobSuccess() {
        // The hook is skipped once the job is no longer active.
        if (!isActive()) {
            return;
        }
        onArticleUpdated(mArticle);
    }

    /**
     * Empty by default; subclasses override it to receive the loaded article.
     */
    public void onArticleUpdated(Article article) {
    }
}
