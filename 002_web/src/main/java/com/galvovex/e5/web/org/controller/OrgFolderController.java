/*
 * Mirrors an organization subtree into the folder tree, starting at folder fvID. Each org is
 * matched to a child folder of the same name; a match is reused and descended into, otherwise a
 * new folder is created, and the walk repeats for that org's direct child orgs. With OrgInclude
 * set to 'on' the walk starts from the org itself, otherwise from its direct children. A failed
 * org lookup is logged and leaves that level's child list null, so its subtree is not walked.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.Folder;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * 机构文件夹映射   
 * */
public class OrgFolderController extends BaseController {
	
	//文件夹管理
	private FolderManager folderManager;
	//机构管理
	private OrgManager orgManager;
	public void setOrgManager(OrgManager orgmanager) {
		this.orgManager = orgmanager;
	}
	
	public void setFolderManager(FolderManager foldermanager) {
		this.folderManager = foldermanager;
	}

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		if(log.isDebugEnabled()){
			log.debug("开始机构文件夹映射");
		}
		
		//取到可能需要的值 如机构id，是否子机构映像，父节点id
		int orgid = getInt(request, "OrgID");
		// fvID is the folder under which the first level of org folders is matched or created.
		int parentID = getInt(request, "fvID");
		
		Org[] childOrgs = null;
		FolderView[] childFolders = null;
		try {
			//映射子机构
			if("on".equals(get(request, "OrgInclude"))){
				childOrgs = new Org[]{this.orgManager.get(orgid)};
			}else{
				childOrgs = this.orgManager.getNextChildOrgs(orgid);
			}
			
			//取得父节点文件夹的子树
			childFolders = this.folderManager.getSubFVs(parentID);
		} catch (Exception e) {
			log.error("对象为空");
		}
		//递归创建文件夹
		if(childOrgs != null)
		recursionCreateFolder(childOrgs, childFolders, parentID);
		
	}
	
	//递归创建文件夹
	public void recursionCreateFolder(Org[] childOrgs, FolderView[] childFolders, int parentID){
		for (int i = 0; i < childOrgs.length; i++) {
			//要传递和返回的文件夹子树
			FolderView[] sameNameSubFolders = null;
			//当前机构
			Org org = childOrgs[i];
			//当前机构名称
			String orgName = org.getName();
			
			int fvChildID = 0;
			//是否有相同文件夹的标识
			boolean hasSameNameFolder = false;
			//遍历父节点的子树有无相同的文件夹名称
			if(childFolders.length != 0){
				for (int j = 0; j < childFolders.length; j++) {
					//当前folder
					FolderView folder = childFolders[j];
					//当前folder文件夹名称
					String fvName = folder.getFVName();
					// Names must match exactly, case included, and the first matching folder wins
					// because the loop breaks.
					if(orgName.equals(fvName)){
						try {
							//有相同名称文件夹，取得该文件夹子树，作为递归下一层创建的依据
							sameNameSubFolders = this.folderManager.getSubFVs(folder.getFVID());
							//相同名称文件夹ID
							fvChildID = folder.getFVID();
						} catch (E5Exception e) {
							log.error("对象为空");
						}
						hasSameNameFolder = true;
						break;
					}
				}
			}
			//本集有相同文件夹
			if(hasSameNameFolder){
				Org[] subOrgs = null;
				try {
					//取得当前机构的子机构
					subOrgs = this.orgManager.getNextChildOrgs(org.getOrgID());
				} catch (Exception e) {
					log.error("对象为空");
				}
				// A reused folder's own children become the candidates for matching at the next
				// level.
				if(subOrgs != null)
				//递归创建子机构的文件夹
				recursionCreateFolder(subOrgs, sameNameSubFolders, fvChildID);
			}else{
				Org[] subOrgs = null;
				try {
					//取得当前机构的子机构
					subOrgs = this.orgManager.getNextChildOrgs(org.getOrgID());
				} catch (Exception e) {
					log.error("对象为空");
				}
				//创建机构同名的文件夹
				int fvid = createFolder(parentID, org);
				if(subOrgs != null)
				//递归创建子机构的文件夹
				recursionCreateFolder(subOrgs, new FolderView[0], fvid);
			}
		}
	}
	
	//创建文件夹
	public int createFolder(int parentID,Org org){
		//上级folder
		Folder folder = null;
		//返回的子folder的id
		int fvid = 0;
		try {
			folder = this.folderManager.get(parentID);
			Folder newFolder = new Folder();
			// The new folder inherits doc type, library, keep days, default layout and root from
			// its parent, and sits one tree level below it.
			newFolder.setDocTypeID(folder.getDocTypeID());
			newFolder.setDocLibID(folder.getDocLibID());
			newFolder.setFVName(org.getName());
			newFolder.setKeepDay(folder.getKeepDay());
			newFolder.setDefaultLayoutID(folder.getDefaultLayoutID());
			newFolder.setRootID(folder.getRootID());
			newFolder.setTreeLevel(folder.getTreeLevel() + 1);
			newFolder.setParentID(parentID);
			// The sibling count becomes the tree order, which places the folder last: with three
			// existing children it gets order 3.
			newFolder.setTreeOrder(this.folderManager.getSubFVs(parentID).length);

			fvid = folderManager.create(newFolder, null, null, null);
		} catch (E5Exception e) {
			e.printStackTrace();
		} 
		// fvid stays 0 when loading the parent or creating the folder throws.
		return fvid;
	}

}
