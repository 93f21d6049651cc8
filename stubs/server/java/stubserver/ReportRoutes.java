/*
 * Stand-in server paths for company expense reports: their lifecycle and statistics (#7); see StubServer.
 */
package stubserver;

class ReportRoutes {
	static void register(final StubServer s) {
	}
}
