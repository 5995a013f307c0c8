/*
 * Edits category types whose property and sub-property settings are stored as integers but shown
 * as numbered checkboxes. editAction spreads the two integers into request attributes
 * propertySet1..7 and synchSet1..5 for the form. saveAction rebuilds the integers from which
 * checkbox parameters are present, sets the name and table name, and creates or updates the type.
 * The saved type and an isNew flag go back into the model.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.CatType;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

import javax.servlet.http.HttpServletRequest;

public class CatTypeEditController extends BaseEditController {

	private Report report = ReportFactory.getReport("i18n.e5cat");

	/**
	 * Default constructor
	 */
	public CatTypeEditController() {
		super();
		setCommandClass(CatTypeForm.class);
	}
	
	/**
	 * @param catManager
	 *            要设置的 catManager。
	 */
	public void setCatManager(CatManager catManager) {
		this.catManager = catManager;
	}
	
	private CatManager catManager = null;	

	public Object editAction(ControllerContext context, Object command, String id)
			throws Exception {
		HttpServletRequest request = context.getRequest();
		CatType type = null;
		type = catManager.getType(Integer.parseInt(id));
		
		// Checkbox 1 is the highest bit. For example, property 5 (binary 0000101) sets
		// propertySet5 and propertySet7.
		convToBinary(request,type.getProperty(),7,"propertySet");
		convToBinary(request,type.getProperty_sub(),5,"synchSet");
		
		return type;
	}

	public Object newAction(ControllerContext context, Object command)
			throws Exception {
		return new CatTypeForm();
	}

	public void saveAction(ControllerContext context, Object command)
			throws Exception {
		//获取请求对象 : request
		HttpServletRequest request = context.getRequest();

		
		//步骤1: 获取分类类型编号,如果没有编号则标识为新增,否则标识为修改
		int catType = 0;
		String sCatType = request.getParameter("id");
		if (sCatType != null && !"".equals(sCatType)) {
			catType = Integer.parseInt(sCatType);
		}
		
		//步骤2: 获取或创建一个新的CatType对象
		CatType type = null;
		if(catType>0){
			type = catManager.getType(catType);
		}else{
			type = new CatType();
		}
		
		//步骤3: 对属性进行设置
		//步骤3.1: 对分类类型名称处理
		String name = request.getParameter("name");
		String tableName = request.getParameter("tableName");
		//步骤3.2: 对分类类型属性设置进行解析处理
		String ps1 = getBinaryValue(request, "propertySet1");
		String ps2 = getBinaryValue(request, "propertySet2");
		String ps3 = getBinaryValue(request, "propertySet3");
		String ps4 = getBinaryValue(request, "propertySet4");
		String ps5 = getBinaryValue(request, "propertySet5");
		String ps6 = getBinaryValue(request, "propertySet6");
		String ps7 = getBinaryValue(request, "propertySet7");
		// Each ps value is "1" when its checkbox parameter is present and "0" otherwise. Joined
		// with checkbox 1 first, they form a binary string: ticking only 5 and 7 gives "0000101",
		// which parses to 5, the inverse of convToBinary.
		String propertySetB = ps1 + ps2 + ps3 + ps4 + ps5 + ps6 + ps7;
		int properySet = Integer.valueOf(propertySetB,2);
		//步骤3.3: 对分类类型子属性设置进行解析处理
		String ss1 = getBinaryValue(request, "synchSet1");
		String ss2 = getBinaryValue(request, "synchSet2");
		String ss3 = getBinaryValue(request, "synchSet3");
		String ss4 = getBinaryValue(request, "synchSet4");
		String ss5 = getBinaryValue(request, "synchSet5");
		String synchSetB = ss1 + ss2 + ss3 + ss4 + ss5;
		int synchSet = Integer.valueOf(synchSetB,2);
		//步骤3.4: 将名称、属性、子属性 设置到对象模型type里面
		type.setName(name);
		type.setTableName(tableName);
		type.setProperty(properySet);
		type.setProperty_sub(synchSet);
		
		//步骤4: 将对象模型type保存到数据库中
		boolean isNew = type.getCatType()<1;
		// Create versus update is decided by the object's own id, not by the request parameter
		// directly.
		if (isNew) {
			catManager.createType(type);
			report.reportInfo(context.getRequest(), "info.catType.add", "info.catType.add.description", new Object[] {type.getCatType() + "", type.getName()});
		} else {
			catManager.updateType(type);
			report.reportInfo(context.getRequest(), "info.catType.update", "info.catType.update.description", new Object[] {type.getCatType() + "", type.getName()});
		}

		saveModel(context, "isNew", String.valueOf(isNew));
		saveModel(context, "type", type);
	}

	private String getBinaryValue(HttpServletRequest request, String name) {
		return request.getParameter(name) == null ? "0" : "1";
	}
		
	/**
	 * Reads bits from the lowest up while walking attribute numbers from length down to 1, so bit
	 * 0 maps to prefix+length. Missing high bits count as 0, bits above length are ignored, and
	 * only bits equal to 1 create an attribute.
	 */
	private void convToBinary(HttpServletRequest req, int value, int length, String prefix) {
		String temp = Integer.toBinaryString(value);
		int n = temp.length() - 1;

		for (int i = length - 1; i >= 0; i--) {
			String v = "0";
			if (n >= 0) {
				v = String.valueOf(temp.charAt(n));
			}
			if (log.isDebugEnabled())
				log.debug(prefix + (i + 1) + "," + v);
			if ("1".equals(v))
				req.setAttribute(prefix + (i + 1), v);
			n--;
		}
	}
	
}
