/*
 * Serves the form-design screens for document views: the action parameter picks one branch that
 * lists, loads, saves, deletes, previews or checks the code of a DocView, and most branches write
 * JSON or plain text straight to the response. Saving parses the posted form XML with dom4j and
 * reads scalar settings under the viewdetail element through the getValue helpers. It also cuts
 * the raw root and custom sections out of the text with getXMLSegment. The doc view and doc type
 * managers come from the setters and must be set before handle runs. Delete reports the change,
 * removes the view, then reuses the list branch to return the remaining views.
 */
package com.galvovex.e5.web.dom.custom;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.dom.DocType;
import com.galvovex.e5.dom.DocTypeField;
import com.galvovex.e5.dom.DocTypeManager;
import com.galvovex.e5.dom.docView.DocView;
import com.galvovex.e5.dom.docView.DocViewManager;
import com.galvovex.e5.web.BaseController;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;

import org.dom4j.Document;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 明细表单，对应表单制作xml
 * class:	DetailViewController
 */
public class DetailViewController extends BaseController {
    /**
     * XPath prefix joined to each node name in getValue, so "formid" is looked up as
     * "viewdetail/formid" from the document node, which requires viewdetail to be the root
     * element.
     */
    private String pixXmlRoot = "viewdetail/";//pix xml 格式顶部根节点
    DocViewManager docViewManager;
    DocTypeManager docTypeManager;

    //与jsp交互后的业务分支
    private enum DetailViewActions {
        /**
         * Constant names must match the action parameter exactly, case included, because handle
         * converts it with valueOf.
         */
        detailViewListforjson, update, delete, getview, preView, existView,getviewsforjson
    }

    public void setDocViewManager(DocViewManager docViewManager) {
        this.docViewManager = docViewManager;
    }

    public void setDocTypeManager(DocTypeManager docTypeManager) {
        this.docTypeManager = docTypeManager;
    }

    @Override
    protected void handle(HttpServletRequest request,
                          HttpServletResponse response, Map model) throws Exception {
        String action = request.getParameter("action");
        if (action != null) {
            // An action value that is not a constant name makes valueOf throw
            // IllegalArgumentException, which leaves handle; a missing action writes nothing.
            DetailViewActions detailFormActions = DetailViewActions.valueOf(action);
            switch (detailFormActions) {
                case detailViewListforjson:
                    detailViewListforjson(request, response);
                    break;
                case update:
                    updateDocView(request, response);
                    break;
                case delete:
                    // Delete writes no response itself; the list branch runs afterwards so the
                    // client receives the views left after the removal.
                    delDocView(request);
                    detailViewListforjson(request, response);
                    break;
                case preView:
                    preview(request, response, model);
                    break;
                case getview:
                    getViewInfo(request, response);
                    break;
                case getviewsforjson:
                    getAllViewsJson(request,response);
                    break;
                case existView:
                    existView(request, response, model);
                    break;
            }
        }
    }

    private void getViewInfo(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try{
            // A missing formID defaults to 0; when no view is found or the lookup throws, an empty
            // body is written instead of JSON.
            Integer formID = getInt(request, "formID", 0);
            DocView view = docViewManager.get(formID);
            if (view != null) {
                JSONObject json = JSONObject.fromObject(view);
                output(json.toString(), response);
            }else{
                output("",response);
            }
        }catch(Exception e){
            output("",response);
            log.error("error:getViewInfo",e);
        }
    }
    /**
     * 使用JSONArray将表单转化为json格式
     * @throws Exception
     */
    private void detailViewListforjson(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Only views whose doc type ID matches one of the types from getTypes(0) are sent, so
        // views of unknown types are dropped. When there are no views at all nothing is written,
        // and only E5Exception is caught here, so other exceptions propagate.
        try {
            DocView[] docViews = docViewManager.getAll();
            if (docViews != null && docViews.length > 0) {
                DocType[] docTypes = docTypeManager.getTypes(0);
                List<DocView> docTypeViews = new ArrayList<DocView>();
                for (DocView docView : docViews) {
                    DocType docType = findDocType(docTypes, docView.getDocTypeID());
                    if (docType != null) docTypeViews.add(docView);
                }
                JSONArray jsonArray = JSONArray.fromObject(docTypeViews);
                this.output(jsonArray.toString(), response);
            }
        } catch (E5Exception e) {
            log.error("error:detailViewListforjson" + e.getMessage());
            output("", response);
        }
    }
//    获取所有的视图信息
    private void getAllViewsJson(HttpServletRequest request,HttpServletResponse response) throws Exception{
        // The JSON is built by hand, one object per doc type, each followed by a comma; trimTail
        // is given ',' before the text is wrapped in brackets.
        StringBuffer jsonStr = new StringBuffer();
        try {
            DocType[] docTypes = docTypeManager.getTypes(0);
            if (docTypes != null && docTypes.length > 0 ) {
                for (DocType docType : docTypes) {
                    DocView[] views = docViewManager.getByDocType(docType.getDocTypeID());
                    if(views == null || views.length == 0) {
                        continue;
                    }
                    // Types without views are skipped; an entry looks like
                    // {"docTypeName":"News","forms":[...]}, with the name escaped and quoted by
                    // JSONUtils.quote.
                    jsonStr.append("{\"docTypeName\":").append(JSONUtils.quote(docType.getDocTypeName())).append(",\"")
                            .append("forms").append("\":").append(JSONArray.fromObject(views)).append("}")
                            .append(",");
                }
                String jsonRtn = StringUtils.trimTail(jsonStr, ',');
                output("[" + jsonRtn + "]", response);
            }else{
                output("", response);
            }
        } catch (Exception e) {
            log.error("[Form fetcher error]!", e);
            output("", response);
        }
    }
    /**
     * Linear search by ID; returns null for a null array or when no type matches, which the list
     * branch uses to drop the view.
     */
    private DocType findDocType(DocType[] docTypes, int docTypeID) {
        if (docTypes == null) return null;

        for (DocType docType : docTypes) {
            if (docType.getDocTypeID() == docTypeID) return docType;
        }
        return null;
    }

