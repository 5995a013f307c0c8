/*
 * Resolves which organisations, document types, libraries, folder views, flows, categories and
 * application pages the user in the HTTP session may see. Every lookup except getCatType first
 * calls isAdmin, which reads the SysUser under the adminUser session key and throws if it is
 * absent. Administrators get the full set straight from the injected manager. Other users are
 * filtered through the Authorization object under the classAuth key, whose doc class or workflow
 * class decides whether its ID lists hold document type IDs, folder IDs or flow IDs. An empty
 * result comes back as null rather than an empty array.
 */
package com.galvovex.e5.web;

import com.galvovex.e5.app.AppWebAddress;
import com.galvovex.e5.app.AppWebAddressManager;
import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.Authorization;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibManager;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.FlowManager;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class SessionAuthImpl implements SessionAuth {
	/**
	 * Managers supplied through the setters below; none is created here, so each must be set
	 * before any lookup that uses it runs.
	 */
	private FlowManager flowManager;
	private OrgManager orgManager;
	private DocTypeManager docTypeManager;
	private DocLibManager docLibManager;
	private FolderManager folderManager;
	private CatManager catManager;
	private AppWebAddressManager appWebAddressManager;
	
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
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

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAppWebAddressManager(AppWebAddressManager appWebAddressManager) {
		this.appWebAddressManager = appWebAddressManager;
	}
	
	 /**
	  * Reads the SysUser stored under the adminUser session key, or null when none is stored;
	  * getSession() with no argument creates a session if the request has none.
	  */
	 public SysUser getUserInfo(HttpServletRequest request) {     
		 return (SysUser) request.getSession().getAttribute("adminUser");        
    }
	
	/**
	 * Because the lookups call this first, a request without a session user fails here with
	 * E5Exception before any authorization is read.
	 */
	public boolean isAdmin(HttpServletRequest request) throws E5Exception {
		 SysUser user = getUserInfo(request);        
		 if (user == null) {
			 throw new E5Exception("[session]No system user in session!");
		 }
		 return user.isAdmin(); 
	}
	
	/**
	 * Returns the class authorization object uncast; the lookups below read the same classAuth key
	 * and cast it to Authorization.
	 */
	public Object getAuth(HttpServletRequest request) {     
		return request.getSession().getAttribute("classAuth");        
  }
	
	public Org[] getOrg(HttpServletRequest request) throws E5Exception {
		return getOrg(request, false);
	}
	
	/**
	 * Non-administrators get only the organisations whose IDs the Authorization lists, in that
	 * order; IDs that orgManager cannot resolve are skipped, and if none resolve or the list is
	 * empty the result is null. A missing classAuth attribute throws.
	 */
	public Org[] getOrg(HttpServletRequest request,boolean isAuth) throws E5Exception {
		 isAuth = false;
		 // administrators see all top-level orgs
		 if (isAdmin(request) ) {
			 return orgManager.getNextChildOrgs(0);
		 }
		 
		 Org[] orgs = null;
		 Authorization auth = (Authorization)getAttribute(request,"classAuth");
		 if (auth != null) {
			 int[] ids = auth.getOrganIDs();
			 if (ids != null && ids.length > 0) {
				 List list = Collections.synchronizedList(new ArrayList(10));
				 for (int i = 0; i< ids.length; i++) {
					 Org org = orgManager.get(ids[i]);
					 if (org != null) {
						 list.add(org);
					 }
				 }
				 // Building the array only when something resolved keeps the result null rather
				 // than an empty array.
				 if (list.size() > 0) {
					 orgs = new Org[list.size()];
					 list.toArray(orgs);
				 }
				 list.clear();
				 list = null;
			 }
			 return orgs;
		 }
		 else {
			 throw new E5Exception("[session]No class authorization object of current user in session!");
		 }
	}
	
	public DocType[] getDocType(HttpServletRequest request) throws E5Exception {
		return getDocType(request, false);
	}
	
	/**
	 * The isAuth flag picks getPermDocIDs over getDocIDs; with no IDs the method returns null
	 * without checking the doc class.
	 */
	public DocType[] getDocType(HttpServletRequest request,boolean isAuth) throws E5Exception {
		// administrators see all document types
		if (isAdmin(request)) {
			return docTypeManager.getTypes(0);
		}
		
		DocType[] types = null;
		Authorization auth = (Authorization)getAttribute(request, "classAuth");
		if (auth != null) {
			int[] ids =  null;
			if (isAuth) {
				ids =  auth.getPermDocIDs(); 
			}
			else {
				ids =  auth.getDocIDs();
			}
			if (ids != null && ids.length > 0) {
				 // ids are either doc type IDs or folder IDs, depending on the doc class
				 String docClazz = auth.getDocClass();
				 // DocType class: each ID is looked up directly as a document type, and unresolved
				 // ones are dropped.
				 if ("DocType".equals(docClazz)) {
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0; i < ids.length; i++) {
						DocType type = docTypeManager.get(ids[i]);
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
				}
				else if ("DocLib".equals(docClazz)) {
					// DocLib class: each ID is a folder ID, and the folder's document type ID is
					// kept once, stored as a string so contains() can skip repeats. For folders 7
					// and 8 of type 3 and folder 9 of type 5 the list becomes "3","5", giving two
					// DocTypes in first-seen order.
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0; i < ids.length; i++) { 
						FolderView fv = folderManager.get(ids[i]);
						if (fv != null && list.contains(String.valueOf(fv.getDocTypeID())) == false) {
							list.add(String.valueOf(fv.getDocTypeID()));
						}
					}
					if (list.size() > 0) {
						types = new DocType[list.size()];
						for (int i = 0; i<list.size(); i++) {
							types[i] = docTypeManager.get(Integer.parseInt((String)list.get(i)));
						}
					}
					list.clear();
					list = null;
				}
				else {
					// Any other doc class is reported as an error rather than yielding an empty
					// result.
					throw new E5Exception("[session]invalid defined docClass["+auth.getDocClass()+"]!");
				}
			}
			return types;
		}
		else {
			 throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

	public DocLib[] getDocLibByDocType(HttpServletRequest request,int docTypeID) throws E5Exception {
		return getDocLibByDocType(request, docTypeID, false);
	}
	
	public FolderView[] getFVsByDocLib(HttpServletRequest request,int docLibID) throws E5Exception {
		return getFVsByDocLib(request, docLibID, false);
	}
	
	public Flow[] getFlowsByDocType(HttpServletRequest request,int docTypeID) throws E5Exception {
		return getFlowsByDocType(request, docTypeID, false);
	}
	
	public Category[] getCatByCatType(HttpServletRequest request,int catTypeID) throws E5Exception {
		return getCatByCatType(request, catTypeID, false);
	}
	
	public CatType[] getCatType(HttpServletRequest request) throws E5Exception {
		return getCatType(request, false);
	}
	
	public Object getAttribute(HttpServletRequest request,String name) {
		return request.getSession().getAttribute(name);
	}
	
	/**
	 * Under DocType class the user needs docTypeID, or 0, to match an authorized type, and then
	 * gets every library of that type; under DocLib class only libraries holding an authorized
	 * folder of that type are returned, each once.
	 */
	public DocLib[] getDocLibByDocType(HttpServletRequest request,
			int docTypeID, boolean isAuth) throws E5Exception {
		// administrators see all document libraries
		if (isAdmin(request)) {
			 return docLibManager.getByTypeID(docTypeID);
		}	
		
		DocLib[] doclibs = null;
		Authorization auth = (Authorization)getAttribute(request, "classAuth");
		if (auth != null) {
			int[] ids =  null;
			if (isAuth) {
				ids =  auth.getPermDocIDs();
			}
			else {
				ids =  auth.getDocIDs();
			}
			
			if (ids != null && ids.length > 0) {
				 String docClass = auth.getDocClass();
				 if ("DocType".equals(docClass)) {
					boolean bHaveRight = false;
					 for (int i = 0; i< ids.length; i++) {
						DocType type = docTypeManager.get(ids[i]);
						// docTypeID 0 matches any type
						if (type != null && (type.getDocTypeID() == docTypeID || docTypeID == 0)) {
							bHaveRight = true;
							break;
						}
					 }
					 if (bHaveRight) {
						doclibs = docLibManager.getByTypeID(docTypeID);
					}
				}
				else if ("DocLib".equals(docClass)) {
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0; i < ids.length; i++) { 
						FolderView fv = folderManager.get(ids[i]);
						// Library IDs are deduplicated as strings, so two authorized folders in
						// library 4 yield a single DocLib entry.
						if (fv != null && (fv.getDocTypeID() == docTypeID || docTypeID == 0) && (list.contains(String.valueOf(fv.getDocLibID())) == false)) {
							list.add(String.valueOf(fv.getDocLibID()));
						}
					}
					if (list.size() > 0) {
						doclibs = new DocLib[list.size()];
						for (int i = 0;i < list.size(); i++) {
							doclibs[i] = docLibManager.get(Integer.parseInt((String)list.get(i)));
						}
					}
					list.clear();
					list = null;
				}
				else {
					throw new E5Exception("[session]invalid defined docClass["+auth.getDocClass()+"]!");
				}
			}
			return doclibs;
		}
		else {
			throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

	/**
	 * Administrators, and DocType-class users whose authorized types include the library root's
	 * document type, receive only the root folder view; DocLib-class users receive each authorized
	 * folder inside the library, so several views can come back. Null is returned when nothing
	 * matches, including when the library has no root.
	 */
	public FolderView[] getFVsByDocLib(HttpServletRequest request,
			int docLibID, boolean isAuth) throws E5Exception {
		// administrators get the root folder of the library
		if (isAdmin(request)) {
			FolderView root = folderManager.getRoot(docLibID);
			
			if (root != null) {
				return new FolderView[]{root};
			}
			
			return null;
		}	
		
		FolderView[] fvs = null;
		Authorization auth = (Authorization)getAttribute(request, "classAuth");
		if (auth != null) {
			int[] ids =  null;
			if (isAuth) {
				ids =  auth.getPermDocIDs();
			}
			else {
				ids =  auth.getDocIDs();
			}
			
			if (ids != null && ids.length > 0) {
				 String docClass = auth.getDocClass();
				 if ("DocType".equals(docClass)) {
					 FolderView root = folderManager.getRoot(docLibID);
					 boolean bHaveRight = false;
					 if (root != null) {
						 for (int i = 0; i< ids.length; i++) {
							// Under DocType class the authorized IDs are type IDs, so they are
							// compared with the root's document type ID rather than with docLibID.
							if (root.getDocTypeID() == ids[i]) {bHaveRight = true; break;}						 
						 }
					 }
					 if (bHaveRight) {
						 fvs = new FolderView[]{root};
					 }
				}
				else if ("DocLib".equals(docClass)) {
					List list = Collections.synchronizedList(new ArrayList(10));
					for (int i = 0; i< ids.length; i++) { 
						FolderView fv = folderManager.get(ids[i]);
						// Folders are not deduplicated here: a folder ID listed twice in the
						// authorization yields its view twice.
						if (fv != null && fv.getDocLibID() == docLibID) {
							 list.add(fv);
						}
					}
					if (list.size() > 0) {
						fvs = new FolderView[list.size()];
						list.toArray(fvs);
					}
					list.clear();
					list = null;
				}
				else {
					throw new E5Exception("[session]invalid defined docClass["+auth.getDocClass()+"]!");
				}
			}
			return fvs;
		}
		else {
			throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

	/**
	 * Flows are filtered by the workflow class and workflow ID lists, not the doc class. The ID
	 * list is checked for null inside each branch instead of for emptiness up front, so an empty
	 * list still reaches the class check and, for a known class, ends in null.
	 */
	public Flow[] getFlowsByDocType(HttpServletRequest request,
			int docTypeID, boolean isAuth) throws E5Exception {
		// administrators see all flows of the document type
		if (isAdmin(request)) {
			return flowManager.getFlows(docTypeID);
		}	
		
		Flow[] flows = null;
		Authorization auth = (Authorization)getAttribute(request, "classAuth");
		if (auth != null) {
			int[] ids =  null;
			if (isAuth) {
				ids =  auth.getPermWorkflowIDs();
			}
			else {
				ids =  auth.getWorkflowIDs();
			}
			if ("DocType".equals(auth.getWorkflowClass())) {
				boolean bHaveRight = false;
				if (ids != null) {
					for (int i=0; i< ids.length; i++) {
						// A docTypeID of 0 passes as soon as any type is authorized; the flows
						// then come from flowManager.getFlows with that same ID.
						if (ids[i] == docTypeID || docTypeID == 0) {
							bHaveRight = true;
							break;
						}
					}
				}
				if (bHaveRight) {
					flows = flowManager.getFlows(docTypeID);
				}				
			}
			else if ("Workflow".equals(auth.getWorkflowClass())) {
				List list = Collections.synchronizedList(new ArrayList(5));
				if (ids != null) {
					for (int i = 0; i< ids.length;i++) {					
						// Under Workflow class each ID is a flow ID, kept when its flow belongs to
						// docTypeID or when docTypeID is 0.
						Flow flow = flowManager.getFlow(ids[i]);
						if (flow != null && (flow.getDocTypeID() == docTypeID || docTypeID == 0)) {
							list.add(flow);
						}
					}
				}
				if (list.size() > 0) {
					flows = new Flow[list.size()];
					list.toArray(flows);
				}
				
				list.clear();
				list = null;
			}
			else {
				throw new E5Exception("[session]invalid defined docClass["+auth.getWorkflowClass()+"]!");
			}
			return flows;
		}
		else {
			throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

	/**
	 * Category access is two-step: catTypeID must appear among the authorized category types, and
	 * then only the category IDs authorized for that type are loaded through catManager. With no
	 * authorized types, no match or no resolvable IDs the result is null.
	 */
	public Category[] getCatByCatType(HttpServletRequest request,
			int catTypeID, boolean isAuth) throws E5Exception {
		// administrators see all top-level categories of the type
		if (isAdmin(request)) {
			return catManager.getSubCats(catTypeID,0,null); 
		}	
		
		Category[] cats = null;
		Authorization auth = (Authorization)request.getSession().getAttribute("classAuth");
		if (auth != null) {
			int[] types =  null;
			if (isAuth) {
				types =  auth.getPermCategoryTypes();
			}
			else {
				types =  auth.getCategoryTypes();

			}
			// the category type must be among the authorized types
			if (types != null) {
				boolean bHaveRight = false;
				for (int i = 0; i < types.length; i++) {
					if (types[i] == catTypeID) {
						bHaveRight = true;
						break;
					}
				}
				
				// The category ID list is read per type, again switching to the permission variant
				// when isAuth is true.
				if (bHaveRight) {
					List list = Collections.synchronizedList(new ArrayList(10));
					int[] ids = null;
					if (isAuth) {
						ids =  auth.getPermCategoryIDs(catTypeID);
					}
					else {
						ids =  auth.getCategoryIDs(catTypeID);
					}
					if (ids != null) {
						for (int i = 0; i< ids.length; i++) {
							Category cat = catManager.getCat(catTypeID, ids[i], null);
							if (cat != null) {
								list.add(cat);
							}
						}
					}
					if (list.size() > 0) {
						cats = new Category[list.size()];
						list.toArray(cats);
					}
					list.clear();
					list = null;
				}
			}		
			return cats;	
		}
		else {
			throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

	/**
	 * Returns every category type from catManager; neither the session nor isAuth is consulted, so
	 * all callers get the same list.
	 */
	public CatType[] getCatType(HttpServletRequest request,
			boolean isAuth) throws E5Exception {
		return catManager.getTypes();
	}

	/**
	 * Administrators get the web name of every address registered for the application. Other users
	 * get page names from the Authorization's data for appID, and here a missing classAuth yields
	 * null instead of an exception.
	 */
	public String[] getAppPages(HttpServletRequest request, int appID)
			throws E5Exception {
		String[] webs = null;
		
		if (isAdmin(request)) {
			AppWebAddress[] appwebs =  appWebAddressManager.get(appID);
			if (appwebs != null) {
				webs = new String[appwebs.length];
				for (int i = 0; i < appwebs.length; i++) {
					webs[i] = appwebs[i].getWebName();
				}
			}
		}
		else {
			Authorization auth = (Authorization)request.getSession().getAttribute("classAuth");
			if (auth != null) {
				String[] sAppWebs = auth.getData(appID);
				if (sAppWebs != null) {
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0;i < sAppWebs.length; i++) {
						// entries look like "prefix_page"; keep the page part
						String[] sChilds = StringUtils.splitStrictly(sAppWebs[i],"_");
						// Entries that do not split into exactly two parts are skipped rather than
						// reported.
						if (sChilds != null && sChilds.length == 2) {
							 list.add(sChilds[1]);
						}
					}
					if (list.size() > 0) {
						webs = new String[list.size()];
						list.toArray(webs);
					}
					list.clear();
					list = null;
				}
			}
		}				
		return webs;
	}

	
	public DocType[] getDocType4Flow(HttpServletRequest request)
			throws E5Exception {
		return getDocType4Flow(request, false);
	}

	/**
	 * Follows getDocType but reads the workflow ID lists and workflow class, so non-administrators
	 * see the document types they hold workflow authorization for.
	 */
	public DocType[] getDocType4Flow(HttpServletRequest request,
			boolean isAuth) throws E5Exception {
		// administrators see all document types
		if (isAdmin(request)) {
			return docTypeManager.getTypes(0); 
		}
		
		DocType[] types = null;
		Authorization auth = (Authorization)getAttribute(request, "classAuth");
		if (auth != null) {
			int[] ids =  null;
			if (isAuth) {
				ids =  auth.getPermWorkflowIDs();
			}
			else {
				ids =  auth.getWorkflowIDs();
			}
			
			if (ids != null && ids.length > 0) {
				 // ids are either doc type IDs or flow IDs, depending on the workflow class
				 String docClazz = auth.getWorkflowClass();
				 // DocType class: each ID is a document type ID, looked up directly, and
				 // unresolved ones are dropped.
				 if ("DocType".equals(docClazz)) {
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0; i < ids.length; i++) {
						DocType type = docTypeManager.get(ids[i]);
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
				}
				else if ("Workflow".equals(docClazz)) {
					// Workflow class: IDs are flow IDs, and each flow's document type ID is kept
					// once as a string, so flows 11 and 12 of type 3 give a single DocType 3.
					List list = Collections.synchronizedList(new ArrayList(5));
					for (int i = 0; i < ids.length; i++) {
						Flow flow = flowManager.getFlow(ids[i]);
						if (flow != null && list.contains(String.valueOf(flow.getDocTypeID())) == false) {
							list.add(String.valueOf(flow.getDocTypeID()));
						}
					}
					if (list.size() > 0) {
						types = new DocType[list.size()];
						for (int i = 0; i<list.size(); i++) {
							types[i] = docTypeManager.get(Integer.parseInt((String)list.get(i)));
						}
					}
					list.clear();
					list = null;
				}
				else {
					throw new E5Exception("[session]invalid defined docClass["+docClazz+"]!");
				}
			}
			return types;
		}
		else {
			throw new E5Exception("[session]No class authorization object of current user in session!");
		}
	}

}
