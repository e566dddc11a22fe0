/*
 * Collects request settings through a chained builder and turns them into one JSON string. A
 * caller starts with build(), then chains add, addFile, addNoFLyFile and the setters, and then
 * reads the parts back through the getters or calls toJson. Only paging, sorting, order, token and
 * params reach the JSON. Files and images are returned only by their getters.
 */
package com.calmevel.android.swellpro.http.modle.entity;

import com.calmevel.android.swellpro.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class RequestParam implements Serializable {

    private static final long serialVersionUID = 2885612655477646866L;

    public static final int ORDER_BY_DEFAULT = 0;
    public static final int ORDER_BY_ASC = 1;
    public static final int ORDER_BY_DESC = 2;

    /**
     * Created lazily by add, so it stays null until add or setParams is called; an add with a null
     * key or value still creates the empty map.
     */
    private Map<String, Object> params;
    private Integer pageIndex;
    private Integer pageSize;
    private String sortBy;
    /**
     * A primitive, so it starts at 0, which equals ORDER_BY_DEFAULT.
     */
    private int orderBy;
    private String usertoken;
    private Map<String, File> files;
    private List<String> images;

    private RequestParam() {

    }

    public static RequestParam build() {
        return new RequestParam();
    }

    public RequestParam add(String key, Object value) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Uses the path as the map key and wraps it in a File without checking that it exists; adding
     * the same path twice keeps one entry.
     */
    public RequestParam addFile(String key) {
        if (files == null) {
            files = new HashMap<String, File>();
        }
        if (key != null) {
            File file = new File(key);
            files.put(key, file);
        }
        return this;
    }

    /**
     * Unlike addFile, keeps plain path strings in a list, so a repeated path is stored twice.
     */
    public RequestParam addNoFLyFile(String key) {
        if (images == null) {
            images = new ArrayList<String>();
        }
        if (key != null) {
            images.add(key);
        }
        return this;
    }

    public Map<String, File> getFiles() {
        return files;
    }

    public List<String> getImages() {
        return images;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getSortBy() {
        return sortBy;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public RequestParam setOrderBy(int orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public RequestParam setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public RequestParam setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public RequestParam setSortBy(String sortBy) {
        this.sortBy = sortBy;
        return this;
    }

    public RequestParam setUsertoken(String usertoken) {
        this.usertoken = usertoken;
        return this;
    }

    /**
     * Builds the body key by key: for example pageIndex 1, pageSize 20, ORDER_BY_DESC and
     * add("id", 5) give startNo 1, offset 20, order DESC and id 5. Unset fields are omitted, and a
     * JSONException from any put returns null instead of a string.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            if (pageIndex != null) {
                json.put("startNo", pageIndex);
            }
            if (pageSize != null) {
                json.put("offset", pageSize);
            }
            if (StringUtils.isNotBlank(sortBy)) {
                json.put("sort", sortBy);
            }
            // Any orderBy other than ORDER_BY_ASC or ORDER_BY_DESC, including the default 0,
            // writes no order key.
            if (orderBy == ORDER_BY_ASC) {
                json.put("order", "ASC");
            } else if (orderBy == ORDER_BY_DESC) {
                json.put("order", "DESC");
            }
            if (StringUtils.isNotBlank(usertoken)) {
                json.put("token", usertoken);
            }
            // Params are written last, so a param named startNo, offset, sort, order or token
            // replaces the value set above.
            if (params != null) {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
