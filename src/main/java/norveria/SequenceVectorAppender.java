/*
 * Wraps elements in a DER sequence, adds it to result, and returns a new empty vector for
 * collecting the next group.
 */
package norveria;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERSequence;

public final class SequenceVectorAppender {
    public static ASN1EncodableVector appendSequence(ASN1EncodableVector elements, ASN1EncodableVector result) {
        result.add(new DERSequence(elements));
        return new ASN1EncodableVector();
    }
}
