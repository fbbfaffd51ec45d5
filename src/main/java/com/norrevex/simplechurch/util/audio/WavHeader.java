/*
 * Builds the 44-byte RIFF/WAVE header for mono, 8000 Hz, 8-bit audio with format code 7, which the
 * WAV standard assigns to mu-law. writeToStream puts a header in front of the data while it is
 * still being written. updateFile later overwrites the first 44 bytes in place, using sizes taken
 * from the finished file's length.
 */
package com.norrevex.simplechurch.util.audio;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class WavHeader {
    private static final int TOTAL_CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 8;
    private static final int SAMPLE_RATE = 8000;
    /**
     * Equals the bytes create emits: 12 for the RIFF part, 24 for the fmt chunk and 8 for the data
     * chunk header.
     */
    private static final int HEADER_LENGTH = 44; // length of a .wav header

    private static byte[] intToBytes(int value) {
        return intToBytes(value, 4);
    }

    private static byte[] shortToBytes(int value) {
        return intToBytes(value, 2);
    }

    // Little-endian encoding of the lowest byteLength bytes of value
    private static byte[] intToBytes(int value, int byteLength)
    {
        byte bytes[] = new byte[byteLength];
        for (int i = 0; i < byteLength; i++) {
            // Shifting by i*8 and casting keeps one byte at a time, lowest first; for 8000
            // (0x1F40) this gives 0x40, 0x1F, 0x00, 0x00.
            bytes[i] = (byte) (value >> i * 8);
        }
        return bytes;
    }

    private static byte[] create(int dataLength) {
        byte[] header;

        byte[] dataLengthBytes = intToBytes(dataLength);
        byte[] bitsPerSampleBytes = shortToBytes(BITS_PER_SAMPLE);
        byte[] totalChannelsBytes = shortToBytes(TOTAL_CHANNELS);
        byte[] sampleRateBytes = intToBytes(SAMPLE_RATE);

        // The RIFF size excludes the 8 bytes of its own tag and size field, so it is the data
        // length plus the remaining 36 header bytes.
        byte[] fileSizeBytes = intToBytes(dataLength + 36);
        // Works out to 8000 * 1 * (8 / 8) = 8000 bytes per second.
        byte[] byteRateBytes = intToBytes(SAMPLE_RATE * TOTAL_CHANNELS * (BITS_PER_SAMPLE / 8));
        byte[] blockAlignBytes = shortToBytes(TOTAL_CHANNELS);
        byte[] audioFormatBytes = shortToBytes(7);

        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            try {
                outputStream.write(new byte[]{ 'R', 'I', 'F', 'F' });
                outputStream.write(fileSizeBytes);
                outputStream.write(new byte[]{ 'W', 'A', 'V', 'E' });

                // Write format.
                outputStream.write(new byte[]{ 'f', 'm', 't', ' ' });
                outputStream.write(intToBytes(16)); // Format chunk size
                outputStream.write(audioFormatBytes); // Audio format = 7
                outputStream.write(totalChannelsBytes); // Total channels = TOTAL_CHANNELS
                outputStream.write(sampleRateBytes); // Sample rate = SAMPLE_RATE
                outputStream.write(byteRateBytes); // Byte rate = SAMPLE_RATE * TOTAL_CHANNELS * (BITS_PER_SAMPLE / 8)
                outputStream.write(blockAlignBytes); // Block align = 1
                outputStream.write(bitsPerSampleBytes); // Bits per sample = BITS_PER_SAMPLE

                // Write data chunk.
                outputStream.write(new byte[]{ 'd', 'a', 't', 'a' });
                outputStream.write(dataLengthBytes); // Data size
            } catch (IOException e) {
                Log.e("Create WAV", e.getMessage());
            }

            header = outputStream.toByteArray();
        }

        return header;
    }

    public static void updateFile(File fileToEdit) {
        int fileSize = (int) fileToEdit.length();
        // For an 8044-byte file this gives 8000 data bytes, and create then writes a RIFF size of
        // 8036.
        int dataChunkSize = fileSize - HEADER_LENGTH;

        byte[] headerData = create(dataChunkSize);
        try {
            RandomAccessFile randomAccessFile = new RandomAccessFile(fileToEdit, "rw");
            // Writing at offset 0 in "rw" mode overwrites the placeholder header without changing
            // the file's length or its audio bytes; any error is only logged.
            randomAccessFile.seek(0);
            randomAccessFile.write(headerData);
            randomAccessFile.close();
        } catch (FileNotFoundException e) {
            Log.e("HEADER", "Tried to append header to invalid file: " + e.getLocalizedMessage());
        } catch (IOException e) {
            Log.e("HEADER", "IO Error during header append: " + e.getLocalizedMessage());
        }
    }

    public static void writeToStream(OutputStream outputStream, int dataSize) throws IOException {
        byte[] header = create(dataSize);
        outputStream.write(header);
    }
}
