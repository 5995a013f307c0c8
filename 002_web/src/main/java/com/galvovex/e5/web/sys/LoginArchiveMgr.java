/*
 * Concrete PageManager that adds no members and inherits all of its paging behaviour unchanged.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.web.PageManager;

public class LoginArchiveMgr extends PageManager {
}
