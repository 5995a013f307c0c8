/*
 * Creates, loads and saves category extension types, with CatExtType as the bound command class.
 * saveAction treats a missing, empty or "0" type parameter as a new entry. If an entry with the
 * same name already exists under the same category type, the client must resend with the sure
 * parameter, and that existing entry is then updated instead of a new one being created.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatExtManager;
import com.galvovex.e5.cat.CatExtType;
import com.galvovex.e5.web.BaseEditController;
import com.galvovex.e5.web.ControllerContext;
import com.galvovex.e5.web.util.Report;
import com.galvovex.e5.web.util.ReportFactory;

public class CatExtEditController extends BaseEditController {
	private CatExtManager catExtManager = null;
	private Report report = ReportFactory.getReport("i18n.e5cat");

	/**
	 * Default constructor
	 */
	public CatExtEditController() {
		super();
		setCommandClass(CatExtType.class);
	}

	public Object editAction(ControllerContext context, Object command, String id)
			throws Exception {
		return catExtManager.getExtType(id);
	}

	public Object newAction(ControllerContext context, Object command)
			throws Exception {		
		return new CatExtType();
	}

	public void saveAction(ControllerContext context, Object command)
			throws Exception {
		CatExtType type = (CatExtType) command;
		String id = context.getRequest().getParameter("type");
		String sure = context.getRequest().getParameter("sure"); //是否需要覆盖
		// Example: with type empty and name "color" already present under the chosen category
		// type, a request without sure writes "have" and stops. Resending with sure set updates
		// the existing entry.
		if(id ==null || id.equals("") || id.equals("0")){
			boolean have = false;					//暂定为自定义属性名不可以重复
			CatExtType[] types = catExtManager.getExtTypes(type.getCatType());
			if(types != null){
				for(int i = 0; i < types.length; i++)
				{
					if(types[i].getTypeName().equals(type.getTypeName()))
					{
						have = true;
						// Only the order is carried over from the form. The matched existing
						// object then replaces the command, so its id and name are used for the
						// update and the report.
						types[i].setOrder(type.getOrder());
						type = types[i];
						break;
					}
				}
			}
			if(have && sure == null){			//检查类型名称重复
				context.getResponse().getWriter().write("have");
				return;
			}
			if(!have)
				catExtManager.createExtType(type);
			else
				catExtManager.updateExtType(type);
			report.reportInfo(context.getRequest(), "info.catExt.add", "info.catExt.add.description", new Object[] {String.valueOf(type.getType()), type.getTypeName(), String.valueOf(type.getCatType())});
		}else {
			CatExtType po = catExtManager.getExtType(Integer.parseInt(id));
			po.setCatType(type.getCatType());
			po.setOrder(type.getOrder());
			po.setTypeName(type.getTypeName());
			catExtManager.updateExtType(po);
			report.reportInfo(context.getRequest(), "info.catExt.update", "info.catExt.update.description", new Object[] {String.valueOf(type.getType()), type.getTypeName(), String.valueOf(type.getCatType())});
		}
	}

	public void setCatExtManager(CatExtManager catExtManager) {
		this.catExtManager = catExtManager;
	}

}
