/*
 * Spring form controller that loads, creates and saves a category through CatForm, including its
 * extension values and its publishing and link settings. editAction and newAction fill the form
 * and, via setCatExtTypesModel, put the extension types, all category types and the current type
 * into request attributes for the page. saveAction stamps the current user and time onto the form,
 * then the configured saveType picks which fields reach storage: the whole category with
 * extensions, only publishing fields, or only link fields. The publishing and link saves can push
 * their values down to child categories through updateChildren.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatExt;
import com.galvovex.e5.cat.CatExtManager;
import com.galvovex.e5.cat.CatExtType;
import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

import java.sql.Date;
import java.util.ArrayList;

/**
 * E5分离管理中，分类编辑的Controller
 */
public class CatEditController extends BaseEditController {
	private Report report = ReportFactory.getReport("i18n.e5cat");

	/**
	 * Binds request parameters to a CatForm command named "command" and exposes the result as
	 * "item".
	 */
	public CatEditController() {
		super();
		setCommandClass(CatForm.class);
		setCommandName("command");
		setModelName("item");
	}

	private CatManager catManager = null;

	private CatExtManager catExtManager = null;

	public void setCatExtManager(CatExtManager catExtManager) {
		this.catExtManager = catExtManager;
	}

	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}

	/**
	 * 加载指定的分类对象 .
	 * 
	 * @param context
	 *            上下文，返回结果时使用
	 * @param command
	 *            表单对象
	 * @param id
	 *            分类编号
	 * @return 表单对象
	 * @throws Exception
	 *             异常
	 * @see com.galvovex.e5.web.BaseEditController#editAction(com.galvovex.e5.web.ControllerContext,
	 *      java.lang.Object, java.lang.String)
	 */
	@Override
	public Object editAction(ControllerContext context, Object command,
			String id) throws Exception {
		CatForm form = (CatForm) command;
		// The category type comes from the bound form and the ID from the id argument; a
		// non-numeric id throws NumberFormatException.
		Category cat = catManager.getCat(form.getCatType(), Integer
				.parseInt(id), null);
		form.setFormValue(cat);
		setCatExtTypesModel(context, form.getCatType(), cat.getCatID());
		// 供新建的子分类请求时使用
		context.getRequest().setAttribute("catID", id);
		return form;
	}

	/**
	 * 新建分类时准备表单 .
	 * 
	 * @param context
	 *            上下文
	 * @param command
	 *            空参数，用户可以进行初始化
	 * @return 返回空的分类表单对象
	 * @throws Exception
	 *             异常
	 */
	@Override
	public Object newAction(ControllerContext context, Object command)
			throws Exception {
		CatForm form = (CatForm) command;
		// Passes 0 as the category ID, so extension values are looked up for ID 0 rather than for
		// a stored category.
		setCatExtTypesModel(context, form.getCatType(), 0);
		return form;
	}

	/**
	 * 保存分类信息.
	 * 
	 * @param context 上下文
	 * @param command
	 *            分类表单对象
	 * @throws Exception
	 *             异常
	 */
	@Override
	public void saveAction(ControllerContext context, Object command)
			throws Exception {
		CatForm form = (CatForm) command;
		String sCatID = context.getRequest().getParameter("catID");
		// A missing or empty catID becomes 0, which saveCategory treats as a new category.
		if(sCatID == null || sCatID.equals(""))
			sCatID = "0";
		int catID = Integer.parseInt(sCatID);

		// Stamped before dispatch so updateChildren can copy the same user and time to each child.
		form.setUserName(context.getSysUser().getUserName());
		form.setLastModified(new java.sql.Date(System.currentTimeMillis()));
		// saveType is a field set by configuration, not a request parameter, so each controller
		// instance handles one kind of save; null means the main category tab.
		if(saveType == null){
			// 保存分类
			saveCategory(context, form, catID);
		}else if(SAVETYPE_PUB.equals(saveType)){
			// 保存“发布”标签
			savePub(context, form, catID);
		}else if(SAVETYPE_LINK.equals(saveType)){
			// 保存“链接”标签		
			saveLink(context, form, catID);
		}else{
			log.warn("无效的savetype="+saveType);
		}
	}

	/**
	 * 保存“发布”标签 .
	 * 
	 * @param context 上下文
	 * @param form 表单对象
	 * @param catID 分类ID
	 * @throws Exception 异常
	 */
	private void savePub(ControllerContext context, CatForm form, int catID)
			throws Exception {
		// Reloads the stored category and overwrites only its published flag, publish level and
		// link table before updating it.
		Category category = catManager.getCat(form.getCatType(), catID, null);
		category.setPublished(form.isPublished());
		category.setPubLevel(form.getPubLevel());
		category.setLinkTable(form.getLinkTable());
		catManager.updateCat(category);
		report.reportInfo(context.getRequest(), "info.cat.update",
				"info.cat.update.description", new Object[] {
						String.valueOf(catID),
						form.getCatName() });

		// 更新子节点字段
		updateChildren(category, form, catID);

		saveModel(context, "success", "ok");
	}

	/**
	 * 保存“链接”标签 .
	 * 
	 * @param context 上下文
	 * @param form 表单对象
	 * @param catID 分类ID
	 * @throws Exception 异常
	 */
	private void saveLink(ControllerContext context, CatForm form, int catID)
			throws Exception {
		// Same pattern as savePub, but copying only the link type and link ID.
		Category category = catManager.getCat(form.getCatType(), catID, null);
		category.setLinkType(form.getLinkType());
		category.setLinkID(form.getLinkID());
		catManager.updateCat(category);
		report.reportInfo(context.getRequest(), "info.cat.update",
				"info.cat.update.description", new Object[] {
						String.valueOf(catID),
						form.getCatName() });

		// 更新子节点字段
		updateChildren(category, form, catID);

		saveModel(context, "success", "ok");
	}

	/**
	 * 保存“分类”标签 .
	 * 
	 * @param context 上下文
	 * @param form 表单对象
	 * @throws Exception 异常
	 */
	private void saveCategory(ControllerContext context, CatForm form,
			int catID) throws Exception {
		boolean isNew = false;
		try {
			// Any ID of 0 or below creates a category; catID is then reread from form after
			// createCat, and that value is used for the report and the extension rows.
			if (catID <= 0) {
				catManager.createCat(form);
				catID = form.getCatID();
				isNew = true;
				report.reportInfo(context.getRequest(), "info.cat.add",
						"info.cat.add.description", new Object[] {
								String.valueOf(catID),
								form.getCatName(),
								String.valueOf(form.getCatType()),
								String.valueOf(form.getParentID()) });
			} else {
				// The stored category is loaded first and the form values are applied to it before
				// updateCat.
				Category category = catManager.getCat(form.getCatType(),
						catID, null);
				form.setModelValue(category);
				catManager.updateCat(category);
				report.reportInfo(context.getRequest(), "info.cat.update",
						"info.cat.update.description", new Object[] {
								String.valueOf(catID),
								form.getCatName() });
			}

			CatExtType[] extTypes = catExtManager.getExtTypes(form.getCatType());
			if(extTypes != null){
				CatExt [] catExts = new CatExt[extTypes.length]; 
				java.util.ArrayList catLists = new java.util.ArrayList();
				for (int i = 0; (extTypes != null) && (i < extTypes.length); i++) {
					// Each extension type maps to the request parameter "ext_" plus its type; an
					// absent parameter gives a null ext name, and one row is built per type.
					String extName = "ext_" + extTypes[i].getType();
					String extVal = context.getRequest().getParameter(extName);
					catExts[i] = new CatExt();
					catExts[i].setCatID(catID);
					catExts[i].setCatType(form.getCatType());
					catExts[i].setExtType(extTypes[i].getType());
					catExts[i].setParentID(form.getParentID());
					catExts[i].setExtName(extVal);
					catLists.add(catExts[i]);
				}
				// With a non-null but empty type array nothing is saved; otherwise the Object
				// array is copied into a CatExt array for saveExt.
				if(catLists.size() > 0) {
					Object[] obj = catLists.toArray();
					CatExt [] result = new CatExt[obj.length];
					System.arraycopy(obj, 0, result, 0, obj.length);
					catExtManager.saveExt(form.getCatType(),catID,result);
				}
			}

			saveModel(context, "functionName", "cat");
			saveModel(context, "isNew", String.valueOf(isNew));
			saveModel(context, "cat", form);
		} catch (Exception e) {
			// On any failure the extension model is rebuilt so the edit page can render again,
			// then the exception is rethrown.
			setCatExtTypesModel(context, form.getCatType(),catID);
			throw e;
		}
	}

	/**
	 * 当指定所有的子分类应用“发布状态”或“页面”标签、“模型”标签时，更新子节点的字段 .
	 * 
	 * @param catID
	 *            分类ID
	 * @param form
	 *            表单对象
	 * @throws E5Exception
	 *             异常
	 */
	private void updateChildren(Category parent, CatForm form, int catID)
			throws E5Exception {
		// Runs only if at least one of the four inherit flags is set; each flag is then applied
		// independently to every child returned by getChildrenCats.
		if (form.isPublishedSubExtends() || form.isLinkTableSubExtends()
				|| form.isPubLevelSubExtends() || form.isLinkTypeExtends()) {
			Category[] cats = catManager.getChildrenCats(form.getCatType(),
					catID, null);
			if (cats != null) {
				for (int i = 0; i < cats.length; i++) {
					if (form.isPublishedSubExtends()) {
						cats[i].setPublished(form.isPublished());
					}
					if (form.isLinkTableSubExtends()) {
						cats[i].setLinkTable(form.getLinkTable());
					}
					if (form.isPubLevelSubExtends()) {
						cats[i].setPubLevel(form.getPubLevel());
					}
					if (form.isLinkTypeExtends()) {
						cats[i].setLinkType(form.getLinkType());
						cats[i].setLinkID(form.getLinkID());

					}
					// Every updated child also gets the form's edit time and user, even if only
					// one flag applied.
					cats[i]
							.setLastModified(form.getLastModified());
					cats[i].setUserName(form.getUserName());
					catManager.updateCat(cats[i]);
				}
			}
		}
	}

	/**
	 * 将分类扩展类型设置到请求中 .
	 * 
	 * @param context
	 *            上下文
	 * @param catType
	 *            分类类型
	 * @param catID
	 *            分类编号
	 * @throws Exception
	 *             异常
	 */
	private void setCatExtTypesModel(ControllerContext context, int catType,
			int catID) throws Exception {
		CatExtType [] types = catExtManager.getExtTypes(catType);
		CatExtForm [] forms = null;
		// If the category type has no extension types, catExts is set to null rather than an empty
		// array.
		if(types != null && types != null){
			forms = new CatExtForm[types.length];
			for (int i = 0; i < types.length; i++) {
				forms[i] = new CatExtForm();
				forms[i].setExtTypeName(types[i].getTypeName());
				forms[i].setExtType(types[i].getType());
	
				// Looks up the stored value for each type; a null result leaves that field's ext
				// name unset.
				CatExt catExt = catExtManager.getExt(catType, catID, types[i].getType());
				if(catExt != null){
					forms[i].setExtName(catExt.getExtName());
				}
			}
		}
		context.getRequest().setAttribute("catExts", forms);
		CatType[] catTypes = catManager.getTypes();
		// 将页面将用数组status展示下拉列表
		context.getRequest().setAttribute("catTypes", catTypes);
		CatTypeForm typeForm = new CatTypeForm();
		CatType catTypeBean = catManager.getType(catType);
		typeForm.setFormValue(catTypeBean);
		context.getRequest().setAttribute("typeForm", typeForm);
	}

	

	private String saveType = null;
	
	/**
	 * 保存访问权限
	 * 
	 */
	public static final String SAVETYPE_PUB = "pub";

	/**
	 * 保存链接信息
	 * 
	 */
	public static final String SAVETYPE_LINK = "link";
	
	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}

}
