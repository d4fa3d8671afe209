/*
 * Holds one configuration entry: domain and test-domain strings with match flags, a path and a
 * path pattern, per-platform validity flags, and navigation style values. All of them are stored
 * as given, with no checks.
 */
package com.dortefen.jiazheng.bean;

public class HeadlineConfignBean {
	
	private String domain;
	/**
	 * domain是否完全匹配
	 */
	private int domainAllMath;
	private String testDomain;
	/**
	 * testDomain是否完全匹配
	 */
	private int testDomainAllMatch;
	
	private String path;
	
	/**
	 * Kept as a plain String; nothing here compiles or validates the pattern.
	 */
	private String pathregex;
	
	/**
	 * The field name starts with a capital letter, so its setter assigns it without this, the
	 * parameter name differing only in case.
	 */
	private int IosIsValid;
	
	private int AndroidIsValid;
	
	private String navtransstyle;
	
	private String navtransscale;
	
	/**
	 * Both offsets are stored as Strings, not numbers.
	 */
	private String iosnavtransoffset;
	
	private String androidnavtransoffse;

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Despite the is prefix, these accessors return the stored int, so callers compare values
	 * rather than test a boolean.
	 */
	public int isDomainAllMath() {
		return domainAllMath;
	}

	public void setDomainAllMath(int domainAllMath) {
		this.domainAllMath = domainAllMath;
	}

	public String getTestDomain() {
		return testDomain;
	}

	public void setTestDomain(String testDomain) {
		this.testDomain = testDomain;
	}

	public int isTestDomainAllMatch() {
		return testDomainAllMatch;
	}

	public void setTestDomainAllMatch(int testDomainAllMatch) {
		this.testDomainAllMatch = testDomainAllMatch;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPathregex() {
		return pathregex;
	}

	public void setPathregex(String pathregex) {
		this.pathregex = pathregex;
	}

	public int isIosIsValid() {
		return IosIsValid;
	}

	public void setIosIsValid(int iosIsValid) {
		IosIsValid = iosIsValid;
	}

	public int isAndroidIsValid() {
		return AndroidIsValid;
	}

	public void setAndroidIsValid(int androidIsValid) {
		AndroidIsValid = androidIsValid;
	}

	public String getNavtransstyle() {
		return navtransstyle;
	}

	public void setNavtransstyle(String navtransstyle) {
		this.navtransstyle = navtransstyle;
	}

	public String getNavtransscale() {
		return navtransscale;
	}

	public void setNavtransscale(String navtransscale) {
		this.navtransscale = navtransscale;
	}

	public String getIosnavtransoffset() {
		return iosnavtransoffset;
	}

	public void setIosnavtransoffset(String iosnavtransoffset) {
		this.iosnavtransoffset = iosnavtransoffset;
	}

	public String getAndroidnavtransoffse() {
		return androidnavtransoffse;
	}

	public void setAndroidnavtransoffse(String androidnavtransoffse) {
		this.androidnavtransoffse = androidnavtransoffse;
	}
	
}
