/*
 * Two-level category tree read from a JSON asset: a list of named groups, each holding a list of
 * articles. Each nested static class maps one level of object nesting in the JSON, so the class
 * nesting must follow the file's shape.
 */
package com.welvavio.wsalliance.model;

import java.util.List;

/**
 * 预约分类(assets/bean.json)
 */
public class NavigationBean {
    private List<DataBean> data;

    public NavigationBean() {
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One named group; articles stays null if the source omits it.
     */
    public static class DataBean {
        private String name;
        private List<ArticlesBean> articles;

        public DataBean() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ArticlesBean> getArticles() {
            return articles;
        }

        public void setArticles(List<ArticlesBean> articles) {
            this.articles = articles;
        }

        public static class ArticlesBean {
            private String chapterName;
            /**
             * first and last are stored values, not computed from position; nothing here keeps
             * them in step with where the article sits in the list.
             */
            private boolean first;
            private boolean last;

            public ArticlesBean() {
            }

            public String getChapterName() {
                return chapterName;
            }

            public void setChapterName(String chapterName) {
                this.chapterName = chapterName;
            }

            public boolean isFirst() {
                return first;
            }

            public void setFirst(boolean first) {
                this.first = first;
            }

            public boolean isLast() {
                return last;
            }

            public void setLast(boolean last) {
                this.last = last;
            }
        }
    }
}
