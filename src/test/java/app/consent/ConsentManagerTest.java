/*
 * Checks that ConsentManager hands request parameters to its ConsentInfo unchanged. Consent counts
 * as resolved only after a request, and then only for statuses 1 and 3.
 */
package app.consent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import privacy.ConsentRequest;

/** ConsentManager forwards requests and reads the stored status only once one was made. */
public class ConsentManagerTest {
    private int status;
    private ConsentRequest forwarded;
    /**
     * The status lambda reads the field on each call, so later assignments to status, as in the
     * loop below, are what the manager sees. The request lambda only records the parameters it is
     * given.
     */
    private final ConsentManager manager = new ConsentManager(() -> status,
            (activity, parameters, success, failure) -> forwarded = parameters, null);

    @Test
    public void consentIsUnresolvedBeforeAnyRequest() {
        status = 1;
        assertFalse(manager.isRequested());
        assertFalse(manager.isConsentResolved());
    }

    @Test
    public void afterARequestOnlyStatusesOneAndThreeAreResolved() {
        ConsentRequest parameters = new ConsentRequest.Builder().build();
        manager.requestUpdate(null, parameters, null, null);
        assertSame(parameters, forwarded);
        boolean[] resolved = new boolean[4];
        // status doubles as the loop index, so each pass sets the status and stores the answer at
        // that index.
        for (status = 0; status < 4; status++) {
            resolved[status] = manager.isConsentResolved();
        }
        assertArrayEquals(new boolean[] {false, true, false, true}, resolved);
    }
}
