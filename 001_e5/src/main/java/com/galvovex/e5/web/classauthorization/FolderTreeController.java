/*
 * Serves folder tree data for document authorization. With Type=Main it only records the library
 * ID and picks the FolderMain view. Otherwise it writes an XML tree: with no fvID it lists the
 * top-level folders of the granted libraries, and with an fvID it lists that folder's children
 * from folderManager. Each node links back to treeFolderView.do with its own ID so deeper levels
 * load on demand. A node is tagged manage or perm when its ID is among the current authorization's
 * doc IDs or perm doc IDs.
 */
package com.galvovex.e5.web.classauthorization;

import com.galvovex.e5.classauthorization.AuthorizationImpl;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.FolderManager;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FolderTreeController extends BaseController
{
	FolderManager folderManager;

	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception
	{
		log.info("Enter FolderTreeController!");
		if( "Main".equals(request.getParameter("Type")) )
		{
			int libid = getInt(request, "DocLibID");
			model.put("DocLibID", String.valueOf(libid));
			model.put("@VIEWNAME@", "e5auth/FolderMain");
			log.info("e5auth/FolderMain is OK!");
		}
		else
		{
			String trees = "";
			FolderView fvs[] = null;
			int libid = 0;
			int id = 0;
			try
			{
				// If getInt throws, the error is only logged and libid or fvID stays 0, so the
				// request is treated as a top-level request.
				if( request.getParameter("DocLibID") != null )
					libid = getInt(request, "DocLibID");
				if( request.getParameter("fvID") != null )
					id = getInt(request, "fvID");
			}
			catch (Exception e)
			{
				log.error("get Childs is error!",e);
			}

			if( id == 0 )
			{
				// In document type mode (getDocType true), fvs stays null and an empty tree is
				// written; top-level folders are listed only in library mode.
				DocInfos infos = (DocInfos) request.getSession().getAttribute("DocInfos");
				// 目录权限选择

				if( !infos.getDocType() )
				{
					// A libid of -1 means all granted libraries, and their folders are joined in
					// library order. For example, libraries with 2 and 3 top folders give 5 nodes.
					if( libid == -1 )
					{
						if( infos.getDoclibs().size() > 0 )
						{
							
							List list = Collections.synchronizedList(new ArrayList(5));
							for(int i = 0;i < infos.getDoclibs().size();i++)
							{
								FolderView[] fv = this.sessionAuth.getFVsByDocLib(request, ((DocLib)infos.getDoclibs().get(i)).getDocLibID());
								if( fv != null )
								{
									for(int j = 0;j < fv.length;j++)
										list.add(fv[j]);
								}
							}
							// If no library yields any folder, fvs stays null, which getTree turns
							// into an empty string.
							if( list.size() > 0 )
							{
								fvs = new FolderView[list.size()];
								list.toArray(fvs);
							}
							list.clear();
							list = null;
						}
					}
					else
						fvs = this.sessionAuth.getFVsByDocLib(request, libid);
				}
			}
			else
			{
				fvs = folderManager.getSubFVs(id);
				log.info("CurID:"+ String.valueOf(id));
				if( fvs!=null )
				{
				log.info("is not null!");
				}
				else
				{
				log.info("is null!");
				}
			}

			AuthorizationImpl auth = (AuthorizationImpl) request.getSession().getAttribute("currentAuth");

			int perms1[] = auth.getDocIDs();
			int perms2[] = auth.getPermDocIDs();

			trees = this.getTree(fvs, perms1, perms2);
			
			log.info("FolderTreeController:"+trees);

			response.setContentType("text/xml; charset=UTF-8");
			PrintWriter out = response.getWriter();
			out.write("<?xml version=\"1.0\"?><tree>");
			out.write(trees);
			out.write("</tree>");
			out.close();

		}
	}


	/**
	 * 获得目录树记录
	 */
	private String getTree(FolderView fvs[], int[] perms1, int[] perms2) throws Exception
	{
		if( fvs == null ) return "";

		StringBuffer sbTree = new StringBuffer();
		for (int i = 0; i < fvs.length; i++)
		{
			int fvID = fvs[i].getFVID();

			sbTree.append("<tree text=\"").append(StringUtils.encode(fvs[i].getFVName())).append("\"").append(" src=\"./treeFolderView.do?fvID=").append(fvID);

			// A node whose runtime class is exactly com.galvovex.e5.dom.View gets the pink folder
			// icon attributes; other FolderView classes get no icon attributes.
			if( "com.galvovex.e5.dom.View".equalsIgnoreCase(fvs[i].getClass().getName()) )
				sbTree.append("\" icon=\"../images/pink_folder.gif\"").append(" openIcon=\"../images/pink_folder.gif\"").append(" fileIcon=\"../images/pink_folder.gif");

			sbTree.append("\" fvID=\"").append(fvID).append("\" click=\"nodeClick(").append(fvID).append(")\"");

			// The attribute name embeds the ID, so fvID 12 found in perms1 yields manage-12="1".
			if( this.inPermission(fvID, perms1) )
				sbTree.append(" manage-").append(fvID).append("=\"1\"");

			if( this.inPermission(fvID, perms2) )
			{
				sbTree.append(" perm-").append(fvID).append("=\"1\"");
			}
			sbTree.append(">");
			sbTree.append("</tree>");
			log.info(sbTree.toString());
		}
		
		return sbTree.toString();
	}

	private boolean inPermission(int fvID, int perms[])
	{
		boolean bRet = false;
		if( perms != null )
		{
			for (int i = 0; i < perms.length; i++)
			{
				if( perms[i] == fvID )
				{
					bRet = true;
					break;
				}
			}
		}
		return bRet;
	}

	public void setFolderManager(FolderManager folderManager)
	{
		this.folderManager = folderManager;
	}

}
