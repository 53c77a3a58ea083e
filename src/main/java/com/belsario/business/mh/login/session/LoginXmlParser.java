/*
 * Turns login and error XML into app state with dom4j: parseLogin stores the app token statically
 * and copies each mh element's fields into the UserSession singleton, while the error helpers read
 * a root-level code and message; every parse uses newSafeReader.
 */
package com.belsario.business.mh.login.session;

import com.belsario.core.session.UserSession;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class LoginXmlParser {
	/**
	 * This field is static and shared by all callers; it stays null until parseLogin sees an mh
	 * element.
	 */
	private static String appToken = null;

	/**
	 * 获取appToken
	 * 
	 * @return
	 */
	public static String getAppToken() {
		return appToken;
	}

	/**
	 * 创建不解析外部实体的SAXReader
	 * 
	 * @return
	 */
	private static SAXReader newSafeReader() {
		SAXReader saxReader = new SAXReader();
		try {
			// External general and parameter entities are switched off so a document cannot pull
			// in outside content; a parser that rejects either feature keeps its defaults.
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时保持默认设置
		}
		return saxReader;
	}

	/**
	 * 解析登录XML
	 * 
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	public static Object parseLogin(String xml) throws DocumentException {
		SAXReader saxReader = newSafeReader();
		InputStream stream = new ByteArrayInputStream(xml.getBytes());

		Document document = saxReader.read(stream);
		// 读取根节点
		Element root = document.getRootElement();

		// This plain Object is returned unchanged when the root has no mh child; otherwise it is
		// replaced by the UserSession instance.
		Object o = new Object();

		// 遍历读取app_token信息
		for (Iterator<Element> itNode = root.elementIterator("mh"); itNode
				.hasNext();) {
			// 读取每个子节点
			Element e = itNode.next();

			// When there are several mh elements, the last one's token wins, and a missing
			// app_token child gives null.
			appToken = e.elementText("app_token");
		}

		// 遍历读取信息，存入会话
		for (Iterator<Element> itNode = root.elementIterator("mh"); itNode
				.hasNext();) {
			// 读取每个子节点
			Element e = itNode.next();

			// 读取用户账号、姓名
			String usercard = e.elementText("yhm");
			UserSession.getInstance().setAccount(usercard);
			// xm and the later fields other than share_address are required, because elementText
			// returns null for a missing child and toString then throws NullPointerException.
			String username = e.elementText("xm").toString();
			UserSession.getInstance().setName(username);

			// 用户角色、学院、专业、班级、年级信息等
			UserSession.getInstance().setRole(e.elementText("role").toString());
			UserSession.getInstance().setCollege(e.elementText("xy").toString());
			UserSession.getInstance().setMajorName(e.elementText("zymc").toString());
			UserSession.getInstance().setMajorCode(e.elementText("zydm").toString());
			UserSession.getInstance().setClassName(e.elementText("bj").toString());
			UserSession.getInstance().setGrade(e.elementText("nj").toString());

			UserSession.getInstance().setAppName(e.elementText("appname").toString());

			// share_address is optional, so an earlier session value survives when it is absent.
			if (e.selectSingleNode("share_address") != null) {
				UserSession.getInstance().setShareAddress(
						e.elementText("share_address").toString());
			}

			String userdepartment = e.elementText("bm").toString();
			UserSession.getInstance().setDepartment(userdepartment);

			o = UserSession.getInstance();
		}

		return o;
	}
	
	/**
	 * 解析并判断是否存在返回错误情况，已处理404错误，返回true表示存在
	 * 
	 * @param xml 
	 * @return
	 * @throws DocumentException
	 */
	public static boolean isResultNotFound(String xml) throws DocumentException {
		Document document = newSafeReader().read(new StringReader(xml)); 
		Element root = document.getRootElement();
	
		String codeStr = null;
		//判断是否存在错误提示信息，若存在，则进入404处理
		if (root.selectSingleNode("//ResultInfo") != null && root.selectSingleNode("//code") != null) {
			// The // paths match anywhere in the document, but code is read only as a direct child
			// of root: <ResultInfo><code>404</code></ResultInfo> gives true, while a deeper code
			// gives null and false.
			codeStr = root.elementText("code");
			if (codeStr != null && !codeStr.equals("")) {
				//解析404错误
				if (codeStr.contains("404")) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 解析并获取错误信息
	 * 
	 * @param xml
	 * @return
	 * @throws DocumentException
	 */
	public static String getErrorMessage(String xml) throws DocumentException {
		String msg = null;
		
		// Null is returned unless the code contains 404, and the string is then parsed a second
		// time.
		if (!isResultNotFound(xml)) {
			return msg;
		}
		
		Document document = newSafeReader().read(new StringReader(xml)); 
		Element root = document.getRootElement();
		
		//读取错误消息
		msg = root.elementText("message");		
		
		return msg;
	}
}
