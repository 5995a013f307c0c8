/*
 * Form bean for a category type that unpacks two integer bitmasks into boolean checkbox flags for
 * the web form. setFormValue first copies every matching bean property from a model CatType, then
 * decodes the low 7 bits of getProperty() into the ps* flags and the low 5 bits of
 * getProperty_sub() into the ss* flags. setModelValue copies this form's bean properties back onto
 * a model object.
 */
package com.galvovex.e5.web.cat;

import com.galvovex.e5.cat.CatType;

import org.apache.commons.beanutils.BeanUtils;

public class CatTypeForm extends CatType {
	private static final long serialVersionUID = 1L;

	/* 分类的属性 */
	private boolean psLinkTable;
    private boolean psPublishState;
    private boolean psCatLevel;
    private boolean psCatExt;
    private boolean psRefCat;
    private boolean psCorrCat;
    private boolean psSameGroup;
    /* 分类子属性 */
    private boolean ssCatCode;
    private boolean ssRefTable;
    private boolean ssCorrCat;
    private boolean ssCatLevel;
    private boolean ssPublished;

    public boolean getPsLinkTable() {
		return psLinkTable;
	}

	public void setPsLinkTable(boolean aPsLinkTable) {
		this.psLinkTable = aPsLinkTable;
	}

	public boolean getPsPublishState() {
		return psPublishState;
	}

	public void setPsPublishState(boolean aPsPublishState) {
		this.psPublishState = aPsPublishState;
	}

	public boolean getPsCatLevel() {
		return psCatLevel;
	}

	public void setPsCatLevel(boolean aPsCatLevel) {
		this.psCatLevel = aPsCatLevel;
	}

	public boolean getPsCatExt() {
		return psCatExt;
	}

	public void setPsCatExt(boolean aPsCatExt) {
		this.psCatExt = aPsCatExt;
	}

	public boolean getPsRefCat() {
		return psRefCat;
	}

	public void setPsRefCat(boolean aPsRefCat) {
		this.psRefCat = aPsRefCat;
	}

	public boolean getPsCorrCat() {
		return psCorrCat;
	}

	public void setPsCorrCat(boolean aPsCorrCat) {
		this.psCorrCat = aPsCorrCat;
	}

	public boolean getPsSameGroup() {
		return psSameGroup;
	}

	public void setPsSameGroup(boolean aPsSameGroup) {
		this.psSameGroup = aPsSameGroup;
	}

	public boolean getSsCatCode() {
		return ssCatCode;
	}

	public void setSsCatCode(boolean aSsCatCode) {
		this.ssCatCode = aSsCatCode;
	}

	public boolean getSsRefTable() {
		return ssRefTable;
	}

	public void setSsRefTable(boolean aSsRefTable) {
		this.ssRefTable = aSsRefTable;
	}

	public boolean getSsCorrCat() {
		return ssCorrCat;
	}

	public void setSsCorrCat(boolean aSsCorrCat) {
		this.ssCorrCat = aSsCorrCat;
	}

	public boolean getSsCatLevel() {
		return ssCatLevel;
	}

	public void setSsCatLevel(boolean aSsCatLevel) {
		this.ssCatLevel = aSsCatLevel;
	}

	public boolean getSsPublished() {
		return ssPublished;
	}

	public void setSsPublished(boolean aSsPublished) {
		this.ssPublished = aSsPublished;
	}

	/**
	 * Exceptions from the property copy are swallowed, so if the copy fails, decoding still runs
	 * on whatever getProperty() and getProperty_sub() already hold.
	 */
	public void setFormValue(CatType catType){
         try {
			BeanUtils.copyProperties(this, catType);
		} catch (Exception e) {
		}
        // 属性位从低位开始逐位对应到各标志
        String temp = Integer.toBinaryString(getProperty());
        int n = temp.length() - 1;
        for(int i = 7 - 1; i >= 0; i--) {
        	// Digits missing above the string's length count as 0, so all 7 flags are written on
        	// every call and no stale value survives.
        	String v = "0";
        	if(n >= 0)
        		v = String.valueOf(temp.charAt(n));
        	boolean s = "1".equals(v)?true:false;
        	switch(i) {
        	case 0:setPsLinkTable(s);break;
        	case 1:setPsPublishState(s);break;
        	case 2:setPsCatLevel(s);break;
        	case 3:setPsCatExt(s);break;
        	case 4:setPsRefCat(s);break;
        	case 5:setPsCorrCat(s);break;
        	case 6:setPsSameGroup(s);break;
        	}
        	n--;
        }
        // Here bit 0 maps to ssPublished and bit 4 to ssCatCode. Example: property_sub 3 gives
        // "11", so ssPublished and ssCatLevel are true and ssCorrCat, ssRefTable and ssCatCode are
        // false.
        temp = Integer.toBinaryString(getProperty_sub());
        n = temp.length() - 1;
        for(int i = 5 - 1; i >= 0; i--) {
        	String v = "0";
        	if(n >= 0)
        		v = String.valueOf(temp.charAt(n));
        	boolean s = "1".equals(v)?true:false;
        	switch(i) {
        	case 0:setSsCatCode(s);break;
        	case 1:setSsRefTable(s);break;
        	case 2:setSsCorrCat(s);break;
        	case 3:setSsCatLevel(s);break;
        	case 4:setSsPublished(s);break;
        	}
        	n--;
        }
      }

      /**
       * This is only a BeanUtils copy with exceptions swallowed; the ps/ss flags are not folded
       * back into property or property_sub here.
       */
      public void setModelValue(CatType catType){
    	  try {
			BeanUtils.copyProperties(catType, this);
		} catch (Exception e) {
		}
      }
}
