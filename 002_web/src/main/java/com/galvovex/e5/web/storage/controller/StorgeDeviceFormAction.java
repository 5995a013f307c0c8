/*
 * Handles the add, update and delete forms for physical storage devices. handle reads the invoke
 * parameter, writes deviceType into the StorageDevice command and then dispatches on invoke. Add,
 * update and delete all end by reloading the full device list into the list view, while
 * storageForm opens the edit form. Failures are reported through reportError, logged, and turned
 * into an error view by getErrorView, which picks a separate page for the duplicate-name error
 * code.
 */
package com.galvovex.e5.web.storage.controller;

import com.galvovex.e5.commons.Log;
import com.galvovex.e5.context.E5Exception;
import com.galvovex.e5.sys.StorageDevice;
import com.galvovex.e5.sys.StorageDeviceManager;
import com.galvovex.e5.web.org.FormActionBase;
import com.galvovex.e5.web.org.StringValueUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

public class StorgeDeviceFormAction extends FormActionBase
{

    /** 新增物理存储表单 */
    private String storageForm = "";

    /** 物理存储管理列表 */
    private String storageList = "";

    /**
     * Injected through setStorgeDeviceMgr; the actions use it for create, update, delete,
     * getByName and get.
     */
    private StorageDeviceManager storgeDeviceMgr = null;

    private Log logger = null;

    public void setLogger(Log logger)
    {
        this.logger = logger;
    }

    public void setStorageForm(String storageForm)
    {
        this.storageForm = storageForm;
    }

    public void setStorgeDeviceMgr(StorageDeviceManager storgeDeviceMgr)
    {
        this.storgeDeviceMgr = storgeDeviceMgr;
    }

    public StorgeDeviceFormAction()
    {
        super();
    }

    public StorgeDeviceFormAction(Class commandClass)
    {
        super(commandClass);
    }

    public StorgeDeviceFormAction(Class commandClass, String formName)
    {
        super(commandClass, formName);
    }

    protected ModelAndView handle(HttpServletRequest request,
            HttpServletResponse response, Object command, BindException errors)
            throws Exception
    {
        request.setCharacterEncoding("UTF-8");
        String method = request.getParameter("invoke");
        StorageDevice storageDevice = (StorageDevice) command;

        // deviceType is parsed and set before dispatch, so every branch receives it, including
        // delete and the form view. How a missing or non-numeric value is converted is left to
        // StringValueUtils.getInt.
        int deviceType = StringValueUtils.getInt(request
                .getParameter("deviceType"));
        storageDevice.setDeviceType(deviceType);
        if ("add".equals(method))
        {
            return addStorage(request, response, storageDevice);
        }
        if ("update".equals(method))
        {
            return updateStorage(request, response, storageDevice);
        }
        if ("delStorage".equals(method))
        {
            return delStorage(request, response);
        }
        // A request with no invoke parameter opens the form, the same as invoke=storageForm.
        if (method == null || method.equals("storageForm"))
        {
            String deviceName = request.getParameter("deviceName");
            return storageForm(deviceName);
        }
        // Any other invoke value yields a null ModelAndView.
        return null;
    }

    public ModelAndView storageForm(String deviceName)
    {
        StorageDevice storageDevice = null;
        // A non-empty name means edit, so the device is loaded. A name that is not found gives a
        // new device with only that name filled in, so the form opens prefilled for adding it.
        if (deviceName != null && !deviceName.equals(""))
        {
            try
            {
                storageDevice = this.storgeDeviceMgr.getByName(deviceName);
                if (storageDevice == null)
                {
                    storageDevice = new StorageDevice();
                    storageDevice.setDeviceName(deviceName);
                }
            }
            catch (E5Exception ex)
            {
                this.logger.error("invoke:[addStorage] exception ", ex);
                return getErrorView(ex);
            }
        }
        else
        {
            // With no name, the form gets a blank device with an empty name, for adding.
            storageDevice = new StorageDevice();
            storageDevice.setDeviceName("");
        }

        return new ModelAndView(this.storageForm, "storagedevice",
                storageDevice);
    }

