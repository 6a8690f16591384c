// Stand-in for the ads SDK's initialisation-complete listener (d2.c_2): a(status) is called once
// initialisation is done.
package d2;

public interface c_2 {
    void a(b_2 initializationStatus);
}
