package com.solbelix.quhao.interfaces;

/**
 * Told when an expense report row of a grouped list is ticked or unticked.
 */
public interface AuditChoiceCallback {
	void auditChoiceCallback(String state, int group, int child);
}
