/*
 * Mutable record for one person entry, holding names, a picture flag and URL, a relationship, an
 * update value and a directory marker. Each field has a plain getter and setter with no checks, so
 * unset fields keep Java defaults: false, 0 or null.
 */
package com.norrevex.simplechurch.data;

public class PeopleItem {
    private boolean hasPicture;
    private String pictureUrl;
    private long fid;
    private long uid;
    private String fname;
    private String lname;
    private String preferredName;
    private String relationship;
    private long updated;
    /**
     * Kept as a String, not a boolean, so it is null until set and callers compare its text.
     */
    private String isDirectory;

    public String getIsDirectory() {
        return isDirectory;
    }

    public void setIsDirectory(String directory) {
        this.isDirectory = directory;
    }

    public void setHasPicture(boolean pic) {
        hasPicture = pic;
    }

    /**
     * Getter for hasPicture; it is false until setHasPicture is called.
     */
    public boolean isHasPicture() {
        return hasPicture;
    }

    public void setFid(long id) {
        fid = id;
    }

    public long getFid() {
        return fid;
    }

    public void setUid(long id) {
        uid = id;
    }

    public long getUid() {
        return uid;
    }

    public void setFname(String name) {
        fname = name;
    }

    public String getFname() {
        return fname;
    }

    public void setLname(String name) {
        lname = name;
    }

    public String getLname() {
        return lname;
    }

    public void setPictureUrl(String url) {
        pictureUrl = url;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPreferredName(String name) {
        preferredName = name;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setRelationship(String name) {
        relationship = name;
    }

    public String getRelationship() {
        return relationship;
    }

    /**
     * Stored exactly as passed, with no unit conversion.
     */
    public void setUpdated(long timestamp) {
        updated = timestamp;
    }

    public long getUpdated() {
        return updated;
    }

}
