/*
 * Applies a submitted category-permission form for one role and category type to the stored
 * permission records. The service method first revokes grants on expanded-but-unchecked nodes,
 * then adds grants for checked nodes that no ancestor already covers, zeroing any descendant
 * grants the new one makes redundant. The new records and the modified originals are then saved in
 * one call. Ancestor and descendant checks read the '~'-separated IDs from each category's cascade
 * ID.
 */
package com.galvovex.e5.web.permission;

import com.galvovex.e5.cat.CatManager;
import com.galvovex.e5.cat.Category;
import com.galvovex.e5.permission.CatPermission;
import com.galvovex.e5.permission.CatPermissionManager;

import java.util.ArrayList;
import java.util.List;

public class CatService {
	private CatPermissionManager permissionManager;
	private CatManager catManager;
	
	public void setCatManager(CatManager mgr){
		catManager=mgr;
	}

	public void setPermissionManager(CatPermissionManager mgr){
		permissionManager=mgr;
	}
	
	//给某个角色设置某个类型的分类权限。
	//IDExpanded 在页面上展开了哪些分类。后台根据这些id，抽取出目前这个角色在该分类类型中拥有哪些权限。
	//IDChecked选中的id。
	//如果某个分类节点在IDExpanded里面存在，而不存在与IDChecked里。则仅需要将数据库的中存在该节点的权限记录删除即可。
	protected void service(int roleID,int catTypeID,int[] IDExpanded,int[] IDChecked) throws Exception{
		// With nothing expanded on the page there is nothing to compare, so no records are
		// touched.
		if(IDExpanded==null) return;
		
		Category[] origCatArr=null;
		
		// pArr is modified in place by both passes and saved at the end, so revocations are stored
		// as permission 0 rather than removed from the array.
		CatPermission[] pArr=permissionManager.getPermissionsByRole(roleID,catTypeID);
		List<CatPermission> list=new ArrayList<CatPermission>();
		//先在pArr中直接删除回收的权限
		for(int i=0;i<IDExpanded.length;i++){
			int catID=IDExpanded[i];
			// A null IDChecked makes checked() false for every ID, so every expanded node with a
			// grant is revoked.
			if(!checked(catID,IDChecked)){
				int catIndex=getCatIndex(catID,pArr);
				if(catIndex>=0) pArr[catIndex].setPermission(0);  //权限回收
			}
		}
		
		//给父分类授了权，其子分类就不用再授权了。
		for(int i=0;i<IDExpanded.length;i++){
			int catID=IDExpanded[i];
			if(!checked(catID,IDChecked)) continue;   //未选中的不处理
			if(exists(catID,pArr)) continue;  //已经有权限了，不用处理
			if(hasParentPermission(catTypeID,catID,pArr)) continue;  //获得权限的，父分类已经有了，不需要再加。
				//此分类需要加权限，且父分类没有。那么需要加这个分类，且删除掉其子分类权限
			list.add(new CatPermission(roleID,catTypeID,catID,1));
			//删除掉其需要删除的子分类
			if(origCatArr==null) origCatArr=getCatsByPermission(pArr);
			removeChildren(catID,pArr,origCatArr);
		}
		
		//再加入原有的权限记录
		if(pArr != null){
			for(int i=0;i<pArr.length;i++){
				list.add(pArr[i]);
			}
		}
		
		
		// The list holds the newly added grants first, then every original record, including the
		// zeroed ones.
		permissionManager.save(list.toArray(new CatPermission[0]),false);
	}
	
	/**
	 * Returns true when any ID in the category's cascade ID has a positive grant in pArr.
	 */
	private boolean hasParentPermission(int catTypeID,int catID,CatPermission[] pArr) throws Exception{
		Category c=catManager.getCat(catTypeID,catID);
		int[] parentID=getArr(c.getCascadeID().split(String.valueOf('~')));
		boolean hasParent=false;
		for(int j=0;j<parentID.length;j++){
			if(exists(parentID[j],pArr)){
				hasParent=true;
				break;
			}
		}
		return hasParent;
	}
	
	private Category[] getCatsByPermission(CatPermission[] pArr) throws Exception{
		if(pArr==null) return null;
		Category[] catArr=new Category[pArr.length];
		for(int i=0;i<pArr.length;i++){
			catArr[i]=catManager.getCat(pArr[i].getCatType(),pArr[i].getCatID());
		}
		return catArr;
	}
	
	/**
	 * Zeroes each positive grant whose category lists catID in its cascade ID.
	 */
	private void removeChildren(int catID, CatPermission[] pArr,Category[] origCatArr) throws Exception{
		if(pArr==null) return;
		for(int i=0;i<pArr.length;i++){
			if(pArr[i].getPermission()==0) continue; //无权限的直接不管
			if(isChild(catID,pArr[i].getCatID(),origCatArr)) pArr[i].setPermission(0);
		}
	}
	
	private boolean isChild(int catID,int origCatID,Category[] origCatArr) throws Exception{
		Category c=null;
		for(int i=0;i<origCatArr.length;i++){
			if(origCatArr[i]!=null && origCatArr[i].getCatID()==origCatID) {
				c=origCatArr[i];
				break;
			}
		}
		// A record whose category was not loaded is treated as not a child.
		if(c==null) return false;
		
		String cascadeID=c.getCascadeID();
		int[] parentArr=getArr(cascadeID.split(String.valueOf('~')));
		for(int i=0;i<parentArr.length;i++){
			if(parentArr[i]==catID) return true;
		}
		return false;
	}
	
	private boolean exists(int catID,CatPermission[] pArr){
		if(getCatIndex(catID,pArr)<0) return false;
		return true;
	}
	
	/**
	 * Returns the index of the first record for catID with a positive permission, or -1; zeroed
	 * records count as absent.
	 */
	private int getCatIndex(int catID,CatPermission[] pArr){
		if(pArr==null) return -1;
		for(int i=0;i<pArr.length;i++){
			if(pArr[i]!=null && pArr[i].getCatID()==catID && pArr[i].getPermission()>0) {
				return i;
			}
		}
		return -1;
	}

	private boolean checked(int id,int[] checked){
		if(checked==null) return false;
		for(int i=0;i<checked.length;i++){
			if(checked[i]==id) return true;
		}
		return false;
	}

	private int[] getArr(String[] src){
		if(src==null) return null;
		int[] dest=new  int[src.length];
		for(int i=0;i<src.length;i++){
			dest[i]=Integer.parseInt(src[i]);
		}
		return dest;
	}
}
