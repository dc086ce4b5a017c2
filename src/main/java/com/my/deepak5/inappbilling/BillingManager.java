/*
 * Wraps a Play Billing Library client for in-app products and subscriptions. The constructor
 * builds the client with this object as its purchase listener and connects; once setup succeeds it
 * loads SKU details (subscriptions first, then in-app) and the purchases the user already owns.
 * Purchases from that query and from the purchase flow both pass through processPurchases, which
 * writes ad and watermark flags plus a JSON list of purchases into shared preferences and
 * acknowledges some of them. Every client request goes through executeServiceRequest, which runs
 * it at once when the isServiceConnected flag is set and otherwise opens a connection and runs it
 * after a successful setup. Results reach the UI through BillingUpdatesListener callbacks, and
 * destroy ends the connection.
 */
package com.my.deepak5.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;
import com.my.deepak5.R;
import com.my.deepak5.utils.MyUtils;
import com.my.deepak5.utils.PreferenceClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passed to the client builder as its PurchasesUpdatedListener, so every purchase-flow result
 * comes back into onPurchasesUpdated on this object.
 */
public class BillingManager implements PurchasesUpdatedListener {


    /**
     * Shared editor, reassigned at the start of each method that writes preferences and committed
     * by that same method.
     */
    SharedPreferences.Editor editor;
    Context mContext;
    /**
     * Set to true only by a successful setup callback and back to false on disconnection;
     * executeServiceRequest reads it to choose between running a request at once and reconnecting
     * first.
     */
    boolean isServiceConnected;
    BillingClient myBillingClient;
    /**
     * Receives the purchase success string, error messages and the supported or unsupported result
     * derived from response codes.
     */
    BillingUpdatesListener billingUpdatesListener;

    // Purchased items handled during the current purchase processing.
    final List<Purchase> myPurchasesResultList = new ArrayList<>();

    // Tracking of consumed purchases currently in progress.
    Set<String> tokensToBeConsumed;
    /**
     * Source of the SharedPreferences that hold the entitlement flags, the purchase list and the
     * SKU list.
     */
    PreferenceClass preferenceClass;

    // Used for logging
    public static final String TAG = BillingManager.class.getName();

    /**
     * The BillingClient is setup in the constructor, then SKU details and purchases are queried.
     *
     * @param context
     * @param updatesListener
     */
    public BillingManager(Context context, BillingUpdatesListener updatesListener) {
        mContext = context;
        billingUpdatesListener = updatesListener;
        preferenceClass = new PreferenceClass(context);

        // Pending purchases are enabled so they can be delivered, but processPurchases only logs
        // them; setListener(this) routes purchase-flow results to onPurchasesUpdated.
        myBillingClient = BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Connecting here means the SKU and purchase queries start as soon as the manager is
        // created, with no further call from the owner.
        connectToPlayBillingService();
    }

