/*
 * Renders orgs, roles and users as strings of self-closing tree elements for a client-side tree.
 * Each element carries the encoded display name, its IDs, a click handler, a nodetype (1 org, 2
 * role, 3 user, 4 system admin user) and icons set by the setters. Org nodes that can be opened
 * get a src URL back to OrgTreeGenerate.do whose invoke value names the next level to load, so the
 * tree is filled one level at a time. Every method returns an empty string for a null array and
 * for an empty one.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;
import com.galvovex.e5.sys.org.Role;
import com.galvovex.e5.sys.org.User;
import com.galvovex.e5.sys.org.UserReader;
import com.galvovex.e5.web.util.HtmlEncoder;

public class OrgTreeGenerate 
{
   /**
    * Icon paths are written into attributes without encoding; each stays an empty string until its
    * setter runs.
    */
   private String roleIcon = "";
   private String userIcon = "";
   private String orgIcon = "";
   private String openOrgIcon = "";
   /**
    * Readers queried only by the three org methods to choose each node's src; the role and user
    * methods use neither.
    */
   private OrgReader orgReader = null;
   private UserReader userReader = null;
   private Log logger = null;
   
   /**
    * Org nodes for the full management tree, with src chosen in order. Child orgs give orgNode.
    * Otherwise a non-null role array, empty or not, gives roleNode. Otherwise any user in the org
    * gives userNode. With none of these the node gets no src and opens as a leaf.
    */
   public String getOrgTreeDiv(Org[] orgAr) 
   {
       if(orgAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < orgAr.length; i++)
       {
           // Only the name is HTML-encoded; IDs are ints and icons come from configuration.
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(orgAr[i].getName())).append("\" ");
           try
           {
               // All reader calls run before any src text is appended, so an E5Exception leaves
               // the node without a src but still complete and closed below.
               Org[] childOrg = orgReader.getNextChildOrgs(orgAr[i].getOrgID());              
               if(childOrg != null && childOrg.length > 0)
               {
                   rbf.append("src=\"");
                   // The ampersand is written as &amp; because the URL sits inside a markup
                   // attribute.
                   rbf.append("OrgTreeGenerate.do?invoke=orgNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
               }
               else
               {
                   Role[] roles = orgReader.getRolesByOrg(orgAr[i].getOrgID());
                   if(roles != null)
                   {
                       rbf.append("src=\"");
                       rbf.append("OrgTreeGenerate.do?invoke=roleNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
                   }
                   else if(userReader.getUserCountByOrg(orgAr[i].getOrgID()) > 0)
                   {
                       rbf.append("src=\"");
                       rbf.append("OrgTreeGenerate.do?invoke=userNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
                   }
               }                
           }catch(E5Exception e5)
           {
               logger.error("invoke [getOrgTreeDiv] heppen Exception:",e5); 
           }
           rbf.append(" orgID=\"").append(orgAr[i].getOrgID()).append("\"");
           rbf.append(" click=\"showOrg(").append(orgAr[i].getOrgID()).append(")\"");
           // orgIcon is written as both icon and fileIcon, and openOrgIcon as openIcon.
           rbf.append(" nodetype=\"1\" icon=\"").append(orgIcon).append("\"");
           rbf.append(" openIcon=\"").append(openOrgIcon).append("\"");     
           rbf.append(" fileIcon=\"").append(orgIcon).append("\"");
           // The context action passes the same number as nodetype.
           rbf.append(" contextAction=\"popmenu(1, this)\"/>");       
       }
       return rbf.toString();
   }
   
   /**
    * Org nodes for a tree that leads to roles only. Unlike getOrgTreeDiv, any non-null child
    * array, even an empty one, selects orgRoleNode. Otherwise a non-null role array selects
    * roleSelfHelpNode, and users are not looked at. These nodes carry no contextAction or
    * fileIcon.
    */
   public String getOrgRoleTreeDiv(Org[] orgAr) 
   {
       if(orgAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < orgAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(orgAr[i].getName())).append("\" ");
           try
           {
               Org[] childOrg = orgReader.getNextChildOrgs(orgAr[i].getOrgID());              
               if(childOrg != null)
               {
                   rbf.append("src=\"");
                   rbf.append("OrgTreeGenerate.do?invoke=orgRoleNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
               }
               else
               {
                   Role[] roles = orgReader.getRolesByOrg(orgAr[i].getOrgID());
                   if(roles != null)
                   {
                       rbf.append("src=\"");
                       rbf.append("OrgTreeGenerate.do?invoke=roleSelfHelpNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
                   }                   
               }
               
           }catch(E5Exception e5)
           {
               logger.error("invoke [getOrgRoleTreeDiv] heppen Exception:",e5); 
           }
           rbf.append(" orgID=\"").append(orgAr[i].getOrgID()).append("\"");
           rbf.append(" click=\"showOrg(").append(orgAr[i].getOrgID()).append(")\"");
           rbf.append(" nodetype=\"1\" icon=\"").append(orgIcon).append("\" openIcon=\"").append(openOrgIcon).append("\"/>");           
       }
       return rbf.toString();
   }
   
   /**
    * Org nodes for a tree that leads to users only. Child orgs give orgUserNode; otherwise at
    * least one user gives userNode. Roles are skipped, and the nodes carry no contextAction.
    */
   public String getOrgUserTreeDiv(Org[] orgAr) 
   {
       if(orgAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < orgAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(orgAr[i].getName())).append("\" ");
           try
           {
               Org[] childOrg = orgReader.getNextChildOrgs(orgAr[i].getOrgID());
               if(childOrg != null && childOrg.length > 0)
               {
                   rbf.append("src=\"");
                   rbf.append("OrgTreeGenerate.do?invoke=orgUserNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
               }
               else if(userReader.getUserCountByOrg(orgAr[i].getOrgID()) > 0)
               {
                   rbf.append("src=\"");
                   rbf.append("OrgTreeGenerate.do?invoke=userNode&amp;orgID=").append(orgAr[i].getOrgID()).append("\" "); 
               } 
           }catch(E5Exception e5)
           {
               logger.error("invoke [getOrgUserTreeDiv] heppen Exception:",e5); 
           }
           rbf.append(" orgID=\"").append(orgAr[i].getOrgID()).append("\"");
           rbf.append(" click=\"showOrg(").append(orgAr[i].getOrgID()).append(")\"");
           rbf.append(" nodetype=\"1\" icon=\"").append(orgIcon).append("\" openIcon=\"").append(openOrgIcon).append("\"/>");          
       }
       return rbf.toString();
   }
   
   /**
    * Leaf role nodes, nodetype 2, carrying both the role's org ID and role ID and calling showRole
    * with the role ID on click. They have no src, so role nodes never expand.
    */
   public String getRoleTreeDiv(Role[] roleAr) 
   {
       if(roleAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < roleAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(roleAr[i].getRoleName())).append("\"");
           rbf.append(" orgID=\"").append(roleAr[i].getOrgID()).append("\"");
           rbf.append(" roleID=\"").append(roleAr[i].getRoleID()).append("\"");              
           rbf.append(" click=\"showRole(").append(roleAr[i].getRoleID()).append(")\"");
           rbf.append(" nodetype=\"2\" icon=\"").append(roleIcon).append("\" contextAction=\"popmenu(2, this)\"/>");           
       }
       return rbf.toString();
   }
   
   /**
    * Same markup as getRoleTreeDiv but without contextAction, for trees where the role menu is not
    * offered.
    */
   public String getRoleTreeWithoutContextDiv(Role[] roleAr) 
   {
       if(roleAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < roleAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(roleAr[i].getRoleName())).append("\"");
           rbf.append(" orgID=\"").append(roleAr[i].getOrgID()).append("\"");
           rbf.append(" roleID=\"").append(roleAr[i].getRoleID()).append("\"");              
           rbf.append(" click=\"showRole(").append(roleAr[i].getRoleID()).append(")\"");
           rbf.append(" nodetype=\"2\" icon=\"").append(roleIcon).append("\"/>");           
       }
       return rbf.toString();
   }
   
   /**
    * Leaf user nodes, nodetype 3, calling showUser on click and popmenu(3, this) as the context
    * action.
    */
   public String getUserTreeDiv(User[] userAr) 
   {
       if(userAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < userAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(userAr[i].getUserName())).append("\"");
           rbf.append(" orgID=\"").append(userAr[i].getOrgID()).append("\"");
           rbf.append(" userID=\"").append(userAr[i].getUserID()).append("\"");              
           rbf.append(" click=\"showUser(").append(userAr[i].getUserID()).append(")\"");
           rbf.append(" nodetype=\"3\" icon=\"").append(userIcon).append("\" contextAction=\"popmenu(3, this)\"/>");           
       }
       return rbf.toString();
   }
   
   /**
    * Same markup as getUserTreeDiv but with nodetype 4, showSysAdmin and popmenu(4, this), so
    * system admin entries differ from plain users in click handler and menu.
    */
   public String getSysAdminTreeDiv(User[] userAr) 
   {
       if(userAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < userAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(userAr[i].getUserName())).append("\"");
           rbf.append(" orgID=\"").append(userAr[i].getOrgID()).append("\"");
           rbf.append(" userID=\"").append(userAr[i].getUserID()).append("\"");              
           rbf.append(" click=\"showSysAdmin(").append(userAr[i].getUserID()).append(")\"");
           rbf.append(" nodetype=\"4\" icon=\"").append(userIcon).append("\" contextAction=\"popmenu(4, this)\"/>");          
       }
       return rbf.toString();
   }
   
   /**
    * getUserTreeDiv without contextAction; nodetype stays 3 and the click still calls showUser.
    */
   public String getUserTreeWithoutContextDiv(User[] userAr) 
   {
       if(userAr == null)return "";
       StringBuffer rbf = new StringBuffer();
       for(int i = 0; i < userAr.length; i++)
       {
           rbf.append("<tree text=\"").append(HtmlEncoder.encode(userAr[i].getUserName())).append("\"");
           rbf.append(" orgID=\"").append(userAr[i].getOrgID()).append("\"");
           rbf.append(" userID=\"").append(userAr[i].getUserID()).append("\"");              
           rbf.append(" click=\"showUser(").append(userAr[i].getUserID()).append(")\"");
           rbf.append(" nodetype=\"3\" icon=\"").append(userIcon).append("\"/>");          
       }
       return rbf.toString();
   }
   
   public void setRoleIcon(String roleIcon)
   {
       this.roleIcon = roleIcon;
   }
   
   public void setUserIcon(String userIcon)
   {
       this.userIcon = userIcon;
   }
   
   public void setOrgReader(OrgReader orgReader)
   {
       this.orgReader = orgReader;
   }
   
   public void setUserReader(UserReader userReader)
   {
       this.userReader = userReader;
   }
   
   public void setOrgIcon(String orgIcon)
   {
       this.orgIcon = orgIcon;
   }
   
   public void setOpenOrgIcon(String openOrgIcon) 
   {
       this.openOrgIcon = openOrgIcon;
   }
 
   public void setLogger(Log logger)
   {
       this.logger = logger;
   }
   
}
