/*
 * Turns an authorization object into the holder objects that describe what a role currently has:
 * document types, workflows, module entries, module-permission entries and the other management
 * flags. Each method reads one aspect of the AuthorizationImpl and returns its own holder.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;

public class AuthLogicProcessor {

	/**
	 * Managed doc IDs get the suffix "_1" and permitted doc IDs get "_2", so IDs {4, 7} become
	 * "4_1" and "7_1". With a null auth, both arrays on the result stay null.
	 */
	public CurDocInfos getDocInfo(AuthorizationImpl auth) throws E5Exception {
		CurDocInfos infos = new CurDocInfos();
		String[] strs = null;
		if (auth != null) {
			int[] ids = auth.getDocIDs();
			if (ids != null) {
				strs = new String[ids.length];
				for (int i = 0; i < ids.length; i++) {
					strs[i] = String.valueOf(ids[i]) + "_1";
				}
				infos.setManageTypes(strs);
			}

			ids = auth.getPermDocIDs();
			if (ids != null) {
				strs = new String[ids.length];
				for (int i = 0; i < ids.length; i++) {
					strs[i] = String.valueOf(ids[i]) + "_2";
				}
				infos.setPermTypes(strs);
			}
		}

		return infos;
	}

	/**
	 * Same encoding as getDocInfo, applied to managed and permitted workflow IDs.
	 */
	public CurFlowInfos getFlowInfo(AuthorizationImpl auth) throws E5Exception {
		CurFlowInfos infos = new CurFlowInfos();
		String[] strs = null;
		if (auth != null) {
			int[] ids = auth.getWorkflowIDs();
			if (ids != null) {
				strs = new String[ids.length];
				for (int i = 0; i < ids.length; i++) {
					strs[i] = String.valueOf(ids[i]) + "_1";
				}
				infos.setManageFlows(strs);
			}

			ids = auth.getPermWorkflowIDs();
			if (ids != null) {
				strs = new String[ids.length];
				for (int i = 0; i < ids.length; i++) {
					strs[i] = String.valueOf(ids[i]) + "_2";
				}
				infos.setPermFlows(strs);
			}
		}

		return infos;
	}

	/**
	 * Uses the injected appManager and collects every app's grant strings unchanged into one
	 * holder. The holder is created only on the first non-null array, so the method returns null
	 * when no app has grants. auth must be non-null.
	 */
	public CurModuleInfos getModuleInfo(AuthorizationImpl auth) throws E5Exception {
		CurModuleInfos infos = null;
		// get Module
		App[] apps = this.appManager.get();
		if (apps != null) {
			for (int i = 0; i < apps.length; i++) {
				String[] webs = auth.getData(apps[i].getAppID());
				if (webs != null) {
					if (infos == null) {
						infos = new CurModuleInfos();
					}
					for (int j = 0; j < webs.length; j++) {
						infos.add(webs[j]);
					}
				}
			}
		}

		return infos;
	}
	
	/**
	 * Looks up AppManager through Context instead of the injected field. As in getModuleInfo, it
	 * returns null when no app has permission data.
	 */
	public CurModulePermInfos getModulePermInfo(AuthorizationImpl auth) throws E5Exception {
		CurModulePermInfos infos = null;
		// get Module Permission
		AppManager appm = Context.getBean(AppManager.class);
		App[] apps = appm.get();
		if (apps != null) {
			for (int i = 0; i < apps.length; i++) {
				String[] webs = auth.getPermData(apps[i].getAppID());
				if (webs != null) {
					if (infos == null) {
						infos = new CurModulePermInfos();
					}
					for (int j = 0; j < webs.length; j++) {
						infos.add(webs[j]);
					}
				}
			}
		}

		return infos;
	}

	/**
	 * Copies the five management flags one to one. auth must be non-null.
	 */
	public CurOtherInfos getCurOtherInfo(AuthorizationImpl auth) {
		CurOtherInfos otherInfo = new CurOtherInfos();
		otherInfo.setCache(auth.isCacheManage());
		otherInfo.setConfig(auth.isConfigManage());
		otherInfo.setLogger(auth.isLoggerManage());
		otherInfo.setOnline(auth.isOnlineManage());
		otherInfo.setService(auth.isServiceManage());
		return otherInfo;
	}
	
	private AppManager appManager;

	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}

}
