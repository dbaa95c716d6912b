// Stand-in for the Tencent search SDK (a host's web service that can't be had): a keyword place search, in a city,
// one page (pages count from 1) of pageSize results.
package com.tencent.lbssearch.object.param;

public class SearchParam {
    String keyword;
    Region region;
    int pageIndex = 1;
    int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region region) {
        this.region = region;
        return this;
    }

    public SearchParam region(Region region) {
        this.region = region;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return region == null ? null : region.city;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public static class Region {
        final String city;

        public Region(String city) {
            this.city = city;
        }

        public Region autoExtend(boolean extend) {
            return this;
        }
    }
}
