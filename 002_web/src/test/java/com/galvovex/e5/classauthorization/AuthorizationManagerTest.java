/*
 * Checks that a role's class authorization survives a save and a reload through the authManager
 * bean. Lists that were set come back as arrays, and a list never set comes back null. The role
 * only counts as an administrator once it has been saved.
 */
package com.galvovex.e5.classauthorization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.web.ConsoleTestBase;

import org.junit.Test;

public class AuthorizationManagerTest extends ConsoleTestBase {

	@Test
	public void savedGrantsReadBackWithEmptyPartsKept() throws Exception {
		AuthorizationManager manager = (AuthorizationManager) Context.getBean("authManager");
		int roleID = 900001;
		// Before anything is saved for this ID, isAdmin reports false. The role fetched next is
		// still usable as an AuthorizationImpl to fill in.
		assertFalse(manager.isAdmin(roleID));

		AuthorizationImpl role = (AuthorizationImpl) manager.getRole(roleID);
		role.setDocIDs(new int[] { 3, 5 });
		role.setWorkflowIDs(new int[] { 7 });
		role.setPermWorkflowIDs(new int[] { 8, 9 });
		role.setCachePerm(true);
		manager.save(role);

		Authorization back = (Authorization) manager.getRole(roleID);
		assertTrue(manager.isAdmin(roleID));
		assertArrayEquals(new int[] { 3, 5 }, back.getDocIDs());
		// The doc permission IDs were never set, so that part reads back as null, not as an empty
		// array.
		assertNull(back.getPermDocIDs());
		assertArrayEquals(new int[] { 7 }, back.getWorkflowIDs());
		assertArrayEquals(new int[] { 8, 9 }, back.getPermWorkflowIDs());
		// setCachePerm on the write side shows up as isCacheManage on the read side. The logger
		// flag was never set and stays false.
		assertTrue(back.isCacheManage());
		assertFalse(back.isLoggerManage());
	}
}
