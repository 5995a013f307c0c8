/*
 * Clears notes up to a given day: the EndTime parameter is parsed as yyyy-MM-dd and passed as a
 * Date to the NoteManager bean's clearNote, and a success message is reported only when clearNote
 * returns true.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.BaseController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoteClearController extends BaseController {

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		
		String endTime = this.get(request,"EndTime");	

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");	
		// The parsed Date is midnight at the start of that day in the default time zone; text not
		// in yyyy-MM-dd form makes parse throw ParseException out of handle.
		Date endDate =sdf.parse(endTime);
		
		NoteManager manager =(NoteManager)Context.getBean("NoteManager");
		boolean suc =manager.clearNote(endDate);
		if(suc){
			super.reportInfo(request, "e5note.clearnote", "e5note.clearnote.description",null);
		}
	    
	}
	
}
