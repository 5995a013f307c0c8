/*
 * Creates one user from request parameters and writes a plain-text status to the response. An
 * existing usercode is rejected with "-1". Otherwise the slash-separated dept path is turned into
 * an organization ID, with missing levels created, then the user is created, given one role, and
 * "1" is written. Any exception writes its message instead. The three managers come from Context
 * when the controller is constructed.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.sys.org.RoleManager;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserManager;
import com.galvovex.e5.sys.org.UserRole;
import com.galvovex.e5.web.BaseController;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LDAPUserController extends BaseController {

  //ORG管理接口
  protected OrgManager orgManager = Context
      .getBean(OrgManager.class);

  //用户管理接口
  protected UserManager userManager = Context
      .getBean(UserManager.class);

  //角色管理接口
  protected RoleManager roleManager = Context
      .getBean(RoleManager.class);

  @Override
  protected void handle(HttpServletRequest request,
      HttpServletResponse response, Map model) throws Exception {
    // 增加用户
    String userCode = get(request, "usercode");
    try {
      // The usercode check comes first, so repeating the request for the same code creates nothing
      // and returns "-1".
      User user = userManager.getUserByCode(userCode);
      if (user != null) {
        output("-1", response);
        return;
      }
      String dept = get(request, "dept");
      int parentID = getOrg(dept);
      if (parentID < 0) {
        output("Error Organization:" + dept, response);
        return;
      }

      // the role id is parsed before the user is created, so a bad one creates no user
      String defRoleID = String.valueOf(getInt(request, "roleid"));
      String defRoleName = get(request, "rolename");
      int userID = createUser(request, parentID);
      createUserRole(userID, userCode, defRoleID, defRoleName);

      output("1", response);
    }
    catch (Exception ex1) {
      // Work already done is not undone: if granting the role fails, the new user and
      // organizations remain and only the message is written.
      output(ex1.getMessage(), response);
    }
  }

  /**
   * 根据名称获取组织ID，如果没有，则创建一个
   * 
   * @param dept
   * @return
   * @throws E5Exception
   */
  protected int getOrg(String dept) throws E5Exception {
    // split drops trailing empty strings, so "A/B/" is accepted, but a leading or doubled slash
    // leaves an empty segment and returns -1.
    String[] orgArr = dept.split("/");
    if (orgArr.length <= 0 || Arrays.asList(orgArr).contains("")) {
      return -1;
    }
    int parentID = 0;
    // Walks the path from the top with parentID starting at 0. For "A/B" it looks for an org named
    // A under 0, then one named B under A's ID; when several share the parent, the first returned
    // wins.
    for (int i = 0; i < orgArr.length; i++) {
      boolean hasOrg = false;
      Org[] allOrgs = this.orgManager.getOrgsByName(orgArr[i]);
      for (Org org : allOrgs) {
        if (org.getParentID() == parentID) {
          hasOrg = true;
          parentID = org.getOrgID();
          break;
        }
      }
      if (hasOrg == false) {
        Org newOrg = new Org();
        newOrg.setParentID(parentID);
        newOrg.setCode("");
        newOrg.setName(orgArr[i]);
        // Missing levels get an empty code and type 3; the next parentID is read from newOrg after
        // create.
        newOrg.setType(3);
        this.orgManager.create(newOrg);
        parentID = newOrg.getOrgID();
      }
    }
    return parentID;
  }

  /**
   * 添加用户
   * 
   * @param request
   * @param parentID
   * @return
   * @throws E5Exception
   */
  protected int createUser(HttpServletRequest request, int parentID)
      throws E5Exception {

    String userCode = get(request, "usercode");
    String username = get(request, "username");
    String mail = get(request, "mail");
    String tel = get(request, "tel");

    User user = new User();
    user.setUserCode(userCode);
    user.setUserName(username);
    user.setEmailAddress(mail);
    user.setTelOffNumber(tel);
    user.setOrgID(parentID);
    // New users get an empty password; only code, name, mail, office phone and org are set.
    user.setUserPassword("");
    this.userManager.create(user);
    return user.getUserID();
  }

  /**
   * 赋予用户默认的角色
   * 
   * @param userID
   * @param userCode
   * @param defRoleID
   * @param defRoleName
   * @throws E5Exception
   */
  protected void createUserRole(int userID, String userCode, String defRoleID,
      String defRoleName) throws E5Exception {
    UserRole userRole = new UserRole();
    userRole.setUserID(userID);
    userRole.setUserCode(userCode);
    userRole.setRoleID(Integer.parseInt(defRoleID));
    userRole.setRoleName(defRoleName);
    // Time type 0 with mask 0, a full-day time range and a fixed date span.
    userRole.setTimeType(0);
    userRole.setTimeValue(0);
    userRole.setStartTime("0:0");
    userRole.setEndTime("23:59");
    userRole.setStartDate("2012-01-01");
    userRole.setEndDate("2042-01-01");
    this.roleManager.grantRole(userID, userRole);
  }

}
