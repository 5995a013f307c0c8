/*
 * Builds the model for the system menu page: the session user, a menu list read from a resource
 * bundle, and, for each application, the pages this user may see. handle reads all pages and all
 * applications from the two injected managers. getPages then filters the pages for each
 * application: an admin gets every page, and other users get only pages whose web name isAuth
 * finds in the session's authorised list. handle stores the result of getMenus in the menus field,
 * and getMenus returns that field as it is once it is non-null. addSubMenus fills each menu's
 * items from keys under that menu's prefix. Both setters must run before handle, because it uses
 * both managers.
 */
package com.galvovex.e5.web.sys;

import com.galvovex.e5.app.App;
import com.galvovex.e5.app.AppManager;
import com.galvovex.e5.app.AppWebAddress;
import com.galvovex.e5.app.AppWebAddressManager;
import com.galvovex.e5.commons.StringUtils;
import com.galvovex.e5.web.BaseController;
import com.galvovex.e5.web.SysUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 系统菜单
 */
public class SysMenuController extends BaseController {
	protected AppWebAddressManager appPageManager;
	protected AppManager appManager;
	/**
	 * Shared across requests: set by handle and read back by getMenus, which skips parsing the
	 * bundle while it is non-null.
	 */
	protected List menus;

	public SysMenuController() {
	}

	public void setAppManager(AppManager appManager) {
		this.appManager = appManager;
	}

	public void setAppPageManager(AppWebAddressManager appPageManager) {
		this.appPageManager = appPageManager;
	}

	@Override
	protected void handle(HttpServletRequest request, HttpServletResponse response, Map model) throws Exception {
		SysUser user = this.sessionAuth.getUserInfo(request);
		model.put("user", user);
		menus = getMenus(request);
		model.put("menus", menus);

		// 应用及页面
		AppWebAddress[] pages = appPageManager.get(); // 获取所有页面
		App[] apps = appManager.get(); // 获取所有应用

		if (log.isDebugEnabled()) {
			log.debug("isAdmin:" + user.isAdmin());
			log.debug("AppWebAddress[]:" + pages);
			log.debug("App:" + apps);
			log.debug("menus:" + menus);
		}

		// When either manager returns null, the model keeps only user and menus and gets no
		// appPages entry.
		if (pages == null || apps == null) {
			return;
		}
		List list = new ArrayList();// 授权应用的页面列表.

		// An application is listed only when getPages returns a non-empty list; null and empty are
		// both skipped. Its display name joins name and version with no separator, so name "Doc"
		// and version "2.0" give "Doc2.0".
		for (int i = 0; i < apps.length; i++) {
            List appPageList = getPages(request, pages, apps[i].getAppID());
			if (appPageList != null && appPageList.size() > 0) {
				AppPages appPages = new AppPages();
				appPages.setAppName(apps[i].getName() + apps[i].getVersion());
				appPages.setPages(appPageList);
				list.add(appPages);
			}
		}
		// appPages is left out of the model, rather than set to an empty list, when no application
		// has a visible page.
		if (list.size() > 0) {
			model.put("appPages", list);
		}
	}

	/**
	 * 获取某个应用下面的所有（授权）页面列表
	 * 
	 * @param pages
	 * @param appID
	 */
	protected List getPages(HttpServletRequest request, AppWebAddress[] pages, int appID) throws Exception {
		// Admin branch: every page whose app ID matches is kept, in the order of the pages array.
		if (sessionAuth.isAdmin(request)) { // 管理员则列出该应用的所有页面
			List list = new ArrayList();
			for (int i = 0; i < pages.length; i++) {
				if (pages[i].getAppID() == appID) {
					list.add(pages[i]);
				}
			}
			return list;
		} else { // 非管理员则列出权限范围内的(授权)
			String[] authPages = this.sessionAuth.getAppPages(request, appID);
			// Returns null when the session has no authorised list for this application, which
			// differs from an empty list (a list exists but no page matches). With authPages
			// {"a","b"} and pages named a and c in this app, only a is returned.
			if (authPages == null) {
				return null;
			}
			List list = new ArrayList();
			for (int i = 0; i < pages.length; i++) {
				if (pages[i].getAppID() == appID && isAuth(pages[i].getWebName(), authPages)) {
					list.add(pages[i]);
				}
			}
			return list;
		}
	}

