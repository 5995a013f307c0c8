/*
 * Handles relation-table requests, choosing the action from the invoke parameter and writing each
 * action's string result with output. Actions build a RelTable or RelTableVO from request
 * parameters and call RelTableManager. Most report success through reportInfo and return "-1"
 * after logging a failure. Results are either plain strings such as an ID or "1", or JSON array
 * text.
 */
package com.galvovex.e5.web.rel;

import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.db.ColumnInfo;
import com.galvovex.e5.dom.facade.EUIDFacade;
import com.galvovex.e5.rel.model.RelTable;
import com.galvovex.e5.rel.model.RelTableVO;
import com.galvovex.e5.rel.service.RelTableManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

public class RelTableController extends BaseController {
	private RelTableManager relTableMgr;
	
	/**
	 * Constant names must match the invoke parameter exactly, because dispatch uses valueOf.
	 */
	private static enum RelTableActions {
		genCreateDDL,
		createRelTable,	
		getRelTables,
		getRelTable,
		updateRelTable,
		deleteRelTable,
		addField,
		getRelTableBySuffix		
	}
		
	public void setRelTableMgr(RelTableManager relTableMgr) {
		this.relTableMgr = relTableMgr;
	}

	@SuppressWarnings("unchecked")
	public void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception{
		String invoke = request.getParameter("invoke");
		// An unknown invoke value makes valueOf throw IllegalArgumentException, and a missing one
		// throws NullPointerException, before any action runs.
		RelTableActions action = RelTableActions.valueOf(invoke);	
		switch(action){
			case genCreateDDL:
				output(genCreateDDL(request), response);
				break;		
			case createRelTable:
				output(createRelTable(request), response);
				break;			
			case getRelTables:
				output(getRelTables(request), response);
				break;
			case getRelTable:
				output(getRelTable(request), response);
				break;
			case updateRelTable:
				output(updateRelTable(request), response);
				break;
			case deleteRelTable:
				output(deleteRelTable(request), response);
				break;
			case addField:
				output(addField(request), response);
				break;
			case getRelTableBySuffix:
				output(getRelTableBySuffix(request), response);
				break;			
		}
	}
	
	// 生成创建分类关联表的SQL校本
	public String genCreateDDL(HttpServletRequest request) {	
		// The VO is assembled outside the try block, so a bad fieldIds value propagates out of
		// handle instead of returning "-1".
		RelTableVO vo = assembleRelTableVO(request);
		String ret = "";
		try {
			ret = relTableMgr.genCreateDDL(vo);
			// On success the DDL text comes back as a one-element JSON array.
			return getJson(new String[]{ret});
		} catch (E5Exception e) {
			log.error("[RelTableController.genCreateDDL]", e);	
		}
		return "-1";
	}
	
	public String createRelTable(HttpServletRequest request) {
		RelTable table = assembleRelTable(request);	
		try {
			// The table is made from the chosen fields, with the DDL generated here.
			String ddl = relTableMgr.genCreateDDL(assembleRelTableVO(request));
			// The ID is taken from EUIDFacade before the table is created and is set on the
			// RelTable passed in.
			int id = EUIDFacade.getID(EUIDFacade.RELTABLE);			
			table.setId(new Integer(id));
			this.relTableMgr.createRelTable(ddl,table);
			super.reportInfo(request, "e5dom.RelTable.Report.createRelTable","e5dom.RelTable.Report.createRelTableDesc",
				new Object[]{new Integer(id)});
			// On success the caller gets the bare ID, while a failure returns a JSON array holding
			// the message, so the two forms tell the outcome apart.
			return String.valueOf(id);
		} catch (Exception e) {
			log.error("[RelTableController.createRelTable]", e);
			return getJson(new String[]{"创建分类关联表失败:" + e});
		}
	}
	
	private RelTable assembleRelTable(HttpServletRequest request) {
		RelTable table = new RelTable();		
		table.setDsID(getInt(request.getParameter("dsID")));		
		table.setName(request.getParameter("name"));
		table.setRefDocTypeID(getInt(request.getParameter("refDocTypeID")));
		// The stored table name is always RelTableManager.PREFIX followed by the posted tableName.
		table.setTableName(RelTableManager.PREFIX + request.getParameter("tableName"));
		return table;
	}

	private RelTableVO assembleRelTableVO(HttpServletRequest request) {
		RelTableVO vo = new RelTableVO();		
		vo.setDsID(getInt(request.getParameter("dsID")));		
		vo.setName(request.getParameter("name"));
		vo.setRefDocTypeID(getInt(request.getParameter("refDocTypeID")));
		vo.setTableName(RelTableManager.PREFIX + request.getParameter("tableName"));
		// fieldIds is a comma-separated list of integers: "3,7" gives [3, 7], "5" gives [5], and
		// null or empty gives an empty array. A non-numeric entry makes parseInt throw
		// NumberFormatException.
		String fieldIds = request.getParameter("fieldIds");
		int[] fIds = new int[0];
		if(fieldIds != null && !"".equals(fieldIds)){
			String[] fieldIdArr = null;
			if(fieldIds.contains(","))
				fieldIdArr = fieldIds.split(",");
			else {
				fieldIdArr = new String[1];
				fieldIdArr[0] = fieldIds;							
			}
			if(fieldIdArr != null){
				fIds = new int[fieldIdArr.length];
				for(int i = 0 ; i < fIds.length;i++)
					fIds[i] = Integer.parseInt(fieldIdArr[i]);
			}
		}
		vo.setFiledIds(fIds);
		return vo;
	}
	
