// A stand-in for the host platform: transactions over the in-memory store.
package kd.bos.db.tx;

import kd.bos.host.Store;

public class TX {

    /** Opens a new transaction: the store as it is now comes back if it is rolled back. */
    public static TXHandle requiresNew() {
        return new TXHandle(Store.snapshot());
    }
}
