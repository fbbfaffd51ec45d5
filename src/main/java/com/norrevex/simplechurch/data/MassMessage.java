package com.norrevex.simplechurch.data;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A message to every member of one group, sent as an email (subject and body), an SMS (body) or
 * a voice call (a recorded WAV file). It can also be logged as an interaction of a chosen type.
 */
public class MassMessage {
    private enum Type { EMAIL, SMS, VOICE }

    private Type type = Type.EMAIL;

    public long gid;
    public String groupName;
    /**
     * With hgs enabled the server sends SMS and voice from its own number, so none is chosen.
     */
    public boolean hgsEnabled;
    public OutgoingNumber outgoingNumber;
    public String body;
    public String subject;
    public InteractionType logInteractionType;
    public String audioFile;
    public String validationMessage;

    public boolean isEmail() {
        return type == Type.EMAIL;
    }

    public boolean isSMS() {
        return type == Type.SMS;
    }

    public boolean isVoice() {
        return type == Type.VOICE;
    }

    public boolean isVoiceOrSMS() {
        return isVoice() || isSMS();
    }

    public void setAsEmail() {
        type = Type.EMAIL;
    }

    public void setAsSMS() {
        type = Type.SMS;
    }

    public void setAsVoice() {
        type = Type.VOICE;
    }

    /**
     * Email and SMS carry a typed body; a voice message carries its recording instead.
     */
    public boolean hasBody() {
        return !isVoice();
    }

    /**
     * Only a written message can be logged, its text becoming the interaction's summary.
     */
    public boolean isLoggable() {
        return hasBody();
    }

    public boolean hasRecording() {
        return notEmpty(audioFile) && new File(audioFile).exists();
    }

    /**
     * Checks run in order and stop at the first gap, whose text is left in validationMessage.
     */
    public boolean isValid() {
        if (gid == 0) {
            validationMessage = "No group has been selected.";
            return false;
        } else if (isEmail() && !notEmpty(subject)) {
            validationMessage = "No subject has been entered.";
            return false;
        } else if (hasBody() && !notEmpty(body)) {
            validationMessage = "No message has been entered.";
            return false;
        } else if (isVoice() && !hasRecording()) {
            validationMessage = "No voice message has been recorded.";
            return false;
        } else if (isVoiceOrSMS() && !hgsEnabled && outgoingNumber == null) {
            validationMessage = "No outgoing number has been selected.";
            return false;
        }
        validationMessage = "";
        return true;
    }

    /**
     * Clears what belongs to the sent message. The type and outgoing number stay for the next one.
     */
    public void reset() {
        gid = 0;
        groupName = null;
        body = null;
        subject = null;
        logInteractionType = null;
        audioFile = null;
        validationMessage = "";
    }

    /**
     * Form fields: type (email, sms or voice), gid, subject, body, and number and aid when an
     * outgoing number or a log type is chosen.
     */
    public RequestBody toRequestBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("type", typeName())
                .add("gid", Long.toString(gid))
                .add("subject", subject != null ? subject : "")
                .add("body", body != null ? body : "");
        if (outgoingNumber != null) {
            builder.add("number", outgoingNumber.number);
        }
        if (isLoggable() && logInteractionType != null) {
            builder.add("aid", Long.toString(logInteractionType.aid));
        }
        return builder.build();
    }

    /**
     * The same fields as a multipart form, plus the recording as the file part "file".
     */
    public RequestBody toRequestBodyWithAttachment() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("type", typeName())
                .addFormDataPart("gid", Long.toString(gid))
                .addFormDataPart("subject", subject != null ? subject : "")
                .addFormDataPart("body", body != null ? body : "");
        if (outgoingNumber != null) {
            builder.addFormDataPart("number", outgoingNumber.number);
        }
        if (isLoggable() && logInteractionType != null) {
            builder.addFormDataPart("aid", Long.toString(logInteractionType.aid));
        }
        File file = new File(audioFile);
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("audio/wav"), file));
        return builder.build();
    }

    private String typeName() {
        return isEmail() ? "email" : isSMS() ? "sms" : "voice";
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