    private void connectToPlayBillingService() {
        MyUtils.printLog(TAG, "connectToPlayBillingService");
        // A connection is started only when the client isn't ready. Because setup sets
        // isServiceConnected before running this runnable, both queries inside it run immediately
        // instead of opening another connection.
        if (!myBillingClient.isReady()) {
            startServiceConnection(() -> {
                MyUtils.printLog(TAG, "Setup successful. Querying inventory.");
                querySkuDetails();
                queryPurchasesAsync();
            });
        }
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener.
     */
    private void queryPurchasesAsync() {
        // The whole query is wrapped so that on a cold connection it waits for setup before
        // touching the client.
        executeServiceRequest(() -> {
            // The list is cleared only here and not in onPurchasesUpdated, so purchases from the
            // flow are added to the list built by the last query and all of them are stored
            // together.
            myPurchasesResultList.clear();
            // queryPurchases is a synchronous call that returns its result directly instead of
            // through a listener.
            Purchase.PurchasesResult result = myBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (result != null) {
                // If there are subscriptions supported, we add subscription rows as well
                if (areSubscriptionsSupported()) {
                    // Subscriptions are queried only when the SUBSCRIPTIONS feature reports OK.
                    Purchase.PurchasesResult subscriptionResult = myBillingClient.queryPurchases(BillingClient.SkuType.SUBS);

                    if (subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                        MyUtils.printLog(TAG, "Querying subscriptions result code: "
                                + subscriptionResult.getResponseCode()
                                + " res: " + subscriptionResult.getPurchasesList().size());
                    }

                    if (subscriptionResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        try {
                            if (result != null && result.getPurchasesList() != null && subscriptionResult != null && subscriptionResult.getPurchasesList() != null) {
                                // Subscription purchases are appended to the in-app list, so one
                                // processPurchases call handles both kinds; for example, one
                                // in-app purchase and two subscriptions give a list of three.
                                result.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                            }
                        } catch (NullPointerException nullPointerException) {
                            nullPointerException.printStackTrace();
                        }
                    } else {
                        MyUtils.printLog(TAG, "Got an error response trying to query subscription purchases");
                    }
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MyUtils.printLog(TAG, "Skipped subscription purchases query since they are not supported");
                }
                // Purchases are processed whenever a list exists, whatever the in-app response
                // code was.
                if (result != null && result.getPurchasesList() != null)
                    processPurchases(result.getPurchasesList());
            }
        });
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the UI.
     *
     * @param purchases
     */
    private void processPurchases(List<Purchase> purchases) {

        // Works in two passes over the same list: the first updates entitlements and stores the
        // collected purchases, the second sends acknowledgements.
        if (purchases.size() > 0) {
            MyUtils.printLog(TAG, "purchase list size: " + purchases.size());
        }
        // Only PURCHASED items reach handlePurchase, which appends them to myPurchasesResultList
        // and rewrites the flags; PENDING items are only logged and other states are ignored.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                handlePurchase(purchase);
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                MyUtils.printLog(TAG, "Received a pending purchase of SKU: " + purchase.getSku());
            }

        }
        // Update user's status for SKU status (purchased=premium)
        storePurchaseResultsLocally(myPurchasesResultList);

        // The second pass checks only the SKU and not the purchase state, so every purchase whose
        // id differs from the base premium id is acknowledged, pending ones included.
        for (Purchase purchase : purchases) {

                // Purchases with the base premium id are only logged here and get no
                // acknowledgement from this method.
                if (purchase.getSku().equals("com.my.sampleapp.premium")) {
                    MyUtils.printLog(TAG, "BillingConstants.SKU_REMOVE_ADS purchase list size: com.postermaster.postermaker.premium");
                } else {

                // Acknowledge the purchase
                executeServiceRequest(() -> myBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    MyUtils.printLog(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
                                } else {
                                    String debugMessage = billingResult.getDebugMessage();
                                    MyUtils.printLog(TAG, "onAcknowledgePurchaseResponse: " + debugMessage);
                                }
                            }
                        }));
            }
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     *
     * @param billingResult
     * @param purchases
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        MyUtils.printLog(TAG, "onPurchasesUpdate() responseCode: " + billingResult.getResponseCode());
        // An OK code with a null list, or any other code, goes to logErrorType; for example
        // USER_CANCELED is only logged, while ITEM_ALREADY_OWNED starts a fresh purchase query.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchases(purchases);
        } else {
            logErrorType(billingResult);
        }
    }

    /**
     * Handle a new purchase
     *
     * @param purchase
     */
    private void handlePurchase(final Purchase purchase) {
        String purchase1 = String.valueOf(purchase);
        MyUtils.printLog(TAG, "Got a purchase: " + purchase1);
        // The purchase is recorded before its state is checked, so everything passed in here ends
        // up in the stored purchase list.
        myPurchasesResultList.add(purchase);
        // processPurchases calls this only for PURCHASED purchases, so in that flow the first
        // branch is the one taken.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final String state = purchase.getSku();
            MyUtils.printLog(TAG, "state" + state);
            // A fresh editor is opened for the two entitlement flags and committed at the end of
            // the method.
            editor = preferenceClass.getPrefernce().edit();
            // Any of the six premium ids sets both flags to true and any other SKU sets both to
            // false. With several purchases the last one processed wins: for a premium yearly
            // purchase followed by an unrelated SKU, both flags end up false.
            if (purchase.getSku().equals("com.my.sampleapp.premium") || purchase.getSku().equals("com.my.sampleapp.premium.lifetime") || purchase.getSku().equals("com.my.sampleapp.premium.monthly") || purchase.getSku().equals("com.my.sampleapp.premium.threemonthly") || purchase.getSku().equals("com.my.sampleapp.premium.sixmonthly") || purchase.getSku().equals("com.my.sampleapp.premium.yearly")) {
                    editor.putBoolean("isAdsDisabled", true);
                    editor.putBoolean("removeWatermark", true);
            } else {
                editor.putBoolean("isAdsDisabled", false);
                editor.putBoolean("removeWatermark", false);
            }

        } else {
            long startTime, expiryTime;
            startTime = purchase.getPurchaseTime();
            // Picks a period length from the SKU: the monthly, three-month and six-month ids each
            // map to their own constant, the yearly id maps to a year and any other id maps to 0.
            if (purchase.getSku().equals("com.my.sampleapp.premium.monthly")) {
                expiryTime = DateTimeUtil.THIRTY_DAYS_IN_MILLIS;
            } else if (purchase.getSku().equals("com.my.sampleapp.premium.threemonthly")) {
                expiryTime = DateTimeUtil.THREE_MONTH_IN_MILLIS;
            } else if (purchase.getSku().equals("com.my.sampleapp.premium.sixmonthly")) {
                expiryTime = DateTimeUtil.SIX_MONTH_IN_MILLIS;
            } else {
                expiryTime = purchase.getSku().equals("com.my.sampleapp.premium.yearly") ? DateTimeUtil.YEAR_IN_MILLIS : 0L;
                // Only in the last branch are the flags set, from whether the purchase time
                // already lies in the past.
                if (!DateTimeUtil.isDateTimePast(startTime)) {
                    editor.putBoolean("isAdsDisabled", false);
                    editor.putBoolean("removeWatermark", false);
                } else {
                    editor.putBoolean("isAdsDisabled", true);
                    editor.putBoolean("removeWatermark", true);
                }
            }
            DateTimeUtil.isDateTimePast(startTime + expiryTime);
        }
        // commit writes synchronously, so the flags are saved before the listener hears about the
        // purchase.
        editor.commit();
        // The listener is called once for each purchase handled, so a query returning three owned
        // items triggers three calls.
        billingUpdatesListener.onBillingPurchase("successful");

    }

    /**
     * Purchase details as the list so that it can stored locally for entitlements
     *
     * @param myPurchasesResultList
     */
    private void storePurchaseResultsLocally(List<Purchase> myPurchasesResultList) {
        // Copies token, order id, SKU and purchase time of each collected purchase into plain
        // objects so Gson can serialise them.
        List<BillingPurchaseDetails> list = new ArrayList<>();
        editor = preferenceClass.getPrefernce().edit();
        for (Purchase purchase : myPurchasesResultList) {
            BillingPurchaseDetails details = new BillingPurchaseDetails();
            details.purchaseToken = purchase.getPurchaseToken();
            details.orderID = purchase.getOrderId();
            details.skuID = purchase.getSku();
            details.purchaseTime = purchase.getPurchaseTime();
            list.add(details);
        }
        // The JSON replaces any earlier value under this key; an empty list is stored as an empty
        // JSON array, not removed.
        editor.putString("billingPurchaseDetailsList", new Gson().toJson(list));
        editor.commit();
    }

    /**
     * Consumes the purchase unless its token is already scheduled to be consumed.
     *
     * @param purchase
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        // The set is created on first use. A token already in it is skipped, and tokens are never
        // removed, so each token is consumed at most once during this manager's life.
        if (tokensToBeConsumed == null) {
            tokensToBeConsumed = new HashSet<>();
        } else if (tokensToBeConsumed.contains(purchase.getPurchaseToken())) {
            MyUtils.printLog(TAG, "Token was already scheduled to be " + "consumed - skipping...");
            return;
        }
        // The token is added before the asynchronous consume starts, so a second call for the same
        // purchase during the request is also skipped.
        tokensToBeConsumed.add(purchase.getPurchaseToken());

        // Generating Consume Response listener
        final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MyUtils.printLog(TAG, "onConsumeResponse, Purchase Token: " + purchaseToken);
                } else {
                    String debugMessage = billingResult.getDebugMessage();
                    MyUtils.printLog(TAG, "onConsumeResponse: " + debugMessage);
                }
            }
        };

        // Creating a runnable from the request to use it inside our connection retry policy below
        Runnable consumeRequest = new Runnable() {
            @Override
            public void run() {
                // Consume the purchase async
                myBillingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(), onConsumeListener);
            }
        };

        // Sent through executeServiceRequest so that the consume waits for a connection if none is
        // open; the result is only logged.
        executeServiceRequest(consumeRequest);
    }

    /**
     * Handles the billing response Errors
     *
     * @param billingResult
     */
    public void logErrorType(BillingResult billingResult) {
        // Maps each response code to a log line, a listener callback or a follow-up action;
        // startServiceConnection and onPurchasesUpdated both route here.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_feature_nt_support));
                break;
            // A disconnection is reported to the UI and a reconnect is attempted, which also
            // queries SKUs and purchases again once setup succeeds.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                billingUpdatesListener.onBillingError(mContext.getString(R.string.err_service_disconnected));
                connectToPlayBillingService();
                break;
            // Every successful setup also passes through here, so onBillingNotSupported(true) is
            // the signal that setup succeeded.
            case BillingClient.BillingResponseCode.OK:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_setup_success));
                billingUpdatesListener.onBillingNotSupported(true);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_user_cancel));
                break;
            // BILLING_UNAVAILABLE produces neither a log line nor a callback.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_prdct_nt));
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_google_setup_nt_cmplete));
                billingUpdatesListener.onBillingNotSupported(false);
                break;
            case BillingClient.BillingResponseCode.ERROR:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_fatal_err));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_item_already));
                // Re-querying purchases refreshes the stored entitlements for an item the store
                // already reports as owned.
                queryPurchasesAsync();
                break;
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_item_nt_already));
                break;
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_timeout));
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                billingUpdatesListener.onBillingError(mContext.getString(R.string.err_no_internet));
                break;
            // Any code not listed above is reported to the UI as billing not supported.
            default:
                billingUpdatesListener.onBillingNotSupported(false);
                MyUtils.printLog(TAG, mContext.getResources().getString(R.string.err_service_billing_unavailable));
        }
    }

    /**
     * Checking the google play service connection and executing tasks
     *
     * @param request
     */
    private void executeServiceRequest(Runnable request) {
        // There is no queue: when the flag is false, each request opens its own connection and
        // runs only if that setup succeeds.
        if (isServiceConnected) {
            request.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(request);
        }
    }

    /**
     * Initialize the client connection for Google Play Billing Library for Success and failure
     *
     * @param executeOnsuccess
     */
    private void startServiceConnection(final Runnable executeOnsuccess) {
        // On an OK setup the flag is set before the request runs, so any executeServiceRequest
        // call made inside the request runs directly instead of reconnecting.
        myBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                MyUtils.printLog(TAG, "Setup finished");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    MyUtils.printLog(TAG, "Response Code 0");
                    isServiceConnected = true;
                    if (executeOnsuccess != null) {
                        executeOnsuccess.run();
                    }
                }
                // Called for every setup result, OK included, so the UI hears about both success
                // and failure.
                logErrorType(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnection only clears the flag; the next request through
                // executeServiceRequest opens a new connection.
                isServiceConnected = false;
            }
        });
    }

    /**
     * Queries SKU details for subscriptions, then for in-app products
     */
    private void querySkuDetails() {
        // One map is shared by both queries so that in-app details are added to the subscription
        // details and stored together.
        HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
        final List<String> allSkuList = BillingConstants.getSkuList(BillingClient.SkuType.SUBS);
        // Generating Sku Details Params
        SkuDetailsParams.Builder skuDetailsParamsSubs =
                SkuDetailsParams.newBuilder();
        skuDetailsParamsSubs.setSkusList(allSkuList).setType(BillingClient.SkuType.SUBS);
        // The subscription query gets a runnable that starts the in-app query only after the
        // subscription response has arrived, so the two run in order.
        querySkuDetailsAsync(skuDetailsHashMap,
                skuDetailsParamsSubs, BillingClient.SkuType.SUBS, new Runnable() {
                    @Override
                    public void run() {
                        final List<String> allSkuList = BillingConstants.getSkuList(BillingClient.SkuType.INAPP);
                        SkuDetailsParams.Builder skuDetailsParamsInApp = SkuDetailsParams.newBuilder();
                        skuDetailsParamsInApp.setSkusList(allSkuList).setType(BillingClient.SkuType.INAPP);

                        // Passing null as the finisher makes this the last step, so its response
                        // stores the merged map; for example two subscriptions and one in-app
                        // product give three stored entries.
                        querySkuDetailsAsync(skuDetailsHashMap,
                                skuDetailsParamsInApp, BillingClient.SkuType.INAPP, null);

                        MyUtils.printLog(TAG, "Inside IF");


                    }
                });
    }

    /**
     * Retrieving SKU details
     *
     * @param skuDetailsResultMap
     * @param skuDetailsParamsBuilder
     * @param itemType
     * @param executeWhenFinish
     */
    private void querySkuDetailsAsync(final Map<String, SkuDetails> skuDetailsResultMap,
                                      final SkuDetailsParams.Builder skuDetailsParamsBuilder, final String itemType,
                                      final Runnable executeWhenFinish) {



        // Only exceptions thrown while the request is being issued are caught and printed;
        // failures reported by the store arrive later as a BillingResult.
        try {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    myBillingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    MyUtils.printLog(TAG, "Runnable Inside");

                                    onDetailsResponse(itemType, skuDetailsResultMap, executeWhenFinish,
                                            billingResult, skuDetailsList);
                                }
                            });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Updates SKU details on retrival successful
     *
     * @param itemType
     * @param skuDetailsResultMap
     * @param executeWhenFinish
     * @param billingResult
     * @param skuDetailsList
     */
    public void onDetailsResponse(String itemType, Map<String, SkuDetails> skuDetailsResultMap, final Runnable executeWhenFinish, BillingResult billingResult, List<SkuDetails> skuDetailsList) {


        // A failed query leaves the map unchanged but still lets the chain continue below.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                for (SkuDetails skuDetails : skuDetailsList) {
                    // Entries are keyed by SKU id, so an id returned twice keeps only its last
                    // details.
                    skuDetailsResultMap.put(skuDetails.getSku(), skuDetails);
                }
            }
        } else {
            MyUtils.printLog(TAG, "Unsuccessful query for type: " + itemType + ". Error code: " + billingResult.getResponseCode());
        }
        // With a finisher the next query runs and nothing is stored yet; without one the merged
        // map is stored, or an error is logged when it is empty.
        if (executeWhenFinish != null) {
            executeWhenFinish.run();
        } else if (skuDetailsResultMap.size() == 0) {
            MyUtils.printLog(TAG, "sku error: " + mContext.getString(R.string.err_no_sku));
        } else {
            MyUtils.printLog(TAG, "storing sku list locally");
            storeSkuDetailsLocally(skuDetailsResultMap);
        }
    }

    /**
     * Initiating purchase flow
     *
     * @param activity
     * @param skuDetailsInApp
     */
    public void initiatePurchaseFlow(final Activity activity, final SkuDetails skuDetailsInApp) {
        // The flow is launched only when the SUBSCRIPTIONS feature reports OK; otherwise nothing
        // is launched and the listener gets the error from areSubscriptionsSupported. The purchase
        // result arrives later in onPurchasesUpdated.
        if (areSubscriptionsSupported()) {
            executeServiceRequest(new Runnable() {
                @Override
                public void run() {
                    MyUtils.printLog(TAG, "Launching in-app purchase flow.");
                    BillingFlowParams purchaseParams =
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsInApp).build();
                    myBillingClient.launchBillingFlow(activity, purchaseParams);
                }
            });
        }
    }

    /**
     * Returns a detailed Boolean to tell the consumer whether subscriptions are supported on the current client
     *
     * @return
     */
    private boolean areSubscriptionsSupported() {
        // Returns false when the client is null; any non-OK feature response also sends an error
        // string to the listener each time this is called.
        boolean isSupported = false;
        if (myBillingClient == null) {
            MyUtils.printLog(TAG, "Billing client was null and quitting");
        } else {
            BillingResult billingResult = myBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                MyUtils.printLog(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
                billingUpdatesListener.onBillingError(mContext.getString(R.string.err_subscription_not_supported));
            }
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                isSupported = true;
            }
        }
        return isSupported;
    }

    /**
     * Convert java object to JSON and store it in prefrences
     *
     * @param rawSkuDetails
     */
    private void storeSkuDetailsLocally(Map<String, SkuDetails> rawSkuDetails) {
        editor = preferenceClass.getPrefernce().edit();
        List<BillingSkuDetails> skuDetailsList = new ArrayList<>();

        Set<String> skuIds = rawSkuDetails.keySet();
        for (String skuID : skuIds) {
            SkuDetails skuDetails = rawSkuDetails.get(skuID);
            if (skuDetails != null) {
                BillingSkuDetails details = new BillingSkuDetails();
                details.skuID = skuDetails.getSku();
                // Any type other than SUBS is stored as INAPP.
                details.skuType = skuDetails.getType().equals(BillingClient.SkuType.SUBS) ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
                details.skuPrice = skuDetails.getPrice();
                // Micros are the price times one million, so a price of 1.99 is stored as the
                // string 1990000.
                details.skuPriceMicro = String.valueOf(skuDetails.getPriceAmountMicros());
                details.skuCurrencyCode = skuDetails.getPriceCurrencyCode();
                details.originalJson = skuDetails.getOriginalJson();
                skuDetailsList.add(details);
            }
        }

        // The list replaces the previous value under this key each time both SKU queries finish.
        editor.putString("billingSkuDetailsList", new Gson().toJson(skuDetailsList));
        editor.commit();
    }

    public void destroy() {
        MyUtils.printLog(TAG, "Destroying the manager.");
        // Very important! Terminate the Google Play Billing Library Client connection
        if (myBillingClient != null && myBillingClient.isReady()) {
            myBillingClient.endConnection();
            myBillingClient = null;
        }
    }

}
