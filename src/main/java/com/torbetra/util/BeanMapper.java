/*
 * Converts between JSON text, org.json JSONObject, Map and plain objects by reflecting over the
 * object's own declared setX/getX methods. A property name is the method name after "set" or "get"
 * with its first letter lowercased, so setUserName pairs with the map key "userName".
 * fillBeanFromJson parses text into a string map with jsonToMap and passes it to fillBeanFromMap,
 * while beanToJson wraps the result of beanToMap. getDeclaredMethods skips inherited methods, so
 * setters and getters from superclasses are never used.
 */
package com.torbetra.util;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json、Bean、Map之间的转换
 * 
 * 支持以下几种类型之间的转换：
 * <li>Json字符串 -> Map对象</li>
 * <li>Json字符串 -> Bean对象</li>
 * <li>Bean对象 -> Json对象</li>
 * <li>Map对象 -> Bean对象</li>
 * <li>Bean对象 -> Map对象</li>
 * 
 */
public class BeanMapper {
	/**
	 * 将Map对象填充Bean实例，该实例类中的Map对象名应与Map映射实例的name一一对应，以实现自动填充
	 */
	public static Object fillBeanFromMap(Object bean, Map map) {
		// Each setter receives map.get(name), so a missing key passes null. Any failure, such as a
		// wrong argument type, null for a primitive parameter or a wrong parameter count, is
		// swallowed and the remaining setters still run.
		Method[] methods = bean.getClass().getDeclaredMethods();
		for (Method method : methods) {
			try {
				if (method.getName().startsWith("set")) {
					// 取set后面的主干部分，并将主干部分的首字母小写
					String temp = method.getName();
					// The name starts with "set", so indexOf returns 0 and this drops the first
					// three letters.
					temp = temp.substring(temp.indexOf("set") + 3);
					temp = temp.toLowerCase().charAt(0)
							+ temp.substring(1);

					// 调用此类的setter方法，将Map中的值填充进去
					method.invoke(bean, map.get(temp));
				}
			} catch (Exception e) {

			}
		}

		return bean;
	}

	/**
	 * 将Bean实例抽象为Map对象，其中的键值对为Bean中的成员名和相应的值。这样的映射可用来生成Json对象
	 */
	public static Map beanToMap(Object bean) {
		Map map = new HashMap();
		Method[] methods = bean.getClass().getDeclaredMethods();

		for (Method method : methods) {
			try {
				if (method.getName().startsWith("get")) {
					String temp = method.getName();
					temp = temp.substring(temp.indexOf("get") + 3);
					temp = temp.toLowerCase().charAt(0)
							+ temp.substring(1);
					// Getters are invoked with no arguments, so one that takes parameters throws
					// and is printed and skipped. A null result becomes "", and every value is
					// stored as its toString, so an int 24 ends up as "24".
					Object tempObj = method.invoke(bean);
					// 如果值为null，则映射为空串
					tempObj = (tempObj == null ? "" : tempObj);
					map.put(temp, tempObj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 从json中提取name,value数据
	 */
	public static Map jsonToMap(String jsonStr) throws JSONException {
		 
		JSONObject jsonObject = new JSONObject(jsonStr);
		Map map = new HashMap();
		Iterator<String> iterator = jsonObject.keys();
		while(iterator.hasNext()){
		    String key = iterator.next();
		    // Only top-level keys are copied, each read through getString; nested objects are not
		    // walked.
		    map.put(key, jsonObject.getString(key));
		}
		return map;
	}

	/**
	 * 将Json对象填充Bean实例，其中Json中的属性名必须与Bean实例化对象中名字完全一致
	 */
	public static void fillBeanFromJson(Object bean, String jsonTxt)
			throws JSONException {
		JSONObject jsonObj = new JSONObject(jsonTxt);
		// The parsed object is serialised and parsed again inside jsonToMap, which yields the same
		// string map.
		Map jsonMap = jsonToMap(jsonObj.toString());
		fillBeanFromMap(bean, jsonMap);
	}

	/**
	 * 将Bean实例抽象为一个Json对象
	 */
	public static JSONObject beanToJson(Object bean) {
		JSONObject jsonObj = new JSONObject(beanToMap(bean));
		return jsonObj;
	}
}
