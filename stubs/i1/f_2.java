// Stand-in for Play Billing's purchases response listener (i1.f_2): a(result, purchases).
package i1;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface f_2 {
    void a(BillingResult result, List<Purchase> purchases);
}
