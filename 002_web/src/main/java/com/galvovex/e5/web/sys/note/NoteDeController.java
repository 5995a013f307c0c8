/*
 * Deletes several notes in one request. getIDList turns the comma-separated IDs in DeIDstr into
 * Integers, each ID is passed to NoteManager.delete in order, and a success message is reported
 * based on the delete result.
 */
package com.galvovex.e5.web.sys.note;

import com.galvovex.e5.context.Context;
import com.galvovex.e5.sys.note.NoteManager;
import com.galvovex.e5.web.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * NoteDeController用来批量删除
 */
public class NoteDeController extends BaseController {
	/**
	 * 将用","间隔的数字类型id作为字段进行切割,最后
	 * 以list的方式返回
	 */
	private List getIDList(String ids){
		// "3,7,12" gives [3, 7, 12]. An empty piece, as in "3,,7", or a padded one, as in "3, 7",
		// makes Integer.valueOf throw NumberFormatException.
		String[] str=ids.split(",");
		List intlist = new ArrayList();
		for(int i=0;i<str.length;i++){
			intlist.add(Integer.valueOf(str[i]));
		}
		return intlist;		
	}

	@Override
	protected void handle(HttpServletRequest request,
			HttpServletResponse response, Map model) throws Exception {
		NoteManager manager =(NoteManager)Context.getBean("NoteManager");
	    String deleteIDstr = this.get(request, "DeIDstr");     
	    List list =getIDList(deleteIDstr);
	    int num =list.size();
	    // After the loop, dele holds only the value returned by the last delete call, and that
	    // value alone decides the report.
	    boolean dele = true;
	    for(int i=0;i<num;i++){
	    	int id =(Integer)list.get(i);
			dele =manager.delete(id);
		}	
		if(dele){
		 super.reportInfo(request, "e5note.deletenote", "e5note.deletenote.description",null);
		}
	}
	
}
