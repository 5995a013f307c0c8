/*
 * Describes the rights one role holds, in two layers: boolean checks saying which management areas
 * the role may use, and the ID lists behind them. Organs, documents, workflows and categories
 * carry ID arrays, and documents, workflows and categories also have a separate perm list, each
 * read and written through paired getters and setters. Online users, cache, config, logger and
 * service rights are on/off switches. Module rights are strings grouped per application and read
 * through getData and getPermData.
 */
package com.galvovex.e5.classauthorization;

public abstract interface Authorization
{
  public abstract boolean isAdmin();

  public abstract boolean isOrganManage();

  public abstract boolean isDocManage();

  public abstract boolean isWorkflowManage();

  public abstract boolean isCatManage();

  public abstract boolean isConfigManage();

  public abstract boolean isOnlineManage();

  public abstract boolean isLoggerManage();

  public abstract boolean isCacheManage();

  public abstract boolean isServiceManage();

  public abstract boolean isModuleManage();

  public abstract boolean isPermissionManage();

  public abstract int[] getOrganIDs();

  public abstract String getDocClass();

  public abstract int[] getDocIDs();

  public abstract String getWorkflowClass();

  public abstract int[] getWorkflowIDs();

  public abstract int[] getCategoryTypes();

  /**
   * Category IDs are kept per category type, so nType is one of the values from getCategoryTypes.
   */
  public abstract int[] getCategoryIDs(int nType);

  public abstract void setOrganIDs(int[] ids);

  public abstract void setDocIDs(int[] ids);

  public abstract void setWorkflowIDs(int[] ids);

  public abstract int[] getPermDocIDs();

  public abstract int[] getPermWorkflowIDs();

  public abstract int[] getPermCategoryTypes();

  public abstract int[] getPermCategoryIDs(int nType);

  public abstract void setPermDocIDs(int[] ids);

  public abstract void setPermWorkflowIDs(int[] ids);

  /**
   * Passing null ids takes the IDs away from that type.
   */
  public abstract void setCategoryIDs(int nType, int[] ids);

  public abstract void setPermCategoryIDs(int nType, int[] ids);

  public abstract void setOnlinePerm(boolean enable);

  public abstract void setCachePerm(boolean enable);

  public abstract void setConfigPerm(boolean enable);

  public abstract void setLoggerPerm(boolean enable);

  public abstract void setServicePerm(boolean enable);

  public abstract String getModuleClass();

  public abstract String getModulePermClass();

  public abstract int getCurrentRoleID();
  
  public abstract String[] getPermData(int nAppID);

  public abstract String[] getData(int nAppID);
}
