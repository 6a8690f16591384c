// Stand-in for the ads SDK's ad request (x1.f_2), built with new a_2().c(); it carries nothing.
package x1;

public class f_2 {
    private f_2() {
    }

    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
