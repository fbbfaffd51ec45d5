/*
 * Gathers the fields of an interaction being logged, assigned or edited, checks them, and turns
 * them into a form-encoded request body. The no-argument constructor starts a new entry in log
 * mode with today's completion date. The Interaction constructor wraps an existing record with
 * isNew false. assign and log switch op and clear fields the other mode does not send. isValid
 * picks a check by op and stores the failure reason in validationMessage, and toRequestBody sends
 * create fields for new entries or a smaller update set otherwise.
 */
package com.norrevex.simplechurch.data;

import com.norrevex.simplechurch.util.DateUtils;

import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.parceler.Parcel;

@Parcel
@SuppressWarnings("WeakerAccess")
public class InteractionBuilder {
    /**
     * A value of 0 here means no type is chosen; uid and assignedUid use 0 the same way for no
     * person.
     */
    public int aid = 0;
    public String summary, op, instructions, uName, assignedName;
    public String validationMessage, dateCompleted;
    public String dateCompleteBy;

    public Long uid, assignedUid;
    public Interaction existing;
    public Boolean isNew;


    /**
     * interaction.type, assignee and person are dereferenced, so each must be non-null. op and
     * both dates are left null here.
     */
    public InteractionBuilder(Interaction interaction){
        this.aid = interaction.type.aid.intValue();
        this.summary = interaction.summary;
        this.instructions = interaction.instructions;
        this.assignedUid = interaction.assignee.uid;
        this.assignedName = interaction.assignee.getFullName();
        this.uid = interaction.person.uid;
        this.uName = interaction.person.getFullName();

        this.existing = interaction;

        this.isNew = false;

        this.validationMessage = "";
    }

    /**
     * log() runs last, so a fresh builder has op "log" with assignee fields cleared.
     */
    public InteractionBuilder(){
        this.aid = 0;
        this.assignedUid = 0l;
        this.uid = 0l;

        // Defaulting the date to today, for new interactions.
        dateCompleted = DateUtils.getDateString(Calendar.getInstance(), "yyyy-MM-dd");

        isNew = true;

        validationMessage = "";
        log();
    }

    /**
     * Summary is cleared because assignments send instructions instead of a summary.
     */
    public void assign(){
        this.op = "assign";
        this.summary = null;
    }

    /**
     * Clearing the assignment-only fields means switching from assign back to log leaves no stale
     * assignee.
     */
    public void log(){
        this.op = "log";
        this.assignedUid = 0l;
        this.assignedName = null;
        this.instructions = null;
    }

    public Calendar getDateCompleted(){
        if (hasCompletedDate())
            return DateUtils.getCalendarDate(dateCompleted);
        else
            return null;
    }

    public Calendar getDueDate(){
        if (hasDueDate())
            return DateUtils.getCalendarDate(dateCompleteBy);
        else
            return null;
    }

    /**
     * An empty string counts as no date, the same as null.
     */
    public boolean hasCompletedDate(){
        return dateCompleted != null && !dateCompleted.equals("");
    }

    public boolean hasDueDate(){
        return dateCompleteBy != null && !dateCompleteBy.equals("");
    }

    /**
     * op must be set before this is called. Builders made from an existing Interaction leave op
     * null, but isValid does not reach this for them.
     */
    private boolean isAssignment(){
        return this.op.equals("assign");
    }

    /**
     * Existing entries always pass. For example, a new log with aid 3 and uid 0 returns false with
     * "No individual has been selected."
     */
    public boolean isValid(){
        return !this.isNew || (isAssignment() ? isValidAssignment() : isValidLog());
    }

    private boolean isValidAssignment(){
        // Checks run in order and stop at the first failure, so validationMessage names only one
        // missing field.
        if (aid == 0){
            validationMessage = "Interaction type has not been selected.";
            return false;
        } else if (uid == 0){
            validationMessage = "No individual has been selected.";
            return false;
        }
        else if (assignedUid == 0) {
            validationMessage = "No individual has been assigned.";
            return false;
        }
        return true;
    }

    private boolean isValidLog(){
        if (aid == 0){
            validationMessage = "Interaction type has not been selected.";
            return false;
        } else if (uid == 0){
            validationMessage = "No individual has been selected.";
            return false;
        }
        else if (!hasCompletedDate()) {
            validationMessage = "No completion date selected.";
            return false;
        }
        return true;
    }


    /**
     * If building throws IllegalStateException, the trace is printed and null is returned.
     */
    public RequestBody toRequestBody(){
        FormBody.Builder builder = null;
        if (isNew)
            builder = updateRequestBodyForCreate(new FormBody.Builder());
        else
            builder = updateRequestBodyForUpdate(new FormBody.Builder());

        try {
            return builder.build();
        }
        catch (IllegalStateException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every create sends op, aid and uid. Assignments add instructions, the assignee and an
     * optional due date, while logs add a summary and the completion date. Null text is sent as
     * "".
     */
    private FormBody.Builder updateRequestBodyForCreate(FormBody.Builder builder){
        builder.add("op", op);
        builder.add("aid", Integer.toString(this.aid));
        builder.add("uid", Long.toString(this.uid));

            if (isAssignment()) {
            // Assignments
            builder.add("instructions", (this.instructions != null) ? this.instructions : "");
            builder.add("assignedUid", Long.toString(this.assignedUid));
            if (hasDueDate())
                builder.add("dateCompleteBy", this.dateCompleteBy);
        }
        else{
            // Activities
            builder.add("summary", (this.summary != null) ? this.summary : "");
            // Sent unchanged. When isValid ran first, isValidLog has already required it to be
            // non-empty.
            builder.add("dateCompleted", dateCompleted);
        }

        return builder;
    }

    /**
     * completed is "1" when dateCompleted is non-empty, and "0" for null or "".
     */
    private FormBody.Builder updateRequestBodyForUpdate(FormBody.Builder builder){
        builder.add("instructions", (this.instructions != null) ? this.instructions : "");
        builder.add("summary", (this.summary != null) ? this.summary : "");
        builder.add("dateCompleted", (this.dateCompleted != null) ? this.dateCompleted : "");
        builder.add("completed", this.dateCompleted != null && !this.dateCompleted.equals("") ? "1" : "0");

        return builder;
    }

    /**
     * After this, validation reports that no type is selected until aid is set again.
     */
    public void clearType(){
        this.aid = 0;
    }
}
