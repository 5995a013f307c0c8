/*
 * Builds an XML folder tree for choosing where to set proc permissions and writes it to the
 * response. Without a folder ID it groups document libraries under their document types.
 * Administrators, or requests with no sessionAuth, see each library from its root, while other
 * users see only the folders that sessionAuth reports as visible. With a folder ID it lists only
 * that folder's sub folder views. Each node carries name, folder, library, type and parent IDs.
 * Nodes that have children also get a src URL so their branch can be loaded later.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocLib;
import com.galvovex.e5.dom.DocLibReader;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeReader;
import com.galvovex.e5.dom.FolderReader;
import com.galvovex.e5.dom.FolderView;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.WebUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FVProcTreeController extends BaseController{
    protected FolderReader folderReader;
    protected DocLibReader docLibReader;
    protected DocTypeReader docTypeReader;
    /**
     * Overwritten at the start of each request and used as the prefix for icon and src URLs.
     */
    protected String webRoot;

    /**
    * @param docTypeReader The docTypeReader to set.
    */
   public void setDocTypeReader(DocTypeReader docTypeReader) {
       this.docTypeReader = docTypeReader;
   }

    /**
     * @param docLibReader The docLibReader to set.
     */
    public void setDocLibReader(DocLibReader docLibReader) {
        this.docLibReader = docLibReader;
    }

    /**
     * @param folderReader The folderReader to set.
     */
    public void setFolderReader(FolderReader folderReader) {
        this.folderReader = folderReader;
    }

    @Override
    protected void handle(HttpServletRequest request, HttpServletResponse response,
            Map model) throws Exception {
        // An FVID of 0, or none, asks for the document-type and library level; any other value
        // lists that folder's sub folders.
        int fvID = getInt(request,"FVID",0);
        String trees = null;
        // Must be set before either builder runs, because appendTree and the type nodes read it.
        webRoot = WebUtil.getRoot(request);
        if(fvID==0){//显示文档库
            trees = getDocLibTree(request);
        }else{
            trees = getFVTree(request, fvID);
        }
        log.debug("FVProcPermission Tree:"+trees);
        output(response, trees);
    }

    protected String getFVTree(HttpServletRequest request, int fvID) throws E5Exception{
        FolderView[] fvs = folderReader.getSubFVs(fvID);
        // A null sub list yields an empty string, which output still wraps in an empty root
        // element.
        if(fvs==null) return "";

        StringBuffer sbTree = new StringBuffer(200);
        for(int i=0;i<fvs.length;i++){
            appendTree(fvs[i].getFVName(), fvs[i].getFVID(), fvs[i].getDocLibID(),fvs[i].getDocTypeID(),fvs[i].getParentID(), sbTree);
        }
        return sbTree.toString();
    }

    /**
     * 显示文档库以及目录下全部目录树
     * @return
     * @throws Exception
     */
    protected String getDocLibTree(HttpServletRequest request) throws Exception{
        //获取文档类型
        DocType[] docTypes = getDocTypes(request);
        if(docTypes==null) return "";

        //获取用户可见的文档库
        DocLib[] docLibs = null;
        boolean needAuth = true;
        // Without a sessionAuth, or for an admin, every library is taken via getByTypeID(0) and
        // shown from its root folder, with no folder check.
        if(sessionAuth==null || sessionAuth.isAdmin(request)){
            docLibs = docLibReader.getByTypeID(0);
            needAuth = false;
        }else{
            // Other users get only the libraries the session can see, and folder visibility is
            // checked per library below.
            docLibs = sessionAuth.getDocLibByDocType(request, 0, true);
        }
        if(docLibs==null) return "";

        StringBuffer sbTree = new StringBuffer();
        //所有文档类型
        for(int i=0;i<docTypes.length;i++){
            if(!showDocType(docTypes[i])) continue;

            StringBuffer libTree = new StringBuffer();
            //所有文档库
            for(int j=0;j<docLibs.length;j++){
                //文档库所属的文档类型符合要求
                if(docLibs[j].getDocTypeID()==docTypes[i].getDocTypeID()){
                    if(!showDocLib(docLibs[j])) continue;

                    if(!needAuth){//不需要权限，直接加载文档库根目录
                        appendTree(docLibs[j].getDocLibName(),docLibs[j].getFolderID(),docLibs[j].getDocLibID(),docLibs[j].getDocTypeID(),0,libTree);
                    }else{
                        FolderView[] fvs = sessionAuth.getFVsByDocLib(request, docLibs[j].getDocLibID(), true);
                        // A visible root shows the whole library as one node. Otherwise
                        // getSubFolder collects the highest visible folders, keeping their real
                        // parent IDs.
                        if(contains(fvs,docLibs[j].getFolderID())){//根目录可见
                            appendTree(docLibs[j].getDocLibName(),docLibs[j].getFolderID(),docLibs[j].getDocLibID(),docLibs[j].getDocTypeID(),0,libTree);
                        }else{
                            List result = new ArrayList();
                            getSubFolder(fvs, docLibs[j].getFolderID(), result);
                            for(int k=0;k<result.size();k++){
                                FolderView fv =(FolderView)result.get(k);
                                appendTree(fv.getFVName(), fv.getFVID(),fv.getDocLibID(),fv.getDocTypeID(),fv.getParentID(),libTree);
                            }
                        }
                    }
                }
            }
            // A document type with no library node is left out. The type node uses fvID 0 and
            // docLibID 0, which sets it apart from folder nodes.
            if(libTree.length()>0){
                //组织当前文档类型节点
                sbTree.append("<tree text=\"").append(StringUtils.encode(docTypes[i].getDocTypeName())).append("\" fvID=\"0")
                    .append("\" docLibID=\"0").append("\" docTypeID=\"").append(docTypes[i].getDocTypeID()).append("\" parentID=\"0")
                    .append("\" icon=\"").append(webRoot).append("images/blue_folder.gif").append("\" openIcon=\"").append(webRoot).append("images/blue_folderopen.gif")
                    .append("\" fileIcon=\"").append(webRoot).append("images/blue_folder.gif")
                    .append("\">");
                //加入文档库目录树节点
                sbTree.append(libTree.toString());
                sbTree.append("</tree>");
            }
        }
        return sbTree.toString();
    }

    protected void appendTree(String name,int fvID,int docLibID,int docTypeID,int parentID,StringBuffer sbTree){
        sbTree.append("<tree text=\"").append(StringUtils.encode(name)).append("\" fvID=\"").append(fvID)
            .append("\" docLibID=\"").append(docLibID).append("\" docTypeID=\"").append(docTypeID)
            .append("\" parentID=\"").append(parentID);
        // Only nodes with children get a src URL pointing at FolderTree.do with their FVID; leaves
        // close without one.
        if(hasChildren(fvID)){//非叶子节点
            sbTree.append("\" src=\"").append(webRoot).append("e5dom/FolderTree.do?FVID=").append(fvID);
        }
        sbTree.append("\"/>");
    }

    protected boolean hasChildren(int fvID){
        try{
            FolderView[] sonFVs=folderReader.getSubFVs(fvID);
            // An E5Exception counts as no children, so one failing lookup only drops a src link.
            if(sonFVs.length<=0){
                return false;
            }
        }catch (E5Exception e){
            return false;
        }
        return true;
    }

    /**
     * 输出XML树
     * @param response
     * @param trees
     * @throws java.io.IOException
     */
    protected void output(HttpServletResponse response, String trees)throws IOException{
        response.setContentType("text/xml; charset=UTF-8");
        PrintWriter out=response.getWriter();
        // All fragments go inside one root tree element; a null string leaves the root empty.
        out.write("<?xml version=\"1.0\"?><tree>");
        if(trees!=null)
            out.write(trees);
        out.write("</tree>");
        out.close();
    }

    /**
     * Protected hooks that accept everything; subclasses can override them to hide types or
     * libraries.
     */
    protected boolean showDocType(DocType docType){
        return true;
    }
    protected boolean showDocLib(DocLib docLib){
        return true;
    }

    /**
     * 获取文档类型
     * @param request
     * @return
     * @throws Exception
     */
    protected DocType[] getDocTypes(HttpServletRequest request) throws Exception{
        int docTypeID = getInt(request, "DocTypeID",0);
        // DocTypeID 0 asks for every type via getTypes(0); any other value yields a one-element
        // array.
        if(docTypeID==0){
            return docTypeReader.getTypes(0);
        }else{
            return new DocType[]{docTypeReader.get(docTypeID)};
        }
    }

    protected void getSubFolder(FolderView[] pFVs, int parentID, List result) throws E5Exception{
        // Depth first: a visible folder is added and its subtree is not searched, while a hidden
        // one is descended. With R, then A hidden, then B visible, then C visible, only B is
        // added, with parentID A.
        FolderView[] fvs = folderReader.getSubFVs(parentID);
        for(int i=0;fvs!=null&&i<fvs.length;i++){
            if(contains(pFVs, fvs[i].getFVID())){
                result.add(fvs[i]);
            }else{
                getSubFolder(pFVs, fvs[i].getFVID(), result);
            }
        }
    }

    protected boolean contains(FolderView[] fvs, int fvID){
        if(fvs==null) return false;
        for(int i=0;i<fvs.length;i++){
            if(fvs[i].getFVID()==fvID)
                return true;
        }
        return false;
    }
}
