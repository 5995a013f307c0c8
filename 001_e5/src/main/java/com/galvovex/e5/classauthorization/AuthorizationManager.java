/*
 * Loads, saves and deletes role authorizations and tells whether a role is an administrator.
 * setConfig's parameters match the valid and location fields of AuthorizationConfig. Roles and
 * options are passed as plain Object.
 */
package com.galvovex.e5.classauthorization;

import com.galvovex.e5.context.E5Exception;

public abstract interface AuthorizationManager
{
  public abstract void setConfig(boolean valid, String location)
    throws E5Exception;

  public abstract boolean save(Object authorization)
    throws E5Exception;

  public abstract Object getRole(int roleID)
    throws E5Exception;

  public abstract boolean deleteRole(int roleID)
    throws E5Exception;

  public abstract void delete()
    throws E5Exception;

  public abstract boolean isAdmin(int roleID)
    throws E5Exception;

  public abstract Object getSuperOption()
    throws E5Exception;

  public abstract Object getRoleOption(Authorization authorization)
    throws E5Exception;
}
