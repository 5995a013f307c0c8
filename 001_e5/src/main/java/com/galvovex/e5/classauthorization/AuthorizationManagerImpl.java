/*
 * Keeps a role's class-level administration rights in the generic permission store and reads them
 * back. Rights come from Conversion as strings, are cut into 128-character chunks, and are saved
 * as Permission rows whose resource type is "-1" to "-7" and whose permission number is the
 * chunk's 1-based position. getRole rejoins the chunks by that number. The shared
 * AuthorizationConfig is reloaded from the classpath XML through ConfigParser whenever the file's
 * modification time changes. save, getRole, deleteRole, delete, isAdmin and getSuperOption check
 * it first, and setLog must be called before any of them while the config is enabled, because the
 * reload logs through that field.
 */
package com.galvovex.e5.classauthorization;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.Context;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.permission.Permission;
import com.galvovex.e5.permission.PermissionManager;
import com.galvovex.e5.web.classauthorization.AdminOptions;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class AuthorizationManagerImpl implements AuthorizationManager
{
	/**
	 * Shared with ConfigParser, which fills its flags, and handed to every AuthorizationImpl that
	 * getRole builds; setConfig replaces it whole.
	 */
	private AuthorizationConfig m_oConfig = new AuthorizationConfig();
    private Log log;
    
	/**
	 * Enables class authorization with the classpath resource "authorization.xml"; nothing is read
	 * until the first call that runs ConfigLoadCheck.
	 */
	public AuthorizationManagerImpl()
	{
		m_oConfig.valid = true;
		m_oConfig.location = "authorization.xml";
	}
	
	
	public AuthorizationManagerImpl(boolean enable , String configLocation)
	{
		m_oConfig.valid = enable;
		m_oConfig.location = configLocation;
	}

	public void finalize() throws Throwable
	{
		if(m_oConfig != null)
		{
			m_oConfig = null;
		}
	}
	

	/**
	 * A fresh config object drops the earlier flags and lastdate, so the check below always parses
	 * the file when enabled.
	 */
	public void setConfig(boolean enable , String configLocation) throws E5Exception
	{
		m_oConfig = new AuthorizationConfig();
		m_oConfig.valid = enable;
		m_oConfig.location = configLocation;
		ConfigLoadCheck();
	}
	
	/**
	 * Reloads only when the config is enabled and the file's modification time differs from
	 * lastdate; when disabled, nothing is read and the flags keep their defaults. Any failure,
	 * including a missing resource (getResource then gives null), ends as an E5Exception.
	 */
	private void ConfigLoadCheck() throws E5Exception
	{
		try
		{
			if(m_oConfig.valid)
			{
				URL sURL = Thread.currentThread().getContextClassLoader().getResource(m_oConfig.location);
				// Going through URI decodes escapes in the URL path, for example "%20" becomes a
				// space, so File can find the file on disk.
				File cur = new File(new URI(sURL.getPath()).getPath());
                log.info("Config file path:"+sURL.getPath());
                if(m_oConfig.lastdate == null || (m_oConfig.lastdate.getTime() != cur.lastModified()))
                {
                	log.info("Start Read Config File!");
                	ConfigParser parser = new ConfigParser(m_oConfig);
                	parser.parser();
                	log.info("End Read Config File!");
                    log.info("Config Document:"+m_oConfig.validDocument);
                    log.info("Config Workflow:"+m_oConfig.validWorkflow);
                    
                	// lastdate is written only after a successful parse, so a failed parse is
                	// retried on the next call.
                	if(m_oConfig.lastdate == null)
                    	m_oConfig.lastdate = new Date(cur.lastModified());
                    else m_oConfig.lastdate.setTime(cur.lastModified());
                }
			}
		}catch(Exception e)
		{
			throw new E5Exception("Load Authorization.xml has error! ",e);
		}
	}
	
	/**
	 * Replaces all seven resource types for the current role: it deletes them, then writes each
	 * non-empty kind back as chunks. It returns true when nothing throws; otherwise the cause is
	 * wrapped, including a ClassCastException for an argument that is not an AuthorizationImpl. A
	 * null argument only reloads the config.
	 */
	public boolean save(Object authorization) throws E5Exception
	{
		boolean bRet = true;
		PermissionManager pm = null;
		try
		{
			ConfigLoadCheck();
			pm = Context.getBean(PermissionManager.class);
			AuthorizationImpl oImpl = (AuthorizationImpl)authorization;
			String[] sChilds = null;
			if(oImpl != null)
			{
				Permission perm = null;
				// Deleting every type first means a kind that is now empty leaves no old rows
				// behind.
				pm.delete(oImpl.getCurrentRoleID(), "-1");
				pm.delete(oImpl.getCurrentRoleID(), "-2");
				pm.delete(oImpl.getCurrentRoleID(), "-3");
				pm.delete(oImpl.getCurrentRoleID(), "-4");
				pm.delete(oImpl.getCurrentRoleID(), "-5");
				pm.delete(oImpl.getCurrentRoleID(), "-6");
				pm.delete(oImpl.getCurrentRoleID(), "-7");
							
				sChilds = splitLongString2Array(Conversion.getStringOrgan(oImpl));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						// This 1-based chunk position is what combinePermissionString uses to put
						// the chunks back in order.
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-1");
						pm.save(perm);
					}
				}
				
				sChilds = splitLongString2Array(Conversion.getStringDocument(oImpl));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-2");
						pm.save(perm);
					}
				}
				
				sChilds = splitLongString2Array(Conversion.getStringWorkflow(oImpl));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-3");
						pm.save(perm);
					}
				}

				sChilds = splitLongString2Array(Conversion.getStringCategory(oImpl));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-4");
						pm.save(perm);
					}
				}
				
				// Type "-5" holds the extra rights as one unchunked row; "0" means none and writes
				// no row. getRole reads it back as a bit mask.
				if(!"0".equals(oImpl.getOtherString()))
				{
					perm = new Permission();
					perm.setRoleID(oImpl.getCurrentRoleID());
					perm.setPermission(1);
					perm.setResource(oImpl.getOtherString());
					perm.setResourceType("-5");
					pm.save(perm);
				}
	
				sChilds = splitLongString2Array(Conversion.getStringModule(oImpl.getModuleClass() , oImpl.getModuleHashtable()));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-6");
						pm.save(perm);
					}
				}
	
				sChilds = splitLongString2Array(Conversion.getStringModule(oImpl.getModulePermClass() , oImpl.getPermModuleHashtable()));
				if(sChilds != null)
				{
					for(int i = 0 ; i < sChilds.length ; i++)
					{
						perm = new Permission();
						perm.setRoleID(oImpl.getCurrentRoleID());
						perm.setPermission((i+1));
						perm.setResource(sChilds[i]);
						perm.setResourceType("-7");
						pm.save(perm);
					}
				}
			}
		}catch(Exception e)
		{
			bRet = false; 
			throw new E5Exception("Save class authorization of currrent role has error!" , e);
		}finally
		{
			pm = null;
		}
		
		return bRet;
	}
	
	public Object getRole(int roleid) throws E5Exception
	{
		PermissionManager pm = null;
		// Built before the lookup, so a roleid of 0 or less, or no rows, yields an object with no
		// rights set.
		AuthorizationImpl oImpl = new AuthorizationImpl(m_oConfig , roleid);
		try
		{
			ConfigLoadCheck();
			if(roleid > 0)
			{
				pm = Context.getBean(PermissionManager.class);
				if(pm != null)
				{
					// One query supplies the rows; combinePermissionString below picks out each
					// kind by its resource type.
					Permission oPerms[] = pm.find(roleid, "-%");
					if(oPerms != null)
					{
						Conversion.setArrayOrgan(oImpl , combinePermissionString(oPerms , -1));
						Conversion.setArrayDocument(oImpl , combinePermissionString(oPerms , -2));
						Conversion.setArrayWorkflow(oImpl , combinePermissionString(oPerms , -3));
						Conversion.setArrayCategory(oImpl , combinePermissionString(oPerms , -4));
						int m_Other = 0;
						String sOther = combinePermissionString(oPerms , -5);
						if(sOther != null && !"".equals(sOther))
						{
							// A non-numeric value throws NumberFormatException, which surfaces as
							// an E5Exception.
							m_Other = Integer.parseInt(sOther);
						}
						
						// Bits of the "-5" value: 1 is cache, 2 logger, 4 online, 8 service and 16
						// config. For example, "18" sets logger and config.
						if((m_Other & 1) > 0)
							oImpl.setCachePerm(true);
						if((m_Other & 2) > 0)
							oImpl.setLoggerPerm(true);
						if((m_Other & 4) > 0)
							oImpl.setOnlinePerm(true);
						if((m_Other & 8) > 0)
							oImpl.setServicePerm(true);
						if((m_Other & 16) > 0)
							oImpl.setConfigPerm(true);
	
						Conversion.setModule(oImpl , combinePermissionString(oPerms , -6));
						Conversion.setModulePerm(oImpl, combinePermissionString(oPerms , -7));
					}
				}
			}			
		}catch(Exception e)
		{
			e.printStackTrace();
			throw new E5Exception("get class authorization of Current Role has error!" , e);
		}finally 
		{
			pm = null;
		}		
		return oImpl;
	}
	
	public boolean deleteRole(int roleid) throws E5Exception
	{
		PermissionManager pm = null;
		try
		{
			ConfigLoadCheck();
			pm = Context.getBean(PermissionManager.class);
			if(pm != null)
				pm.deleteRole(roleid);
		}catch(Exception e)
		{
			throw new E5Exception("AuthorizationManager::deleteRole has error!" , e);
		}
		finally
		{
			pm = null;
		}			
		return true;		
	}
	
	/**
	 * Removes rows of all seven types for every role, not just for one.
	 */
	public void delete() throws E5Exception
	{
		PermissionManager pm = null;
		try
		{
			ConfigLoadCheck();
			pm = Context.getBean(PermissionManager.class);
			if(pm != null)
			{
				pm.deleteResourceType("-1");
				pm.deleteResourceType("-2");
				pm.deleteResourceType("-3");
				pm.deleteResourceType("-4");
				pm.deleteResourceType("-5");
				pm.deleteResourceType("-6");
				pm.deleteResourceType("-7");
			}
		}catch(Exception e)
		{
			throw new E5Exception("AuthorizationManager::delete function has error!" , e);
		}
		finally
		{
			pm = null;
		}		
	}
	
	/**
	 * Goes through getRole, so each call reloads the config if needed and queries the store.
	 */
	public boolean isAdmin(int roleid) throws E5Exception
	{
		AuthorizationImpl oImpl = (AuthorizationImpl)getRole(roleid);
		if(oImpl != null && oImpl.isAdmin())
			return true;
		return false;
	}
	
	/**
	 * Rejoins the chunks of one resource type. Rows go into a table keyed by permission number,
	 * where a later row with the same number replaces an earlier one, and then keys "1" up to the
	 * table size are appended in order. For example, rows 2:"bb" and 1:"aa" give "aabb"; no
	 * matching rows give "".
	 */
	private String combinePermissionString(Permission[] oPerms , int nResourceType)
	{
		StringBuffer buf = new StringBuffer(100);
		Hashtable hash = new Hashtable(10);
		if(oPerms != null)
		{
			for(int i = 0 ; i < oPerms.length ; i++ )
			{
				if(String.valueOf(nResourceType).equals(oPerms[i].getResourceType()))
				{
					hash.put(String.valueOf(oPerms[i].getPermission()) , oPerms[i].getResource());
				}
			}
		}
		
		for(int i = 0 ; i < hash.size() ; i++)
		{
			String sOne = (String)hash.get(String.valueOf(i+1));
			if(sOne != null && sOne.length() > 0)
				buf.append(sOne);
		}
		
		hash.clear();
		return buf.toString();
	}
	
	/**
	 * Cuts the string into 128-character chunks, with the last chunk taking the remainder. Length
	 * 300 gives 300/128 = 2, and 256 < 300 adds one, so the chunks are 128, 128 and 44 characters.
	 * An empty string gives an empty array, so no rows are saved; null gives null.
	 */
	private String[] splitLongString2Array(String str)
	{
		String[] m_Ret = null;
		if(str != null)
		{
			int len = str.length();
			int num = (len / 128);
			if((num * 128) < len)
				num++;
			
			m_Ret = new String[num];
			for(int i = 0 ; i < num ; i++)
			{
				if(i < num-1)
				{
					m_Ret[i] = str.substring(i * 128 , (i+1) * 128);
				}
				else
				{
					m_Ret[i] = str.substring(i * 128);	
				}
			}
		}
		
		return m_Ret;
	}
	
	/**
	 * Super-administrator options come straight from the config flags; ConfigLoadCheck sits
	 * outside the try, so its E5Exception is thrown unwrapped.
	 */
	public Object getSuperOption() throws E5Exception
	{
		ConfigLoadCheck();
		AdminOptions opt = new AdminOptions();
		
		try
		{
			if(m_oConfig != null)
			{
				opt.setSuper(true);
				opt.setClass(m_oConfig.valid);
				opt.setDocument(m_oConfig.validDocument);
				opt.setDocClass(m_oConfig.classDocument);
				opt.setOrgan(m_oConfig.validOrganization);
				opt.setWorkflow(m_oConfig.validWorkflow);
				opt.setWorkflowClass(m_oConfig.classWorkflow);
				
				opt.setCache(m_oConfig.validCache);
				opt.setCategory(m_oConfig.validCategory);
				opt.setConfig(m_oConfig.validConfig);
				opt.setLogger(m_oConfig.validLogger);
				opt.setModule(m_oConfig.validModuleManage);
				opt.setModuleClass(m_oConfig.classModuleManage);
				opt.setModulePerm(m_oConfig.validModulePermission);
				opt.setModulePermClass(m_oConfig.classModulePermission);
				opt.setOnline(m_oConfig.validOnlineUser);
				opt.setService(m_oConfig.validService);
			}
			
			return opt;
		}catch(Exception e)
		{
			throw new E5Exception("AuthorizationManager::getSuperAdmin has error!",e);
		}		
	}

	/**
	 * Options for an ordinary role copy that role's own rights without reloading the config; a
	 * null author leaves only super set, to false.
	 */
	public Object getRoleOption(Authorization author)throws E5Exception
	{
		AdminOptions opt = new AdminOptions();
		
		try
		{
			opt.setSuper(false);
			if(author != null)
			{
				opt.setClass(author.isAdmin());
				opt.setDocument(author.isDocManage());
				opt.setDocClass(author.getDocClass());
				opt.setOrgan(author.isOrganManage());
				opt.setWorkflow(author.isWorkflowManage());
				opt.setWorkflowClass(author.getWorkflowClass());
				
				opt.setCache(author.isCacheManage());
				opt.setCategory(author.isCatManage());
				opt.setConfig(author.isConfigManage());
				opt.setLogger(author.isLoggerManage());
				opt.setModule(author.isModuleManage());
				opt.setModuleClass(author.getModuleClass());
				opt.setModulePerm(author.isPermissionManage());
				opt.setModulePermClass(author.getModulePermClass());
				opt.setOnline(author.isOnlineManage());
				opt.setService(author.isServiceManage());
			}
			
			return opt;
		}catch(Exception e)
		{
			throw new E5Exception("AuthorizationManager::getRoleOption has error!",e);
		}	
	}


	public void setLog(Log log) {
		this.log = log;
	}
}
