/*
 * Serializable switches that turn each authorization area on or off, plus the class names that
 * getDocClass, getWorkflowClass, getModuleClass and getModulePermClass in AuthorizationImpl return
 * unchanged.
 */
package com.galvovex.e5.classauthorization;

import java.io.Serializable;
import java.util.Date;

public class AuthorizationConfig implements Serializable
{
  private static final long serialVersionUID = -9151407828237906778L;
  /**
   * Master switch: while false, every is* check in AuthorizationImpl answers false whatever the
   * area flags say.
   */
  public boolean valid = false;

  public String location = "";

  public Date lastdate = null;

  public boolean validDocument = false;

  public boolean validOrganization = false;

  public String classDocument = "DocType";

  public boolean validWorkflow = false;

  /**
   * Starts with the same default as classDocument.
   */
  public String classWorkflow = "DocType";

  public boolean validCategory = false;

  public boolean validConfig = false;

  public boolean validService = false;

  public boolean validOnlineUser = false;

  public boolean validLogger = false;

  public boolean validCache = false;

  public boolean validModuleManage = false;

  public String classModuleManage = "Module";

  public boolean validModulePermission = false;

  public String classModulePermission = "Module";

  public void finalize()
    throws Throwable
  {
  }
}
