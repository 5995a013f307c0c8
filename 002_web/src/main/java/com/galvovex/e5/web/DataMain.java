/*
 * Prepares the model for a document module page. It makes sure the session holds "sysUser", then
 * builds a DomInfo for the document type code in "type". It applies the "rule" parameter and any
 * list override, and passes noOp and extParams through to the view.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.commons.DomHelper;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.dom.queryForm.QueryForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 功能：文档模块入口。
 */

public class DataMain extends BaseController {

	protected DocTypeReader docTypeReader = null;

	/**
	 * @param docTypeReader
	 *            设置 docTypeReader。
	 */
	public void setDocTypeReader(DocTypeReader docTypeReader) {
		this.docTypeReader = docTypeReader;
	}

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		// Copies the admin user into "sysUser" only when that attribute is missing, so later
		// getUserInfo calls find it.
		if (this.getUserInfo(request) == null) {
			SysUser sysUser = this.getAdminUser(request);
			request.getSession().setAttribute("sysUser", sysUser);
		}

		DomInfo domInfo = null;

		String type = get(request, "type");
		String rule = get(request, "rule");
		String extParams = get(request, "extParams");
		String noOp = get(request, "noOp");

		domInfo = getDomInfo(type);
		if (rule != null) {
			// Example: rule "id=@DOCID@" with DocIDs=42 becomes "id=42"; without a "rule"
			// parameter, the empty rule from getDomInfo stays.
			if (rule.indexOf("@DOCID@") >= 0) {
				rule = rule.replaceAll("@DOCID@", get(request, "DocIDs"));
			}
			domInfo.setRule(rule);
		}

		changeListpage(domInfo, request);

		model.put("noOp", noOp);
		model.put("domInfo", domInfo);
		model.put("extParams", extParams);
	}

	protected DomInfo getDomInfo(String type) throws E5Exception {
		DomInfo domInfo = new DomInfo();

		DocType docType = docTypeReader.getByCode(type);
		domInfo.setDocTypeID(docType.getDocTypeID());
		// Empty default; handle replaces it only when the request has "rule".
		domInfo.setRule("");
		domInfo.setName(docType.getDocTypeName());

		DocLibReader docLibReader = Context.getBean(DocLibReader.class);
		DocLib[] libs = docLibReader.getByTypeID(domInfo.getDocTypeID());
		// Uses the first library of the type for docLibID and folderID. When the type has none,
		// both stay 0.
		if (libs != null && libs.length > 0) {
			domInfo.setDocLibID(libs[0].getDocLibID());
			domInfo.setFolderID(libs[0].getFolderID());
		}

		domInfo.setListID(DomHelper.getListID(docType.getDocTypeID()));

		QueryForm query = DomHelper.getQuery(docType.getDocTypeID());
		if (query != null) {
			domInfo.setQueryID(query.getId());
			// pathJS is split on commas, giving one script path per entry.
			domInfo.setQueryScripts(StringUtils.split(query.getPathJS(), ","));
		}

		return domInfo;
	}

	/**
	 * A positive "listID" wins; otherwise a non-blank "list" name is resolved for the type, and
	 * with neither the default from getDomInfo stays. Example: listID=5 gives 5 even when "list"
	 * is also sent.
	 */
	protected void changeListpage(DomInfo domInfo, HttpServletRequest request) {
		int listID = getInt(request, "listID", 0);
		if (listID > 0) {
			domInfo.setListID(listID);
		} else {// 按页面传递的列表名取listID
			String strLists = get(request, "list");
			if (!StringUtils.isBlank(strLists)) {
				int dtID = domInfo.getDocTypeID();
				listID = DomHelper.getListID(dtID, strLists);
				domInfo.setListID(listID);
			}
		}
	}
}