    /**
     * 根据flag参数更新已有表单或新增表单
     * 返回表单数据，按照表单需要json格式
     */
    private void updateDocView(HttpServletRequest request, HttpServletResponse response) {
        // A blank or missing formxml ends the request without writing anything.
        String formxml = this.get(request, "formxml");//明细表单参数xml文档
        if (StringUtils.isBlank(formxml)) return;

        DocView docView = null;

        try {
            SAXReader reader = new SAXReader();
            // Makes the parser reject XML containing a DOCTYPE declaration; read then throws, and
            // the error is only logged with no response written.
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = reader.read(new StringReader(formxml));

            int docTypeID = getIntValue(doc, "doctypeid");
            int formID = getIntValue(doc, "formid");
            // flag "update" edits the view loaded by formid; any other value, or none, creates a
            // new one.
            String flag = request.getParameter("flag");
            if ("update".equals(flag)) {
                docView = docViewManager.get(formID);
            } else {
                docView = new DocView();
            }

            // Both paths fill the view from the same XML before saving, so an update overwrites
            // every property assembleDocView sets, the id from formid included.
            assembleDocView(docView, doc, formxml);

            if ("update".equals(flag)) {
                docViewManager.update(docView);
            } else {
                docViewManager.create(docView);
            }
            // The doc type is looked up by the doctypeid read from the XML; its name goes into the
            // audit message arguments with the user code and role ID.
            DocType docType = docTypeManager.get(docTypeID);
            Object objs[] = {sessionAuth.getUserInfo(request).getUserCode(),
                    String.valueOf(sessionAuth.getUserInfo(request).getRoleID()), String.valueOf(docView.getDocTypeID()), String.valueOf(docType.getDocTypeName())};
            if ("update".equals(flag)) {
                super.reportInfo(request, "e5dom.docView.mod", "e5dom.docView.moddesc", objs);
            } else {
                super.reportInfo(request, "e5dom.docView.add", "e5dom.docView.adddesc", objs);
            }
            // The saved view is returned as a one-element JSON array, the same shape the list
            // branches send.
            output(getJson(new DocView[]{docView}), response);
        } catch (Exception e) {
            log.error("create or update docView has error!", e);
        }
    }

    /**
     * 根据表单xml设置表单视图属性
     *
     * @param docView    要设置的表单视图
     * @param doc        解析后的表单xml文档
     * @param formxml    表单xml原文
     */
    private void assembleDocView(DocView docView, Document doc, String formxml) {
        // root and custom are taken from the raw text rather than the parsed document, so their
        // markup is stored as written.
        String root = getXMLSegment(formxml, "root");
        String templateSlice = getXMLSegment(formxml, "custom");//资源模板代码段
        // Puts double quotes around unquoted attribute values, for example <td width=100
        // align=left> becomes <td width="100" align="left">; values already in quotes do not match
        // and are left as they are.
        templateSlice = templateSlice.replaceAll("(\\s+\\w+)\\s*=\\s*([^>\"'\\s]+)", "$1=\"$2\"");
        docView.setId(getIntValue(doc, "formid"));
        docView.setName(getValue(doc, "formname"));
        docView.setCode(getValue(doc, "formcode"));
        docView.setDocTypeID(getIntValue(doc, "doctypeid"));
        docView.setPathCSS(getValue(doc, "csspath"));
        docView.setPathJS(getValue(doc, "jspath"));
        docView.setFields(root);
        docView.setSlice(templateSlice);
    }

