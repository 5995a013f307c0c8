/*
 * Converts each kind of permission held by an AuthorizationImpl between int arrays (or module data
 * entries) and delimited strings, in matched pairs. The set... methods parse a string and push the
 * results into the object through its setters; the get... methods read its getters and build the
 * string. Every format carries a leading "1" marker and is cut with StringUtils.splitStrictly,
 * first on "&" (or "$" for modules) and then on nested separators such as "$", "!", "#", "@", "^",
 * "%" and "*". Failures while parsing or building, including NumberFormatException from
 * Integer.parseInt, are rethrown as E5Exception. The class has no fields, so calls share no state
 * and need no order.
 */
package com.galvovex.e5.classauthorization;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 实现字符串和数组之间的数据转换
 * <p>
 * 功能：
 * 对E5系统定义的各种权限信息可以通过不同的格式来表示。如字符串格式，数组格式。本类提供了将数组格式转换成字符串表示或将字符串转换成数组格式等功能。
 * 提供了对机构、文档、工作流、分类信息、第三方模块等各种权限数据结构的两种格式间的相互转换。
 * </p>
 * @see AuthorizationImpl
 * */
public final class Conversion {
	/**
	 * 提供对权限中机构权限从字符串表示到数组表示的转换
	 * @param oImpl 计算权限对象
	 * @param str 当前机构权限字符串表示形式
	 * @throws E5Exception 转换过程中出现问题时，将抛出异常
	 * */
	public static void setArrayOrgan(AuthorizationImpl oImpl , String str) throws E5Exception{
		// ids stays null unless the string has the expected shape, so a null, empty or unmarked
		// string clears the organ IDs through the setter below rather than leaving old ones in
		// place.
		int [] ids=null;
		try{
			if(str!=null && str.length()>0){
				String []sPerms=StringUtils.splitStrictly(str,"&");
				// Accepts only "1&ids": exactly two "&" parts with the marker "1"; e.g. "1&3#7"
				// splits to ["1","3#7"] and then to ids [3,7].
				if(sPerms!=null && sPerms.length==2 && "1".equals(sPerms[0])){
					 sPerms=StringUtils.splitStrictly(sPerms[1],"#");
					 if(sPerms!=null && sPerms.length>0){
					 	ids=new int[sPerms.length];
					 	for(int i=0;i<sPerms.length;i++){
					 	 	// A non-numeric ID throws here and the catch rethrows, so oImpl is
					 	 	// left unchanged whenever parsing fails.
					 	 	ids[i]=Integer.parseInt(sPerms[i]);
					 	}
					 }
				}
			}
		}catch(Exception e){
			ids=null;
			throw new E5Exception("Conversion:toArrayOrgan is error [" +str+ "]!" ,e );
		}
		
		// Reached only after a successful parse; with a null oImpl the method does nothing but
		// check the format.
		if(oImpl!=null){
		 	oImpl.setOrganIDs(ids);
		}
	}
	/**
	 * 提供对计算权限中机构权限数组到字符串表示的转换
	 * @param oImpl 计算权限对象
	 * @return 返回当前对象机构权限的字符串表示
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * */
	public static String getStringOrgan(AuthorizationImpl oImpl) throws E5Exception{
		StringBuffer buf=new StringBuffer(100);
		try{
			if(oImpl!=null){
			 // Output mirrors setArrayOrgan's input: ids [3,7] give "1&3#7", while null or empty
			 // IDs give "" with no marker, which setArrayOrgan turns back into null.
			 int []ids=oImpl.getOrganIDs();
			 if(ids!=null  && ids.length>0){
			 	buf.append("1&");
			 	for(int i=0;i<ids.length;i++){
			 		buf.append(ids[i]);
			 		if(i<ids.length-1)
			 		 	buf.append("#");
			 	}
			 }
			}		
		}catch(Exception e){
			buf.delete(0,buf.length());
			throw new E5Exception("Conversion:toStringOrgan is error!" ,e );
		}
		return buf.toString();
	}
	/**
	 * 提供对权限中文档权限从字符串表示到数组表示的转换
	 * @param oImpl 当前权限对象
	 * @param str  当前文档权限的字符串表示形式
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #getStringDocument(AuthorizationImpl)
	 * */
	public static void setArrayDocument(AuthorizationImpl oImpl , String str) throws E5Exception{
		 // Both arrays default to null and both setters run below even when the format does not
		 // match, so an unrecognised string clears both the document and Perm document IDs.
		 int [] ids=null;
		 int [] idsperm=null;
		 try{
		 	if(str!=null){		
		 	 String[] strChilds=StringUtils.splitStrictly(str, "&");
		 	 // Expects "1&class&docIDs$permIDs"; the class field strChilds[1] is never read here,
		 	 // only written by getStringDocument. E.g. "1&5&1#2$3#4" gives document IDs [1,2] and
		 	 // Perm IDs [3,4].
		 	 if(strChilds!=null && strChilds.length==3 && "1".equals(strChilds[0])){
		 	 	strChilds=StringUtils.splitStrictly(strChilds[2], "$");
		 	 	// Without exactly two "$" parts neither list is parsed and both stay null.
		 	 	if(strChilds!=null && strChilds.length==2){
		 	 		if(strChilds[0]!=null){
		 	 			String []  ids_str=StringUtils.splitStrictly(strChilds[0], "#");
		 	 			if(ids_str!=null){
		 	 				ids=new int[ids_str.length];
		 	 				for(int i=0;i<ids_str.length;i++){
						 	 	ids[i]=Integer.parseInt(ids_str[i]);
						 	}
		 	 			}
		 	 		}else{
		 	 			ids=null;
		 	 		}
		 	 		if(strChilds[1]!=null){
		 	 			String []  ids_str=StringUtils.splitStrictly(strChilds[1], "#");
		 	 			if(ids_str!=null){
		 	 				idsperm=new int[ids_str.length];
		 	 				for(int i=0;i<ids_str.length;i++){
						 	 	idsperm[i]=Integer.parseInt(ids_str[i]);
						 	}
		 	 			}
		 	 		}else{
		 	 			idsperm=null;
		 	 		}
		 	 	}
		 	 }
		 	}		 	
		 }catch(Exception e){
		 	ids=null;
		 	idsperm = null;
		 	throw new E5Exception("Conversion:setArrayDocument is error [" + str + "]!",e);
		 }
		 if(oImpl!=null){
		 	oImpl.setDocIDs(ids);
		 	oImpl.setPermDocIDs( idsperm);
		 }
		 
	}
	/**
	 * 提供对计算权限中文档权限数组到字符串表示的转换
	 * <p>
	 * 字符串格式如下：
	 * 1&class&1#2$3#4
	 * 其中class为文档类别；$符号之前为文档ID，$符号之后为Perm文档ID，ID之间以#分隔
	 * </p>
	 * @param oImpl 当前计算权限对象
	 * @return 返回当前计算权限对象文档权限的字符串表示
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * */
	public static String getStringDocument(AuthorizationImpl oImpl) throws E5Exception{
		 StringBuffer buf=new StringBuffer(100);
		 try{
		 	// Writes output only when document management is on; otherwise the result is "", which
		 	// setArrayDocument would turn into null for both arrays.
		 	if(oImpl!=null && oImpl.isDocManage()){
		 	 	buf.append("1&").append(oImpl.getDocClass()).append("&");
		 	 	int []ids=oImpl.getDocIDs();
		 	 	if(ids!=null && ids.length>0){
		 	 	 	for(int i=0;i<ids.length;i++){
		 	 	 	 	buf.append(ids[i]);		 	 	 	 
					 	if(i<ids.length-1)
					 		buf.append("#");
		 	 	 	}
		 	 	 // The "$" is written whether or not there are document IDs (giving "1&class&$..."
		 	 	 // when there are none), so the Perm list always sits after the first "$".
		 	 	 buf.append("$");
		 	 	}else{
		 	 		buf.append("").append("$");
		 	 	}
		 	 	ids=oImpl.getPermDocIDs();
		 	 	if(ids!=null && ids.length >0){
		 	 	 	for(int i=0;i<ids.length;i++){
		 	 	 	 	buf.append(ids[i]);		 	 	 	 
					 	if(i<ids.length-1)
					 		buf.append("#");	 	 	 	
		 	 	 	}
		 	 	}
		 	 }
		 }catch(Exception e){
		 	buf.delete(0 , buf.length());
		 	throw new E5Exception("Conversion:getStringDocument is error!",e);
		 }
		 return buf.toString();
	}
	/**
	 * 提供对权限中工作流权限从字符串表示到数组表示的转换
	 * @param oImpl 当前权限对象
	 * @param str 当前工作流权限的字符串表示形式
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #getStringWorkflow(AuthorizationImpl)
	 * */
	public static void setArrayWorkflow(AuthorizationImpl oImpl , String str) throws E5Exception{
		 // Same scheme as setArrayDocument applied to workflows: "1&class&wfIDs$permIDs", class
		 // ignored, and both setters called with null when the shape does not match.
		 int [] ids=null;
		 int [] idsperm=null;
		 try{
		 	if(str!=null){		
		 	 String[] strChilds=StringUtils.splitStrictly(str, "&");
		 	 if(strChilds!=null && strChilds.length==3 && "1".equals(strChilds[0])){
		 	 	strChilds=StringUtils.splitStrictly(strChilds[2], "$");
		 	 	if(strChilds!=null && strChilds.length==2){
		 	 		if(strChilds[0]!=null){
		 	 			String []  ids_str=StringUtils.splitStrictly(strChilds[0], "#");
		 	 			if(ids_str!=null){
		 	 				ids=new int[ids_str.length];
		 	 				for(int i=0;i<ids_str.length;i++){
						 	 	ids[i]=Integer.parseInt(ids_str[i]);
						 	}
		 	 			}
		 	 		}else{
		 	 			ids=null;
		 	 		}
		 	 		if(strChilds[1]!=null){
		 	 			String []  ids_str=StringUtils.splitStrictly(strChilds[1], "#");
		 	 			if(ids_str!=null){
		 	 				idsperm=new int[ids_str.length];
		 	 				for(int i=0;i<ids_str.length;i++){
						 	 	idsperm[i]=Integer.parseInt(ids_str[i]);
						 	}
		 	 			}
		 	 		}else{
		 	 			idsperm=null;
		 	 		}
		 	 	}
		 	 }
		 	}
		 }catch(Exception e){
		 	ids=null;
		 	idsperm = null;
		 	throw new E5Exception("Conversion:setArrayWorkflow is error!",e);
		 }
		 if(oImpl!=null){
		 	oImpl.setWorkflowIDs(ids);
		 	oImpl.setPermWorkflowIDs( idsperm);
		 }
		 
	}
	/**
	 * 提供对计算权限中工作流权限数组到字符串表示的转换
	 * @param oImpl 当前计算权限对象
	 * @return 返回当前计算权限对象工作流权限信息的字符串表示
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #getStringDocument(AuthorizationImpl)
	 * */
	public static String getStringWorkflow(AuthorizationImpl oImpl) throws E5Exception{
		 StringBuffer buf=new StringBuffer(100);
		 try{
		 	// Written only when workflow management is on; e.g. workflow class value 2, IDs [4]
		 	// and Perm IDs [8,9] give "1&2&4$8#9".
		 	if(oImpl!=null && oImpl.isWorkflowManage()){
		 	 	buf.append("1&").append(oImpl.getWorkflowClass()).append("&");
		 	 	int []ids=oImpl.getWorkflowIDs();
		 	 	if(ids!=null && ids.length>0){
		 	 	 	for(int i=0;i<ids.length;i++){
		 	 	 	 	buf.append(ids[i]);		 	 	 	 
					 	if(i<ids.length-1)
					 		buf.append("#");
		 	 	 	}	
		 	 	 // As in getStringDocument, the "$" keeps the Perm list in the second "$" part
		 	 	 // even when the workflow ID list is empty.
		 	 	 buf.append("$");
		 	 	}else{
		 	 		buf.append("").append("$");
		 	 	} 	 	 	
		 	 	ids=oImpl.getPermWorkflowIDs();
		 	 	if(ids!=null && ids.length >0){
		 	 	 	for(int i=0;i<ids.length;i++){
		 	 	 	 	buf.append(ids[i]);		 	 	 	 
					 	if(i<ids.length-1)
					 		buf.append("#");	 	 	 	
		 	 	 	}
		 	 	}
		 	 }
		 }catch(Exception e){
		 	buf.delete(0 , buf.length());
		 	throw new E5Exception("Conversion:getStringWorkflow is error!",e);
		 }
		 return buf.toString();
	}
	
