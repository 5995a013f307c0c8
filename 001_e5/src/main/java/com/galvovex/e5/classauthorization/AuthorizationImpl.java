/*
 * Holds one role's authorization in memory: ID arrays set directly, category IDs kept per type,
 * module and perm strings in two hashtables keyed "appID#module#key", and five on/off rights
 * packed into the bit mask m_Other. Every is*Manage check first needs a non-null config with valid
 * and its own area flag on, then answers from the stored data. isAdmin combines ten of these
 * checks. getData and getPermData turn the stored keys back into "appID_module" names for one
 * application.
 */
package com.galvovex.e5.classauthorization;

import com.galvovex.e5.commons.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class AuthorizationImpl
  implements AuthorizationExchange, Authorization, Serializable
{
  private static final long serialVersionUID = 576052413446842340L;
  private int m_nRoleID = 0;

  private AuthorizationConfig m_oConfig = null;

  /**
   * Module data keyed "appID#module#key"; values are never null because setData only puts non-null
   * values.
   */
  private Hashtable m_oModuleData = null;

  /**
   * Same layout as m_oModuleData for perm strings, filled by setPermData.
   */
  private Hashtable m_oModulePerm = null;

  private int[] m_OrganIDs = null;

  private int[] m_DocIDs = null;

  private int[] m_DocPermIDs = null;

  private int[] m_WorkflowIDs = null;

  private int[] m_WorkflowPermIDs = null;

  // bit flags: 1 cache, 2 logger, 4 online users, 8 service, 16 config
  private int m_Other = 0;

  /**
   * Category types as decimal strings in the order they were first set; a listed type may no
   * longer have an entry in m_CatIDs.
   */
  private List m_CatType = null;

  /**
   * Category type as a string, mapped to its int[] of IDs.
   */
  private Hashtable m_CatIDs = null;

  /**
   * Perm counterparts of m_CatType and m_CatIDs, kept by setPermCategoryIDs.
   */
  private List m_CatPermType = null;

  private Hashtable m_CatPermIDs = null;

  /**
   * Clears each collection before dropping it, so a caller still holding a table from
   * getModuleHashtable or getPermModuleHashtable sees it empty.
   */
  public void finalize()
    throws Throwable
  {
    this.m_oConfig = null;
    if (this.m_oModuleData != null) {
      this.m_oModuleData.clear();
      this.m_oModuleData = null;
    }
    if (this.m_oModulePerm != null) {
      this.m_oModulePerm.clear();
      this.m_oModulePerm = null;
    }
    if (this.m_CatType != null) {
      this.m_CatType.clear();
      this.m_CatType = null;
    }
    if (this.m_CatIDs != null) {
      this.m_CatIDs.clear();
      this.m_CatIDs = null;
    }
    if (this.m_CatPermType != null) {
      this.m_CatPermType.clear();
      this.m_CatPermType = null;
    }
    if (this.m_CatPermIDs != null) {
      this.m_CatPermIDs.clear();
      this.m_CatPermIDs = null;
    }
    this.m_OrganIDs = null;
    this.m_DocIDs = null;
    this.m_DocPermIDs = null;
    this.m_WorkflowIDs = null;
    this.m_WorkflowPermIDs = null;
  }

  /**
   * config may be null, and then every is* check returns false; the class getters, however, need
   * it non-null.
   */
  public AuthorizationImpl(AuthorizationConfig config, int roleid)
  {
    this.m_nRoleID = roleid;
    this.m_oConfig = config;
    this.m_oModuleData = new Hashtable(50);
    this.m_oModulePerm = new Hashtable(50);
    // The type lists are synchronized, like the Hashtables beside them.
    this.m_CatType = Collections.synchronizedList(new ArrayList(20));
    this.m_CatIDs = new Hashtable(20);
    this.m_CatPermType = Collections.synchronizedList(new ArrayList(20));
    this.m_CatPermIDs = new Hashtable(20);
  }

  /**
   * Hands out the live table, not a copy; changes made through it show up in getData and
   * isModuleManage.
   */
  protected Hashtable getModuleHashtable() {
    return this.m_oModuleData;
  }

  protected Hashtable getPermModuleHashtable() {
    return this.m_oModulePerm;
  }

  /**
   * The bit mask as decimal text; with cache and config on, 1 + 16 gives "17".
   */
  protected String getOtherString() {
    return String.valueOf(this.m_Other);
  }

  /**
   * Builds the same "appID#module#key" string that setData stores under; a missing entry gives
   * null.
   */
  public String getData(int nAppID, String module, String key)
  {
    StringBuffer buf = new StringBuffer(100);
    buf.append(nAppID).append("#").append(module).append("#").append(key);
    return ((String)this.m_oModuleData.get(buf.toString()));
  }

  /**
   * Lists module names for one application as "appID_module", one entry per stored key, so a
   * module with two keys appears twice. Keys "3#news#view" and "3#news#edit" give ["3_news",
   * "3_news"] in table order. The "#" in the prefix test keeps app 3 from matching keys of app 31.
   * Returns null, not an empty array, when nothing matches.
   */
  public String[] getData(int nAppID)
  {
    String[] strs = null;
    List list = Collections.synchronizedList(new ArrayList(5));
    Enumeration iter = this.m_oModuleData.keys();
    while (iter.hasMoreElements()) {
      String one = (String)iter.nextElement();
      if ((one != null) && (one.startsWith(String.valueOf(nAppID) + "#"))) {
        // Index 1 of the split is the module part of the key.
        String[] sChilds = StringUtils.splitStrictly(one, "#");
        if ((sChilds != null) && (sChilds.length > 1)) {
          list.add(String.valueOf(nAppID) + "_" + sChilds[1]);
        }
      }
    }
    if (list.size() > 0) {
      strs = new String[list.size()];
      list.toArray(strs);
    }
    list.clear();
    list = null;
    return strs;
  }

  public String getPermData(int nAppID, String module, String key)
  {
    StringBuffer buf = new StringBuffer(100);
    buf.append(nAppID).append("#").append(module).append("#").append(key);
    return ((String)this.m_oModulePerm.get(buf.toString()));
  }

  /**
   * Same scan as getData(int), over the perm table, with the same duplicates and null result.
   */
  public String[] getPermData(int nAppID)
  {
    String[] strs = null;
    List list = Collections.synchronizedList(new ArrayList(5));
    Enumeration iter = this.m_oModulePerm.keys();
    while (iter.hasMoreElements()) {
      String one = (String)iter.nextElement();
      if ((one != null) && (one.startsWith(String.valueOf(nAppID) + "#"))) {
        String[] sChilds = StringUtils.splitStrictly(one, "#");
        if ((sChilds != null) && (sChilds.length > 1)) {
          list.add(String.valueOf(nAppID) + "_" + sChilds[1]);
        }
      }
    }
    if (list.size() > 0) {
      strs = new String[list.size()];
      list.toArray(strs);
    }
    list.clear();
    list = null;
    return strs;
  }

  /**
   * True when the config is valid and at least one of ten area checks holds; isConfigManage is not
   * among them, so config rights alone do not count.
   */
  public boolean isAdmin()
  {
    if ((this.m_oConfig == null) || (!(this.m_oConfig.valid))) {
      return false;
    }

    if ((isCacheManage()) || (isLoggerManage()) || 
      (isModuleManage()) || (isOnlineManage()) || 
      (isOrganManage()) || (isPermissionManage()) || 
      (isServiceManage()) || (isWorkflowManage()) || 
      (isDocManage()) || (isCatManage())) {
      return true;
    }
    return false;
  }

  public boolean isOrganManage() {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validOrganization)))
      {
        return false;
      }
      // Any non-null array counts, even an empty one.
      if (getOrganIDs() != null) {
        return true;
      }
      return false;
    }

    return false;
  }

  /**
   * Any old entry is removed first, and a null value leaves the key absent, so null also serves as
   * delete. Hashtable throws on a null value, so the null check must stay before put.
   */
  public void setPermData(int nAppID, String module, String key, String value) {
    if (this.m_oModulePerm == null)
      return;
    StringBuffer buf = new StringBuffer(50);
    buf.append(nAppID).append("#").append(module).append("#").append(key);
    if (this.m_oModulePerm.containsKey(buf.toString())) {
      this.m_oModulePerm.remove(buf.toString());
    }
    if (value != null)
      this.m_oModulePerm.put(buf.toString(), value);
  }

  /**
   * Same rules as setPermData, applied to module data.
   */
  public void setData(int nAppID, String module, String value, String key)
  {
    if (this.m_oModuleData == null)
      return;
    StringBuffer buf = new StringBuffer(50);
    buf.append(nAppID).append("#").append(module).append("#").append(key);
    if (this.m_oModuleData.containsKey(buf.toString())) {
      this.m_oModuleData.remove(buf.toString());
    }
    if (value != null)
      this.m_oModuleData.put(buf.toString(), value);
  }

  public boolean isDocManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validDocument)))
      {
        return false;
      }
      // Either the managed list or the perm list being set is enough.
      if ((getDocIDs() == null) && (getPermDocIDs() == null)) {
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isWorkflowManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validWorkflow)))
      {
        return false;
      }
      if ((getWorkflowIDs() == null) && (getPermWorkflowIDs() == null)) {
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isCatManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validCategory)))
      {
        return false;
      }
      if ((getCategoryTypes() == null) && (getPermCategoryTypes() == null)) {
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isConfigManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validConfig)))
      {
        return false;
      }
      // Bit 16 of m_Other; the online (4), logger (2), service (8) and cache (1) checks below
      // follow the same pattern.
      if ((this.m_Other & 0x10) > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isOnlineManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validOnlineUser)))
      {
        return false;
      }
      if ((this.m_Other & 0x4) > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isLoggerManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validLogger)))
      {
        return false;
      }
      if ((this.m_Other & 0x2) > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isServiceManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validService)))
      {
        return false;
      }
      if ((this.m_Other & 0x8) > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isCacheManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validCache)))
      {
        return false;
      }
      if ((this.m_Other & 0x1) > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isModuleManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validModuleManage)))
      {
        return false;
      }
      // True once any module data is stored, for any application.
      if (this.m_oModuleData.size() > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public boolean isPermissionManage()
  {
    if (this.m_oConfig != null) {
      if ((!(this.m_oConfig.valid)) || (!(this.m_oConfig.validModulePermission)))
      {
        return false;
      }
      if (this.m_oModulePerm.size() > 0) {
        return true;
      }
      return false;
    }
    return false;
  }

  public int[] getOrganIDs() {
    return this.m_OrganIDs;
  }

  public String getDocClass()
  {
    // Needs a non-null config: m_oConfig is read here without the null guard the is* checks have.
    return this.m_oConfig.classDocument;
  }

  public int[] getDocIDs() {
    return this.m_DocIDs;
  }

  public String getWorkflowClass()
  {
    return this.m_oConfig.classWorkflow;
  }

  public int[] getWorkflowIDs()
  {
    return this.m_WorkflowIDs;
  }

  /**
   * Builds a new array on each call by parsing the stored type strings; a type whose IDs were
   * later cleared is still listed. Returns null when no type has been set.
   */
  public int[] getCategoryTypes()
  {
    int[] m_Ret = null;
    if ((this.m_CatType == null) || (this.m_CatType.isEmpty())) {
      return m_Ret;
    }

    m_Ret = new int[this.m_CatType.size()];
    for (int i = 0; i < this.m_CatType.size(); i++) {
      m_Ret[i] = Integer.parseInt((String)this.m_CatType.get(i));
    }
    return m_Ret;
  }

  public int[] getCategoryIDs(int nType)
  {
    if (this.m_CatIDs == null)
      return null;
    // Returns the stored array itself, or null when the type has no entry.
    return (int[])this.m_CatIDs.get(String.valueOf(nType));
  }

  public void setOrganIDs(int[] ids)
  {
    this.m_OrganIDs = ids;
  }

  public void setDocIDs(int[] ids)
  {
    this.m_DocIDs = ids;
  }

  public int[] getPermDocIDs()
  {
    return this.m_DocPermIDs;
  }

  public int[] getPermWorkflowIDs()
  {
    return this.m_WorkflowPermIDs;
  }

  public void setWorkflowIDs(int[] ids)
  {
    this.m_WorkflowIDs = ids;
  }

  public int[] getPermCategoryTypes()
  {
    int[] m_Ret = null;
    if ((this.m_CatPermType == null) || (this.m_CatPermType.isEmpty())) {
      return m_Ret;
    }

    m_Ret = new int[this.m_CatPermType.size()];
    for (int i = 0; i < this.m_CatPermType.size(); i++) {
      m_Ret[i] = Integer.parseInt((String)this.m_CatPermType.get(i));
    }
    return m_Ret;
  }

  public int[] getPermCategoryIDs(int nType)
  {
    if (this.m_CatPermIDs == null)
      return null;
    return (int[])this.m_CatPermIDs.get(String.valueOf(nType));
  }

  /**
   * For a known type, its IDs are replaced, or removed when ids is null, and the type stays in
   * m_CatType. An unknown type is added only with non-null ids, so setCategoryIDs(5, null) on a
   * new type does nothing.
   */
  public void setCategoryIDs(int nType, int[] ids)
  {
    if (this.m_CatType.contains(String.valueOf(nType))) {
      this.m_CatIDs.remove(String.valueOf(nType));
      if (ids != null)
        this.m_CatIDs.put(String.valueOf(nType), ids);
    }
    else if (ids != null) {
      this.m_CatType.add(String.valueOf(nType));
      this.m_CatIDs.put(String.valueOf(nType), ids);
    }
  }

  public void setPermDocIDs(int[] ids)
  {
    this.m_DocPermIDs = ids;
  }

  public void setPermWorkflowIDs(int[] ids)
  {
    this.m_WorkflowPermIDs = ids;
  }

  /**
   * Same rules as setCategoryIDs, on the perm lists.
   */
  public void setPermCategoryIDs(int nType, int[] ids)
  {
    if (this.m_CatPermType.contains(String.valueOf(nType))) {
      this.m_CatPermIDs.remove(String.valueOf(nType));
      if (ids != null)
        this.m_CatPermIDs.put(String.valueOf(nType), ids);
    }
    else if (ids != null) {
      this.m_CatPermType.add(String.valueOf(nType));
      this.m_CatPermIDs.put(String.valueOf(nType), ids);
    }
  }

  public int getCurrentRoleID()
  {
    return this.m_nRoleID;
  }

  /**
   * Clearing ANDs with a 5-bit mask that has only this right's bit off: 27 = 16+8+2+1 drops 4, so
   * 21 (16+4+1) becomes 17. Any bits above 16 are cleared as well.
   */
  public void setOnlinePerm(boolean enable)
  {
    if (enable)
      this.m_Other |= 4;
    else
      this.m_Other &= 27;
  }

  /**
   * 30 keeps every low bit except 1.
   */
  public void setCachePerm(boolean enable)
  {
    if (enable)
      this.m_Other |= 1;
    else
      this.m_Other &= 30;
  }

  /**
   * 15 keeps every low bit except 16.
   */
  public void setConfigPerm(boolean enable)
  {
    if (enable)
      this.m_Other |= 16;
    else
      this.m_Other &= 15;
  }

  /**
   * 29 keeps every low bit except 2.
   */
  public void setLoggerPerm(boolean enable)
  {
    if (enable)
      this.m_Other |= 2;
    else
      this.m_Other &= 29;
  }

  /**
   * 23 keeps every low bit except 8.
   */
  public void setServicePerm(boolean enable)
  {
    if (enable)
      this.m_Other |= 8;
    else
      this.m_Other &= 23;
  }

  public String getModuleClass()
  {
    return this.m_oConfig.classModuleManage;
  }

  public String getModulePermClass()
  {
    return this.m_oConfig.classModulePermission;
  }

  /**
   * Empties module data in place, which turns isModuleManage false.
   */
  public void clearModuleData() {
    if (this.m_oModuleData != null)
      this.m_oModuleData.clear();
  }

  /**
   * Empties perm data in place, which turns isPermissionManage false.
   */
  public void clearModulePermData() {
    if (this.m_oModulePerm != null)
      this.m_oModulePerm.clear();
  }
}
