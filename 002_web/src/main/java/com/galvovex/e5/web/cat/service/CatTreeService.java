/*
 * Renders Category arrays as XML documents for the client tree widget; the single instance holds
 * no fields, and the only shared state is the static webRoot used as the prefix for icon paths.
 * Each public builder wraps the nodes in an XML declaration and a root <tree>, then sends each
 * category to a plain-node or a reference-node writer. A reference node's src points at the
 * referenced type and ID, so expanding it loads the target tree with refCat=true. The two multi
 * builders use the caller's absoluteURI and catClick; the manager builder uses CatTreeView.do,
 * catViewClick and context menus.
 */
package com.galvovex.e5.web.cat.service;

import com.galvovex.e5.cat.Category;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.web.util.HtmlEncoder;

/**
 * Builds XML for the client tree widget. Names are HTML-encoded, and the & in query strings is
 * written as &amp; so the XML stays well-formed.
 */
public class CatTreeService {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static CatTreeService service = null;
	private static String webRoot = null;
	
	/**
	 * The first non-null value wins and later calls are ignored. Example: "/e5/" then "/x/" keeps
	 * "/e5/", giving icons like "/e5/images/catrule_document.gif". Until it is set, icon paths
	 * begin with "null".
	 */
	public static void setWebRoot(String webRoot) {
		if(CatTreeService.webRoot == null)
			CatTreeService.webRoot = webRoot;
	}
	
	private CatTreeService() {
	}
	
	public static CatTreeService getInstance() {
		if(service == null) {
			service = new CatTreeService();
		}
		return service;
	}
	