	/**
	 * 判断页面是否授权
	 * 
	 * @param pageName
	 *            页面
	 * @param authPages
	 *            授权页面列表
	 */
	protected boolean isAuth(String pageName, String[] authPages) {
		// Linear, exact, case-sensitive match on the web name; pageName must be non-null because
		// equals is called on it.
		for (int i = 0; i < authPages.length; i++) {
			if (pageName.equals(authPages[i])) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 读取配置文件，获取菜单列表（若存在则直接返回）
	 */
	synchronized protected List getMenus(HttpServletRequest request) {
		if (menus != null) {
			return menus;
		}

		ResourceBundle bundle = getResource(request);
		// The null returns here are not kept as a cache, so a later call reads the bundle again.
		if (bundle == null) {
			return null;
		}

		String mains = getValue(bundle, "sysmenu.sub");
		if (mains == null) {
			return null;
		}

		String[] mainList = StringUtils.split(mains, ",");
		if (mainList == null) {
			return null;
		}

		// 解析MenuList
		List menuList = new ArrayList();
		// For sysmenu.sub = "doc,user", reads sysmenu.doc.main, sysmenu.doc.icon and
		// sysmenu.doc.sub, then the same keys for user; an entry whose main value is blank is
		// dropped.
		for (int i = 0; i < mainList.length; i++) {
			String menuPrefix = "sysmenu." + mainList[i];

			// menu main
			String value = this.getValue(bundle, menuPrefix + ".main");
			if (StringUtils.isBlank(value)) {
				continue;
			}
			Menu menu = new Menu();
			// The menu is added before its fields are set; it is the same object, so later setters
			// still show in the list.
			menuList.add(menu);

			menu.setName(value);
			menu.setIcon(this.getValue(bundle, menuPrefix + ".icon"));// 设置菜单icon

			// menu sub
			value = this.getValue(bundle, menuPrefix + ".sub");
			addSubMenus(menu, bundle, value, menuPrefix);
		}

		return menuList;
	}

	protected void addSubMenus(Menu menu, ResourceBundle bundle, String subMenus, String menuPrefix) {
		// subMenus is null when the .sub key is absent; the method returns without items when
		// split yields null.
		String[] subList = StringUtils.split(subMenus, ",");
		if (subList == null) {
			return;
		}
		// Adds the dot so item keys become, for example, sysmenu.doc.list and
		// sysmenu.doc.list.url.
		menuPrefix = menuPrefix + ".";

		for (int j = 0; j < subList.length; j++) {
			MenuItem item = new MenuItem();
			menu.addItems(item);

			// onlyadmin
			String itemKey = menuPrefix + subList[j];
			String value = getValue(bundle, itemKey + ".onlyadmin");
			// Only the exact strings "1" or "true" turn a flag on; "TRUE" or "yes" leave it false.
			// The same rule applies to disabled and isseparator.
			if ("1".equals(value) || "true".equals(value)) {
				item.setOnlyAdmin(true);
			}

			// disabled
			value = getValue(bundle, itemKey + ".disabled");
			if ("1".equals(value) || "true".equals(value)) {
				item.setDisabled(true);
			}

			// isseparator
			value = getValue(bundle, itemKey + ".isseparator");// 返回是否标记为分隔符显示
			if ("1".equals(value) || "true".equals(value)) {
				item.setSeparator(true);
			}

			// The item name is the value of the bare item key, while url and icon come from keys
			// with the .url and .icon suffixes.
			item.setName(getValue(bundle, itemKey)); // 菜单项名称
			item.setUrl(getValue(bundle, itemKey + ".url"));// 菜单项链接的URL
			item.setIcon(getValue(bundle, itemKey + ".icon")); // 菜单项的icon值
		}
	}
}
