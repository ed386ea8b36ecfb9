/*
 * Wraps a hospital's reviews under the key reviews; getReviews is null when that key is missing.
 */
package com.zenrania.qianyue.bean.hospital;

import java.util.List;

/**
 * Answer of ws/review/hospitalList: one hospital's reviews.
 */
public class HospCommentBean {
    private List<ReviewsBean> reviews;

    public List<ReviewsBean> getReviews() {
        return reviews;
    }

    /**
     * It is static, so Gson can create it without an outer HospCommentBean instance.
     */
    public static class ReviewsBean {
        private String member;
        private String content;
        private String createDate;

        public String getMember() {
            return member;
        }

        public String getContent() {
            return content;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
