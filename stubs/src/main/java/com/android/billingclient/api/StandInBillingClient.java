package com.android.billingclient.api;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Billing stand-in (not part of the Play Billing library): answers in Google Play's place where no
 * Play Store is installed (as under Robolectric). BillingClientLifecycle builds it there instead of
 * the library's own client.
 *
 * By default it answers unpaid: connecting ends with BILLING_UNAVAILABLE, so the client never
 * becomes ready, owns no purchase and sells nothing. Only a test's own calls change that:
 * {@link #setPlayAvailable} lets clients connect (still with nothing owned and nothing offered),
 * {@link #addPurchase} puts a purchase into the account and reports it to the connected clients
 * the way Play reports a finished purchase. Acknowledging marks an owned purchase acknowledged.
 */
public class StandInBillingClient extends BillingClient {

    private static boolean playAvailable = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private static final Set<StandInBillingClient> connected = new LinkedHashSet<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    public StandInBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test-only: whether Play is there to connect to (default false). */
    public static synchronized void setPlayAvailable(boolean available) {
        playAvailable = available;
    }

    /**
     * Test-only: the account now owns this purchase; every connected client's listener hears of it
     * with OK, as after a finished purchase flow.
     */
    public static void addPurchase(Purchase purchase) {
        List<StandInBillingClient> clients;
        synchronized (StandInBillingClient.class) {
            owned.add(purchase);
            clients = new ArrayList<>(connected);
        }
        for (StandInBillingClient client : clients) {
            client.purchasesUpdatedListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        }
    }

    /** Test-only: the purchases the account owns now, with their acknowledged state. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Test-only: back to the default (no Play, nothing owned). */
    public static synchronized void reset() {
        playAvailable = false;
        owned.clear();
        connected.clear();
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static BillingResult notReady() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready (billing stand-in).");
    }

    private static BillingResult notOffered() {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Not offered by the billing stand-in.");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        boolean available;
        synchronized (StandInBillingClient.class) {
            available = playAvailable;
            if (available) {
                connectionState = ConnectionState.CONNECTED;
                connected.add(this);
            } else {
                connectionState = ConnectionState.DISCONNECTED;
            }
        }
        listener.onBillingSetupFinished(available
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.BILLING_UNAVAILABLE, "No Play Store here (billing stand-in)."));
    }

    @Override
    public void endConnection() {
        synchronized (StandInBillingClient.class) {
            connected.remove(this);
            connectionState = ConnectionState.CLOSED;
        }
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    /** Nothing is sold here, so a purchase flow never starts; the listener hears the same answer. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult answer = isReady()
                ? result(BillingResponseCode.BILLING_UNAVAILABLE, "Nothing is sold by the billing stand-in.")
                : notReady();
        purchasesUpdatedListener.onPurchasesUpdated(answer, null);
        return answer;
    }

    /** No product is offered: an empty list. */
    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        listener.onProductDetailsResponse(isReady() ? result(BillingResponseCode.OK, "") : notReady(),
                new ArrayList<ProductDetails>());
    }

    /** Every owned purchase is a subscription here (the app sells no other kind). */
    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!isReady()) {
            listener.onQueryPurchasesResponse(notReady(), new ArrayList<Purchase>());
            return;
        }
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), ownedPurchases());
    }

    @Override
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), listener);
    }

    /** Marks the owned purchase with this token acknowledged; ITEM_NOT_OWNED when there is none. */
    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!isReady()) {
            listener.onAcknowledgePurchaseResponse(notReady());
            return;
        }
        BillingResult answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No such purchase (billing stand-in).");
        synchronized (StandInBillingClient.class) {
            for (int i = 0; i < owned.size(); i++) {
                Purchase purchase = owned.get(i);
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    try {
                        JSONObject json = new JSONObject(purchase.getOriginalJson());
                        json.put("acknowledged", true);
                        owned.set(i, new Purchase(json.toString(), purchase.getSignature()));
                        answer = result(BillingResponseCode.OK, "");
                    } catch (JSONException e) {
                        answer = result(BillingResponseCode.ERROR, e.getMessage());
                    }
                    break;
                }
            }
        }
        listener.onAcknowledgePurchaseResponse(answer);
    }

    /** No in-app message is due: NO_ACTION_NEEDED. */
    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener listener) {
        if (!isReady()) {
            return notReady();
        }
        listener.onInAppMessageResponse(new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null));
        return result(BillingResponseCode.OK, "");
    }

    // The rest of the client is not used by the app; the stand-in does not offer it.

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return isReady() ? notOffered() : notReady();
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(isReady() ? notOffered() : notReady(), params.getPurchaseToken());
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity,
            AlternativeBillingOnlyInformationDialogListener listener) {
        BillingResult answer = isReady() ? notOffered() : notReady();
        listener.onAlternativeBillingOnlyInformationDialogResponse(answer);
        return answer;
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity,
            ExternalOfferInformationDialogListener listener) {
        BillingResult answer = isReady() ? notOffered() : notReady();
        listener.onExternalOfferInformationDialogResponse(answer);
        return answer;
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener listener) {
        listener.onAlternativeBillingOnlyTokenResponse(isReady() ? notOffered() : notReady(), null);
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener listener) {
        listener.onExternalOfferReportingDetailsResponse(isReady() ? notOffered() : notReady(), null);
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        listener.onBillingConfigResponse(isReady() ? notOffered() : notReady(), null);
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener listener) {
        listener.onAlternativeBillingOnlyAvailabilityResponse(isReady() ? notOffered() : notReady());
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener listener) {
        listener.onExternalOfferAvailabilityResponse(isReady() ? notOffered() : notReady());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(isReady() ? notOffered() : notReady(), null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(isReady() ? notOffered() : notReady(), null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(isReady() ? notOffered() : notReady(), null);
    }
}
