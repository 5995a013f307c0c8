/*
 * Serves two read-only storage pages: storageList shows every device returned by the manager, and
 * storageView shows one device looked up by the deviceName request parameter. View names come in
 * through setters and are paired with the model keys "storagelist" and "storagedevice". On an
 * E5Exception, either handler logs it and returns the error view for "storage.storageList" or
 * "storage.storageView" in place of the page.
 */
package com.galvovex.e5.web.storage.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.StorageDevice;
import com.galvovex.e5.sys.StorageDeviceManager;
import com.galvovex.e5.web.org.DelegateBase;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class StorageDeviceMgrActionDelegate extends DelegateBase
{

    /**
     * Injected through setStorgeDeviceMgr; both handlers call it without a null check, so it must
     * be set before the first request.
     */
    private StorageDeviceManager storgeDeviceMgr = null;

    private String storageList = "";

    private String storageView = "";

    private Log logger = null;

    public void setStorageList(String storageList)
    {
        this.storageList = storageList;
    }

    public void setStorageView(String storageView)
    {
        this.storageView = storageView;
    }

    public ModelAndView storageList(HttpServletRequest req,
            HttpServletResponse res)
    {
        StorageDevice[] storageDeviceAr = null;
        try
        {
            storageDeviceAr = this.storgeDeviceMgr.get();
        }
        catch (E5Exception ex)
        {
            this.logger.error("[invoke]storageList happend exception:", ex);
            return getErrorModelView("storage.storageList", ex.getMessage());
        }
        return new ModelAndView(this.storageList, "storagelist",
                storageDeviceAr);
    }

    public ModelAndView storageView(HttpServletRequest req,
            HttpServletResponse res)
    {
        // The name is passed on exactly as read, so a missing parameter reaches getByName as null.
        String deviceName = req.getParameter("deviceName");
        StorageDevice storageDevice = null;
        try
        {
            storageDevice = this.storgeDeviceMgr.getByName(deviceName);
        }
        catch (E5Exception ex)
        {
            this.logger.error("[invoke]storageView happend exception:", ex);
            return getErrorModelView("storage.storageView", ex.getMessage());
        }
        // A null result from getByName for an unknown name is put into the model unchanged.
        return new ModelAndView(this.storageView, "storagedevice",
                storageDevice);
    }

    public void setStorgeDeviceMgr(StorageDeviceManager storgeDeviceMgr)
    {
        this.storgeDeviceMgr = storgeDeviceMgr;
    }

    public void setLogger(Log logger)
    {
        this.logger = logger;
    }
}
