/*
 * Shared constants for the org web module, including the separator placed between path names and
 * the login sort field that selects LoginUserManager.get().
 */
package com.galvovex.e5.web.org;

public class OrgConstant
{
   public static final String ORG_SPILITSYBOL = "·";
   public static final String ORG_ROOTNAME = "机构";
   public static final String DEFAULT_LOGINSORTFIELD = "UserID";
   public static final String FUZZY_QUERY_MODE = "fuzzy";
   public static final String PRECESION_QUERY_MODE =  "precision";
   public static final int DEFAULT_RESERVE_YEAR = 30;
}
