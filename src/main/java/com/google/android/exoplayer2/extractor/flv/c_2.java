/*
 * Turns FLV video tags carrying H.264 into samples on the track output passed to the constructor.
 * a(ParsableByteArray) reads the tag header byte and records the frame type, and
 * a(ParsableByteArray, long) then handles the body. A sequence header (packet type 0) is parsed
 * once with AvcConfig to emit the format. Each later NAL-unit packet (type 1) is rewritten from
 * length-prefixed units to start-code-prefixed ones, and NAL-unit packets that arrive before any
 * sequence header are dropped.
 */
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.NalUnitUtil;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.video.AvcConfig;

final class c_2 extends TagPayloadReader
{
  /**
   * Four-byte scratch buffer whose leading bytes stay zero, so a shorter length field read into
   * its tail decodes as a 32-bit length.
   */
  private final ParsableByteArray b_4;
  /**
   * Holds the four-byte NAL start code written before every unit.
   */
  private final ParsableByteArray a_5;
  /**
   * Size in bytes of each NAL unit length prefix, taken from the sequence header.
   */
  private int a;

  /**
   * Set once the format has been emitted; later sequence headers are then ignored.
   */
  private boolean a_4;

  /**
   * Frame type of the current tag, recorded by the header read and used for the sample flags.
   */
  private int b;

  public c_2(TrackOutput output)
  {
    super(output);
    this.a_5 = new ParsableByteArray(NalUnitUtil.NAL_START_CODE);

    this.b_4 = new ParsableByteArray(4);
  }

  @Override
  public boolean a(ParsableByteArray data)
    throws TagPayloadReader.UnsupportedFormatException
  {
    int header = data.readUnsignedByte();
    // The high nibble is the frame type and the low nibble the codec id; only codec 7 is accepted,
    // and frame type 5 makes the method return false.
    int frameType = header >> 4 & 0xF;

    int videoCodec = header & 0xF;
    if (videoCodec != 7)
    {
      throw new TagPayloadReader.UnsupportedFormatException(
        "Video format not supported: " + videoCodec);
    }
    this.b = frameType;
    return frameType != 5;
  }

  @Override
  public void a(ParsableByteArray data, long timeUs)
    throws ParserException
  {
    int packetType = data.readUnsignedByte();

    // A signed 24-bit composition offset in milliseconds is added, e.g. 40 adds 40,000
    // microseconds.
    timeUs += data.readInt24() * 1000L;

    if ((packetType == 0) && (!this.a_4))
    {
      ParsableByteArray videoSequence = new ParsableByteArray(new byte[data.bytesLeft()]);
      data.readBytes(videoSequence.data, 0, data.bytesLeft());
      AvcConfig avcConfig = AvcConfig.parse(videoSequence);
      this.a = avcConfig.nalUnitLengthFieldLength;

      Format format = Format.createVideoSampleFormat(
        null, "video/avc", null, -1, -1, avcConfig.width, avcConfig.height, -1.0F, avcConfig.initializationData, -1, avcConfig.pixelWidthAspectRatio, null);

      super.a.format(format);
      this.a_4 = true;
    } else if ((packetType == 1) && (this.a_4))
    {
      byte[] nalLengthData = this.b_4.data;
      nalLengthData[0] = 0;
      nalLengthData[1] = 0;
      nalLengthData[2] = 0;
      int bytesWritten = 0;
      // Example: with two-byte length fields the difference is 2, so each length lands in bytes 2
      // and 3 of the scratch buffer while bytes 0 and 1 keep the zeros set above.
      int nalUnitLengthFieldLengthDiff = 4 - this.a;

      // Replace each length-prefixed NAL unit with a start-code-prefixed one
      while (data.bytesLeft() > 0) {
        data.readBytes(this.b_4.data, nalUnitLengthFieldLengthDiff, this.a);

        this.b_4.setPosition(0);
        int bytesToWrite = this.b_4.readUnsignedIntToInt();

        this.a_5.setPosition(0);
        super.a.sampleData(this.a_5, 4);
        // Each unit costs four start-code bytes plus its payload, e.g. units of 100 and 50 bytes
        // give 158 bytes written.
        bytesWritten += 4;

        super.a.sampleData(data, bytesToWrite);
        bytesWritten += bytesToWrite;
      }

      // Frame type 1 marks the sample with flag 1; every other frame type gets no flags.
      super.a.sampleMetadata(timeUs, this.b == 1 ? 1 : 0, bytesWritten, 0, null);
    }
  }
}
