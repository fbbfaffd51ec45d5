/*
 * Holds five LinkInformation references, named next, current, last, prev and first, each reached
 * only through a plain getter and setter with no other logic.
 */
package com.norrevex.simplechurch.data;

@SuppressWarnings("WeakerAccess")
public class Links {
    /**
     * Nothing assigns defaults, so each field stays null until its setter is called, and callers
     * should expect null from any getter.
     */
    private LinkInformation 
        next,
        current,
        last,
        prev,
        first ;

    public LinkInformation getNext(){
        return next;
    }

    public LinkInformation getCurrent(){
        return current;
    }

    public LinkInformation getLast(){
        return last;
    }

    public LinkInformation getPrev(){
        return prev;
    }

    public LinkInformation getFirst(){
        return first;
    }

    public void setNext(LinkInformation linkInfo){
        this.next = linkInfo;
    }

    public void setCurrent(LinkInformation linkInfo){
        this.current = linkInfo;
    }

    public void setLast(LinkInformation linkInfo){
        this.last = linkInfo;
    }

    public void setPrev(LinkInformation linkInfo){
        this.prev = linkInfo;
    }

    public void setFirst(LinkInformation linkInfo){
        this.first = linkInfo;
    }
}
