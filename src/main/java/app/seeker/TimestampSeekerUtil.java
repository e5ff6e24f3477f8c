package app.seeker;

import com.google.android.exoplayer2.extractor.BinarySearchSeeker;

/** No-op hook that accepts a timestamp seeker. */
public final class TimestampSeekerUtil {

  public static void useTimestampSeeker(BinarySearchSeeker.TimestampSeeker seeker) {}
}
