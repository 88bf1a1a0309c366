package billing;

import com.android.billingclient.api.BillingClientStateListener;

/**
 * The billing client's connection state listener, as AndroidPay hands itself to startConnection.
 */
public interface BillingStateListener extends BillingClientStateListener {
}
