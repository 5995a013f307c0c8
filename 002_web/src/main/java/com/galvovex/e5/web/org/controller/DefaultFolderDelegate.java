/*
 * Sets or clears an organization's default folder for a document type, built from the OrgID,
 * DocTypeID, DocLibID and FolderID request parameters. Each method writes "1" or "0" straight to
 * the response body and returns null, so no view is rendered. The injected OrgManager must be set
 * before either method runs. Both methods also record an info or error message on the request,
 * with the four IDs as message arguments.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.org.DefaultFolder;
import com.galvovex.e5.sys.org.OrgManager;
import com.galvovex.e5.web.org.DelegateBase;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class DefaultFolderDelegate extends DelegateBase {

  
  /**
   * Set through setOrgManager; both handlers call it without a null check, so it must be injected
   * first.
   */
  private OrgManager orgManager = null;
	
	public void setOrgManager(OrgManager orgMgr)
	{
		this.orgManager = orgMgr;
	}
  
  /**
   * <pre>
   * 设置通用缺省用户目录
   * </pre>
   */
  public ModelAndView setFolder(HttpServletRequest request,
      HttpServletResponse response) 
  {
    //得到参数值
    int orgID = this.getInt(request, "OrgID");
    int docTypeID = this.getInt(request, "DocTypeID");
    int docLibID = this.getInt(request, "DocLibID");
    int folderID = this.getInt(request, "FolderID");
    
    // The second constructor argument is fixed at 0; the other four values come straight from the
    // request.
    DefaultFolder defaultFolder = new DefaultFolder(orgID,0,docTypeID,docLibID,folderID);
    
    // Boxed copies of the four IDs, used as arguments for the info or error message.
    Object[] objs = {new Integer(orgID),
        new Integer(docTypeID), new Integer(docLibID), new Integer(folderID)};
    
    PrintWriter out = null;
    
    try
    {
      out = response.getWriter();
      
      //是否已设置过，如果设置过，调用update方法，如果没有设置过，调用create方法
      DefaultFolder oldFolder = orgManager.getDefaultFolder(orgID,docTypeID);
      
      if( oldFolder==null)
    	  orgManager.create(defaultFolder);
      else
        orgManager.update(defaultFolder);
 
      this.reportInfo(request, "info.org.default.folder.set", "info.org.default.folder.set.desc", objs);
      
      out.write("1");
      
    }
    catch(E5Exception ex)
    {
      this.reportError(request, "error.org.default.folder.set", "error.org.default.folder.set.desc", objs);
      log.error("[Org.setDefaultFolder]Error(E5Exception):",ex);    
      // out is still null when getWriter itself threw, and then no status is written.
      if (out != null)
        out.write("0");     
    }      
    catch(Exception ex)
    {
      this.reportError(request, "error.org.default.folder.set", "error.org.default.folder.set.desc", objs);
      log.error("[Org.setDefaultFolder]Error:",ex);
      if (out != null)
        out.write("0");
    }
    
    return null;
    
  }

  /**
   * <pre>
   * 清除通用缺省用户目录
   * </pre>
   */
  public ModelAndView clearFolder(HttpServletRequest request,
      HttpServletResponse response) 
  {
    //得到参数值
    int orgID = this.getInt(request, "OrgID");
    int docTypeID = this.getInt(request, "DocTypeID");
    int docLibID = this.getInt(request, "DocLibID");
    int folderID = this.getInt(request, "FolderID");
    
    DefaultFolder defaultFolder = new DefaultFolder(orgID,0,docTypeID,docLibID,folderID);

    Object[] objs = {new Integer(orgID),
        new Integer(docTypeID), new Integer(docLibID), new Integer(folderID)};

    PrintWriter out = null;
    
    try
    {
      out = response.getWriter();
    	// Deletes using the full DefaultFolder built from the request, without first checking that
    	// one exists.
    	orgManager.delete(defaultFolder);
      this.reportInfo(request, "info.org.default.folder.clear", "info.org.default.folder.clear.desc", objs);
      
      out.write("1");
    }
    catch(E5Exception ex)
    {
        this.reportError(request, "error.org.default.folder.clear", "error.org.default.folder.clear.desc", objs);
        this.log.error("invoke [setFolder] happen exception:",ex);       
        if (out != null)
          out.write("0");
    }
    catch(Exception ex)
    {
      this.reportError(request, "error.org.default.folder.clear", "error.org.default.folder.clear.desc", objs);
      if (out != null)
        out.write("0");
    }

    return null;
  }
  
}
