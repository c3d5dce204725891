/*
 * Page size and page number, held as boxed Integer fields behind int getters and setters.
 */
package com.dradatro.android.friends.model.data.communication;

public class Page {

    public Integer size;

    public Integer number;

    public int getSize() {
        return size;
    }

    public void setSize(int size){
        this.size = size;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
