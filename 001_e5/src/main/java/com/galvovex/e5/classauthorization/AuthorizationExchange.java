/*
 * Reads and writes module rights as strings addressed by application ID, module and key, kept
 * apart for module data and perm data.
 */
package com.galvovex.e5.classauthorization;

public abstract interface AuthorizationExchange
{
  public abstract String getData(int nAppID, String module, String key);

  /**
   * Takes value before key, unlike setPermData.
   */
  public abstract void setData(int nAppID, String module, String value, String key);

  public abstract String getPermData(int nAppID, String module, String key);

  public abstract void setPermData(int nAppID, String module, String key, String value);
}
