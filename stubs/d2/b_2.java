// Stand-in for the ads SDK's initialisation status (d2.b_2); it carries nothing.
package d2;

public class b_2 {
}
