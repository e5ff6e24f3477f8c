/*
 * Appends the sequence's element count to result and returns the builder's full text.
 */
package fenleza;

import org.bouncycastle.asn1.ASN1Sequence;

public final class SequenceFormatter {
    public static String appendSize(ASN1Sequence sequence, StringBuilder result) {
        result.append(sequence.size());
        return result.toString();
    }
}
