/*
 * Builds readable path strings for an org or a folder. It walks parent links upward and joins the
 * names from top to bottom with OrgConstant.ORG_SPILITSYBOL. It also hands its OrgReader and
 * FolderReader to callers such as LoginMonitorActionDelegate, which uses the OrgReader for parent
 * lookups.
 */
package com.galvovex.e5.web.org;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.FolderReader;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.sys.org.Org;
import com.galvovex.e5.sys.org.OrgReader;

import java.util.ArrayList;
import java.util.List;

public class OrgManagerAdditon
{
    private OrgReader orgReader = null;
    private Log logger = null;
    private FolderReader folderReader = null; //用于生成路径
    
    public void setOrgReader(OrgReader orgReader)
    {
        this.orgReader = orgReader;
    }
    
    /**
     * Collects names from the given org upward, then writes them in reverse. Example: org 7 named
     * C, parent 3 named B, parent 1 named A with parent 0, gives A, B, C joined by the separator.
     * An ID of 0 or less gives an empty string. An ID that does not resolve stops the walk and
     * keeps the names already found.
     */
    public String getOrgPath(int orgID)
    {
        StringBuffer bf = new StringBuffer();
        try
        {   
            Org org = null;  
            List orgList = new ArrayList();
            int tmpOrgID = orgID;
            while(tmpOrgID > 0)
            {
                org = orgReader.get(tmpOrgID);
                if(org == null)
                    break;
                else
                {
                    orgList.add(org.getName());
                    tmpOrgID = org.getParentID();
                }              
            }
            
            for(int i = orgList.size() - 1; i >= 0; i--)
            {
                bf.append(orgList.get(i));
               // The separator goes only between names, so a single org gives just its name with
               // no leading or trailing separator.
               if(i > 0)
                   bf.append(OrgConstant.ORG_SPILITSYBOL);
            }
        }catch(E5Exception ex)
        {
            // Any reader failure drops the partial path and returns an empty string instead.
            logger.error("invoke OrgManagerAdditon.getOrgPath exception:" + ex.toString());
            return "";
        }
        return bf.toString();
    }
    
    /**
     * Same upward walk and reversal as getOrgPath, over folder views and their parent IDs, logging
     * each step at info level.
     */
    public String getFolderPath(int folderid)
    {
        StringBuffer bf = new StringBuffer();
        try
        {   
        	FolderView folder = null;  
            List folderNames = new ArrayList();
            int tmpFolderID = folderid;
            while(tmpFolderID > 0)
            {
                folder = folderReader.get(tmpFolderID);
                if(folder == null)
                    break;
                else
                {
                    folderNames.add(folder.getFVName());
                    logger.info("folderid:"+tmpFolderID+"  folder name:"+folder.getFVName());
                    tmpFolderID = folder.getParentID();
                }              
            }
            
            for(int i = folderNames.size() - 1; i >= 0; i--)
            {
                bf.append(folderNames.get(i));
               if(i > 0)
                   bf.append(OrgConstant.ORG_SPILITSYBOL);
            }
        }catch(E5Exception ex)
        {
            logger.error("invoke OrgManagerAdditon.getOrgPath exception:" + ex.toString());
            return "";
        }
        return bf.toString();
    }
    public void setLogger(Log logger)
    {
        this.logger = logger;   
    }
    public void setFolderReader(FolderReader folderReader) {
		this.folderReader = folderReader;
	}
	public FolderReader getFolderReader() {
		return folderReader;
	}
	public  OrgReader getOrgReader()
    {
        return orgReader;
    }
}
