/*
 * Answers an existence check for a physical storage name. When the invoke parameter is
 * existStorage, handle writes the text "true" or "false" that existStorage returns through output.
 * Any other invoke value writes nothing.
 */
package com.galvovex.e5.web.storage.controller;

import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.StorageDevice;
import com.galvovex.e5.sys.StorageDeviceManager;
import com.galvovex.e5.web.BaseController;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 *         <p>
 *         检查物理存储名称是否存在
 * 
 */
public class StorgeDeviceController extends BaseController
{

    private StorageDeviceManager storgeDeviceMgr = null;

    public void setStorgeDeviceMgr(StorageDeviceManager storgeDeviceMgr)
    {
        this.storgeDeviceMgr = storgeDeviceMgr;
    }

    @Override
    protected void handle(HttpServletRequest request,
            HttpServletResponse response, Map model) throws Exception
    {
        String method = get(request, "invoke");
        // A null or blank invoke value is ignored, and so is any value other than existStorage.
        if (!StringUtils.isBlank(method) && method.equals("existStorage"))
        {
            output(existStorage(request, response), response);
        }
    }

    /*
     * 判断物理存储名称是否存在
     */
    public String existStorage(HttpServletRequest request,
            HttpServletResponse response)
    {
        // 从前台传过来的物理存储名称
        String deviceName = request.getParameter("deviceName");
        StorageDevice storageDevice = null;
        try
        {
            // Only null and the empty string are rejected here; a name made of spaces still goes
            // to the manager lookup.
            if (deviceName == null || "".equals(deviceName))
            {
                return "false";
            }
            storageDevice = this.storgeDeviceMgr.getByName(deviceName);
            // A null device means no storage with that name exists.
            if (storageDevice == null)
            {
                return "false";
            }
            return "true";
        }
        catch (E5Exception ex)
        {
            log.error("invoke:[addStorage] exception ", ex);
            // Lookup failures also yield "false", so the caller sees an error the same way as an
            // unknown name.
            return "false";
        }
    }

}
