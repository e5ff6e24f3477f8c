/*
 * Registers providerName as the algorithm key, mapped to the class name formed by joining prefix
 * and algorithmName. Returns a new builder that starts with providerArg.
 */
package draromex;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class PrefixedAlgorithmRegistration {
    public static StringBuilder registerPrefixedAlgorithm(
            String prefix,
            String algorithmName,
            ConfigurableProvider configurableProvider,
            String providerName,
            String providerArg
    ) {
        // The argument roles differ from the parameter names: providerName is the key and prefix +
        // algorithmName is the class.
        configurableProvider.addAlgorithm(providerName, prefix + algorithmName);
        return new StringBuilder().append(providerArg);
    }
}
