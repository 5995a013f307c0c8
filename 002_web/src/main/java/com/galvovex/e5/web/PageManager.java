/*
 * Adds nothing to PageDAO; PageController uses it as its business object.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.context.PageDAO;

public class PageManager extends PageDAO {

}