    /**
     * 删除该表单视图
     */
    private void delDocView(HttpServletRequest request) {
        // Missing or empty IDs become 0 through getInt(String); non-numeric values throw
        // NumberFormatException before the try block is reached.
        int docTypeID = getInt(request.getParameter("docTypeID"));
        int formID = getInt(request.getParameter("formID"));

        try {
            DocType docType = docTypeManager.get(docTypeID);
            // The delete is reported before delete is called, and the doc type must exist since
            // its ID and name are read for the message.
            super.reportInfo(request, "e5dom.docView.del", "e5dom.docView.deldesc", new Object[]{sessionAuth.getUserInfo(request).getUserCode(),
                    String.valueOf(sessionAuth.getUserInfo(request).getRoleID()), docType.getDocTypeID(), docType.getDocTypeName()});
            docViewManager.delete(formID);
        } catch (E5Exception e) {
            log.error("delete docView has error!", e);
        }
    }
//预览表单
    private void preview(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        // Builds a sample rendering: each @columnCode@ placeholder in the stored view file is
        // replaced by a sample value chosen per field.
        int formID = getInt(request, "formID");
        DocView docView = docViewManager.get(formID);
        String content = docViewManager.getDocViewFile(formID);
        DocTypeField[] fields = docViewManager.getFields(docView);
        for (DocTypeField field : fields) {
            String value = null;
            // Fields with edit type 2 show "Y/N", BLOB and EXTFILE fields show a default image
            // path, and all others show their column name; a field with code TITLE and column name
            // Title turns @TITLE@ into Title.
            if (field.getEditType() == 2) {
                value = "Y/N";
            } else if ("BLOB".equals(field.getDataType()) || "EXTFILE".equals(field.getDataType())) {
                value = "../images/default_img.png";
            } else {
                value = field.getColumnName();
            }
            content = content.replace("@" + field.getColumnCode() + "@", value);
        }
        // The result goes into the model, not the response: the content, the view's JS and CSS
        // paths, and preview set to "1".
        model.put("@VIEWNAME@", "/e5workspace/View");
        model.put("content", content);
        model.put("pathJS", docView.getPathJS());
        model.put("pathCSS", docView.getPathCSS());
        model.put("preview", "1");
    }
    /**
     * 逻辑流程
     * 1、获取传递的doctypeid、formcode，formid
     * 2、根据doctypeid查询其所有视图表单
     * 3、根据formcode判断是否存在该编号的视图
     * 4、如果存在且不是当前formid的视图，则返回OK
     */

    private void existView(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        // Returns "OK" when another view of the same doc type already uses formCode, and an empty
        // string otherwise. A view's own id is excluded, so editing form 5 with its unchanged code
        // gives "", while a new form with formID 0 gets "OK" on any match.
        int docTypeID = getInt(request, "docTypeID", 0);
        String formCode = get(request, "formCode", "");
        int formid = getInt(request, "formID", 0);
        String rltString = "";
        DocView[] views = docViewManager.getByDocType(docTypeID);
        if (views != null && views.length > 0) {
            for (DocView docView : views) {
                if (docView.getCode().equals(formCode) && docView.getId() != formid) {
                    rltString = "OK";
                }
            }
        }
        this.output(rltString, response);
    }

    /**
     * Cuts from the first opening tag to the end of the last closing tag, tags included; the +3
     * covers "</" and ">", so for root the end is the closing index plus 7. If either tag is
     * absent an index is -1 and substring throws.
     */
    private String getXMLSegment(String formxml, String nodeName) {
        int begin = formxml.indexOf("<" + nodeName + ">");
        int end = formxml.lastIndexOf("</" + nodeName + ">");
        return formxml.substring(begin, end + nodeName.length() + 3);
    }

    private int getInt(String value) {
        // Null or empty input gives 0; any other non-integer text throws NumberFormatException.
        return new Integer(value != null && !"".equals(value) ? value : "0");
    }

    private int getIntValue(Document doc, String nodeName) {
        // A missing node or blank text gives 0; non-numeric text throws NumberFormatException.
        String value = getValue(doc, nodeName);
        if (!StringUtils.isBlank(value)) return Integer.parseInt(value);
        return 0;
    }

    private String getValue(Document doc, String nodeName) {
        Node node = doc.selectSingleNode(pixXmlRoot + nodeName);
        // Null when the path matches nothing, otherwise the node's text content.
        if (node == null) return null;
        return node.getText();
    }

    private String getJson(Object[] objects) {
        return JSONArray.fromObject(objects).toString();
    }
}
