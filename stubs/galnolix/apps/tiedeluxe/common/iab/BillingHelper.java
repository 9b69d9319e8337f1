package galnolix.apps.tiedeluxe.common.iab;

/**
 * Stand-in for Google Play in-app billing, which cannot run here. It reaches no store and checks
 * no signature: the premium item is unpaid, and a purchase fails, until a test calls
 * setOwnedForTest(true).
 */
public class BillingHelper {

	public static final String SKU_PREMIUM = "premium";

	private static boolean owned;

	public interface PurchaseListener {
		void onPurchaseFinished(boolean owned);
	}

	/**
	 * @param publicKey
	 *            - the app's licence key, which the real billing service checks purchases with
	 */
	public BillingHelper(String publicKey) {
	}

	public boolean isOwned(String sku) {
		return owned && SKU_PREMIUM.equals(sku);
	}

	public void purchase(String sku, PurchaseListener listener) {
		listener.onPurchaseFinished(isOwned(sku));
	}

	public static void setOwnedForTest(boolean owned) {
		BillingHelper.owned = owned;
	}
}
