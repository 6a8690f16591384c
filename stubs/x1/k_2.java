// Stand-in for the ads SDK's ad load error (x1.k_2).
package x1;

public class k_2 extends a_2 {
}
