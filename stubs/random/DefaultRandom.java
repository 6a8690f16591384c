// Stand-in for the language runtime's default random source (random.DefaultRandom); hands on to
// java.util.concurrent.ThreadLocalRandom.
package random;

import java.util.concurrent.ThreadLocalRandom;

public final class DefaultRandom extends Random {
    @Override
    public int nextInt() {
        return ThreadLocalRandom.current().nextInt();
    }
}
