/*
 * Stand-in server paths for company staff and settings: staff, invitations, categories, departments, approvers (#8); see StubServer.
 */
package stubserver;

class StaffRoutes {
	static void register(final StubServer s) {
	}
}
