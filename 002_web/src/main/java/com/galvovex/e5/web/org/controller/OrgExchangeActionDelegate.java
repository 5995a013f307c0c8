/*
 * Serves three organization-exchange requests. exportNode streams the XML that OrgExchange builds
 * for an org subtree as a downloaded file. importNodeForm renders the upload form with the chosen
 * org and tree ids. importNode parses a multipart upload, passes an .xml file to
 * OrgExchange.saveNode, and writes back its result plus a script that reloads the tree frame. The
 * export and import handlers write straight to the response and return null, so Spring renders no
 * view for them.
 */
package com.galvovex.e5.web.org.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.sys.org.OrgExchange;
import com.galvovex.e5.web.org.DelegateBase;
import com.galvovex.e5.web.org.StringValueUtils;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.servlet.ModelAndView;

public class OrgExchangeActionDelegate extends DelegateBase  {
	private Log logger=null;
	private String importForm=null;	
    private OrgExchange orgExchange=null;
    public void setImportForm(String importForm) {
    	this.importForm=importForm;
    }
    public ModelAndView exportNode(HttpServletRequest req,HttpServletResponse res){
    	// orgID names the subtree root to export; it is read through StringValueUtils.getInt and
    	// passed directly to getOrgXml.
    	int nParentID=StringValueUtils.getInt(req.getParameter("orgID"));    	   	
    	String exportXml=orgExchange.getOrgXml(nParentID);    	    	 
    	try   {
	       res.setHeader("Cache-Control","");
           res.setContentType("text/xml;charset=UTF-8");
           // The attachment disposition makes browsers save the body as Organization.xml instead
           // of displaying it.
           res.setHeader("Content-Disposition","attachment;filename=Organization.xml"); 
	       OutputStream out=res.getOutputStream();
	       // The XML string is encoded as UTF-8 to match the charset declared in the content type.
	       out.write(exportXml.getBytes("utf-8"));
    	}catch (Exception ex) {logger.error("invoke [exportNode] happend Exception:",ex); 
		 }
    	return null;    	
    }    
    public ModelAndView importNodeForm(HttpServletRequest req,HttpServletResponse res){
    	Map orgMap = new HashMap();
    	orgMap.put("orgID", req.getParameter("orgID"));
    	orgMap.put("treeid", req.getParameter("treeid"));
    	
    	// The map returns orgID and treeid to the form view under 'orginfo'; importNode later
    	// reads form fields with these same names.
    	return new ModelAndView(this.importForm, "orginfo", orgMap);
    }
    public ModelAndView importNode(HttpServletRequest req,HttpServletResponse res){
    	FileItemFactory factory = new DiskFileItemFactory();   
        ServletFileUpload upload = new ServletFileUpload(factory);   
        OutputStream out=null;
        try{
        	// All multipart parts are read at once, and the loop below picks the file, orgID and
        	// treeid by field name in any order. A repeated field keeps its last value.
        	List items = upload.parseRequest(req);
        	out=res.getOutputStream();
        	res.setContentType("text/html;charset=UTF-8");	        	
            res.setHeader("Cache-Control", "no-store");   
            res.setHeader("Pragma", "no-cache");   
            res.setDateHeader("Expires", 0);       	
        	int orgID=0;
        	String treeid="";
            FileItem file=null;
            for(int i=0;i<items.size();i++){
              FileItem fi=(FileItem)items.get(i);
              String fieldName=fi.getFieldName();
              if(fieldName.equals("file"))
        		  file=fi;
              else if(fieldName.equals("orgID"))
            	  orgID=StringValueUtils.getInt(fi.getString());
              else if(fieldName.equals("treeid"))
            	  treeid=fi.getString();
            }
        String fileName=file.getName();
        // The last four characters are compared case-insensitively, so 'Org.XML' (length 7,
        // substring 3 to 7 = '.XML') passes. A name shorter than four characters makes substring
        // throw, and the outer catch reports that as text.
        String sufix= fileName.substring(fileName.length()-4,fileName.length()) ;
        if(sufix.equalsIgnoreCase(".xml")){
              try{
               // saveNode's returned text is written first, then the refresh script. A failure
               // here is caught locally, and its message is appended to whatever was already
               // written.
               out.write(orgExchange.saveNode(file.getInputStream(),orgID).getBytes("utf-8"));
               StringBuffer script=new StringBuffer();
               script.append("<script>");
               // With a positive orgID the left frame receives the tree id before its root is
               // reloaded; otherwise only the root is reloaded.
               if(orgID>0){
                  // treeid is escaped so it stays inside the JavaScript string literal
                  script.append("parent.leftFrame.treeid=").append("'")
                        .append(treeid.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3C"))
                        .append("';");
                  script.append("parent.leftFrame.reloadRoot();");
               }
               else {
            	  script.append("parent.leftFrame.reloadRoot();");
                }
               script.append("</script>");
              out.write(script.toString().getBytes("utf-8"));
               }
     	       catch(Exception ex){
     		  String outs="create Organization happend exception:"+ex.toString();
     		 out.write(outs.getBytes("utf-8")); 
       		}
              }
           else{
        	 String outs="import failure for the file is not a xml file";
        	 out.write(outs.getBytes());
        	 }
        }catch(Exception ex){   String outs="create Organization happend exception:"+ex.toString(); 	try{out.write(outs.getBytes("utf-8")); }catch(Exception ex2){ }   }
      return null;  
    }  
	public void setLogger(Log logger) {
		this.logger = logger;
	}
	public void setOrgExchange(OrgExchange orgExchange) {
		this.orgExchange = orgExchange;
	}
	
}
