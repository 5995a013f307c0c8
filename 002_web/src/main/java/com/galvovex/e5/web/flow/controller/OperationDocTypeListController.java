/*
 * Serves the operation tree as XML. It asks auth for the document types this request may use in
 * flows and writes one tree node per type. It then appends a fixed node with docTypeID -1 and
 * streams the result as UTF-8 text/xml. It returns null, so no view is rendered after the response
 * body is written.
 */
package com.galvovex.e5.web.flow.controller;

import com.galvovex.e5.dom.DocType;

import java.io.Writer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;

public class OperationDocTypeListController extends CommonController {

	@Override
	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		try{
			String strLine = null;
			DocType[] docTypes = null;
			StringBuffer sbTree = new StringBuffer(200);
			sbTree.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tree>");

			docTypes = auth.getDocType4Flow(request);

			if (docTypes != null) {
				for (int i = 0; i < docTypes.length; i++) {
					// Null entries are skipped, so a sparse array still yields one node per real
					// document type.
					if (docTypes[i] == null)
						continue;
					// The name is escaped because it lands in attribute values; the query
					// separator is written as &amp; for the same reason.
					sbTree
							.append("<tree text=\"")
							.append(StringEscapeUtils.escapeXml(docTypes[i].getDocTypeName()))
							.append("\" src=\"listOp.do?type=tree&amp;docTypeID=")
							.append(docTypes[i].getDocTypeID())
							.append("\" docTypeID=\"")
							.append(docTypes[i].getDocTypeID())
							.append("\" title=\"")
							.append(StringEscapeUtils.escapeXml(docTypes[i].getDocTypeName()))
							.append("\" contextAction=\"popmenu(2, this)").append(
									"\" click=\"docClick(this)").append(
									"\"/>");

				}
			}
			// 手工操作树节点
			strLine = getResource().getString(
					"operation.common.nodocop");
			// The label from key operation.common.nodocop is appended without escaping, and this
			// node uses menu code 11 where document-type nodes use 2.
			sbTree
					.append("<tree text=\"")
					.append(strLine)
					.append(
							"\" src=\"listOp.do?type=tree&amp;docTypeID=-1\" docTypeID=\"-1\" contextAction=\"popmenu(11,this)\" click=\"docClick(this)\" />");
			sbTree.append("</tree>");
			response.setContentType("text/xml;charset=UTF-8");
			Writer wr = response.getWriter();
			wr.write(sbTree.toString());
			wr.close();
		}catch(Exception ex2){
			// Any failure, including one during writing, is only logged, and null is still
			// returned, so the client may get a partial or empty body.
			log.error("Exception in GetOpTreeContent:", ex2);
		}
		
		return null;
	}
}
