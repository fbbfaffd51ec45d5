package com.norrevex.simplechurch.db;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norrevex.simplechurch.data.PojoLeader;

import java.util.Locale;

@Entity
public class Leader {
    public static final String COLUMN_GROUP_CREATOR_ID = "groupCreatorId";

    /**
     * A value of 0 tells Room to assign the next key on insert, and the PojoLeader constructor
     * leaves it at 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int key;
    @ColumnInfo(name = "uid")
    private int uid;
    @ColumnInfo(name = COLUMN_GROUP_CREATOR_ID)
    private long groupCreatorId;
    @ColumnInfo(name = "fname")
    private String fname;
    @ColumnInfo(name = "preferredName")
    private String preferredName;
    @ColumnInfo(name = "lname")
    private String lname;
    @ColumnInfo(name = "email")
    private String email;
    @ColumnInfo(name = "secondaryEmail")
    private String secondaryEmail;

    public Leader() {
    }

    /**
     * Copies the uid, names and both email addresses from the PojoLeader and attaches the given
     * creator id. The key is not set here, so Room generates it.
     */
    public Leader(PojoLeader leader, long groupCreatorId) {
        uid = leader.getUid();
        this.groupCreatorId = groupCreatorId;
        fname = leader.getFname();
        preferredName = leader.getPreferredName();
        lname = leader.getLname();
        email = leader.getEmail();
        secondaryEmail = leader.getSecondaryEmail();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getGroupCreatorId() {
        return groupCreatorId;
    }

    public void setGroupCreatorId(long groupCreatorId) {
        this.groupCreatorId = groupCreatorId;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPreferredName() {
        return preferredName;
    }

    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getLname() {
        return lname;
    }

    public void setLname(String lname) {
        this.lname = lname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Uses preferredName when it is neither null nor empty, and fname otherwise. With
     * preferredName "Bob", fname "Robert" and lname "Smith" the result is "Bob Smith", and an
     * empty preferredName gives "Robert Smith". A null name part prints as the text null.
     */
    public String getFullPreferredName() {
        if (TextUtils.isEmpty(preferredName)) {
            return String.format(Locale.US, "%s %s", fname, lname);
        } else {
            return String.format(Locale.US, "%s %s", preferredName, lname);
        }
    }
}
