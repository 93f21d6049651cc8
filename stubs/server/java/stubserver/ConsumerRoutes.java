/*
 * Stand-in server paths for the consumer tabs: home, restaurants, cities, categories (#4); see StubServer.
 */
package stubserver;

class ConsumerRoutes {
	static void register(final StubServer s) {
	}
}
