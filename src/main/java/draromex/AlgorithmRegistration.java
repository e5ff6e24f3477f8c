/*
 * Appends the identifier to the caller's builder and registers the builder's whole text as an
 * algorithm key mapped to classname.
 */
package draromex;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AlgorithmRegistration {
    public static void registerAlgorithm(
            StringBuilder builder,
            ASN1ObjectIdentifier identifier,
            ConfigurableProvider configurableProvider,
            String classname
    ) {
        // The builder is changed in place, so the key is its previous contents followed by the
        // identifier, and the caller's builder keeps the identifier afterwards.
        builder.append(identifier);
        configurableProvider.addAlgorithm(
                builder.toString(),
                classname
        );
    }
}
