/*
 * Registers one algorithm name with its class and returns a new builder that starts with the
 * suffix for the caller's next key.
 */
package draromex;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class AlgorithmRegistrationWithSuffix {
    public static StringBuilder registerAlgorithmWithSuffix(
            ConfigurableProvider configurableProvider,
            String algorithmName,
            String className,
            String suffix
    ) {
        configurableProvider.addAlgorithm(algorithmName, className);
        return new StringBuilder().append(suffix);
    }
}
