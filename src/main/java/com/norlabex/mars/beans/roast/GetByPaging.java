package com.norlabex.mars.beans.roast;

/**
 * Body of a plain paged list request: the page number (from 0) and the page size.
 */
public class GetByPaging {
    private int page = 0;
    private int size = 10;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
