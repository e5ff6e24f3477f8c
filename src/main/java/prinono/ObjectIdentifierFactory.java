/*
 * Parses dotted identifier text and returns the interned instance, so equal identifiers share one
 * object.
 */
package prinono;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class ObjectIdentifierFactory {
    public static ASN1ObjectIdentifier create(String text) {
        return new ASN1ObjectIdentifier(text).intern();
    }
}
