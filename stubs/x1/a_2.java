// Stand-in for the ads SDK's ad error (x1.a_2).
package x1;

public class a_2 {
}
