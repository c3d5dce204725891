package com.dradatro.android.gold.state;

import com.dradatro.android.common.util.binding.PreferenceObservable;
import com.dradatro.android.logging.LoggerFacade;

/**
 * Captures the state of the current gold-screen-flow by copying the current state-values of
 * com.dradatro.android.gold.state.GoldScreenState and adding the current purchase related data.
 */
public class PurchasedGoldSnapshot
{
	/**
	 * Keys differ from those in GoldScreenState, so the saved copy is not overwritten as the flow
	 * goes on.
	 */
	private static String skuKey = "PurchasedGoldSku";
	private static String currencyKey = "PurchasedGoldCurrency";
	private static String priceKey = "PurchasedGoldPrice";
	private static String transactionIdKey = "PurchasedGoldTransactionId";
	private static String pageCountKey = "PurchasedGoldPageCount";
	private static String purchaseScreenKey = "PurchasedGoldPurchaseScreen";
	private static String previousScreenKey = "PurchasedGoldPreviousScreen";
	private static String triggerScreenKey = "PurchasedGoldTriggerScreen";
	private static String triggerKey = "PurchasedGoldTrigger";
	private static String purchaseMadeKey = "PurchasedGoldPurchaseMade";

	public PreferenceObservable<String> sku;
	public PreferenceObservable<String> currency;
	public PreferenceObservable<Long> price;
	public PreferenceObservable<String> transactionId;
	public PreferenceObservable<Integer> pageCount;
	public PreferenceObservable<String> purchaseScreen;
	public PreferenceObservable<String> previousScreen;
	public PreferenceObservable<String> triggerScreen;
	public PreferenceObservable<String> trigger;
	public PreferenceObservable<Boolean> purchaseMade;

	public PurchasedGoldSnapshot()
	{
		sku = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.skuKey, null);
		currency = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.currencyKey, null);
		price = new PreferenceObservable<>(Long.class, PurchasedGoldSnapshot.priceKey, 0L);
		transactionId = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.transactionIdKey, null);
		pageCount = new PreferenceObservable<>(Integer.class, PurchasedGoldSnapshot.pageCountKey, 0);
		purchaseScreen = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.purchaseScreenKey, null);
		previousScreen = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.previousScreenKey, null);
		triggerScreen = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.triggerScreenKey, null);
		trigger = new PreferenceObservable<>(String.class, PurchasedGoldSnapshot.triggerKey, null);
		// Defaults to false and is never set by saveSnapshot.
		purchaseMade = new PreferenceObservable<>(Boolean.class, PurchasedGoldSnapshot.purchaseMadeKey, false);
	}

	/**
	 * Stores the current state and adds the given purchase-related data into
	 * the persistence.
	 * <p/>
	 *
	 * @param sku           - the sku of the purchase
	 * @param currency      - the currency of the purchase
	 * @param price         - the price of the purchase
	 * @param transactionId - the transactionId of the purchase
	 */
	public void saveSnapshot(String sku, String currency, long price, String transactionId, String purchaseScreen)
	{
		//add purchase specific values
		this.sku.set(sku);
		this.currency.set(currency);
		this.price.set(price);
		this.transactionId.set(transactionId);
		this.purchaseScreen.set(purchaseScreen);

		//copy current states of the screenflow
		GoldScreenState screenState = GoldManager.getInstance().getScreenState();

		// Copies the flow state at purchase time; later changes to GoldScreenState do not affect
		// these stored values.
		this.pageCount.set(screenState.pageCount.get());
		this.previousScreen.set(screenState.previousScreen.get());
		this.triggerScreen.set(screenState.triggerScreen.get());
		this.trigger.set(screenState.trigger.get());

		// logging for debug mode
		LoggerFacade.debug("Gold", "Purchase-Snapshot gets saved...");
		LoggerFacade.debug("Gold", "sku:\t" + sku);
		LoggerFacade.debug("Gold", "currency:\t" + currency);
		LoggerFacade.debug("Gold", "price:\t" + price);
		LoggerFacade.debug("Gold", "transactionId:\t" + transactionId);
		LoggerFacade.debug("Gold", "purchaseScreen:\t" + purchaseScreen);
		// These log the observables themselves rather than their values, unlike the purchase
		// fields above.
		LoggerFacade.debug("Gold", "pageCount:\t" + this.pageCount);
		LoggerFacade.debug("Gold", "previousScreen:\t" + this.previousScreen);
		LoggerFacade.debug("Gold", "triggerScreen:\t" + this.triggerScreen);
		LoggerFacade.debug("Gold", "trigger:\t" + this.trigger);
	}
}
