/*
 * Reads the script-data payload of an FLV stream and keeps one value from it, the stream duration.
 * The entry point a(ParsableByteArray, long) expects a string name followed by a typed value. Only
 * the name onMetaData with a value of type 8 is parsed, through the recursive reader a(data,
 * type). That reader dispatches on a one-byte type code to the number, boolean, string, object,
 * keyed-array, strict-array and date readers, and several of those call back into it for nested
 * values. A positive duration in seconds is stored in microseconds and returned by a().
 */
package com.google.android.exoplayer2.extractor.flv;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

final class b_2 extends TagPayloadReader
{
  /**
   * Duration in microseconds; keeps this initial value until a metadata tag with a duration above
   * zero is parsed.
   */
  private long a = -9223372036854775807L;

  public b_2()
  {
    super(null);
  }

  private static int a_4(ParsableByteArray data)
  {
    return data.readUnsignedByte();
  }

  private static Boolean a_5(ParsableByteArray data)
  {
    return Boolean.valueOf(data.readUnsignedByte() == 1);
  }

  private static Double a_6(ParsableByteArray data)
  {
    return Double.valueOf(Double.longBitsToDouble(data.readLong()));
  }

  /**
   * A 16-bit big-endian length precedes the bytes, e.g. length 10 followed by the ten bytes of
   * onMetaData; the position is moved past them and the string is built with the platform default
   * charset.
   */
  private static String a_7(ParsableByteArray data)
  {
    int size = data.readUnsignedShort();
    int position = data.getPosition();
    data.skipBytes(size);
    return new String(data.data, position, size);
  }

  private static ArrayList<Object> a_8(ParsableByteArray data)
  {
    // A 32-bit count is followed by that many elements, each led by its own type byte.
    int count = data.readUnsignedIntToInt();
    ArrayList l = new ArrayList();
    for (int i = 0; i < count; i++) {
      l.add(a(data, a_4(data)));
    }
    return l;
  }

  private static HashMap<String, Object> a_9(ParsableByteArray data)
  {
    // Unlike b(), no count is given: pairs are read until the type byte after a key is 9, and the
    // key read just before that marker is dropped.
    HashMap children = new HashMap();
    while (true) {
      String key = a_7(data);
      int valueType = a_4(data);
      // type 9 marks the end of the object
      if (valueType == 9) {
        break;
      }
      Object value = a(data, valueType);
      children.put(key, value);
    }
    return children;
  }

  private static HashMap<String, Object> b(ParsableByteArray data)
  {
    // A 32-bit count of key/value pairs precedes them, and no end marker is read after the last
    // pair.
    int count = data.readUnsignedIntToInt();

    HashMap m = new HashMap();
    for (int i = 0; i < count; i++) {
      String key = a_7(data);
      int valueType = a_4(data);
      Object value = a(data, valueType);
      m.put(key, value);
    }
    return m;
  }

  private static Date a_10(ParsableByteArray data)
  {
    // The date is stored as a double of milliseconds and is truncated here to a long.
    long dateMs = (long) a_6(data).doubleValue();
    Date date = new Date(dateMs);

    // Two more bytes follow the date and are skipped unread.
    data.skipBytes(2);
    return date;
  }

  private static Object a(ParsableByteArray data, int type)
  {
    // Type codes 4 to 7, 9 and any unlisted code leave value null and consume no bytes, so the
    // position stays right after the type byte.
    Object value = null;
    switch (type) {
    case 0:
      value = a_6(data);
      break;
    case 1:
      value = a_5(data);
      break;
    case 2:
      value = a_7(data);
      break;
    case 3:
      value = a_9(data);
      break;
    case 8:
      value = b(data);
      break;
    case 10:
      value = a_8(data);
      break;
    case 11:
      value = a_10(data);
    case 4:
    case 5:
    case 6:
    case 7:
    case 9:
    }

    return value;
  }

  @Override
  public boolean a(ParsableByteArray data)
  {
    // Every tag is accepted; there is no header to check for script data.
    return true;
  }

  @Override
  public void a(ParsableByteArray data, long timeUs) throws ParserException
  {
    // The first value must be a string (type 2); anything else fails the whole tag with
    // ParserException.
    int nameType = a_4(data);
    if (nameType != 2)
    {
      throw new ParserException();
    }
    String name = a_7(data);
    // Script tags with any other name are ignored without reading further.
    if (!"onMetaData".equals(name)) {
      return;
    }

    int type = a_4(data);
    if (type != 8)
    {
      return;
    }
    Map metadata = b(data);
    // Example: a duration of 12.5 seconds is stored as 12,500,000 microseconds, while zero or
    // negative values leave the field unchanged.
    if (metadata.containsKey("duration")) {
      double durationSeconds = ((Double)metadata.get("duration")).doubleValue();
      if (durationSeconds > 0.0D)
        this.a = (long) (1000000.0D * durationSeconds);
    }
  }

  public long a()
  {
    return this.a;
  }
}
