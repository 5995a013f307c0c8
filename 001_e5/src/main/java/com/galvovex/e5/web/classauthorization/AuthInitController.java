/*
 * Builds the session attributes that the authorization admin pages read: the admin option flags,
 * the organisation list, document types with their libraries, flow types with their flows,
 * category types with their categories, module and module-permission entries, and the role being
 * edited. handle runs these steps in a fixed order, and the options object chosen first decides
 * whether the module and module-permission lists are built at all. When
 * sessionAuth.isAdmin(request) is false, getType4Doc and getType4Flow narrow the document types to
 * those reachable from the IDs in the session authorization; otherwise every type is taken. The
 * collaborating managers arrive through the setters.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.app.AppPermission;
import com.galvovex.e5.app.AppPermissionManager;
import com.galvovex.e5.app.AppWebAddress;
import com.galvovex.e5.app.AppWebAddressManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.Authorization;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthInitController extends BaseController {


	public void setAuthManager(AuthorizationManager authManager) {
		this.authManager = authManager;
	}

	public void setDocTypeManager(DocTypeManager docTypeManager) {
		this.docTypeManager = docTypeManager;
	}

	public void setFlowManager(FlowManager flowManager) {
		this.flowManager = flowManager;
	}

	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	public void setAppManager(AppManager appm){
		this.appManager = appm;
	}

	public void setAppPermissionManager(AppPermissionManager appperm){
		this.appPermissionManager = appperm;
	}

	public void setAppWebAddressManager(AppWebAddressManager appwebm){
		this.appWebAddressManager = appwebm;
	}

	/**
	 * Only the setConfig call in handle is guarded against null; getSuperOption, getRoleOption and
	 * getRole are called without a check, so this must be injected before handle runs.
	 */
	private AuthorizationManager authManager = null;

	private FlowManager flowManager;

	private DocTypeManager docTypeManager;

	private FolderManager folderManager;
	
	private AppWebAddressManager appWebAddressManager;
	
	private AppManager appManager;
	
	private AppPermissionManager appPermissionManager;

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		log.info("AuthInit::Begin of AuthInitController!");
		// 初始化权限配置
		if (this.authManager != null) {
			// Loads the authorization configuration from authorization.xml before any session data
			// is read.
			this.authManager.setConfig(true, "authorization.xml");
		}
		
		log.info("AuthInit::Init Config finish!");
		// 获取权限缓存对象
		AuthorizationImpl auth = (AuthorizationImpl) sessionAuth.getAuth(request);
		if (auth != null) {
			log.info("AuthInit::Get Auth infos success!");
		} else {
			log.info("AuthInit::Get Auth infos failed!");
		}

		AdminOptions opt = null;
		// Admins get the global super option; anyone else gets the option derived from their own
		// role. Both results are cast to AdminOptions.
		if (sessionAuth.isAdmin(request)) {
			opt = (AdminOptions) this.authManager.getSuperOption();
			log.info("AuthInit::is Super Admin!");
			log.info("Cache Admin:" + opt.isCache());
			log.info("Document Admin:" + opt.isDocument());
			log.info("Workflow Admin:" + opt.isWorkflow());
		} else {
			opt = (AdminOptions) this.authManager.getRoleOption((Authorization)sessionAuth.getAuth(request));
			log.info("AuthInit::is Depart Admin!");
		}
		
		// Besides going into the session, opt is read again below to decide whether the module and
		// module-permission blocks run.
		request.getSession().setAttribute("adminOption", opt);

		// 获取组织结构对象
		Org[] orgs = sessionAuth.getOrg(request);
		 
		request.getSession().setAttribute("OrgInfos", orgs);
		log.info("AuthInit::Finish Orgs Infos!");

		// 读取文档
		DocType[] doctypes = getType4Doc(auth, sessionAuth.isAdmin(request));
		if (doctypes != null) {
			DocInfos infos = new DocInfos();
			try {
				infos.setClass(auth == null ? null : auth.getDocClass());
				// A doc type is added only when its library array is non-null. An exception ends
				// the loop early, but the partly filled infos is still stored in the session
				// below.
				for (int i = 0; i < doctypes.length; i++) {
					DocLib[] libs = sessionAuth.getDocLibByDocType(request, doctypes[i].getDocTypeID());
					if (libs != null) {
						infos.add(doctypes[i], libs);
					}
				}
			} catch (Exception ee) {
				log.error("AuthInit::get DocLib has error!", ee);
			}
			request.getSession().setAttribute("DocInfos", infos);
		}
		log.info("AuthInit::Finish Docs infos!");

		// 读取流程
		DocType[] flowtypes = getType4Flow(auth, sessionAuth.isAdmin(request));
		if (flowtypes != null) {
			FlowInfos infos = new FlowInfos();
			try {
				infos.setClass(auth == null ? null : auth.getWorkflowClass());
				for (int i = 0; i < flowtypes.length; i++) {
					Flow[] flows = sessionAuth.getFlowsByDocType(request, flowtypes[i].getDocTypeID());
					if (flows != null) {
						infos.add(flowtypes[i], flows);
					}
				}
			} catch (Exception ee) {
				log.error("AuthInit::get Flow has error!", ee);
			}
			request.getSession().setAttribute("FlowInfos", infos);
		}
		log.info("AuthInit::Finish flowtypes infos!");

		// 读取分类
		CatType[] typeArr = sessionAuth.getCatType(request);
		if (typeArr != null) {
			CatInfos infos = new CatInfos();
			try {
				for (int i = 0; i < typeArr.length; i++) {
					Category[] cats = sessionAuth.getCatByCatType(request, typeArr[i].getCatType());
					if (cats != null) {
						infos.add(typeArr[i], cats);
					}
				}
			} catch (Exception ee) {
				log.error("AuthInit::get Category has error!", ee);
			}
			request.getSession().setAttribute("CatInfos", infos);
		}
		log.info("AuthInit::Finish Category infos!");

		// 读取Module
		if (opt != null && opt.isModule()) {
			ModuleInfos moduleInfo = new ModuleInfos();
			App[] apps = this.appManager.get();//获取所有APP
			if (apps != null) {
				String[] sHaveRights = null;
				for (int i = 0; i < apps.length; i++) {//循环APP
					AppWebAddress[] webs = this.appWebAddressManager.get(apps[i].getAppID());//根据APPID获取对应的Module
					
					if (opt.isSuper()) {
						moduleInfo.add(apps[i], webs);
					} else {
						if (webs != null) {
							// module
							sHaveRights = ((AuthorizationImpl) this.sessionAuth.getAuth(request)).getData(apps[i].getAppID());
							if (sHaveRights != null) {
								List list = Collections.synchronizedList(new ArrayList(10));
								List list1 = Collections.synchronizedList(new ArrayList(5));
								for (int j = 0; j < sHaveRights.length; j++) {
									list.add(sHaveRights[j]);
								}
								
								for (int j = 0; j < webs.length; j++) {
									if (list.contains(apps[i].getAppID() + "_" + webs[j].getWebName())) {
										list1.add(webs[j]);
									}
								}

								list.clear();
								list = null;
								// An app with no matching address is left out entirely rather than
								// added with an empty array.
								if (list1.size() > 0) {
									webs = new AppWebAddress[list1.size()];
									list1.toArray(webs);
									moduleInfo.add(apps[i], webs);
								}
								list1.clear();
								list1 = null;
							}
						}
					}
				}
			}
			request.getSession().setAttribute("adminModule", moduleInfo);
		}
		
		log.info("AuthInit::Finish Module Infos!");

		// 读取ModulePerm
		if (opt != null && opt.isModulePerm()) {
			ModulePermInfos moduleInfo = new ModulePermInfos();
			App[] apps = this.appManager.get();//获取所有APP
			if (apps != null) {
				String[] sHaveRights = null;
				for (int i = 0; i < apps.length; i++) {//循环APP
					AppPermission[] perms = this.appPermissionManager.get(apps[i].getAppID());//根据APPID获取对应的modulePerm
					if (opt.isSuper()) {
						moduleInfo.add(apps[i], perms);
					} else {
						if (perms != null) {
							sHaveRights = ((AuthorizationImpl) this.sessionAuth.getAuth(request)).getPermData(apps[i].getAppID());
							if (sHaveRights != null) {
								List list = Collections.synchronizedList(new ArrayList(10));
								List list1 = Collections.synchronizedList(new ArrayList(5));
								for (int j = 0; j < sHaveRights.length; j++) {
									list.add(sHaveRights[j]);
								}
								
								for (int j = 0; j < perms.length; j++) {
									if (list.contains(apps[i].getAppID() + "_" + perms[j].getResourceType())) {
										list1.add(perms[j]);
									}
								}

								list.clear();
								list = null;
								if (list1.size() > 0) {
									perms = new AppPermission[list1.size()];
									list1.toArray(perms);
									moduleInfo.add(apps[i], perms);
								}
								list1.clear();
								list1 = null;
							}
						}
					}
				}
			}
			request.getSession().setAttribute("adminPermModule", moduleInfo);
		}
		
		log.info("AuthInit::Finish Module Perm Infos!");

		// 指定当前权限
		int roleID = this.getInt(request, "RoleID");
		AuthorizationImpl curAuth = (AuthorizationImpl) this.authManager.getRole(roleID);
		request.getSession().setAttribute("currentAuth", curAuth);
		log.info("AuthInit End!");
	}


	/**
	 * 获取可授权的文档类型
	 */
	private DocType[] getType4Doc(AuthorizationImpl auth, boolean isSuper) throws E5Exception {
		// For an admin, returns whatever getTypes(0) gives. Otherwise the authorization's doc IDs
		// are read according to its doc class. Under "DocType" each ID is a doc type, and unknown
		// IDs are dropped. Under "DocLib" each ID is a folder, and the folder's doc type is used
		// instead. null is returned when auth is null, there are no IDs, nothing resolves, or the
		// class is unrecognised (which is logged).
		DocType[] types = null;
		if (isSuper) {
			types = this.docTypeManager.getTypes(0);
		} else {
			if (auth != null) {
				int[] ids = auth.getDocIDs();
				if (ids != null && ids.length > 0) {
					String docClazz = auth.getDocClass();
					if ("DocType".equals(docClazz)) {
						List list = Collections.synchronizedList(new ArrayList(5));
						for (int i = 0; i < ids.length; i++) {
							DocType type = this.docTypeManager.get(ids[i]);
							if (type != null) {
								list.add(type);
							}
						}
						if (list.size() > 0) {
							types = new DocType[list.size()];
							list.toArray(types);
						}
						list.clear();
						list = null;
					} else if ("DocLib".equals(docClazz)) {
						List list = Collections.synchronizedList(new ArrayList(5));
						for (int i = 0; i < ids.length; i++) {
							FolderView fv = this.folderManager.get(ids[i]);
							// Doc type IDs are kept as strings so contains removes duplicates. For
							// example, folders 11 and 12 that both belong to doc type 5 yield the
							// single entry "5", so the result holds one DocType.
							if (fv != null && !list.contains(String.valueOf(fv.getDocTypeID()))) {
								list.add(String.valueOf(fv.getDocTypeID()));
							}
						}
						if (list.size() > 0) {
							types = new DocType[list.size()];
							for (int i = 0; i < list.size(); i++) {
								types[i] = this.docTypeManager.get(Integer.parseInt((String) list.get(i)));
							}
						}
						list.clear();
						list = null;
					} else {
						log.error("[session]invalid defined docClass[" + auth.getDocClass() + "]!");
					}
				}
			}
		}
		return types;
	}

	/**
	 * 获取可授权的流程类型
	 */
	private DocType[] getType4Flow(AuthorizationImpl auth, boolean isSuper) throws E5Exception {
		// Same scheme as getType4Doc for workflow IDs. Under "DocType" the IDs are doc types.
		// Under "Workflow" each ID is a flow whose doc type is collected once. Any other class is
		// logged and yields null.
		DocType[] types = null;
		if (isSuper) {
			types = this.docTypeManager.getTypes(0);
		} else {
			if (auth != null) {
				int[] ids = auth.getWorkflowIDs();
				if (ids != null && ids.length > 0) {
					String docClazz = auth.getWorkflowClass();
					if ("DocType".equals(docClazz)) {
						List list = Collections.synchronizedList(new ArrayList(5));
						for (int i = 0; i < ids.length; i++) {
							DocType type = this.docTypeManager.get(ids[i]);
							if (type != null) {
								list.add(type);
							}
						}
						if (list.size() > 0) {
							types = new DocType[list.size()];
							list.toArray(types);
						}
						list.clear();
						list = null;
					} else if ("Workflow".equals(docClazz)) {
						List list = Collections.synchronizedList(new ArrayList(5));
						for (int i = 0; i < ids.length; i++) {
							Flow flow = this.flowManager.getFlow(ids[i]);
							if (flow != null && !list.contains(String.valueOf(flow.getDocTypeID()))) {
								list.add(String.valueOf(flow.getDocTypeID()));
							}
						}
						if (list.size() > 0) {
							types = new DocType[list.size()];
							for (int i = 0; i < list.size(); i++) {
								types[i] = this.docTypeManager.get(Integer.parseInt((String) list.get(i)));
							}
						}
						list.clear();
						list = null;
					} else {
						log.error("[session]invalid defined workflowClass["
								+ auth.getWorkflowClass() + "]!");
					}	
				}
			}
		}
		return types;
	}

}
