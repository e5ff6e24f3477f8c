/*
 * Registers an algorithm keyed by the builder's text plus the identifier, then starts a new
 * builder for the next registration.
 */
package draromex;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AlgorithmRegistrationWithBuilder {
    public static StringBuilder registerAlgorithmAndChain(
            StringBuilder builder,
            ASN1ObjectIdentifier identifier,
            ConfigurableProvider configurableProvider,
            String classname,
            String suffix
    ) {
        builder.append(identifier);
        configurableProvider.addAlgorithm(
                builder.toString(),
                classname
        );
        // The returned builder holds only the suffix, while the passed builder keeps the
        // identifier appended.
        return new StringBuilder().append(suffix);
    }
}
