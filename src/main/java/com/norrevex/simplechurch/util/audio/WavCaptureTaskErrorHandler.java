/*
 * Carries a message set by updateErrorMessage; run does nothing here, so a subclass overrides it
 * to use mMessage.
 */
package com.norrevex.simplechurch.util.audio;

public class WavCaptureTaskErrorHandler implements Runnable
{
    protected String mMessage;

    public void updateErrorMessage(String message) {
        mMessage = message;
    }

    @Override
    public void run() {
        // to be overridden after creation
    }
}