	/**
	 * 提供对权限中分类信息从字符串表示到数组表示的转换
	 * <p>
	 * 分类信息将同时在计算权限和静态权限中存在，需要在两者中进行转换。
	 * @param oImpl 需要进行转换的数据结构对象
	 * @param str 当前计算权限对象分类信息的字符串表示
	 * @throws E5Exception 转换过程中出现问题，将抛出异常
	 * */
	public static void setArrayCategory(AuthorizationImpl oImpl , String str) throws E5Exception{
		 // Unlike the other parsers nothing is cleared first: each well-formed group calls the
		 // setter for its own type, types absent from the string are not touched, and an exception
		 // partway leaves earlier groups already applied.
		 try{
		 	if(str!=null){
		 	 	String [] strChilds=StringUtils.splitStrictly(str, "&");
		 	 	// Layout is "1&computed&perm", each side a "$"-separated list of "type!id#id"
		 	 	// groups; e.g. "1&2!5#6$3!7&4!9" sets category type 2 to [5,6] and type 3 to [7],
		 	 	// and Perm category type 4 to [9].
		 	 	if(strChilds!=null && strChilds.length==3 && "1".equals(strChilds[0])){		 	 	
			 	 	String [] strChilds1=StringUtils.splitStrictly( strChilds[1] , "$");
		 	 		if(strChilds1!=null){
		 	 	 		for(int i=0;i<strChilds1.length;i++){
		 	 	 	 		String [] strChilds2=StringUtils.splitStrictly(strChilds1[i] ,"!");		 	 	 	 		
		 	 	 	 		// Groups that do not split into exactly two parts on "!" are skipped
		 	 	 	 		// instead of failing.
		 	 	 	 		if(strChilds2!=null && strChilds2.length==2){
		 	 	 	 			String [] strChilds3=StringUtils.splitStrictly(strChilds2[1] , "#");
		 	 	 	 			if(strChilds3!=null && strChilds3.length>0){
		 	 	 	 			  int [] ids=new int[strChilds3.length];
		 	 	 	 			  for(int j=0;j<strChilds3.length;j++){
		 	 	 	 			  	ids[j]=Integer.parseInt(strChilds3[j]);
		 	 	 	 			  }
		 	 	 	 			  if(oImpl != null){
		 	 	 	 			  	oImpl.setCategoryIDs(Integer.parseInt(strChilds2[0]) , ids);
		 	 	 	 			  }
		 	 	 	 			}
		 	 	 	 		}
		 	 	 		}
		 	 		}
		 	 		//计算权限分类信息结束
		 	 		strChilds1=StringUtils.splitStrictly(strChilds[2], "$");
		 	 		// Second pass over the Perm side of the string, same group format, feeding
		 	 		// setPermCategoryIDs.
		 	 		if(strChilds1!=null){
						for(int i=0;i<strChilds1.length;i++){
							String [] strChilds2=StringUtils.splitStrictly(strChilds1[i] ,"!");		 	 	 	 		
		 	 	 	 		if(strChilds2!=null && strChilds2.length == 2){
		 	 	 	 			String [] strChilds3=StringUtils.splitStrictly(strChilds2[1] , "#");
		 	 	 	 			if(strChilds3!=null && strChilds3.length>0){
		 	 	 	 			  int [] ids=new int[strChilds3.length];
		 	 	 	 			  for(int j=0;j<strChilds3.length;j++){
		 	 	 	 			  	ids[j]=Integer.parseInt(strChilds3[j]);
		 	 	 	 			  }
		 	 	 	 			  if(oImpl != null){
		 	 	 	 			  	oImpl.setPermCategoryIDs(Integer.parseInt(strChilds2[0]) , ids);
		 	 	 	 			  }
		 	 	 	 			}
		 	 	 	 		}
						}
		 	 		}
		 	 	}
		 	}
		 }catch(Exception e){
		 	throw new E5Exception("Conversion:setArrayCategory is error [" + str+ "]!",e);
		 }	
		 
	}
	/**
	 * 提供对计算权限中分类信息数组到字符串表示的转换
	 * @param oImpl 当前计算权限对象
	 * @return 返回当前计算权限对象分类信息的字符串表示
	 * @throws E5Exception 转换过程中出现问题，将抛出异常
	 * @see #setArrayCategory(AuthorizationImpl, String)
	 * */
	public static String getStringCategory(AuthorizationImpl oImpl) throws E5Exception{
		StringBuffer buf=new StringBuffer(200);
		try{
			// Returns "" when neither computed nor Perm category types exist; otherwise both sides
			// are written with a "&" between them even if one side is empty, keeping the
			// three-part shape setArrayCategory requires.
			if(oImpl!=null && (oImpl.getCategoryTypes()!=null || oImpl.getPermCategoryTypes()!=null)){
			 	buf.append("1&");
			 	if(oImpl.getCategoryTypes()!=null){
			 	 	int [] types=oImpl.getCategoryTypes();
				 	for(int i=0;i<types.length;i++){
				 	 	// Types whose ID array is null are left out; the rest become "type!id#id",
				 	 	// e.g. type 2 with [5,6] gives "2!5#6".
				 	 	int [] ids=oImpl.getCategoryIDs(types[i]);
				 	 	if(ids!=null){
				 	 	 	buf.append(types[i]).append("!");
				 	 	 	for(int j=0;j<ids.length;j++){
				 	 	 	 	buf.append(ids[j]);
				 	 	 	 	if(j<ids.length-1)
							 		buf.append("#");
				 	 	 	}
				 	 	 	if(i<types.length-1)
				 	 	 		buf.append("$");
				 	 	}
				 	}			 		
			 	}
			 	// Appended unconditionally so the Perm list always lands in the third "&" part.
			 	buf.append("&");
			 	if(oImpl.getPermCategoryTypes()!=null){
			 	 	int [] types=oImpl.getPermCategoryTypes();
				 	for(int i=0;i<types.length;i++){
				 	 	int [] ids=oImpl.getPermCategoryIDs(types[i]);
				 	 	if(ids!=null){
				 	 	 	buf.append(types[i]).append("!");
				 	 	 	for(int j=0;j<ids.length;j++){
				 	 	 	 	buf.append(ids[j]);
				 	 	 	 	if(j<ids.length-1)
							 		buf.append("#");
				 	 	 	}
				 	 	 	if(i<types.length-1)
				 	 	 		buf.append("$");
				 	 	}
				 	}			 		
			 	}
			}
		}catch(Exception e){
			buf.delete(0,buf.length());
			throw new E5Exception("Conversion:getStringCategory is error!" ,e );
		}
		
		return buf.toString();
	}
	/**
	 * 提供对权限中第三方模块权限从字符串表示到数组表示的转换
	 * @param oImpl 当前权限对象
	 * @param str 当前第三方模块权限的字符串表示形式
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #getStringModule(String, Hashtable)
	 * */
	public static void setModule(AuthorizationImpl oImpl , String str) throws E5Exception{
		// Module strings split on "$", not "&", into exactly three parts: the marker "1", a kind
		// ("Module" or "Inner") and the data; any other kind is ignored.
		try{
		 if(str != null){		 	
		 	String []  strChilds=StringUtils.splitStrictly(str, "$");
		 	if(strChilds != null && strChilds.length==3 && "1".equals(strChilds[0])){
		 	 	if("Module".equals(strChilds[1])){
		 	 	 	// "Module" data is a list of "@"-separated "module!d1#d2" groups; each item
		 	 	 	// becomes setData(module, item, "", ""), e.g. "1$Module$4!a#b" adds items a
		 	 	 	// and b to module 4.
		 	 	 	String [] strChilds1=StringUtils.splitStrictly(strChilds[2], "@");
		 	 	 	if(strChilds1!=null){
		 	 	 	 	for(int i=0;i< strChilds1.length;i++){
		 	 	 	 	 	String [] strChilds2=StringUtils.splitStrictly(strChilds1[i],"!");
		 	 	 	 	 	if(strChilds2!=null && strChilds2.length == 2){
		 	 	 	 	 	 	String [] strChilds3=StringUtils.splitStrictly(strChilds2[1], "#");
		 	 	 	 	 	 	if(strChilds3!=null){
		 	 	 	 	 	 	 		for(int j=0;j<strChilds3.length;j++){
		 	 	 	 	 	 	 			oImpl.setData(Integer.parseInt(strChilds2[0]) ,strChilds3[j] , "" , "");
		 	 	 	 	 	 	 		}
		 	 	 	 	 	 		}
		 	 	 	 	 	}
		 	 	 	 	}
		 	 	 	}
		 	 	}else if("Inner".equals(strChilds[1])){
		 	 		//开始处理内容
		 	 		String [] strChilds1=StringUtils.splitStrictly(strChilds[2] , "@");
		 	 		// "Inner" data nests further: groups "module!entry^entry", each entry
		 	 		// "key%x#y*x#y"; every "x#y" pair calls setData(module, key, x, y), so
		 	 		// "3!k%a#b*c#d" gives (3,k,a,b) and (3,k,c,d).
		 	 		if(strChilds1!=null){
		 	 	 		for(int i=0;i< strChilds1.length;i++){
		 	 	 	 		String [] strChilds2=StringUtils.splitStrictly(strChilds1[i],"!");
		 	 	 	 		if(strChilds2!=null && strChilds2.length == 2){
		 	 	 	 			String [] strChilds3=StringUtils.splitStrictly(strChilds2[1], "^");
		 	 	 	 			if(strChilds3!=null){
		 	 	 	 				for(int j=0;j<strChilds3.length;j++){
		 	 	 	 					String [] strChilds4=StringUtils.splitStrictly(strChilds3[j], "%");
		 	 	 	 					// Entries without exactly two "%" parts and pairs without
		 	 	 	 					// exactly two "#" parts are skipped.
		 	 	 	 					if(strChilds4!=null && strChilds4.length == 2){
		 	 	 	 						String [] strChilds5=StringUtils.splitStrictly(strChilds4[1], "*");
		 	 	 	 						for(int k=0;k<strChilds5.length;k++){
		 	 	 	 						 	String [] strChilds6=StringUtils.splitStrictly(strChilds5[k],"#");
		 	 	 	 						 	if(strChilds6!=null && strChilds6.length == 2 && oImpl!= null){
		 	 	 	 						 	  	oImpl.setData(Integer.parseInt(strChilds2[0])  , strChilds4[0] ,strChilds6[0] , strChilds6[1]);
		 	 	 	 						 	}
		 	 	 	 						}
		 	 	 	 					}
		 	 	 	 				}
		 	 	 	 			}
		 	 	 	 		}
		 	 	 		}
		 	 		}
		 	 	}
		 	}
		 }		
		}catch(Exception e){
			throw new E5Exception("Conversion.setModule has error!",e);
		}
	}
	/**
	 * 提供对第三方模块权限数据到字符串表示的转换
	 * @param clazz 模块数据类型（Module/Inner）
	 * @param hash 模块权限数据，键的格式为“模块#数据”
	 * @return 返回第三方模块权限的字符串表示
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #setModule(AuthorizationImpl, String)
	 * @see #setModulePerm(AuthorizationImpl, String)
	 * */
	public static String getStringModule(String clazz , Hashtable hash ) throws E5Exception{
		StringBuffer buf=new StringBuffer(200);
		try{
			// Only "Module" is encoded; "Inner" and any other clazz yield "" since nothing is
			// appended for them.
			if("Module".equals(clazz)){
				buf.append("1$Module$");
				// Only the keys are read: each "module#data" key is grouped by module, the values
				// are ignored, keys splitting into fewer than two parts are dropped and parts
				// beyond the second are ignored.
				if(hash!=null && hash.size()>0){
					Enumeration m_enum=hash.keys();
					Hashtable temp=new Hashtable(5);
					while(m_enum.hasMoreElements()){
						// A non-String key throws ClassCastException here, rethrown as
						// E5Exception.
						String sKey=(String)m_enum.nextElement();
						String [] strChilds=StringUtils.splitStrictly(sKey,"#");
						if(strChilds!=null && strChilds.length>=2){
							if(temp.containsKey(strChilds[0])){
								((StringBuffer)temp.get(strChilds[0])).append(strChilds[1]).append("#");
							}else{
								StringBuffer buftemp=new StringBuffer(10);
								// Every data item is followed by "#" and every group by "@", so
								// keys "4#a" and "4#b" give "1$Module$4!a#b#@", with group and
								// item order following Hashtable enumeration.
								buftemp.append(strChilds[1]).append("#");
								temp.put(strChilds[0] , buftemp);
							}
						}
					}
					m_enum=temp.keys();
					while(m_enum.hasMoreElements()){
						String sKey=(String)m_enum.nextElement();
						buf.append(sKey).append("!").append(temp.get(sKey)).append("@");
					}
					temp.clear();
					temp=null;					
				}
			}else if("Inner".equals(clazz)){
				
			}
		}catch(Exception e){
			buf.delete(0 , buf.length());
			throw new E5Exception("Conversion:getStringModule has error!", e);
		}
		return buf.toString();
	}
	/**
	 * 将第三方模块Perm权限信息从字符串表示转换到权限对象中
	 * @param oImpl 当前计算权限对象
	 * @param str 第三方模块权限的字符串表示
	 * @throws E5Exception 转换过程中出现问题，抛出异常
	 * @see #getStringModule(String, Hashtable)
	 * */
	public static void setModulePerm(AuthorizationImpl oImpl , String str) throws E5Exception{
		
		// Parses exactly as setModule does, but every entry goes to setPermData instead of
		// setData, filling the Perm module data.
		try{
		 if(str != null){		 	
		 	String []  strChilds=StringUtils.splitStrictly(str, "$");
		 	if(strChilds != null && strChilds.length==3 && "1".equals(strChilds[0])){
		 	 	if("Module".equals(strChilds[1])){
		 	 	 	String [] strChilds1=StringUtils.splitStrictly(strChilds[2], "@");
		 	 	 	if(strChilds1!=null){
		 	 	 	 	for(int i=0;i< strChilds1.length;i++){
		 	 	 	 	 	String [] strChilds2=StringUtils.splitStrictly(strChilds1[i],"!");
		 	 	 	 	 	if(strChilds2!=null && strChilds2.length == 2){
		 	 	 	 	 	 	String [] strChilds3=StringUtils.splitStrictly(strChilds2[1], "#");
		 	 	 	 	 	 	if(strChilds3!=null){
		 	 	 	 	 	 		for(int j=0;j<strChilds3.length;j++){
		 	 	 	 	 	 			oImpl.setPermData(Integer.parseInt(strChilds2[0]) ,strChilds3[j] , "" , "");
		 	 	 	 	 	 		}
		 	 	 	 	 		}
		 	 	 	 	 	}
		 	 	 	 	}
		 	 	 	}
		 	 	}else if("Inner".equals(strChilds[1])){
		 	 		//开始处理内容
		 	 		String [] strChilds1=StringUtils.splitStrictly(strChilds[2] , "@");
		 	 		if(strChilds1!=null){
		 	 	 		for(int i=0;i< strChilds1.length;i++){
		 	 	 	 		String [] strChilds2=StringUtils.splitStrictly(strChilds1[i],"!");
		 	 	 	 		if(strChilds2!=null && strChilds2.length == 2){
		 	 	 	 			String [] strChilds3=StringUtils.splitStrictly(strChilds2[1], "^");
		 	 	 	 			if(strChilds3!=null){
		 	 	 	 				for(int j=0;j<strChilds3.length;j++){
		 	 	 	 					String [] strChilds4=StringUtils.splitStrictly(strChilds3[j], "%");
		 	 	 	 					if(strChilds4!=null && strChilds4.length == 2){
		 	 	 	 						String [] strChilds5=StringUtils.splitStrictly(strChilds4[1], "*");
		 	 	 	 						for(int k=0;k<strChilds5.length;k++){
		 	 	 	 						 	String [] strChilds6=StringUtils.splitStrictly(strChilds5[k],"#");
		 	 	 	 						 	if(strChilds6!=null && strChilds6.length == 2 && oImpl!= null){
		 	 	 	 						 	  	oImpl.setPermData(Integer.parseInt(strChilds2[0])  , strChilds4[0] ,strChilds6[0] , strChilds6[1]);
		 	 	 	 						 	}
		 	 	 	 						}
		 	 	 	 					}
		 	 	 	 				}
		 	 	 	 			}
		 	 	 	 		}
		 	 	 		}
		 	 		}
		 	 	}
		 	}
		 }		
		}catch(Exception e){
			throw new E5Exception("Conversion.setModulePerm has error!",e);
		}
	}
}
