/*
 * Lists notes, optionally limited to a period. The "condtion" parameter is parsed to a type code,
 * NoteTimeCondition turns a nonzero code into a query fragment, and NoteManager.getAll receives
 * that fragment. The notes and the code are then put into the model.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.note.Note;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowAllNotesController extends BaseController {

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws E5Exception {
		NoteManager manager =(NoteManager)Context.getBean("NoteManager");
		Note[] NoteArray =null;		
		int type =0;
		// A non-numeric value is logged and type stays 0, so no period limit is applied.
		try{		
		  String typestr =this.get(request,"condtion");
		  if(!StringUtils.isBlank(typestr))
			 type=  Integer.valueOf(typestr);//获取查询的消息条件控制值
		}catch(Exception e){
			log.error("Get All NoteArray Error!"+e.getMessage());
		}
		 String condtion = "";	
		// With type 0, condtion stays "". An unknown nonzero code such as 9 leaves the times
		// empty, so getCondtion returns null and getAll receives null.
		if(type !=0){
			NoteTimeCondition timeCondition = new NoteTimeCondition();
			timeCondition.setTimeZone(type);	
			condtion = timeCondition.getCondtion();
		}	

		NoteArray =manager.getAll(condtion);
		
		// Neither notelist nor type is added to the model when getAll returns null.
		if(NoteArray !=null){
			model.put("notelist", NoteArray);
			model.put("type",new Integer(type));
		}
	
	}
}
