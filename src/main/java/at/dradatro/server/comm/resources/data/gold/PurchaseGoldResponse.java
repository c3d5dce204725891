package at.dradatro.server.comm.resources.data.gold;

/**
 * The server's answer to a gold purchase.
 */
public class PurchaseGoldResponse {
}
