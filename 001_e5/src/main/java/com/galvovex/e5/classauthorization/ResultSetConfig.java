/*
 * Registers Apache Commons Digester rules for the authorization XML file: for each listed child of
 * the root "authorization" element it creates an InfoBase, copies the element's attributes onto it
 * and hands it to a method on the object beneath it on the Digester stack. The ten element types
 * differ only in element name and in the add method called, from addOrgan through addModulePerm.
 * The object beneath must already be on the stack when parsing starts and must offer every named
 * add method with an InfoBase parameter.
 */
package com.galvovex.e5.classauthorization;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * <p>
 * 加载授权配置文件的规则定义：实现对授权配置文件的解析
 * <p>
 * 利用Apache Commons Digester定义配置文件中各配置项的解析规则，每个配置项生成一个InfoBase对象，
 * 并通过相应的add方法加入到解析栈中的上级对象。
 * </p>
 * @see ConfigParser
 * @see AuthorizationConfig
 * */
public final class ResultSetConfig extends RuleSetBase{
	/**
	 * 根据配置文件的规则定义来加载相关信息
	 * @see org.apache.commons.digester.RuleSet#addRuleInstances(org.apache.commons.digester.Digester)
	 */
	public void addRuleInstances(Digester digester) {
		
		/*configure properties*/
		//声明机构配置规则
		digester.addObjectCreate("authorization/organization","com.galvovex.e5.classauthorization.InfoBase");
		// Attributes are copied onto same-named InfoBase properties, so valid="..." and
		// clazz="..." reach setValid and setClazz.
		digester.addSetProperties("authorization/organization");
		// Fires when the element ends, passing the filled InfoBase to addOrgan on the object
		// beneath; all three rules share one pattern so creation, population and hand-off apply to
		// the same element.
		digester.addSetNext("authorization/organization","addOrgan","com.galvovex.e5.classauthorization.InfoBase");
		
		/*配置文档权限*/
		digester.addObjectCreate("authorization/document","com.galvovex.e5.classauthorization.InfoBase");
		digester.addSetProperties("authorization/document");
		digester.addSetNext("authorization/document","addDocument","com.galvovex.e5.classauthorization.InfoBase");
		
		/*配置工作流权限，workflow*/
		digester.addObjectCreate("authorization/workflow","com.galvovex.e5.classauthorization.InfoBase");
		digester.addSetProperties("authorization/workflow");
		digester.addSetNext("authorization/workflow","addWorkflow","com.galvovex.e5.classauthorization.InfoBase");
		
		/*分类*/
		digester.addObjectCreate("authorization/classfication","com.galvovex.e5.classauthorization.InfoBase");
		// Patterns are matched literally, so spellings such as "classfication" here and
		// "module_permisson" below must equal the element names in the XML exactly.
		digester.addSetProperties("authorization/classfication"); 
		digester.addSetNext("authorization/classfication","addClassfication","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*配置*/
		digester.addObjectCreate("authorization/config","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/config");
		digester.addSetNext("authorization/config","addConfig","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*服务*/ 
		digester.addObjectCreate("authorization/service","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/service");
		digester.addSetNext("authorization/service","addService","com.galvovex.e5.classauthorization.InfoBase"); 
		 
		/*在线用户*/
		digester.addObjectCreate("authorization/online_user","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/online_user"); 
		digester.addSetNext("authorization/online_user","addOnline","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*日志*/
		digester.addObjectCreate("authorization/logger","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/logger"); 
		digester.addSetNext("authorization/logger","addLogger","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*缓存*/
		digester.addObjectCreate("authorization/cache","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/cache"); 
		digester.addSetNext("authorization/cache","addCache","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*第三方模块*/
		digester.addObjectCreate("authorization/module_manager","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/module_manager"); 
		// Each pattern has its own add method, which keeps the parsed InfoBase of each element
		// type apart in the receiving object.
		digester.addSetNext("authorization/module_manager","addModule","com.galvovex.e5.classauthorization.InfoBase"); 
		
		/*第三方模块权限*/
		digester.addObjectCreate("authorization/module_permisson","com.galvovex.e5.classauthorization.InfoBase"); 
		digester.addSetProperties("authorization/module_permisson"); 
		digester.addSetNext("authorization/module_permisson","addModulePerm","com.galvovex.e5.classauthorization.InfoBase"); 	
		
	}

}
