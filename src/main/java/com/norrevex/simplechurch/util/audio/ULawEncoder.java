package com.norrevex.simplechurch.util.audio;

/*
* Class for encoding ulaw audio samples.
*/

public final class ULawEncoder {
    private static final int SCALE_BITS = 16;
    private static final int MAX_ULAW = 8192 ;

    /**
     * Encode 16-bit signed little-endian PCM data to 8-bit mu-law data.
     *
     * @param pcmBuf buffer containing 16-bit signed PCM samples
     * @param pcmOffset offset of the first PCM byte
     * @param ulawBuf buffer receiving the mu-law samples
     * @param ulawOffset offset of the first mu-law byte
     * @param numSamples number of samples
     */
    public static void encode(byte[] pcmBuf, int pcmOffset, byte[] ulawBuf, int ulawOffset, int numSamples)
    {
        int ix, s;

        for (int i = 0; i < numSamples; i++)
        {
            // Caution, ulawBuf and pcmBuf may point to the same buffer,
            // use ix to buffer the pcm sample in order to be able to
            // perform in-place conversion
            ix = (pcmBuf[pcmOffset++] & 0xff) +
                    (pcmBuf[pcmOffset++] << 8); // raw signed 16-bit PCM

            ix <<=  SCALE_BITS ;

            // sign-extend the 16-bit sample and scale it to mu-law's 14-bit range
            s = (ix >> SCALE_BITS + 2);

            // Map to the mu-law code (complemented, since ulaw is complemented upon the transmission)
            if (s >= 0) { // +ve ->128 .. 254, 0->255
                s = s > 0 ?
                        (s <= 30 ? (30 - s >> 1) + 240 :
                                (s <= 94 ? (94 - s >> 2) + 224 :
                                        (s <= 222 ? (222 - s >> 3) + 208 :
                                                (s <= 478 ? (478 - s >> 4) + 192 :
                                                        (s <= 990 ? (990 - s >> 5) + 176 :
                                                                (s <= 2014 ? (2014 - s >> 6) + 160 :
                                                                        (s <= 4062 ? (4062 - s >> 7) + 144 :
                                                                                (s <= 8158 ? (8158 - s >> 8) + 128 : 128) ))))))) : 0xff ;
            }
            else
            {
                s = -1 <= s ? 127 :
                        (-31 <= s ? (s + 31 >> 1) + 112 :
                                (-95 <= s ? (s + 95 >> 2) + 96 :
                                        (-223 <= s ? (s + 223 >> 3) + 80 :
                                                (-479 <= s ? (s + 479 >> 4) + 64 :
                                                        (-991 <= s ? (s + 991 >> 5) + 48 :
                                                                (-2015 <= s ? (s + 2015 >> 6) + 32 :
                                                                        (-4063 <= s ? (s + 4063 >> 7) + 16 :
                                                                                (-8159 <= s ? (s + 8159 >> 8) : 0 ))))))));
            }
            ulawBuf[ulawOffset++] = (byte)s;
        }
    }
}
