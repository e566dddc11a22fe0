/*
 * Builds and parses a demonstration JSON document through BeanMapper, and parses server responses
 * holding a "list" array into FarmProjInfo and FileInfo objects. Both list parsers print a
 * JSONException and return the entries collected before it, so a malformed entry shortens the list
 * instead of failing the call. main chains buildSampleJson into parseSampleJson.
 */
package com.torbetra.util;

import com.torbetra.cloud.data.FarmProjInfo;
import com.torbetra.cloud.data.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * The result holds "map", an array containing only the first map, and "employee", the
	 * FarmProjInfo bean map serialised to a string rather than nested as an object. This is why
	 * parseSampleJson reads "employee" with getString.
	 */
	public static String buildSampleJson() throws JSONException {

		JSONObject jsonObj = new JSONObject();
		Map hashMap = new HashMap();

		hashMap.put("name", "Alexia");
		hashMap.put("sex", "female");
		hashMap.put("age", "23");

		// 创建多条Map对象，并将其加入到链表
		Map hashMap2 = new HashMap();
		hashMap2.put("name", "Edward");
		hashMap2.put("sex", "male");
		hashMap2.put("age", "24");
		List hashMapList = new ArrayList();
		hashMapList.add(hashMap);
		hashMapList.add(hashMap2);

		FarmProjInfo employee = new FarmProjInfo();
		employee.setName("sample");

		employee.setUpdateTime("female");

		employee.setId(24);
		JSONArray jsonArray = new JSONArray();

		// 直接生成JSONArray，解析它时使用getJSONObject
		jsonArray.put(hashMap);

		System.out.println("JSONArray对象数据格式：");
		System.out.println(jsonArray.toString());

		JSONObject jsonObjEmployee = BeanMapper.beanToJson(employee);
		System.out
				.println("\n仅含Employee对象的Json数据格式：");
		System.out.println(jsonObjEmployee.toString());

		jsonObj.put("map", jsonArray);
		jsonObj.put("employee", jsonObjEmployee.toString());

		System.out.println("\n最终构造的JSON数据格式：");
		System.out.println(jsonObj.toString());
		return jsonObj.toString();
	}

	public static void parseSampleJson(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		JSONArray jsonArray = jsonObj.getJSONArray("map");
		System.out.println("\n将Json数据解析为Map：");
		// getInt converts the stored string "23" to the number 23.
		System.out.println("name: " + jsonArray.getJSONObject(0).getString("name")
				+ " sex: " + jsonArray.getJSONObject(0).getString("sex")
				+ " age: " + jsonArray.getJSONObject(0).getInt("age"));

		String jsonObjectStr = jsonObj.getString("employee");
		FarmProjInfo newEmployee = new FarmProjInfo();
		BeanMapper.fillBeanFromJson(newEmployee, jsonObjectStr);

		System.out.println("\n将Json数据解析为Employee对象：");
		System.out
				.println("name: " + newEmployee.getName()
						+ " sex: " + newEmployee.getUpdateTime()
						+ " age: " + newEmployee.getUploaderName());
	}

	public static void main(String[] args) throws JSONException {
		parseSampleJson(buildSampleJson());

	}

	/**
	 * 验证返回数据
	 * 
	 * @param data
	 */
	public static void checkResultCode(String data) {
		if (data != null) {
			try {
				// Reads "resultcode". For 200 it takes the first element of "result", and for 202
				// it reads "reason". Nothing is returned or stored, so only malformed text or a
				// missing key has a visible effect: a printed stack trace.
				JSONObject returnStatusJO = new JSONObject(data);
				int resultcode = returnStatusJO.getInt("resultcode");
				if (resultcode == 200) {
					JSONObject resultinfo = returnStatusJO.getJSONArray("result")
							.getJSONObject(0);

				} else if (resultcode == 202) {
					String errorreason = returnStatusJO.getString("reason");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static List<FarmProjInfo> parseProjects(String jsonData) {
		List<FarmProjInfo> list = new ArrayList<FarmProjInfo>();
		try {
			JSONObject object = new JSONObject(jsonData);
			JSONArray entries = object.getJSONArray("list");
			for (int i = 0; i < entries.length(); i++) {
				// Each entry is cast to a JSONObject, and every field below is required. A missing
				// key throws JSONException, which ends the loop and leaves the list holding the
				// entries parsed so far.
				JSONObject pro = (JSONObject)entries.get(i);

				int id = pro.getInt("项目ID");
				String name = pro.getString("项目名称");
				String updateTime = pro.getString("更新日期");
				String  uploaderName = pro.getString("上传者名称");
				double distance = pro.getDouble("距离");

				FarmProjInfo projInfo = new FarmProjInfo();
				projInfo.setId(id);
				projInfo.setName(name);
				projInfo.setUpdateTime(updateTime);
				projInfo.setUploaderName(uploaderName);
				projInfo.setDistance(distance);
				list.add(projInfo);

			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	public static List<FileInfo> parseFiles(String jsonData) {
		List<FileInfo> list = new ArrayList<FileInfo>();
		try {
			JSONObject object = new JSONObject(jsonData);
			JSONArray entries = object.getJSONArray("list");
			for (int i = 0; i < entries.length(); i++) {
				JSONObject pro = (JSONObject)entries.get(i);

				int id = pro.getInt("文件ID");
				String name = pro.getString("文件名称");
				// The file size is read as an int.
				int length = pro.getInt("文件大小");

				FileInfo fileInfo = new FileInfo();
				fileInfo.setFileId(id);
				fileInfo.setFileName(name);
				fileInfo.setFileLength(length);

				list.add(fileInfo);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}
	
	
}
