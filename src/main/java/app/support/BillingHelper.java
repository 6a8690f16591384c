package app.support;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.List;

/**
 * Wraps the billing client for the premium purchase: connecting, the details of the three one-time
 * products (plans 1, 2 and 3 of PurchaseDialog), the purchase flow and its
 * acknowledgement.
 */
public class BillingHelper {

    /** The one-time products premium, premium2 and premium3 of plans 1, 2 and 3. */
    private static final List<String> PRODUCT_IDS = Arrays.asList("premium", "premium2", "premium3");

    /**
     * Reports the setup outcome and, separately, any later loss of the service connection.
     */
    public interface SetupCallback {
        void onSetupFinished(BillingResult billingResult, BillingClient billingClient);

        void onDisconnected();
    }

    /**
     * inventory holds the product details exactly as the query returned them.
     */
    public interface InventoryCallback {
        void onInventory(List inventory);

        void onFailure();
    }

    public interface PurchaseUpdateCallback {
        void onPurchasesUpdated(BillingResult result, List purchases);
    }

    public interface PurchaseCallback {
        void onResult(BillingResult result);
    }

    private final Activity activity;
    private final BillingClient billingClient;
    /**
     * Only one callback is held, so launching a new flow replaces the previous flow's callback.
     */
    private PurchaseUpdateCallback purchaseUpdateCallback;

    public BillingHelper(Activity activity) {
        this.activity = activity;
        // Purchase updates reach the callback of the flow launched last.
        billingClient = BillingClient.newBuilder(activity).setListener(new BillingClient.PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // Updates that arrive before any flow has been launched are dropped.
                if (purchaseUpdateCallback != null) {
                    purchaseUpdateCallback.onPurchasesUpdated(result, purchases);
                }
            }
        }).build();
    }

    public void startConnection(final SetupCallback callback) {
        billingClient.startConnection(new BillingClient.StateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // The client is passed on so the caller can query it directly.
                callback.onSetupFinished(result, billingClient);
            }

            @Override
            public void onBillingServiceDisconnected() {
                callback.onDisconnected();
            }
        });
    }

    /**
     * Connects, then hands the product details of the three plans to onInventory, or calls
     * onFailure when the connection or the query fails.
     */
    public void queryInventory(final InventoryCallback callback) {
        startConnection(new SetupCallback() {
            @Override
            public void onSetupFinished(BillingResult billingResult, BillingClient client) {
                // Any result other than OK reports failure without querying the products.
                if (billingResult.b() != BillingClient.BillingResponseCode.OK) {
                    callback.onFailure();
                    return;
                }
                // All three plan ids are queried in one request.
                client.queryProductDetailsAsync(PRODUCT_IDS, new BillingClient.ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
                        if (result.b() == BillingClient.BillingResponseCode.OK) {
                            callback.onInventory(details);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
                // A lost connection also reports failure, whenever it happens.
                callback.onFailure();
            }
        });
    }

    /**
     * Starts the purchase of the product. Its outcome reaches the callback; a flow that cannot
     * start reports its error there with no purchases.
     */
    public void launchPurchaseFlow(ProductDetails product, PurchaseUpdateCallback callback) {
        // Stored before the launch, because the flow's updates arrive through the client listener
        // set in the constructor.
        purchaseUpdateCallback = callback;
        BillingResult result = billingClient.launchBillingFlow(activity, product);
        if (result.b() != BillingClient.BillingResponseCode.OK) {
            // The purchase list is null here, so callbacks must accept a null list.
            callback.onPurchasesUpdated(result, null);
        }
    }

    public void acknowledgePurchase(Purchase purchase, final PurchaseCallback callback) {
        billingClient.acknowledgePurchase(purchase, new BillingClient.AcknowledgeListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                // The result is passed on whether it is OK or not.
                callback.onResult(result);
            }
        });
    }
}
