/*
 * One process-wide holder for the parsed fields of the logged-in user, separate from the
 * same-named class in core.data, which stores the raw answer. Values are set one at a time and
 * read through the package-private fields, since the class has no getters.
 */
package com.belsario.core.session;

/** 当前登录用户的资料，由 LoginXmlParser.parseLogin 填写 */
public class UserSession {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares
	 * these fields.
	 */
	private static final UserSession INSTANCE = new UserSession();

	String account;
	String name;
	String role;
	String college;
	String majorName;
	String majorCode;
	String className;
	String grade;
	String appName;
	String shareAddress;
	String department;

	public static UserSession getInstance() { return INSTANCE; }
	/**
	 * Each setter stores what it is given, null included, without checks.
	 */
	public void setAccount(String account) { this.account = account; }
	public void setName(String name) { this.name = name; }
	public void setRole(String role) { this.role = role; }
	public void setCollege(String college) { this.college = college; }
	public void setMajorName(String majorName) { this.majorName = majorName; }
	public void setMajorCode(String majorCode) { this.majorCode = majorCode; }
	public void setClassName(String className) { this.className = className; }
	public void setGrade(String grade) { this.grade = grade; }
	public void setAppName(String appName) { this.appName = appName; }
	public void setShareAddress(String shareAddress) { this.shareAddress = shareAddress; }
	public void setDepartment(String department) { this.department = department; }
}
