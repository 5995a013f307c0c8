/*
 * Answers tree-expansion requests with an XML fragment of category nodes. With no CatID, the
 * top-level categories come from the CatInfos that AuthInitController put in the session.
 * Otherwise the children come from catManager. Each node is marked with manage and perm attributes
 * taken from the currentAuth role for the category type.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CatTreeController extends BaseController {

	private CatManager catManager;

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {

		String trees = "";
		int catTypeID = 0;
		int catID = 0;

		try {
			// A parse failure is swallowed. Since a failure on CatTypeID skips the CatID read,
			// catID then stays 0 and the session path is used.
			catTypeID = this.getInt(request, "CatTypeID");
			catID = getInt(request, "CatID");
		} catch (Exception e) {
		}

		Category[] cats = null;

		if (catID == 0) {
			// 获取有权限的分类树
			CatInfos infos = (CatInfos) request.getSession().getAttribute("CatInfos");
			if (infos != null) {
				int index = -1;
				// The index found here is valid for getCats because CatInfos keeps the type and
				// category lists aligned. An unknown type leaves cats null and yields an empty
				// tree.
				for (int i = 0; i < infos.getTypes().size(); i++) {
					if (catTypeID == ((CatType) infos.getTypes().get(i)).getCatType()) {
						index = i;
						break;
					}
				}
				if (index >= 0) {
					cats = new Category[infos.getCats()[index].size()];
					infos.getCats()[index].toArray(cats);
				}
			}

		} else {
			cats = this.catManager.getSubCats(catTypeID, catID, null);
		}

		int[] perm1 = null;
		int[] perm2 = null;
		// currentAuth is the role chosen through RoleID in AuthInitController. It must be present,
		// since it is dereferenced here.
		AuthorizationImpl auth = (AuthorizationImpl) request.getSession().getAttribute("currentAuth");
		perm1 = auth.getCategoryIDs(catTypeID);
		perm2 = auth.getPermCategoryIDs(catTypeID);

		trees = getTree(cats, perm1, perm2, catTypeID);

		log.info("CatTreeController:" + trees);

		response.setContentType("text/xml; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.write("<?xml version=\"1.0\"?><tree>");
		out.write(trees);
		out.write("</tree>");
		out.close();

	}

	private String getTree(Category[] catArr, int[] perm1, int[] perm2, int catTypeID) throws Exception {
	    if(catArr==null) return "";
	    StringBuffer sbTree = new StringBuffer();
	    for(int i=0;i<catArr.length;i++) {
	        int catID=catArr[i].getCatID();
	        // "&amp;" is needed because the URL sits inside an XML attribute. The category name
	        // goes through StringUtils.encode.
	        sbTree.append("<tree text=\"").append(StringUtils.encode(catArr[i].getCatName())).append("\"")
        			.append(" src=\"./treeCat.do?CatTypeID=").append(catTypeID).append("&amp;CatID=").append(catID).append("\"").append(" catID=\"")
        			.append(catID).append("\"")
        			.append(" click=\"nodeClick(").append(catID).append(")\"");

	        // The attribute name carries the ID, so catID 42 found in perm1 gives manage-42="1".
	        if(this.inPermission(catID, perm1)) {
	            sbTree.append(" manage-").append(catID).append("=\"1\"");
	        }
	        if(this.inPermission(catID, perm2)) {
	            sbTree.append(" perm-").append(catID).append("=\"1\"");
	        }

	        sbTree.append(">");



	        // Each node is closed at once, and its children are loaded later through the src URL
	        // that points back to this controller.
	        sbTree.append("</tree>");
	    }
	    return sbTree.toString();
	}

	/**
	 * Linear scan; a null array means no permission.
	 */
	private boolean inPermission(int catID,int[] perms) {
	    boolean bRet=false;
	    if (perms!=null){
	        for(int i=0;i<perms.length;i++) {
	            if (perms[i]==catID){
	                bRet=true;
	                break;
	            }
	        }
	    }
	    return bRet;
	}

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;

	}

}
