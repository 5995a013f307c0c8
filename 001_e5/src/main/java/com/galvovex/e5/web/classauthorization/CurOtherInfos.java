/*
 * Carries five independent boolean grants: cache, logger, config, service and online management.
 * Each starts false and changes only through its own setter.
 */
package com.galvovex.e5.web.classauthorization;

public class CurOtherInfos
{
	/**
	 * 缓存授权标记
	 */
	private boolean isCache						= false;
	
	/**
	 * 日志授权标记
	 */
	private boolean isLogger					= false;
	
	/**
	 * 配置管理授权标记
	 */
	private boolean isConfig					= false;
	
	/**
	 * 服务管理授权标记
	 */
	private boolean isService					= false;

	/**
     * 在线信息管理授权标记
     */
    private boolean isOnline                    = false;
	
	/**
	 * Each getter and setter pair touches only its own flag, so the flags can be set in any order.
	 */
	public boolean isCache()
	{
		return isCache;
	}
	public void setCache(boolean isCache)
	{
		this.isCache = isCache;
	}
	public boolean isConfig()
	{
		return isConfig;
	}
	public void setConfig(boolean isConfig)
	{
		this.isConfig = isConfig;
	}
	public boolean isLogger()
	{
		return isLogger;
	}
	public void setLogger(boolean isLogger)
	{
		this.isLogger = isLogger;
	}
    public boolean isOnline()
    {
        return isOnline;
    }
    public void setOnline(boolean isOnline)
    {
        this.isOnline = isOnline;
    }
    public boolean isService()
	{
		return isService;
	}
	public void setService(boolean isService)
	{
		this.isService = isService;
	}
}
