package com.dradatro.android.groups.data.communication.data;

import at.dradatro.server.comm.resources.data.jsonapi.QueryMap;

/**
 * JSON:API paging as query parameters page[number] and page[size]; the first page is number 1.
 */
public class Pagination extends QueryMap {

    private Integer number;

    private Integer size;

    @Override
    protected String getKey() {
        return "page";
    }

    /**
     * 0 when no number was set.
     */
    public int getNumber() {
        return number != null ? number : 0;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * 0 when no size was set.
     */
    public int getSize() {
        return size != null ? size : 0;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
