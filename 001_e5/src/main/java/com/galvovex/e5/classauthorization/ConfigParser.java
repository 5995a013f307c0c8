/*
 * Fills a shared AuthorizationConfig from the XML classpath resource named by its location.
 * parser() runs Commons Digester with this object pushed as the root and the ResultSetConfig rule
 * set added, so the rules act on this parser. The add methods turn each InfoBase into an on/off
 * flag, and for some kinds a class name, written into the config. Results are seen only through
 * the config passed to the constructor; nothing is returned.
 */
package com.galvovex.e5.classauthorization;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.digester.Digester;
import org.xml.sax.SAXException;


public final class ConfigParser
{
	/**
	 * The same object the caller holds, so flags set here are visible to the caller after parser()
	 * returns.
	 */
	AuthorizationConfig m_oConfig;

	public ConfigParser(AuthorizationConfig config)
	{
		m_oConfig = config;
	}

	public void parser()
	{
		Digester digester = new Digester();
		digester.setNamespaceAware(true);
		digester.setValidating(false);
		// Classes named by the rules are loaded through the thread's context class loader, the
		// same loader that supplies the file.
		digester.setUseContextClassLoader(true);

		digester.push(this);

		digester.addRuleSet(new ResultSetConfig());

        // A missing resource raises FileNotFoundException, which is an IOException, so it leaves
        // through the same RuntimeException wrapper as read errors.
        try
        {
            InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(m_oConfig.location);
            if(in==null)
            {
                System.out.println("invalid file path!"+ m_oConfig.location);
                throw new FileNotFoundException(m_oConfig.location);
            }

            try
            {
                digester.parse(in);
            }
            finally
            {
                // Closing in finally releases the stream even when parsing fails.
                in.close();
            }
        }
        catch (IOException e)
        {
        	e.printStackTrace();
            throw new RuntimeException("Configuration file io exception!!! " , e);
        }
        catch (SAXException e)
        {
        	e.printStackTrace();
            throw new RuntimeException("Configuration file parse exception!!! " , e);
        }
	}


	  /**
	   * Only the exact string "1" turns a kind on; any other value, including null, turns it off.
	   * A null info leaves the earlier value in place.
	   */
	  public void addOrgan(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validOrganization = true;
	       }
	       else
	       {
	          m_oConfig.validOrganization = false;
	       }
	    }
	  }
	  
	  /**
	   * When on, the document class comes from the element; when off, it falls back to "DocType".
	   */
	  public void addDocument(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validDocument = true;
	          m_oConfig.classDocument = info.getClazz();
	       }
	       else
	       {
	          m_oConfig.validDocument = false;
	          m_oConfig.classDocument = "DocType";
	       }
	    }
	  }
	  
	  /**
	   * Same rule as addDocument, including the "DocType" fallback, here for the workflow class.
	   */
	  public void addWorkflow(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validWorkflow = true;
	          m_oConfig.classWorkflow = info.getClazz();
	       }
	       else
	       {
	          m_oConfig.validWorkflow = false;
	          m_oConfig.classWorkflow = "DocType";
	       }
	    }
	  }
    
	  public void addClassfication(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validCategory = true;
	       }
	       else
	       {
	          m_oConfig.validCategory = false;
	       }
	    }
	  }
	  
	  public void addConfig(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validConfig = true;
	       }
	       else
	       {
	          m_oConfig.validConfig = false;
	       }
	    }
	  }
	  
	  public void addService(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validService = true;
	       }
	       else
	       {
	          m_oConfig.validService = false;
	       }
	    }
	  }

	  public void addOnline(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validOnlineUser = true;
	       }
	       else
	       {
	          m_oConfig.validOnlineUser = false;
	       }
	    }
	  }

	  public void addLogger(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validLogger = true;
	       }
	       else
	       {
	          m_oConfig.validLogger = false;
	       }
	    }
	  }

	  public void addCache(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validCache = true;
	       }
	       else
	       {
	          m_oConfig.validCache = false;
	       }
	    }
	  }
	  
	  /**
	   * When off, the module class falls back to "Module"; addModulePerm does the same for its own
	   * class.
	   */
	  public void addModule(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validModuleManage = true;
	          m_oConfig.classModuleManage = info.getClazz();
	       }
	       else
	       {
	          m_oConfig.validModuleManage = false;
	          m_oConfig.classModuleManage = "Module";
	       }
	    }
	  }
	
	  public void addModulePerm(InfoBase info)
	  {
	     if(m_oConfig != null && info != null)
	     {
	       if("1".equals(info.getValid()))
	       {
	          m_oConfig.validModulePermission = true;
	          m_oConfig.classModulePermission = info.getClazz();
	       }
	       else
	       {
	          m_oConfig.validModulePermission = false;
	          m_oConfig.classModulePermission = "Module";
	       }
	    }
	  }

}
