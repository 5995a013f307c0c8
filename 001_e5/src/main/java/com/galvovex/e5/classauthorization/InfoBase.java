package com.galvovex.e5.classauthorization;

/**
 * 配置文件相关信息：
 * 在授权配置文件中对各个具体项的配置有相应的属性，这些属性的操作对应于该类（如valid、clazz）。
 * <p>
 * 该类定义了权限配置信息所包含的一些通用属性信息的访问方法。在代码实现中通过该类的对象可以方便访问到不同的配置信息
 *
 * </p>
 * @see ConfigParser
 * @see AuthorizationConfig
 */
  public final class InfoBase {
 	/**
 	 * Digester fills both fields from the element's valid and clazz attributes. A field stays null
 	 * when its attribute is absent.
 	 */
 	private String valid;
	private String clazz;
	/**
	 * @param valid The valid to set.
	 */
	public void setValid(String valid) {
		this.valid = valid;
	}
	/**
	 * @return Returns the valid.
	 */
	public String getValid() {
		return valid;
	}
	/**
	 * @param clazz The clazz to set.
	 */
	public void setClazz(String clazz) {
		this.clazz = clazz;
	}
	/**
	 * @return Returns the clazz.
	 */
	public String getClazz() {
		return clazz;
	}
}
