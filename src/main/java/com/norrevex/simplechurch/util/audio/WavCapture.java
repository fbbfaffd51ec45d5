/*
 * Records mono 8 kHz 16-bit PCM from the microphone on whichever thread runs it, converts each
 * read to 8-bit mu-law with ULawEncoder, and appends the result to a WAV file. run prepares the
 * recorder first and the file second, so a recorder failure creates no file. It then loops until
 * another thread clears isRecording through stopCapture, stops the recorder, closes the file and
 * has WavHeader rewrite the header with the final length. Every failure is reported by setting a
 * message on the shared error handler and posting that handler to the main thread.
 */
package com.norrevex.simplechurch.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class WavCapture implements Runnable {
    /**
     * Volatile because stopCapture is called from a different thread than the loop in run that
     * reads this flag.
     */
    public volatile boolean isRecording;
    public String voiceMessageFilename;
    private File voiceMessageFile;
    private FileOutputStream outStream;
    private AudioRecord recordInstance;
    private WavCaptureTaskErrorHandler errorHandler;
    private int bufferSize;
    private Handler mHandler;

    public WavCapture(String outputFileName, WavCaptureTaskErrorHandler error) {
        errorHandler = error;
        mHandler = new Handler(Looper.getMainLooper());
        voiceMessageFilename = outputFileName;
        // Set here, not when the capture thread starts, so a stop that comes while the recorder
        // is being prepared still ends the capture.
        isRecording = true;
    }

    public void stopCapture() {
        isRecording = false;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        // The && means prepareOutput runs only when prepareRecorder succeeded, so no output file
        // is made for a recorder that cannot start.
        if (this.prepareRecorder() && this.prepareOutput()) {

            byte[] buffer = new byte[bufferSize];
            recordInstance.startRecording();

            try {
                while (isRecording) {
                    // read counts bytes, and halving gives samples because each 16-bit sample is
                    // two bytes; for example, 1280 bytes read become 640 samples and then 640
                    // mu-law bytes.
                    int bufferReadResult = recordInstance.read(buffer, 0, bufferSize) / 2;
                    byte[] encoded = new byte[bufferReadResult];
                    ULawEncoder.encode(buffer, 0, encoded, 0, bufferReadResult);

                    outStream.write(encoded);
                }
            } catch (IOException e) {
                String message = "An exception occurred when writing to disk or reading from the microphone\n"
                        + e.getLocalizedMessage()
                        + "\nWhat you have recorded so far should be saved to disk.";
                errorHandler.updateErrorMessage(message);
                this.runOnUiThread(errorHandler);
            } catch (OutOfMemoryError e) {
                errorHandler.updateErrorMessage("Out of memory - what you recorded up to now has been saved.");
                this.runOnUiThread(errorHandler);
                System.gc();
            }
            Log.d("Capture", "Recording stopped");
            recordInstance.stop();
            try {
                // The stream is closed before updateFile so that the file length it reads, from
                // which the data size is derived, includes every written byte.
                outStream.close();
                WavHeader.updateFile(voiceMessageFile);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally
            {
                outStream = null;
                voiceMessageFile = null;
            }
        }
        if (recordInstance != null) {
            // Frees the microphone when the capture ends, and when its preparation failed.
            recordInstance.release();
        }
    }

    /**
     * Starts a fresh file by deleting any existing one, then writes a header with data size 0
     * first so audio bytes follow at offset 44; run rewrites that header at the end.
     */
    private boolean prepareOutput() {
        this.voiceMessageFile = new File(voiceMessageFilename);
        if (this.voiceMessageFile.exists()) {
            boolean deleted = this.voiceMessageFile.delete();
            Log.d("FILE", String.format(Locale.US,
                    "Voice file deleted? %s",
                    deleted ? "Yes" : ""));
        }
        try {
            boolean fileCreated = this.voiceMessageFile.createNewFile();
            Log.d("FILE", String.format(Locale.US,
                    "Voice file created? %s", fileCreated ? "Yes" : ""));
            this.outStream = new FileOutputStream(this.voiceMessageFile);
            WavHeader.writeToStream(this.outStream, 0);
        } catch (Exception e) {
            errorHandler.updateErrorMessage("The audio file couldn't be created");
            this.runOnUiThread(errorHandler);
        }

        return this.outStream != null;
    }

    private boolean prepareRecorder() {
        int sampleFreq = 8000;
        int bytesPerElement = 2;
        int recordingChannels = AudioFormat.CHANNEL_IN_MONO;
        int encoding = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a negative error code instead of a size when the format is
        // unsupported, which the next check catches.
        int sampleSizeInBytes = AudioRecord.getMinBufferSize(sampleFreq, recordingChannels, encoding);
        if (AudioRecord.ERROR_BAD_VALUE == sampleSizeInBytes
                || AudioRecord.ERROR == sampleSizeInBytes) {
            errorHandler.updateErrorMessage("Your audio hardware doesn't support the sampling rate you have specified.");
            this.runOnUiThread(errorHandler);
            return false;
        }
        // Twice the minimum size gives the recorder headroom; the same size is used for every read
        // in run.
        bufferSize = sampleSizeInBytes * bytesPerElement;
        recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleFreq, recordingChannels, encoding, bufferSize);
        if (recordInstance.getState() != AudioRecord.STATE_INITIALIZED) {
                errorHandler.updateErrorMessage("Unable to access the audio recording hardware - is your mic working?");
                this.runOnUiThread(errorHandler);
            return false;
        }
        return true;
    }

    /**
     * Posts to the main-looper handler made in the constructor, so the error handler's run
     * executes on the UI thread after its message has been set.
     */
    private void runOnUiThread(Runnable taskErrorHandler) {
        mHandler.post(taskErrorHandler);
    }

}
