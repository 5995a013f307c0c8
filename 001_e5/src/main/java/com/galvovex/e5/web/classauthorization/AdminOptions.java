package com.galvovex.e5.web.classauthorization;

import java.io.Serializable;

/**
 * Flags and display modes that decide which admin sections a user may open. The field defaults
 * describe a super admin: IsSuper is true and every section is off. AuthInitController keeps an
 * instance in the HTTP session under "adminOption".
 */
public class AdminOptions implements Serializable {

	/**
	 * Kept at 1L so that instances already stored in a serialized session still load after
	 * compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 是否超级管理员
	 */
	private boolean IsSuper = true;
	/**
	 * 是否授权管理
	 */
	private boolean IsClass = false;
	/**
	 * 是否组织结构管理
	 */
	private boolean IsOrgan = false;
	/**
	 * 是否文档管理
	 */
	private boolean IsDocument = false;
	/**
	 * 文档管理的显示（DocType or DocLib）
	 */
	private String DocClass = "DocType";
	/**
	 * 是否工作流管理
	 */
	private boolean IsWorkflow = false;
	/**
	 * 工作流管理的显示（DocType or Workflow）
	 */
	private String WorkflowClass = "DocType";
	/**
	 * 是否分类管理
	 */
	private boolean IsCategory = false;
	/**
	 * 是否模块功能管理
	 */
	private boolean IsModule = false;
	/**
	 * 模块功能管理的显示
	 */
	private String ModuleClass = "Module";
	/**
	 * 是否模块权限管理
	 */
	private boolean IsModulePerm = false;
	/**
	 * 模块权限管理的显示
	 */
	private String ModulePermClass = "Module";
	/**
	 * 是否在线管理
	 */
	private boolean IsOnline = false;
	/**
	 * 是否系统缓存管理
	 */
	private boolean IsCache = false;
	/**
	 * 是否系统参数管理
	 */
	private boolean IsConfig = false;
	/**
	 * 是否系统设置管理
	 */
	private boolean IsService = false;
	/**
	 * 是否系统日志管理
	 */
	private boolean IsLogger = false;

	/**
	 * @return the docClass
	 */
	public String getDocClass() {
		return DocClass;
	}

	/**
	 * @param docClass
	 *            the docClass to set
	 */
	public void setDocClass(String docClass) {
		DocClass = docClass;
	}

	/**
	 * @return the isCache
	 */
	public boolean isCache() {
		return IsCache;
	}

	/**
	 * @param isCache
	 *            the isCache to set
	 */
	public void setCache(boolean isCache) {
		IsCache = isCache;
	}

	/**
	 * @return the isCategory
	 */
	public boolean isCategory() {
		return IsCategory;
	}

	/**
	 * @param isCategory
	 *            the isCategory to set
	 */
	public void setCategory(boolean isCategory) {
		IsCategory = isCategory;
	}

	/**
	 * @return the isClass
	 */
	public boolean isClass() {
		return IsClass;
	}

	/**
	 * @param isClass
	 *            the isClass to set
	 */
	public void setClass(boolean isClass) {
		IsClass = isClass;
	}

	/**
	 * @return the isConfig
	 */
	public boolean isConfig() {
		return IsConfig;
	}

	/**
	 * @param isConfig
	 *            the isConfig to set
	 */
	public void setConfig(boolean isConfig) {
		IsConfig = isConfig;
	}

	/**
	 * @return the isDocument
	 */
	public boolean isDocument() {
		return IsDocument;
	}

	/**
	 * @param isDocument
	 *            the isDocument to set
	 */
	public void setDocument(boolean isDocument) {
		IsDocument = isDocument;
	}

	/**
	 * @return the isLogger
	 */
	public boolean isLogger() {
		return IsLogger;
	}

	/**
	 * @param isLogger
	 *            the isLogger to set
	 */
	public void setLogger(boolean isLogger) {
		IsLogger = isLogger;
	}

	/**
	 * @return the isModule
	 */
	public boolean isModule() {
		return IsModule;
	}

	/**
	 * @param isModule
	 *            the isModule to set
	 */
	public void setModule(boolean isModule) {
		IsModule = isModule;
	}
	
	/**
	 * Gates the "adminPermModule" list in AuthInitController, separately from isModule, which
	 * gates "adminModule".
	 */
	public boolean isModulePerm() {
		return IsModulePerm;
	}

	public void setModulePerm(boolean isModulePerm) {
		IsModulePerm = isModulePerm;
	}

	/**
	 * @return the isOnline
	 */
	public boolean isOnline() {
		return IsOnline;
	}

	/**
	 * @param isOnline
	 *            the isOnline to set
	 */
	public void setOnline(boolean isOnline) {
		IsOnline = isOnline;
	}

	/**
	 * @return the isOrgan
	 */
	public boolean isOrgan() {
		return IsOrgan;
	}

	/**
	 * @param isOrgan
	 *            the isOrgan to set
	 */
	public void setOrgan(boolean isOrgan) {
		IsOrgan = isOrgan;
	}

	/**
	 * @return the isService
	 */
	public boolean isService() {
		return IsService;
	}

	/**
	 * @param isService
	 *            the isService to set
	 */
	public void setService(boolean isService) {
		IsService = isService;
	}

	/**
	 * @return the isSuper
	 */
	public boolean isSuper() {
		return IsSuper;
	}

	/**
	 * @param isSuper
	 *            the isSuper to set
	 */
	public void setSuper(boolean isSuper) {
		IsSuper = isSuper;
	}

	/**
	 * @return the isWorkflow
	 */
	public boolean isWorkflow() {
		return IsWorkflow;
	}

	/**
	 * @param isWorkflow
	 *            the isWorkflow to set
	 */
	public void setWorkflow(boolean isWorkflow) {
		IsWorkflow = isWorkflow;
	}

	/**
	 * @return the moduleClass
	 */
	public String getModuleClass() {
		return ModuleClass;
	}

	/**
	 * @param moduleClass
	 *            the moduleClass to set
	 */
	public void setModuleClass(String moduleClass) {
		ModuleClass = moduleClass;
	}
	
	public String getModulePermClass() {
		return ModulePermClass;
	}

	public void setModulePermClass(String modulePermClass) {
		ModulePermClass = modulePermClass;
	}

	/**
	 * @return the workflowClass
	 */
	public String getWorkflowClass() {
		return WorkflowClass;
	}

	/**
	 * @param workflowClass
	 *            the workflowClass to set
	 */
	public void setWorkflowClass(String workflowClass) {
		WorkflowClass = workflowClass;
	}
}
