/*
 * Refreshes cached classes named by CacheManager.getCacheClasses and answers with plain text that
 * echoes the Index parameter. Checks is either "All" or a list of positions into that class array,
 * parsed by StringUtils.getIntArray. The outcome is reported through reportInfo or reportError.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.CacheManager;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Submit Cache Refresh Request
 */
public class CacheSubmitController extends BaseController {

	/**
	 * @see com.galvovex.e5.web.BaseController#handle(javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse, java.util.Map)
	 */
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		String index = get(request, "Index");
		String checks = get(request, "Checks");
		try {
			log.info("[Cache Refresh]Begin.");
			String[] classArr = CacheManager.getCacheClasses();
			if ("All".equals(checks)) {
				for (int i = 0; i < classArr.length; i++) {
					refresh(classArr[i]);
				}
			} else {
				// Each parsed number indexes classArr directly; e.g. a parse giving [0, 2]
				// refreshes the first and third classes. A null parse refreshes nothing.
				int[] checkArr = StringUtils.getIntArray(checks);
				if (checkArr != null) {
					for (int i = 0; i < checkArr.length; i++) {
						if (classArr[checkArr[i]] != null)
							refresh(classArr[checkArr[i]]);
					}
				}
			}
			log.info("[Cache Refresh]End.");
			// A failure while reporting success is ignored, so it cannot turn a finished refresh
			// into an error.
			try{
				super.reportInfo(request,"info.cache",
				"info.cache.description",new Object[] {checks});
			}catch(Exception e){
			}
		} catch (Exception e) {
			// Reached on the first failing refresh. Classes refreshed before it stay refreshed,
			// and the rest are skipped.
			log.error("[Cache Refresh]error when submit cache refresh.", e);
			// The caller learns of the failure only from the echoed text; e.g. Index "3" comes
			// back as "3, ERROR!".
			index = index + ", ERROR!";
			super.reportError(request, "info.cache",
					"info.cache.description",new Object[] {checks});
		}
		response.setContentType("text/plain; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write(index);
		out.close();
	}

	private void refresh(String className) throws Exception {
		log.info("[Cache Refresh] Refresh Class:");
		log.info(className);
		CacheManager.refresh(className);
	}
}
