/*
 * Chooses which authorization sub-page to render from the numeric Type parameter, using the
 * authorization stored in the session. Types 1 to 7 map to the org, document, flow, category,
 * module, module permission and other views. Types 2, 3 and 5 to 7 also put data built by
 * authProcessor into the model. When the session holds no authorization, nothing is put into the
 * model.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PartInitController extends BaseController
{
	AuthorizationManager authManager;

	public void setAuthProcessor(AuthLogicProcessor authProcessor)
	{
		this.authProcessor = authProcessor;
	}

	public void setAuthManager(AuthorizationManager authManager)
	{
		this.authManager = authManager;
	}

	AuthLogicProcessor authProcessor;

	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception
	{
		log.info("PartInit::Begin!");

		AuthorizationImpl auth = (AuthorizationImpl) request.getSession().getAttribute("currentAuth");

		// Type is parsed before the auth check, so a missing or non-numeric Type throws
		// NumberFormatException even when the session holds no authorization.
		int nType = Integer.parseInt(request.getParameter("Type"));
		if( auth != null )
		{
			switch (nType)
			{
				case 1:
					model.put("@VIEWNAME@", "e5auth/OrgList");
					log.info("PartInit::Type=1 Orgs!");
					break;
				case 2:
					/**
					 * 文档授权以及档案分类目录授权,如果授权信息不为空，显示授权页面
					 */
					DocInfos docinfo = (DocInfos) request.getSession().getAttribute("DocInfos");
					// The doc data is built only when the session already holds a DocInfos; the
					// DocList view is chosen either way.
					if( docinfo != null )
						model.put("doc", authProcessor.getDocInfo(auth));
					model.put("@VIEWNAME@", "e5auth/DocList");
					log.info("PartInit::Type=2 Docs!");
					break;
				case 3:
					/**
					 * 流程授权,根据档案流程授权信息显示流程授权页面
					 */
					FlowInfos flowinfo = (FlowInfos) request.getSession().getAttribute("FlowInfos");
					if( flowinfo != null )
						model.put("flow", authProcessor.getFlowInfo(auth));
					model.put("@VIEWNAME@", "e5auth/FlowList");
					log.info("PartInit::Type=3 Flows!");
					break;
				case 4:
					/**
					 * 类目授权
					 */
					model.put("@VIEWNAME@", "e5auth/CatList");
					log.info("PartInit::Type=4 Category!");
					break;
				case 5:
					model.put("module", authProcessor.getModuleInfo(auth));
					model.put("@VIEWNAME@", "e5auth/ModuleList");
					log.info("PartInit::Type=5 Module!");
					break;
				case 6:
					model.put("moduleperm", authProcessor.getModulePermInfo(auth));
					model.put("@VIEWNAME@", "e5auth/ModulePermList");
					log.info("PartInit::Type=6 Module Perm!");
					break;
				case 7:
					model.put("other", authProcessor.getCurOtherInfo(auth));
					model.put("@VIEWNAME@", "e5auth/Other");
					log.info("PartInit::Type=7 Other!");
					break;
				// Any other number only logs an error and sets no view name.
				default:
					log.error("Type parameter of request is invalid,must 1 - 7! [" + nType + "]");
					break;
			}
		}
		
	}
}
