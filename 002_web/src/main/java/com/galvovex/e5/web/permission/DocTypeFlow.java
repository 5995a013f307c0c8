/*
 * Holds what the folder-view permission page shows for one document type: its name and ID, a list
 * of flow entries, and the non-flow operations with their count. The count is derived from the
 * array passed to setUnflowArr.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.flow.Flow;
import com.galvovex.e5.flow.ProcUnflow;

import java.util.ArrayList;
import java.util.List;

public class DocTypeFlow {
	private String docTypeName;
	private int docTypeID;
	/**
	 * Raw list so either overload of addFlow can add entries of any type.
	 */
	private List flows=new ArrayList();
	private int unflowCount=0;
	
	/**
	 * Package-visible; assigning it directly skips the unflowCount update done by setUnflowArr.
	 */
	ProcUnflow[] unflowArr;
	
	public int getDocTypeID() {
		return docTypeID;
	}
	public void setDocTypeID(int docTypeID) {
		this.docTypeID = docTypeID;
	}
	public String getDocTypeName() {
		return docTypeName;
	}
	public void setDocTypeName(String docTypeName) {
		this.docTypeName = docTypeName;
	}
	public int getUnflowCount() {
		return unflowCount;
	}
	public List getFlows() {
		return flows;
	}
	public void addFlow(Flow flow) {
		flows.add(flow);
	}
	public void addFlow(Object flow) {
		flows.add(flow);
	}
	public ProcUnflow[] getUnflowArr() {
		return unflowArr;
	}
	public void setUnflowArr(ProcUnflow[] unflowArr) {
		this.unflowArr = unflowArr;
		// A null array gives count 0; otherwise the count equals the array length.
		if(unflowArr==null) unflowCount=0;
		else unflowCount=unflowArr.length;
	}
}
