/*
 * Answers HTTP requests that manage the link between a data table and a document library of one
 * category type. The "invoke" parameter picks the operation, and the reply is a short string
 * written through the inherited output method. Read operations reply with JSON arrays built by
 * getJson. Writes reply "1" on success and "-1" on a caught failure, and createRelation also
 * replies "0" when a new link would duplicate an existing one. Every numeric request parameter
 * passes through getInt, so a missing or empty value becomes 0, and the four managers must be
 * injected through their setters before handle runs.
 */
package com.galvovex.e5.web.rel;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.rel.model.RelTableDocLibFields;
import com.galvovex.e5.rel.model.RelTableDocLibVO;
import com.galvovex.e5.rel.model.RelTableField;
import com.galvovex.e5.rel.service.RelTableDocLibFieldsManager;
import com.galvovex.e5.rel.service.RelTableDocLibManager;
import com.galvovex.e5.rel.service.RelTableManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class RelTableDocLibController extends BaseController {
    /**
     * Reads, saves and removes link records; createRelation also uses it to check whether a link
     * already exists.
     */
    private RelTableDocLibManager relTableDocLibManager;

    /**
     * Supplies the field pairs of a link, which getRelTableDocLib reads back.
     */
    private RelTableDocLibFieldsManager relTableDocLibFieldsManager;

    /**
     * Source of the category types that getCatTypes lists.
     */
    private CatManager catMgr;

    /**
     * Supplies the columns of a table for getRelTableFields.
     */
    private RelTableManager relTableMgr;
    
    /**
     * The constant names are the accepted values of the invoke parameter, and Enum.valueOf matches
     * them exactly, case included.
     */
    private enum RelTableDocLibs {
        getRelTableDocLibs, getRelTableDocLib, removeRelTableDocLib,
        
        getRelTableFields,createRelation,getCatTypes
    }

    public void setCatMgr(CatManager catMgr) {
        this.catMgr = catMgr;
    }

    public void setRelTableDocLibManager(RelTableDocLibManager relTableDocLibManager) {
        this.relTableDocLibManager = relTableDocLibManager;
    }

    public void setRelTableDocLibFieldsManager(RelTableDocLibFieldsManager relTableDocLibFieldsManager) {
        this.relTableDocLibFieldsManager = relTableDocLibFieldsManager;
    }

    public void setRelTableMgr(RelTableManager relTableMgr) {
        this.relTableMgr = relTableMgr;
    }

    @Override
    public void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
        String invoke = request.getParameter("invoke");
        // An invoke value that names no constant makes valueOf throw IllegalArgumentException, and
        // a missing one throws NullPointerException; either leaves handle before any reply is
        // written.
        RelTableDocLibs relTableDocLibs = RelTableDocLibs.valueOf(invoke);
        switch (relTableDocLibs) {
            case getRelTableDocLibs:
                output(getRelTableDocLibs(),response);
                break;
            case getRelTableDocLib:
                output(getRelTableDocLib(request),response);
                break;
            case removeRelTableDocLib:
                output(removeRelTableDocLib(request), response);
                break;
            case getRelTableFields:
                output(getRelTableFields(request), response);
                break;

            case createRelation:
                output(createRelation(request), response);
                break;

            case getCatTypes:
                output(getCatTypes(), response);
                break;
            default:
                break;
        }
    }

    /**
     * Returns every link as a JSON array and logs the first one when any exist; an E5Exception
     * from the manager gives "-1".
     */
    public String getRelTableDocLibs(){
        try {
            RelTableDocLibVO[] ret = relTableDocLibManager.getRelTableDocLibs();
            if(ret.length>0){
                log.info(ret[0]);
            }
            return getJson(ret);
        } catch (E5Exception e) {
            log.error("[RelTableDocLibController.getRelTableDocLibs]",e);
            return "-1";
        }
    }
    
    /**
     * Returns a one-element JSON array holding the link for docLibId and catTypeId, with its field
     * pairs joined into relatedFields.
     */
    public String getRelTableDocLib(HttpServletRequest request){
        int docLibId = getInt(request.getParameter("docLibId"));
        int catTypeId = getInt(request.getParameter("catTypeId"));
        RelTableDocLibVO vo=null; 
        try {
        	vo = relTableDocLibManager.getRelTableDocLib(docLibId, catTypeId);
        	RelTableDocLibFields[] docLibFields = relTableDocLibFieldsManager.getRelTableDocLibFields(docLibId, catTypeId);
        	StringBuffer relatedFields = new StringBuffer();
        	for (int i = 0; i < docLibFields.length; i++) {
				RelTableDocLibFields fields = docLibFields[i];
				// Each pair is appended as tableField:libField plus ';', so pairs t1/l1 and t2/l2
				// give "t1:l1;t2:l2;" until the last separator is cut below.
				relatedFields.append(fields.getTableField()).append(":").append(fields.getLibField()).append(";");
			}
        	// The length check keeps deleteCharAt off an empty buffer, so a link with no field
        	// pairs gets an empty relatedFields.
        	if(relatedFields.length()>0){
        		relatedFields.deleteCharAt(relatedFields.length()-1);
        	}
        	if(vo != null){// without a relation the reply is [null]
        		vo.setRelatedFields(relatedFields.toString());
        	}
            return getJson(new RelTableDocLibVO[]{vo});
        } catch (E5Exception e) {
            log.error("[RelTableDocLibController.getRelTableDocLib]",e);
            return "-1";
        }
    }
    
    /**
     * Deletes the link for docLibId and catTypeId and records a report entry with both ids. Any
     * exception, including one from reportInfo after the removal call has returned, gives "-1".
     */
    public String removeRelTableDocLib(HttpServletRequest request){
        int docLibId = getInt(request.getParameter("docLibId"));
        int catTypeId = getInt(request.getParameter("catTypeId"));
        try{
            //删除数据表与信息库的关联
            relTableDocLibManager.removeRelTableDocLib(docLibId, catTypeId);
            //记录日志信息
            super.reportInfo(request, "e5dom.RelTable.Report.removeRelTableDocLib",
                    "e5dom.RelTable.Report.removeRelTableDocLibDesc", new Object[]{docLibId,catTypeId});
            return "1";
        }catch(Exception e){
            log.error("[RelTableDocLibController.removeRelTableDocLib]",e);
            return "-1";
        }
    }
    
    /**
     * 保存关联记录
     * @param relTableId
     * @param docLibId
     * @param catTypeID 信息库类型id
     * @param categoryField
     * @param relFields
     * @return
     */
    private String saveRecords(int relTableId, int docLibId, int catTypeID, String categoryField, List relFields, 
    							int ignoreFlag) {
        // Builds one field record for each non-null entry and saves the records together with the
        // link in a single manager call.
        List<RelTableDocLibFields> fieldsList = new ArrayList<RelTableDocLibFields>();
        //构造关联字段列表
        Iterator iter = relFields.iterator();
        while (iter.hasNext()) {
			String relation = (String) iter.next();
			if (relation != null) {
				// Text before the first colon is the table field and the rest is the library
				// field, so "a:b:c" gives "a" and "b:c". An entry without a colon makes substring
				// throw, and createRelation's catch turns that into "-1".
				int idx = relation.indexOf(":");
				String tableField = relation.substring(0, idx);
				String libField = relation.substring(idx + 1);
				RelTableDocLibFields fields = new RelTableDocLibFields(new Integer(docLibId), new Integer(catTypeID),
						tableField, libField);
				fieldsList.add(fields);
			}
		}
        //构造表-信息库关联关系
        RelTableDocLibVO vo = new RelTableDocLibVO(relTableId, docLibId, catTypeID,  categoryField,  ignoreFlag);
		try {
			// Returns "1" only when the save call returns normally; createRelation treats any
			// other reply as failure.
			relTableDocLibManager.saveRelTableDocLib(vo, fieldsList);
			return "1";
		} catch (E5Exception e) {
			log.error("[RelTableDocLibController.saveRecords]",e);
			return "-1";
		}
    }
    
    /**
     * 获取表的字段问题描述
     * @param request
     * @return
     */
    public String getRelTableFields(HttpServletRequest request){
        // Returns the columns of table tableId as a JSON array; the empty ret array only gives
        // toArray its element type.
        int tableId = getInt(request.getParameter("tableId"));
        RelTableField[] ret = new RelTableField[0];
        List<RelTableField> fields;
        try {
            fields = relTableMgr.getTableFields(tableId);
            ret = fields.toArray(ret);
            return getJson(ret);
        } catch (Exception e) {
            log.error("[RelTableDocLibController.getRelTableFields]",e);
            return "-1";
        }
    }
    /**
     * 保存数据表与信息库的关联关系到数据库中。
     * @param request
     * @return
     */
    public String createRelation(HttpServletRequest request) {
    	// ignoreFlag is stored with the link as given, while newFlag only decides whether an
    	// existing link blocks the save.
    	int relTableId = getInt(request.getParameter("relTableId"));
    	int docLibId = getInt(request.getParameter("docLibId"));
    	int catTypeID = getInt(request.getParameter("catTypeId"));
    	int ignoreFlag = getInt(request.getParameter("ignoreFlag"));
    	int newFlag = getInt(request.getParameter("newFlag"));
    	
    	String categoryField = request.getParameter("categoryField");
    	String relFields = request.getParameter("relFields");
    	List relFieldList  = new ArrayList();
    	// relFields is a comma-separated list of pairs, so "a:x,b:y" becomes ["a:x", "b:y"]. A
    	// null or empty value leaves the list empty, and the link is then saved with no field
    	// pairs.
    	if(relFields!=null && !"".equals(relFields)) {
    		if(relFields.contains(",")) {
    			String[] relFieldArr = relFields.split(",");
        		for (String relField : relFieldArr) 
    				relFieldList.add(relField);
    		} else {
    			relFieldList.add(relFields);
    		}
    	}
    	
		try {
			// With newFlag 1, an existing link for the same library and category type ends the
			// request with "0" before anything is saved; any other newFlag goes straight to the
			// save.
			if (newFlag == 1) {//为新建表时，
				RelTableDocLibVO vo = get(docLibId, catTypeID);// 查询出该表的信息，
				if(vo != null) {//如果不为空表明该文档库已经建立关联
					return "0";//返回 已建立关联
				}
			}
			// The report entry is written only after saveRecords returns "1"; an exception from
			// reportInfo is caught below and makes the reply "-1".
			if (!"1".equals(saveRecords( relTableId,  docLibId,  catTypeID, categoryField, relFieldList, ignoreFlag))) return "-1";//保存记录，
			super.reportInfo(request, "e5dom.RelTable.Report.createRelation",
					"e5dom.RelTable.Report.createRelationDesc", new Object[] { docLibId, catTypeID });
			return "1";
		} catch (Exception e) {
			log.error("[RelTableDocLibController.createRelation]", e);
			return "-1";
		}
	}
    
    /**
     * 查询表的关联信息表
     * @param docLibId
     * @param catTypeId
     * @return	如果表已被建立关联，返回数据表所有信息
     * @throws E5Exception
     */
    private RelTableDocLibVO get(int docLibId, int catTypeId) throws E5Exception {
    	return relTableDocLibManager.getRelTableDocLib(docLibId, catTypeId);
	}
    
    /**
     * Returns all category types from catMgr as JSON, or "-1" on an E5Exception.
     */
    public String getCatTypes() {
        CatType[] ret = new CatType[0];
        try{
            ret = catMgr.getTypes();
        	return getJson(ret);
        }catch (E5Exception e) {
            log.error("[RelTableDocLibController.getCatTypes]",e);
        	return "-1";
        }
    }
    
    /**
     * int转换
     * @param value
     * @return
     */
    @SuppressWarnings("deprecation")
	private int getInt(String value) {
        // Null or empty text becomes 0; other non-numeric text, such as "abc", makes the Integer
        // constructor throw NumberFormatException to the caller.
        return new Integer(
                value==null||"".equals(value)?"0":value).intValue();
    }

    /**
     * 将对象转换为json字符串。
     * @param objects
     * @return
     */
    private String getJson(Object[] objects){
        // Every JSON reply in this controller is formatted here, from the text of json-lib's
        // JSONArray.fromObject.
        StringBuilder out = new StringBuilder("");
        JSONArray jsonArray = JSONArray.fromObject(objects);
        out.append(jsonArray.toString());
        return out.toString();
    }
    
}
