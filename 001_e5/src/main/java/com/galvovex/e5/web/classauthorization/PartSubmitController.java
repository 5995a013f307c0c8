/*
 * Applies one section of a role-authorization edit from a web form to the AuthorizationImpl stored
 * in the session under "currentAuth", and persists it when asked. handle dispatches on the "Type"
 * parameter. Types 1, 2 and 4 merge comma-separated ID lists into the existing values through
 * toIntArray, mergeArray and a Check…IDs filter. Types 2 (DocType), 3, 5 and 6 rebuild lists from
 * checkbox parameters, and type 7 sets five flags. Edits accumulate on the shared session object
 * across requests until a type 8 request saves it through authManager.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.classauthorization.AuthorizationManager;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PartSubmitController extends BaseController {
	/**
	 * Collaborators are injected through the setters below; authManager is used only when saving,
	 * and orgManager, folderManager and catManager only by the matching Check…IDs filters.
	 */
	AuthorizationManager authManager;
	AuthLogicProcessor authProcessor;
	OrgManager orgManager;
	CatManager catManager;
	FolderManager folderManager;

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	public void setFolderManager(FolderManager folderManager) {
		this.folderManager = folderManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAuthProcessor(AuthLogicProcessor authProcessor) {
		this.authProcessor = authProcessor;
	}

	public void setAuthManager(AuthorizationManager authManager) {
		this.authManager = authManager;
	}

	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		log.info("PartSubmit::Begin!");
		AuthorizationImpl auth = (AuthorizationImpl) request.getSession()
				.getAttribute("currentAuth");

		// A missing or non-numeric Type throws NumberFormatException here, before the session
		// object is even checked.
		int nType = Integer.parseInt(request.getParameter("Type"));
		// 获取前台的清除参数
		String sClearAll = request.getParameter("Clear");
		Enumeration iter = null;
		// Without a session authorization nothing is changed and no "result" entry is put in the
		// model.
		if (auth != null) {
			switch (nType) {
			case 1: // 组织权限操作
				// Clearing sets the organization list to null instead of merging.
				if ("Clear".equals(sClearAll)) {
					auth.setOrganIDs(null);
				} else {
					 String orgMIDs = request.getParameter("ManageIDs");
					 String orgNMIDs = request.getParameter("ManageNIDs");
					 log.info("PartSubmit::orgMIDs" + orgMIDs);
					 log.info("PartSubmit::orgNMIDs" + orgNMIDs);
					 // Existing IDs, minus ManageNIDs, plus ManageIDs, are then reduced to
					 // top-level organizations; e.g. stored [5], ManageIDs "7,8", where 8 is a
					 // child of 7, gives merge [5,7,8] and then [5,7].
					 auth.setOrganIDs(this.CheckOrganIDs(this.mergeArray(
					 auth.getOrganIDs(), this.toIntArray(orgMIDs),
					 this.toIntArray(orgNMIDs))));
				}
				model.put("result", "success");
				break;
			case 2: // 文件夹权限操作
				String sDocClass = request.getParameter("DocClass");
				// The DocType form replaces both folder lists outright from checkboxes named
				// "<id>_1" (DocIDs) and "<id>_2" (PermDocIDs); a checked box sends "on", so
				// "12_1=on" adds 12 to the first list.
				if ("DocType".equals(sDocClass)) {
					iter = request.getParameterNames();
					int[] docPerm1 = null;
					int[] docPerm2 = null;

					List list1 = Collections
							.synchronizedList(new ArrayList(5));

					List list2 = Collections
							.synchronizedList(new ArrayList(5));

					while (iter.hasMoreElements()) {
						String one = (String) iter.nextElement();
						if (one != null) {
							if (one.endsWith("_1")) {
								String[] sChilds = StringUtils.splitStrictly(
										one, "_");
								// Only names that split into exactly two parts are used; a name
								// like "a_b_1" is ignored.
								if (sChilds != null && sChilds.length == 2) {
									if ("on".equals(request.getParameter(one))) {
										list1.add(sChilds[0]);
									}
								}
							} else if (one.endsWith("_2")) {
								String[] sChilds = StringUtils.splitStrictly(
										one, "_");
								if (sChilds != null && sChilds.length == 2) {
									if ("on".equals(request.getParameter(one))) {
										list2.add(sChilds[0]);
									}
								}
							}
						}
					}

					// When no box of a kind is checked the array stays null, so that list is
					// cleared on the session object.
					if (list1.size() > 0) {
						docPerm1 = new int[list1.size()];
						for (int i = 0; i < list1.size(); i++) {
							// The part before "_" must be numeric, otherwise NumberFormatException
							// aborts the request after some lists may already be set.
							docPerm1[i] = Integer
									.parseInt((String) list1.get(i));
						}
					}
					list1.clear();
					list1 = null;

					if (list2.size() > 0) {
						docPerm2 = new int[list2.size()];
						for (int i = 0; i < list2.size(); i++) {
							docPerm2[i] = Integer
									.parseInt((String) list2.get(i));
						}
					}
					list2.clear();
					list2 = null;

					auth.setDocIDs(docPerm1);
					auth.setPermDocIDs(docPerm2);
				} else {
					if ("Clear".equals(sClearAll)) {
						auth.setDocIDs(null);
						auth.setPermDocIDs(null);
					} else {
						String docMIDs = request.getParameter("ManageIDs");
						String docNMIDs = request.getParameter("ManageNIDs");
						String docPIDs = request.getParameter("PermIDs");
						String docNPIDs = request.getParameter("PermNIDs");
						log.info("PartSubmit::DocMIDs:" + docMIDs);
						log.info("PartSubmit::docNMIDs:" + docNMIDs);
						log.info("PartSubmit::docPIDs:" + docPIDs);
						log.info("PartSubmit::docNPIDs:" + docNPIDs);

						// Managed and permitted folder lists are merged and filtered independently
						// with the same rules as organizations.
						auth.setDocIDs(this.CheckDocIDs(this.mergeArray(
								auth.getDocIDs(), this.toIntArray(docMIDs),
								this.toIntArray(docNMIDs))));
						auth.setPermDocIDs(this.CheckDocIDs(this.mergeArray(
								auth.getPermDocIDs(), this.toIntArray(docPIDs),
								this.toIntArray(docNPIDs))));
					}
				}
				model.put("result", "success");
				break;
			// Workflow permissions are always replaced, never merged: the same "<id>_1"/"<id>_2"
			// checkbox scan as the DocType folder form, with no Clear option.
			case 3: // 流程权限操作
				int[] flowPerm1 = null;
				int[] flowPerm2 = null;
				iter = request.getParameterNames();

				List list1 = Collections.synchronizedList(new ArrayList(5));

				List list2 = Collections.synchronizedList(new ArrayList(5));

				while (iter.hasMoreElements()) {
					String one = (String) iter.nextElement();
					if (one != null) {
						if (one.endsWith("_1")) {
							String[] sChilds = StringUtils.splitStrictly(one,
									"_");
							if (sChilds != null && sChilds.length == 2) {
								if ("on".equals(request.getParameter(one))) {
									list1.add(sChilds[0]);
								}
							}
						} else if (one.endsWith("_2")) {
							String[] sChilds = StringUtils.splitStrictly(one,
									"_");
							if (sChilds != null && sChilds.length == 2) {
								if ("on".equals(request.getParameter(one))) {
									list2.add(sChilds[0]);
								}
							}
						}
					}
				}

				if (list1.size() > 0) {
					flowPerm1 = new int[list1.size()];
					for (int i = 0; i < list1.size(); i++) {
						flowPerm1[i] = Integer.parseInt((String) list1.get(i));
					}
				}
				list1.clear();
				list1 = null;

				if (list2.size() > 0) {
					flowPerm2 = new int[list2.size()];
					for (int i = 0; i < list2.size(); i++) {
						flowPerm2[i] = Integer.parseInt((String) list2.get(i));
					}
				}
				list2.clear();
				list2 = null;

				auth.setWorkflowIDs(flowPerm1);
				auth.setPermWorkflowIDs(flowPerm2);
				model.put("result", "success");
				break;
			case 4: // 分类权限操作
				// Category IDs are stored per category type, so every read and write below is
				// keyed by this value.
				String catTypeID = request.getParameter("CatTypeID");
				if ("Clear".equals(sClearAll)) {
					// On the Clear path CatTypeID is parsed with no null check, so a missing value
					// throws here, whereas the other path just skips both updates.
					auth.setCategoryIDs(Integer.parseInt(catTypeID), null);
					auth
							.setPermCategoryIDs(Integer.parseInt(catTypeID),
									null);
				} else {
					String catMIDs = request.getParameter("ManageIDs");
					String catPIDs = request.getParameter("PermIDs");
					String catNMIDs = request.getParameter("ManageNIDs");
					String catNPIDs = request.getParameter("PermNIDs");
					if (catTypeID != null) {
						// The managed list for this category type becomes (existing minus
						// ManageNIDs plus ManageIDs), then has any category that is a child of
						// another listed one removed.
						auth
								.setCategoryIDs(
										Integer.parseInt(catTypeID),
										this
												.CheckCatIDs(
														Integer
																.parseInt(catTypeID),
														this
																.mergeArray(
																		auth
																				.getCategoryIDs(Integer
																						.parseInt(catTypeID)),
																		this
																				.toIntArray(catMIDs),
																		this
																				.toIntArray(catNMIDs)))

										);
					}
					if (catTypeID != null) {
						// Permission categories follow the same merge and filter, using PermIDs
						// and PermNIDs.
						auth
								.setPermCategoryIDs(
										Integer.parseInt(catTypeID),
										this
												.CheckCatIDs(
														Integer
																.parseInt(catTypeID),
														this
																.mergeArray(
																		auth
																				.getPermCategoryIDs(Integer
																						.parseInt(catTypeID)),
																		this
																				.toIntArray(catPIDs),
																		this
																				.toIntArray(catNPIDs)))
								);
					}
				}
				model.put("result", "success");
				break;
			case 5: // 业务对象操作
				// Module data is cleared first, so the request must carry every selected box; each
				// "on" parameter named "<int>_<text>" is stored with the integer and the text as
				// its first two arguments.
				auth.clearModuleData();
				iter = request.getParameterNames();
				if (iter != null) {
					while (iter.hasMoreElements()) {
						String sPara = (String) iter.nextElement();
						String[] sChilds = null;
						// Any other parameter whose value is "on" and whose name has two parts
						// also enters here, and a non-numeric first part throws.
						if ("on".equals(request.getParameter(sPara))) {
							sChilds = StringUtils.splitStrictly(sPara, "_");
							if (sChilds != null && sChilds.length == 2) {
								auth.setData(Integer.parseInt(sChilds[0]),
										sChilds[1], "", "");
								log.info(sPara);
							}
						}
					}
				}
				model.put("result", "success");
				break;
			case 6: // 业务对象权限操作
				// Same scan as type 5, writing the permission variant of the module data after
				// clearing it.
				auth.clearModulePermData();
				iter = request.getParameterNames();
				if (iter != null) {
					while (iter.hasMoreElements()) {
						String sPara = (String) iter.nextElement();
						String[] sChilds = null;
						if ("on".equals(request.getParameter(sPara))) {
							sChilds = StringUtils.splitStrictly(sPara, "_");
							if (sChilds != null && sChilds.length == 2) {
								auth.setPermData(Integer.parseInt(sChilds[0]),
										sChilds[1], "", "");
							}
						}
					}
				}
				model.put("result", "success");
				break;
			case 7: // 管理功能操作
				// Unchecked checkboxes are not sent at all, so an absent parameter turns the flag
				// off; each of the five flags is rewritten on every type 7 request.
				if ("on".equals(request.getParameter("online"))) {
					auth.setOnlinePerm(true);
				} else {
					auth.setOnlinePerm(false);
				}

				if ("on".equals(request.getParameter("service"))) {
					auth.setServicePerm(true);
				} else {
					auth.setServicePerm(false);
				}

				if ("on".equals(request.getParameter("logger"))) {
					auth.setLoggerPerm(true);
				} else {
					auth.setLoggerPerm(false);
				}

				if ("on".equals(request.getParameter("cache"))) {
					auth.setCachePerm(true);
				} else {
					auth.setCachePerm(false);
				}

				if ("on".equals(request.getParameter("config"))) {
					auth.setConfigPerm(true);
				} else {
					auth.setConfigPerm(false);
				}
				model.put("result", "success");
				break;
			case 8: // 权限保存操作
				// Only a successful save records a report entry; a failed save sets result to
				// "failed" and leaves the session object as it is.
				if (authManager.save(auth)) {
					String sAdminID = "";
					// The acting user is identified as SUPER_ADMIN_ID when the session is an admin
					// session, otherwise by the current role ID of their own session
					// authorization.
					if (sessionAuth.isAdmin(request)) {
						sAdminID = String.valueOf(UserManager.SUPER_ADMIN_ID);
					} else {
						sAdminID =String.valueOf((((AuthorizationImpl) sessionAuth
								.getAuth(request)).getCurrentRoleID()));
					}
					
		    		// The report gets the acting ID and the ID of the role whose authorization was
		    		// saved.
		    		super.reportInfo(request,"auth.operation","auth.description",new Object[] {sAdminID,String.valueOf(auth.getCurrentRoleID()) });
					model.put("result", "success");
					log.info("Save Success!");
				} else {
					model.put("result", "failed");
					log.info("Save Failed!");
				}
				break;
			// Unknown types only log an error and leave "result" unset in the model.
			default:
				log.error("Type parameter of request is invalid,must 1 - 8! ["
						+ nType + "]");
				break;
			}
		}
	}

	/*
	 * 将String转换为integer数组型
	 */
	private int[] toIntArray(String str) throws E5Exception {
		// Returns null for null or blank input, otherwise parses each comma-separated part:
		// "1,2,3" gives [1,2,3]; trailing empty parts are dropped by split, so "1,2," gives [1,2],
		// but " 1" or "1,,2" throw NumberFormatException.
		int[] ids = null;
		if (str != null && !"".equals(str.trim())) {
			String[] sids = str.split(",");
			if (sids != null) {
				ids = new int[sids.length];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = Integer.parseInt(sids[i]);
				}
			}
		}

		return ids;
	}

	/*
	 * 从组织ID中检查出只有父级的要件ID,过滤掉所有子级的组织ID
	 */
	private int[] CheckOrganIDs(int[] ids) throws E5Exception {
		// Collects the children of every ID, then keeps the input IDs not among them: [10,11,20]
		// where 11 is a child of 10 gives [10,20]; with null input the result is null.
		int[] sChecks = null;
		if (ids != null) {
			List childs = Collections.synchronizedList(new ArrayList(100));
			Org[] orgs = null;
			for (int i = 0; i < ids.length; i++) {
				orgs = orgManager.getChildOrgs(ids[i]);
				if (orgs != null) {
					for (int j = 0; j < orgs.length; j++) {
						if (!childs.contains(String.valueOf(orgs[j].getOrgID()))) {
							childs.add(String.valueOf(orgs[j].getOrgID()));
						}
					}
				}
				orgs = null;
			}

			// With no children found at all the input array itself is returned, duplicates
			// included.
			if (childs.size() > 0) {
				List list = Collections.synchronizedList(new ArrayList(100));
				for (int i = 0; i < ids.length; i++) {
					if (!childs.contains(String.valueOf(ids[i]))) {
						list.add(String.valueOf(ids[i]));
					}
				}

				// If every ID was a child of another, the result is null rather than an empty
				// array.
				if (list.size() > 0) {
					sChecks = new int[list.size()];
					for (int i = 0; i < list.size(); i++) {
						sChecks[i] = Integer.parseInt((String) list.get(i));
					}
				}
				list.clear();
				list = null;
			} else {
				sChecks = ids;
			}

			childs.clear();
			childs = null;
		}

		return sChecks;
	}

	/*
	 * 从文件夹ID中检查出只有父级的要件ID,过滤掉所有子级的文件夹ID
	 */
	private int[] CheckDocIDs(int[] ids) throws E5Exception {
		// Same filtering as organizations, using folder-view children and their FV IDs; order of
		// the kept IDs follows the input.
		int[] sChecks = null;
		if (ids != null) {
			List childs = Collections.synchronizedList(new ArrayList(100));
			FolderView[] fvs = null;
			for (int i = 0; i < ids.length; i++) {
				fvs = folderManager.getChildrenFVs(ids[i]);
				if (fvs != null) {
					for (int j = 0; j < fvs.length; j++) {
						if (!childs.contains(String.valueOf(fvs[j].getFVID()))) {
							childs.add(String.valueOf(fvs[j].getFVID()));
						}
					}
				}
				fvs = null;
			}

			if (childs.size() > 0) {
				List list = Collections.synchronizedList(new ArrayList(100));
				for (int i = 0; i < ids.length; i++) {
					if (!childs.contains(String.valueOf(ids[i]))) {
						list.add(String.valueOf(ids[i]));
					}
				}

				if (list.size() > 0) {
					sChecks = new int[list.size()];
					for (int i = 0; i < list.size(); i++) {
						sChecks[i] = Integer.parseInt((String) list.get(i));
					}
				}
				list.clear();
				list = null;
			} else {
				sChecks = ids;
			}

			childs.clear();
			childs = null;
		}

		return sChecks;
	}

	/*
	 * 从分类ID中检查出只有父级的要件ID,过滤掉所有子级分类ID
	 */
	private int[] CheckCatIDs(int nType, int[] ids) throws E5Exception {
		// Same filtering as organizations, but children are looked up within the category type
		// nType.
		int[] sChecks = null;
		if (ids != null) {
			List childs = Collections.synchronizedList(new ArrayList(100));
			Category[] cats = null;
			for (int i = 0; i < ids.length; i++) {
				cats = catManager.getChildrenCats(nType, ids[i], 0);
				if (cats != null) {
					for (int j = 0; j < cats.length; j++) {
						if (!childs.contains(String.valueOf(cats[j].getCatID()))) {
							childs.add(String.valueOf(cats[j].getCatID()));
						}
					}
				}
				cats = null;
			}

			if (childs.size() > 0) {
				List list = Collections.synchronizedList(new ArrayList(100));
				for (int i = 0; i < ids.length; i++) {
					if (!childs.contains(String.valueOf(ids[i]))) {
						list.add(String.valueOf(ids[i]));
					}
				}

				if (list.size() > 0) {
					sChecks = new int[list.size()];
					for (int i = 0; i < list.size(); i++) {
						sChecks[i] = Integer.parseInt((String) list.get(i));
					}
				}
				list.clear();
				list = null;
			} else {
				sChecks = ids;
			}

			childs.clear();
			childs = null;
		}

		return sChecks;
	}

	/*
	 * 合并ID串.ids1为原来已经存在的ID,ids2为用户保存的ID,ids3为管理ID
	 */
	private int[] mergeArray(int[] ids1, int[] ids2, int[] ids3) {
		// Treats ids3 as IDs to remove and ids2 as IDs to add to the existing ids1; with no
		// existing IDs it returns ids2 alone and ignores ids3.
		int[] ids = null;
		if (ids1 == null) {
			ids = ids2;
		} else if (ids2 == null) {
			if (ids3 == null) {// 管理主要是用户保存的权限,存在管理权限,则必然会存在保存权限.如果说只有管理权限才存在,说明为删除,就取ids1
				ids = ids1;
			} else {
				// Nothing submitted to add: the result is ids1 minus every ID in ids3, e.g.
				// [1,2,3] minus [2] gives [1,3], or null if all were removed.
				List list = Collections.synchronizedList(new ArrayList(30));
				for (int i = 0; i < ids1.length; i++) {
					boolean bExist = false;
					for (int j = 0; j < ids3.length; j++) {
						if (ids1[i] == ids3[j]) {
							bExist = true;
							break;
						}
					}

					if (!bExist) {
						list.add(String.valueOf(ids1[i]));
					}

				}

				if (list.size() > 0) {
					ids = new int[list.size()];
					for (int i = 0; i < ids.length; i++) {
						ids[i] = Integer.parseInt((String) list.get(i));
					}
				}
				list.clear();
				list = null;
			}
		} else {
			/*
			 * 需要处理4种情况 1.新增 2.删除 3.新增和删除 4.原来没有,新增了
			 */
			List list = Collections.synchronizedList(new ArrayList(30));
			// Existing IDs are kept in order unless listed in ids3; duplicates within ids1 are not
			// merged.
			for (int i = 0; i < ids1.length; i++) {
				if (ids3 != null) {
					boolean bExist = false;
					for (int j = 0; j < ids3.length; j++) {
						if (ids3[j] == ids1[i]) {
							bExist = true;
							break;
						}
					}

					if (!bExist) {
						list.add(String.valueOf(ids1[i]));
					}
				} else {
					list.add(String.valueOf(ids1[i]));
				}
			}

			// Added IDs are appended only if not already present, and are added even when also
			// listed in ids3; e.g. ids1 [1,2,3], ids2 [4,2], ids3 [2,3] gives [1,4,2].
			for (int i = 0; i < ids2.length; i++) {
				if (!list.contains(String.valueOf(ids2[i]))) {
					list.add(String.valueOf(ids2[i]));
				}
			}

			// An empty combined list leaves the result null.
			if (list.size() > 0) {
				ids = new int[list.size()];
				for (int i = 0; i < ids.length; i++) {
					ids[i] = Integer.parseInt((String) list.get(i));
				}
			}

			list.clear();
			list = null;
		}

		return ids;
	}

}
