package com.galvovex.e5.context;

import com.galvovex.e5.commons.Log;

import java.util.Locale;
import java.util.Map;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Static access to the root application context. It is declared as the first bean of the root
 * context, so it is set before any other bean or controller asks for a bean.
 */
public class Context implements ApplicationContextAware {
	private static ApplicationContext context;

	private static Locale locale = Locale.getDefault();

	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * The system locale, e.g. "zh_CN".
	 */
	public void setLocale(String name) {
		String[] parts = name.split("_");
		locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public static Object getBean(String name) {
		return context.getBean(name);
	}

	/**
	 * The one bean of that type. Where several match, the bean named after the type's simple name
	 * wins, otherwise the first declared.
	 */
	public static <T> T getBean(Class<T> type) {
		Map<String, T> beans = context.getBeansOfType(type);
		if (beans.isEmpty()) {
			return null;
		}
		T bean = beans.get(type.getSimpleName());
		if (bean != null) {
			return bean;
		}
		return beans.values().iterator().next();
	}

	public static Log getLog(String category) {
		return new Log(category);
	}

	public static Locale getLocale() {
		return locale;
	}
}
