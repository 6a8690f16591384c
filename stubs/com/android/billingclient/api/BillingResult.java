// Stand-in for a Play Billing result (com.android.billingclient.api.BillingResult): b() is the
// response code.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
