/*
 * Lists the default folder of a user or an organization for each document type of an application,
 * and copies a user's folder settings to another user. Document types come from DocTypeReader and
 * folder IDs from UserManager or OrgManager. OrgManagerAdditon turns each folder ID into a name
 * path, whose last segment becomes the folder name. Injected collaborators start as null, while
 * the document library reader is looked up from Context when the object is constructed. Errors are
 * logged and leave the list as built so far.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.sys.org.DefaultFolder;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.UserFolder;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.web.org.controller.DocTypeFolderBean;

import java.util.ArrayList;
import java.util.List;

public class UserFolderManager {
	private DocTypeReader docTypeReader = null;

	private UserManager userManager = null;

	private OrgManager orgManager = null;

	private OrgManagerAdditon orgMgrAdditon = null;

	private Log logger = null;
	
	/**
	 * Resolved from Context during construction, so the "DocLibReader" bean must already be
	 * available when this manager is created.
	 */
	private DocLibReader  docLibReader=  (DocLibReader ) Context.getBean("DocLibReader");

	public void setDocTypeReader(DocTypeReader docTypeReader) {
		this.docTypeReader = docTypeReader;
	}

	public void setOrgMgrAdditon(OrgManagerAdditon orgMgrAdditon) {
		this.orgMgrAdditon = orgMgrAdditon;
	}

	public void setUserManager(UserManager userMgr) {
		this.userManager = userMgr;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setLogger(Log logger) {
		this.logger = logger;
	}

	/**
	 * Type 2 makes fillFolderBean read the user's folders rather than an organization default.
	 */
	public List getDocTypeFolderList(int userID, int appID) {
		return getDocTypeFolderList(userID, 2, appID);
	}

	/**
	 * Builds one bean per document type; a null type array gives an empty list.
	 */
	public List getDocTypeFolderList(int id, int type, int appID) {
		List list = new ArrayList();
		try {
			DocType[] docTypeArr = docTypeReader.getTypes(appID);

			if (docTypeArr == null) {
				return list;
			}

			int length = docTypeArr.length;

			for (int i = 0; i < length; i++) {
				
				DocTypeFolderBean dfBean = new DocTypeFolderBean();

				dfBean.setDocTypeID(docTypeArr[i].getDocTypeID());

				dfBean.setDocTypeName(docTypeArr[i].getDocTypeName());

				dfBean.setUserID(id);
				fillFolderBean(dfBean, docTypeArr[i].getDocTypeID(), id, type);

				list.add(dfBean);

			}

		} catch (E5Exception ex) {
			logger.error("[getDocTypeFolderList] Exception:", ex);
		}

		return list;

	}
	
	
	
	/**
	 * Unlike getDocTypeFolderList, this yields one bean per document library, and it skips types
	 * that have no library. A library without a matching user folder still gets a bean, with no
	 * folder fields set.
	 */
	public List getUserFolderList(int userID, int appID) {
		List list = new ArrayList();
		try {
			DocType[] docTypeArr = docTypeReader.getTypes(appID);

			if (docTypeArr == null) {
				return list;
			}

			int length = docTypeArr.length;

			for (int i = 0; i < length; i++) {
				int docTypeID = docTypeArr[i].getDocTypeID();
				String docTypeName = docTypeArr[i].getDocTypeName();
				
				//判断该信息类下是否有文档库，无文档库则不显示该信息类信息
				DocLib[] docLibs = docLibReader.getByTypeID(docTypeID);
				if(docLibs == null || docLibs.length == 0 ){
					continue;
				}
				
				// Fetched once per type and reused for every library of that type.
				UserFolder[] userDefaultFolder = userManager.getUserFolders(userID, docTypeID);
				
				for(int docLibIndex = 0; docLibIndex < docLibs.length; docLibIndex ++){
					DocTypeFolderBean dfBean = new DocTypeFolderBean();

					dfBean.setDocTypeID(docTypeID);

					dfBean.setDocTypeName(docTypeName);

					dfBean.setUserID(userID);
					
					dfBean.setDocLibID(docLibs[docLibIndex].getDocLibID());

					dfBean.setDocLibName(docLibs[docLibIndex].getDocLibName());
					
					for(int folderIndex = 0; userDefaultFolder!=null && folderIndex < userDefaultFolder.length;folderIndex ++)
					{
						// Only the first folder whose library ID matches is used; the break stops
						// the search.
						if(userDefaultFolder[folderIndex].getLibID() != docLibs[docLibIndex].getDocLibID())
							continue;
						
						dfBean.setFolderID(userDefaultFolder[folderIndex].getFolderID());
						
						String folderPath = orgMgrAdditon.getFolderPath(dfBean.getFolderID());

						dfBean.setFolderNamePath(folderPath);

						int pos = folderPath.lastIndexOf(OrgConstant.ORG_SPILITSYBOL);

						if (pos != -1) {
							dfBean.setFolderName(folderPath.substring(pos + 1));
						} else {
							dfBean.setFolderName(folderPath);
						}
						
						break;
					}

					list.add(dfBean);
				}
			}

		} catch (E5Exception ex) {
			logger.error("[getDocTypeFolderList] Exception:", ex);
		}

		return list;

	}

	private void fillFolderBean(DocTypeFolderBean dfBean, int docTypeID,
			int id, int type) throws E5Exception {
		// Type 2 reads the user folders and takes only the first; any other type reads the
		// organization's default folder for the ID. In either case, finding no folder leaves the
		// bean without folder fields and skips the path lookup.
		if (type == 2) {

			UserFolder[] userDefaultFolder = userManager.getUserFolders(id,
					docTypeID);

			if (userDefaultFolder == null || userDefaultFolder.length == 0) {
				return;
			}
			dfBean.setFolderID(userDefaultFolder[0].getFolderID());
			dfBean.setDocLibID(userDefaultFolder[0].getLibID());

		}

		else {

			DefaultFolder defaultFolder = orgManager.getDefaultFolder(id,
					docTypeID);

			if (defaultFolder == null)
				return;

			dfBean.setFolderID(defaultFolder.getFolderID());
			dfBean.setDocLibID(defaultFolder.getLibID());

		}

		String folderPath = orgMgrAdditon.getFolderPath(dfBean.getFolderID());

		dfBean.setFolderNamePath(folderPath);

		int pos = folderPath.lastIndexOf(OrgConstant.ORG_SPILITSYBOL);

		if (pos != -1) {
			dfBean.setFolderName(folderPath.substring(pos + 1));
		} else {
			dfBean.setFolderName(folderPath);
		}

	}

	/**
	 * Each fetched UserFolder is reassigned to the new user in place and created again. If
	 * creation fails partway, the folders already created stay and false is returned.
	 */
	public boolean copyUserFolderInfo(int refUserID, int newUserID) {
		try {
			UserFolder[] userFolderAr = userManager.getUserFolders(refUserID);

			for (int i = 0; i < userFolderAr.length; i++) {
				userFolderAr[i].setUserID(newUserID);

				userManager.create(userFolderAr[i]);
			}
			return true;
		} catch (E5Exception ex) {
			logger.error("invoke [copyUserFolderInfo] happen Exception:", ex);
		}
		return false;

	}

}
