/*
 * Kinds of interaction a quick-access message can record: edit, view or delete.
 */
package com.torneno.quickAccess.kafka;

public enum QuickAccessActionType {
	EDIT, VIEW, DELETE
}
