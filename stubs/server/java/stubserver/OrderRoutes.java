/*
 * Stand-in server paths for orders, booking history and comments (#6); see StubServer.
 */
package stubserver;

class OrderRoutes {
	static void register(final StubServer s) {
	}
}
