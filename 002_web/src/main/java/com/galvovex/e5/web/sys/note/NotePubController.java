/*
 * Publishes a note from request parameters. NoteWarp reads topic, content, noteType and receivers,
 * takes the sender name from getAdminUser, and stamps the current time. handle then passes the
 * built Note to NoteManager.createNote. A success message is reported whenever createNote returns
 * anything other than -1.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.note.Note;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.sql.Timestamp;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NotePubController  extends BaseController {

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws E5Exception {
		Note note=NoteWarp(request,response);
	    NoteManager manager =(NoteManager)Context.getBean("NoteManager");
	    int id = manager.createNote(note);
		if(id !=-1){
			// The message argument is read from note.getnoteID(), not from the returned id.
			super.reportInfo(request, "e5note.createnote", "e5note.createnote.description",new Object[]{new Integer(note.getnoteID())});
		}

	}

	/**
	 * 将页面的request参数封装成一个Note对象
	 */
	private Note NoteWarp(HttpServletRequest request,HttpServletResponse response) throws E5Exception {
		String topic = this.get(request, "topic");
		String content = this.get(request, "content");
		int NoteType = this.getInt(request, "noteType");
		String receivers = this.get(request, "receivers");

		SysUser user =this.getAdminUser(request);  //获取发送者对象
		String sender = user.getUserName();		

		Note note = new Note();
		note.setNoteType(NoteType);
		note.setSender(sender);// 发送人
		note.setTopic(topic);
		note.setContent(content);

		// The send time is the server clock at the moment the request is handled.
		note.setSendTime(new Timestamp(System.currentTimeMillis()));// 发送时间
        // A blank or missing receivers parameter leaves the Note's receivers at whatever value the
        // Note starts with.
        if(!StringUtils.isBlank(receivers)){//接收者参数不为空,则放置到note中
    		note.setReceivers(receivers);// 接收者
        }
		return note;
	}

}
