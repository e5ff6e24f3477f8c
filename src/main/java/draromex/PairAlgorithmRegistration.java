/*
 * Registers two name-to-class mappings with the provider in order, then returns an empty builder.
 */
package draromex;

import org.bouncycastle.jcajce.provider.config.ConfigurableProvider;

public final class PairAlgorithmRegistration {
    public static StringBuilder registerTwoAlgorithms(
            ConfigurableProvider configurableProvider,
            String name1,
            String className1,
            String name2,
            String className2
    ) {
        configurableProvider.addAlgorithm(name1, className1);
        configurableProvider.addAlgorithm(name2, className2);
        return new StringBuilder();
    }
}
