/* Stand-in for the pay-me in-app billing library (com.github.jberkel.pay.me), which no registry serves.
 * No store is reachable from this host: nothing is ever owned and every purchase fails. */
package com.github.jberkel.pay.me.validator;

/** Checks the store's signature over a purchase. */
public interface SignatureValidator {
    boolean validate(String signedData, String signature);
}
