package com.lantara.TitaniumMediaPlayer.DiskLruCache;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

final class Util {
    /** The journal's charset: the only one LineReader accepts. */
    static final Charset CHARSET = StandardCharsets.US_ASCII;

    private Util() {
    }
}
