/*
 * Loads one note for display. It reads noteID from the request, takes the current user's ID from
 * getAdminUser, and asks NoteManager.readNote for that note with that user.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.note.Note;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NoteReadController extends BaseController {

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws E5Exception {
		int noteID = this.getInt(request, "noteID");
		
		SysUser user =this.getAdminUser(request);  //获取当前用户对象
		int UserID = user.getUserID();
		
		NoteManager manager =(NoteManager)Context.getBean("NoteManager");
		Note note = manager.readNote(noteID, UserID);
		// The result goes into the model as "note" whatever readNote returns, null included.
		model.put("note",note);

	}

}
