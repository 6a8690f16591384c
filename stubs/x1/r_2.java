// Stand-in for the ads SDK's request configuration (x1.r_2), built with new a_2().b(testDeviceIds).a().
package x1;

import java.util.ArrayList;
import java.util.List;

public class r_2 {
    private final List<String> testDeviceIds;

    private r_2(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class a_2 {
        private final List<String> testDeviceIds = new ArrayList<>();

        public a_2 b(List<String> ids) {
            testDeviceIds.clear();
            testDeviceIds.addAll(ids);
            return this;
        }

        public r_2 a() {
            return new r_2(new ArrayList<>(testDeviceIds));
        }
    }
}