    private ModelAndView addStorage(HttpServletRequest req,
            HttpServletResponse res, StorageDevice storageDevice)
    {
        try
        {
            // The report messages carry the name and the type as arguments, e.g. {"disk1", 2}. On
            // success the list is read again so the new entry shows.
            this.storgeDeviceMgr.create(storageDevice);
            reportInfo(req, "info.sys.storage.add",
                    "info.sys.storage.add.desc", new Object[]{
                            storageDevice.getDeviceName(),
                            new Integer(storageDevice.getDeviceType())});
        }
        catch (Exception e)
        {
            // Any exception from create ends here, whether it is an E5Exception or not. The error
            // is reported before it is logged and mapped by getErrorView.
            reportError(req, "error.sys.storage.add",
                    "error.sys.storage.add.desc", new Object[]{
                            storageDevice.getDeviceName(),
                            new Integer(storageDevice.getDeviceType())});
            this.logger.error("invoke:[addStorage] exception ", e);
            return getErrorView(e);
        }
        // getStorageList queries the manager again; if that fails, the list error view is returned
        // even though the create succeeded.
        return getStorageList();
    }

    private ModelAndView updateStorage(HttpServletRequest req,
            HttpServletResponse res, StorageDevice storageDevice)
    {
        try
        {
            // The stored device is updated from the command, whose deviceType was set in handle.
            this.storgeDeviceMgr.update(storageDevice);
            reportInfo(req, "info.sys.storage.update",
                    "info.sys.storage.update.desc", new Object[]{
                            storageDevice.getDeviceName(),
                            new Integer(storageDevice.getDeviceType())});
        }
        catch (Exception e)
        {
            reportError(req, "error.sys.storage.update",
                    "error.sys.storage.update.desc", new Object[]{
                            storageDevice.getDeviceName(),
                            new Integer(storageDevice.getDeviceType())});
            this.logger.error("invoke:[delUser] exception ", e);
            return getErrorView(e);
        }

        return getStorageList();
    }

    public ModelAndView delStorage(HttpServletRequest req,
            HttpServletResponse res)
    {
        String deviceName = req.getParameter("deviceName");
        // Only a missing parameter is skipped; an empty string is still passed to delete.
        if (deviceName != null)
        {
            try
            {
                this.storgeDeviceMgr.delete(deviceName);
                reportInfo(req, "info.sys.storage.delete",
                        "info.sys.storage.delete.desc",
                        new Object[]{deviceName});
            }
            catch (Exception e)
            {
                reportError(req, "error.sys.storage.delete",
                        "error.sys.storage.delete.desc",
                        new Object[]{deviceName});
                this.logger.error("invoke:[delStorage] exception ", e);
                return getErrorView(e);
            }
        }
        else
        {
            // Without a name nothing is deleted. The case is only logged, and the list view is
            // still returned.
            this.logger
                    .error("invoke:[delStorage] error,the parameter is not correct");
        }

        return getStorageList();
    }

    public void setStorageList(String storageList)
    {
        this.storageList = storageList;
    }

    /**
     * Shared ending for add, update and delete: it reloads all devices and shows them under the
     * model key "storagelist" in the configured list view.
     */
    private ModelAndView getStorageList()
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

    /**
     * Maps a failure to an error page key. Only an E5Exception whose error code equals
     * StorageDeviceManager.SAME_NAME goes to the same-name page. All other exceptions, including
     * runtime ones, go to the generic form error page, and the exception message is passed along
     * either way.
     */
    private ModelAndView getErrorView(Exception e)
    {
        // a storage device with the same name already exists
        if (e instanceof E5Exception
                && ((E5Exception) e).getErrorCode() == StorageDeviceManager.SAME_NAME)
        {
            return getErrorModelView("storage.storageForm.sameName", e
                    .getMessage());
        }
        return getErrorModelView("storage.storageForm", e.getMessage());
    }
}