	public String getRelTables(HttpServletRequest request) {
		int docTypeId = getInt(request.getParameter("docTypeId")); 
		RelTable[] ret = new RelTable[0];
		try {
			// Returns the tables for the document type as JSON, or "-1" when the manager throws.
			ret = relTableMgr.getRelTables(docTypeId);
			return getJson(ret);
		} catch (E5Exception e) {
			log.error("[RelTableController.getRelTables]", e);	
		}
		return "-1";
	}	
		
	public String getRelTable(HttpServletRequest request) { 
		int tableId = getInt(request.getParameter("tableId")); 
		RelTable ret = null;
		try {
			ret = relTableMgr.getRelTable(tableId);
			return getJson(new RelTable[]{ret});
		} catch (E5Exception e) {
			log.error("[RelTableController.getRelTable]", e);	
		}
		return "-1";
	}	
			
	public String updateRelTable(HttpServletRequest request){		
		int tableId = getInt(request.getParameter("tableId"));
		String newName = request.getParameter("newName");		
		try{
			// Loads the table, changes only its name and saves it back. Any exception, not only
			// E5Exception, ends in "-1".
			RelTable table = relTableMgr.getRelTable(tableId);
			table.setName(newName);
			this.relTableMgr.saveRelTable(table);			
			super.reportInfo(request, "e5dom.RelTable.Report.updateRelTable","e5dom.RelTable.Report.updateRelTableDesc",
					new Object[]{new Integer(tableId),newName});
			return String.valueOf(1);
		}catch(Exception e){
			log.error("[RelTableController.updateRelTable]",e);
		}		
		return "-1";		
	}
	
	public String deleteRelTable(HttpServletRequest request){
		int tableId = getInt(request.getParameter("tableId")); 			
		int ret = 0;
		try{
			// The result is whatever removeRelTable returns, or -1 after a logged E5Exception.
			ret = relTableMgr.removeRelTable(tableId);
			super.reportInfo(request, "e5dom.RelTable.Report.deleteRelTable","e5dom.RelTable.Report.deleteRelTableDesc",
					new Object[]{new Integer(tableId)});			
		} catch (E5Exception e) {
			log.error("[RelTableController.deleteRelTable]", e);
			ret = -1;
		}
		return String.valueOf(ret);
	}
	
	public String addField(HttpServletRequest request){
		String newFieldName = request.getParameter("fieldName");	
		int tableId = getInt(request.getParameter("tableId")); 
		ColumnInfo ci = new ColumnInfo();
		ci.setName(newFieldName);
		ci.setE5TypeName(request.getParameter("E5TypeName"));
		String length = request.getParameter("length");
		// The data length is set only for a non-blank value, and a non-numeric one throws outside
		// the try block. Nullable is true only when the parameter is exactly "1".
		if(null != length && !length.equals(""))
			ci.setDataLength(Integer.parseInt(length));
		ci.setNullable("1".equals(request.getParameter("nullable"))); 		
		try{
			relTableMgr.addField(tableId, ci);
			super.reportInfo(request, "e5dom.RelTable.Report.addField","e5dom.RelTable.Report.addFieldDesc",
					new Object[]{request.getParameter("fieldName")});			
		}catch(Exception e){
			log.error("[RelTableController.addField]",e);
			return "-1";
		}			
		return "1";
	}
	
	public String getRelTableBySuffix(HttpServletRequest request) {
		String tableSuffix = request.getParameter("tableSuffix"); 
		// There is no try block here, so any exception from the manager leaves handle unlogged by
		// this class.
		RelTable relTable = relTableMgr.getRelTable(tableSuffix);
		return getJson(new RelTable[]{relTable});	
	}	
	
	private int getInt(String value){
		// Null or empty becomes 0; other non-numeric text throws NumberFormatException. This
		// overload takes the raw value, unlike BaseController's getInt(request, name).
		return  new Integer(value == null || "".equals(value) ? "0" : value);
	}
	
	/**
	 * The result is always a JSON array, so even a single object or string arrives wrapped, such
	 * as ["..."].
	 */
	private String getJson(final Object[] objects){	
		StringBuilder out = new StringBuilder("");
	    JSONArray jsonArray =JSONArray.fromObject(objects);
		out.append(jsonArray.toString());
		return out.toString();
	}	
}
