/*
 * Prepares the category tree page. When getAdminUser finds a user for the request, the model gets
 * isAdmin as the string "true" or "false"; otherwise nothing is added.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatTreeController extends BaseController {

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		SysUser user = getAdminUser(request);
		if (user != null) {
			model.put("isAdmin", String.valueOf(user.isAdmin()));
		}
	}
}
