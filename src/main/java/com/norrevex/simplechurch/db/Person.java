/*
 * Room entity for a person, keyed by the uid carried in the source data, holding names, family id,
 * phone numbers, address and check-in note. Two factories map the data-layer types PojoPerson and
 * Member onto it field by field. equals, hashCode and toString cover every stored field, so two
 * Person objects are equal only when all of their values match.
 */
package com.norrevex.simplechurch.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norrevex.simplechurch.data.Member;
import com.norrevex.simplechurch.data.PojoPerson;

import java.util.Objects;

@Entity
public class Person {
    public String phoneCell;
    public String phoneHome;
    public String checkinNote;
    @PrimaryKey
    private long uid;
    private String preferredName;
    private String fname;
    private String lname;
    private long updated;
    public boolean hasPicture;
    /**
     * Family id. PersonDao's list queries group rows by it, so people who share a fid show up as
     * one list row.
     */
    private long fid;
    private String relationship;
    private String address;
    private String city;
    private String state;
    private String zipcode;

    /**
     * Copies every stored field straight across, phone numbers and check-in note included, with no
     * defaults for null values; a null pojoPerson throws NullPointerException.
     */
    public static Person getPersonFromPojoPerson(PojoPerson pojoPerson) {
        Person person = new Person();
        person.setAddress(pojoPerson.address);
        person.setCity(pojoPerson.city);
        person.setFid(pojoPerson.fid);
        person.setFname(pojoPerson.fname);
        person.setHasPicture(pojoPerson.hasPicture);
        person.setLname(pojoPerson.lname);
        person.setPreferredName(pojoPerson.preferredName);
        person.setRelationship(pojoPerson.relationship);
        person.setState(pojoPerson.state);
        person.setUid(pojoPerson.uid);
        person.setUpdated(pojoPerson.updated);
        person.setZipcode(pojoPerson.zipcode);

        person.setPhoneCell(pojoPerson.phoneCell);
        person.setPhoneHome(pojoPerson.phoneHome);
        person.setCheckinNote(pojoPerson.checkinNote);

        return person;
    }

    /**
     * Same mapping from a Member, with two defaults. A null boxed fid becomes 0 instead of
     * throwing on unboxing. The check-in note is the empty string when the member has no check-in
     * details.
     */
    public static Person getPersonFromMember(Member member) {
        Person person = new Person();
        person.setUid(member.uid);
        person.setPreferredName(member.preferredName);
        person.setFname(member.fname);
        person.setLname(member.lname);
        person.setUpdated(member.updated);
        person.setHasPicture(member.hasPicture);
        person.setFid(member.fid != null? member.fid : 0);
        person.setRelationship(member.relationship);
        person.setAddress(member.address);
        person.setCity(member.city);
        person.setState(member.state);
        person.setZipcode(member.zipcode);

        person.setPhoneCell(member.phoneCell);
        person.setPhoneHome(member.phoneHome);
        // The details object is checked before its note is read. Details that exist but carry a
        // null note still give a null checkinNote.
        person.setCheckinNote(member.getCheckInDetails() != null ? member.getCheckInDetails().note : "");
        return person;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public boolean isHasPicture() {
        return hasPicture;
    }

    public void setHasPicture(boolean hasPicture) {
        this.hasPicture = hasPicture;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhoneCell() {
        return phoneCell;
    }

    public void setPhoneCell(String phoneCell) {
        this.phoneCell = phoneCell;
    }

    public String getPhoneHome() {
        return phoneHome;
    }

    public void setPhoneHome(String phoneHome) {
        this.phoneHome = phoneHome;
    }

    public String getCheckinNote() {
        return checkinNote;
    }

    public void setCheckinNote(String checkinNote) {
        this.checkinNote = checkinNote;
    }

    /**
     * Compares all fifteen stored fields, primitives with == and strings with Objects.equals, so
     * null matches null. A subclass instance never equals a Person, because the classes must match
     * exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Person person = (Person) o;
        return uid == person.uid &&
                updated == person.updated &&
                hasPicture == person.hasPicture &&
                fid == person.fid &&
                Objects.equals(phoneCell, person.phoneCell) &&
                Objects.equals(phoneHome, person.phoneHome) &&
                Objects.equals(checkinNote, person.checkinNote) &&
                Objects.equals(preferredName, person.preferredName) &&
                Objects.equals(fname, person.fname) &&
                Objects.equals(lname, person.lname) &&
                Objects.equals(relationship, person.relationship) &&
                Objects.equals(address, person.address) &&
                Objects.equals(city, person.city) &&
                Objects.equals(state, person.state) &&
                Objects.equals(zipcode, person.zipcode);
    }

    /**
     * Hashes the same fifteen fields that equals compares, so equal people hash alike. Changing
     * any field after a Person goes into a hash set, or becomes a map key, changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(phoneCell, phoneHome, checkinNote, uid, preferredName, fname, lname, updated, hasPicture, fid, relationship, address, city, state, zipcode);
    }

    /**
     * Lists every field, so the text includes phone numbers and the full address.
     */
    @Override
    public String toString() {
        return "Person{" +
                "phoneCell='" + phoneCell + '\'' +
                ", phoneHome='" + phoneHome + '\'' +
                ", checkinNote='" + checkinNote + '\'' +
                ", uid=" + uid +
                ", preferredName='" + preferredName + '\'' +
                ", fname='" + fname + '\'' +
                ", lname='" + lname + '\'' +
                ", updated=" + updated +
                ", hasPicture=" + hasPicture +
                ", fid=" + fid +
                ", relationship='" + relationship + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", zipcode='" + zipcode + '\'' +
                '}';
    }
}
