/*
 * Stand-in server paths for merchant detail, comments, rooms, bookings, dishes, receipts, follows (#5); see StubServer.
 */
package stubserver;

class MerchantRoutes {
	static void register(final StubServer s) {
	}
}
