// Stand-in for the language runtime's random source type (random.Random) that
// app.exceptions.SuppressedExceptions hands out.
package random;

public abstract class Random {
    public abstract int nextInt();
}