	public String getMultipleCatTree(Category[] cats, int catID, int catType, String absoluteURI) {				
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\"?>");
		sbTree.append("<tree>");
		if(cats != null) {
			boolean currentRefCat = false;
			for(int i = 0; i < cats.length; i++) {
				// Here a category is a reference only when both refType and refID are above 0;
				// getManagerCatTree also accepts refID 0.
				currentRefCat = (cats[i].getRefType() > 0 && cats[i].getRefID() > 0);
				if(!currentRefCat) {
					appendMultiCat(catType, cats[i], sbTree, absoluteURI);
				}
				else
					appendMultiRefCat(catType, cats[i], sbTree, absoluteURI);
			}
		}
		sbTree.append("</tree>");
		return sbTree.toString();
	}
	
	/**
	 * 
	 * 限制catLevel大于等于catLevel权限. 
	 * @param cats
	 * @param catID
	 * @param catType
	 * @param absoluteURI
	 * @param catLevel
	 * @return String
	 */
	public String getMultipleCatTreeByLevel(Category[] cats, int catID, int catType, String absoluteURI, int catLevel) {				
		// Same as getMultipleCatTree except that plain nodes below catLevel get no click handler;
		// reference nodes are clickable at any level.
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\"?>");
		sbTree.append("<tree>");
		if(cats != null) {
			boolean currentRefCat = false;
			for(int i = 0; i < cats.length; i++) {
				currentRefCat = (cats[i].getRefType() > 0 && cats[i].getRefID() > 0);
				if(!currentRefCat) {
					appendMultiCatByLevel(catType, cats[i], sbTree, absoluteURI, catLevel);
				}
				else
					appendMultiRefCat(catType, cats[i], sbTree, absoluteURI);
			}
		}
		sbTree.append("</tree>");
		return sbTree.toString();
	}
	private void appendMultiCatByLevel(int catType, Category cat, StringBuffer sbTree, String absoluteURI, int catLevel) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(cat.getCatName()));
		// A non-blank code is shown after the name in parentheses, for example "Sports(SP)".
		if(!StringUtils.isBlank(cat.getCatCode())) {
			sbTree.append("(").append(HtmlEncoder.encode(getString(cat.getCatCode()))).append(")");
		}
		sbTree.append("\"");
		// Only nodes with children get src, which lets the widget load them on expand; leaves get
		// the document icon instead.
		if(cat.getChildCount() > 0) {
			sbTree.append(" src=\"")
				.append(absoluteURI)
				.append("?catType=").append(cat.getCatType())
				.append("&amp;catID=").append(cat.getCatID())
				.append("\"");				
		}
		else {
			sbTree.append(" icon=\"").append(webRoot).append("images/catrule_document.gif\"");
		}

		// The catType attribute is the caller's parameter, while src above uses the category's own
		// getCatType().
		sbTree.append(" catType=\"").append(catType)
			.append("\" catID=\"").append(cat.getCatID())
			.append("\" title=\"").append(HtmlEncoder.encode(cat.getCatName()))
			.append("\" cascadeName=\"").append(HtmlEncoder.encode(cat.getCascadeName()))
			.append("\" cascadeID=\"").append(cat.getCascadeID()).append("\"");
		// catLevel大于等于限定catLevel, 才可以点击.
		if (cat.getCatLevel() >= catLevel) {
			sbTree.append(" click=\"catClick(this)\"");
		}
		sbTree.append("/>");		
	}
	
	/**
	 * The refCat argument goes into every plain node and its child URL, so a subtree opened
	 * through a reference keeps refCat=true at every depth and never gets popmenu(3).
	 */
	public String getManagerCatTree(Category[] cats, int catID, int catType, boolean refCat) {
		StringBuffer sbTree = new StringBuffer(200);
		sbTree.append("<?xml version=\"1.0\"?>");
		sbTree.append("<tree>");
		if(cats != null) {
			boolean currentRefCat = false;
			for(int i = 0; i < cats.length; i++) {
				// refID >= 0 here, so a category with refType 2 and refID 0 becomes a reference
				// node in this tree but a plain node in the multi trees.
				currentRefCat = (cats[i].getRefType() > 0 && cats[i].getRefID() >= 0);
				if(!currentRefCat) 
					appendMgrCat(catType, refCat, cats[i], sbTree);
				else 
					appendMgrRefCat(catType, cats[i], sbTree);
			}
		}
		sbTree.append("</tree>");
		return sbTree.toString();
	}
	
	private void appendMgrCat(int catType, boolean refCat, Category cat, StringBuffer sbTree) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(cat.getCatName()));
		if(!StringUtils.isBlank(cat.getCatCode())) {
			sbTree.append("(").append(HtmlEncoder.encode(getString(cat.getCatCode()))).append(")");
		}
		sbTree.append("\"");
		if(cat.getChildCount() > 0) {
			sbTree.append(" src=\"")
				.append("../e5cat/CatTreeView.do?catType=").append(cat.getCatType())
				.append("&amp;catID=").append(cat.getCatID())
				.append("&amp;refCat=").append(refCat)
				.append("\"");				
		}
		else {
			sbTree.append(" icon=\"").append(webRoot).append("images/catrule_document.gif\"");
		}

		sbTree.append(" refCat=\"").append(refCat)
			.append("\" catType=\"").append(catType)
			.append("\" catID=\"").append(cat.getCatID())
			.append("\" level=\"").append(cat.getCatLevel())
			.append("\" title=\"").append(HtmlEncoder.encode(cat.getCatName())).append("\"");
		if(!refCat) {
			sbTree.append(" contextAction=\"popmenu(3, this)\"");
		}
		sbTree.append(" click=\"catViewClick(this)")
			.append("\"");
			
		sbTree.append("/>");		
	}
		
	/**
	 * A reference node always has src, so it is always expandable, and it loads the referenced
	 * tree with refCat=true. ownerRefCat marks the node that holds the reference, and its menu is
	 * popmenu(4).
	 */
	private void appendMgrRefCat(int catType, Category cat, StringBuffer sbTree) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(cat.getCatName()));
		if(!StringUtils.isBlank(cat.getCatCode())) {
			sbTree.append("(").append(HtmlEncoder.encode(getString(cat.getCatCode()))).append(")");
		}
		sbTree.append("\"");

		sbTree.append(" src=\"")
				.append("../e5cat/CatTreeView.do?catType=").append(cat.getRefType())
				.append("&amp;catID=").append(cat.getRefID())
				.append("&amp;refCat=true")
				.append("\"")
				.append(" refCat=\"true\" ownerRefCat=\"true\"")
				.append(" catType=\"").append(catType)
				.append("\" catID=\"").append(cat.getCatID())
				.append("\" level=\"").append(cat.getCatLevel())
				.append("\" title=\"").append(HtmlEncoder.encode(cat.getCatName())).append("\"")			
				.append(" contextAction=\"popmenu(4, this)\"")
				.append(" click=\"catViewClick(this)")
				.append("\"")
				.append(" icon=\"").append(webRoot).append("images/cat_ref_node.gif\"")
				.append(" openIcon=\"").append(webRoot).append("images/cat_ref_node.gif\"")
				.append(" fileIcon=\"").append(webRoot).append("images/cat_ref_node.gif\"");
		sbTree.append("/>");		
	}
	
	/**
	 * Same shape as appendMultiCatByLevel with no level test: every node gets catClick.
	 */
	private void appendMultiCat(int catType, Category cat, StringBuffer sbTree, String absoluteURI) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(cat.getCatName()));
		if(!StringUtils.isBlank(cat.getCatCode())) {
			sbTree.append("(").append(HtmlEncoder.encode(getString(cat.getCatCode()))).append(")");
		}
		sbTree.append("\"");
		if(cat.getChildCount() > 0) {
			sbTree.append(" src=\"")
				.append(absoluteURI).append("?catType=").append(cat.getCatType())
				.append("&amp;catID=").append(cat.getCatID())
				.append("\"");				
		}
		else {
			sbTree.append(" icon=\"").append(webRoot).append("images/catrule_document.gif\"");
		}
		
		sbTree.append(" catType=\"").append(catType)
			.append("\" catID=\"").append(cat.getCatID())
			.append("\" title=\"").append(HtmlEncoder.encode(cat.getCatName()))
			.append("\" cascadeName=\"").append(HtmlEncoder.encode(cat.getCascadeName()))
			.append("\" cascadeID=\"").append(cat.getCascadeID())
			.append("\" click=\"catClick(this)\"");		
		sbTree.append("/>");		
	}
	
	private void appendMultiRefCat(int catType, Category cat, StringBuffer sbTree, String absoluteURI) {
		sbTree.append("<tree text=\"").append(HtmlEncoder.encode(cat.getCatName()));
		if(!StringUtils.isBlank(cat.getCatCode())) {
			sbTree.append("(").append(HtmlEncoder.encode(getString(cat.getCatCode()))).append(")");
		}
		sbTree.append("\"");

		// Example: refType 4, refID 12 and absoluteURI "CatSelect.do" give
		// src="CatSelect.do?catType=4&amp;catID=12&amp;refCat=true". The catID attribute keeps the
		// owning category's ID, not the referenced one.
		sbTree.append(" src=\"")
				.append(absoluteURI).append("?catType=").append(cat.getRefType())
				.append("&amp;catID=").append(cat.getRefID())
				.append("&amp;refCat=true")	
				.append("\" refCat=\"true")
				.append("\" catType=\"").append(catType)
				.append("\" catID=\"").append(cat.getCatID())
				.append("\" title=\"").append(HtmlEncoder.encode(cat.getCatName()))
				.append("\" click=\"catClick(this)")
				.append("\" icon=\"").append(webRoot).append("images/cat_ref_node.gif\"")
				.append(" openIcon=\"").append(webRoot).append("images/cat_ref_node.gif\"")
				.append(" fileIcon=\"").append(webRoot).append("images/cat_ref_node.gif\"")
				.append(" cascadeName=\"").append(HtmlEncoder.encode(cat.getCascadeName()))
				.append("\" cascadeID=\"").append(cat.getCascadeID())
				.append("\"");		
		sbTree.append("/>");		
	}
	
	/**
	 * Turns null into "" before encoding; callers use it only after an isBlank check on the same
	 * value.
	 */
	private String getString(String v) {
		if (v == null)
			return "";
		else
			return v;
	}
}
