/*
 * Loads the book category tree from the server and keeps it in CacheResource.baseClasses for
 * static lookups. getBookClasses builds the request JSON and starts a BookclassRemoteHandle, and
 * parserJson2Obj turns a reply into a BookClassListResponseModel of top-level classes with their
 * children. On a successful reply, process Base64-decodes every category name, puts a "全部" entry
 * carrying the parent's cid at the front of each child list, stores the list in the shared cache
 * and passes it to logicService. Failures go to dealError. The static helpers map names or ids to
 * top-level categories from that cache and return fallback values while it is null or empty.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.CacheResource;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.request.BookClassListRequestModel;
import com.jalvaza.booksbox.model.response.BaseClass;
import com.jalvaza.booksbox.model.response.BookClassListResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.ParentClass;
import com.jalvaza.booksbox.model.response.ResourceResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.BookclassRemoteHandle;
import com.jalvaza.booksbox.utils.Base64;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookclassProvider extends DefaultDataProvider {

    public BookclassProvider(Context context, ILogicService ils) {
        super(context, ils);
    }

    @Override
    public void process(Object obj) {

        // Anything that is not a DefaultResponseModel, including null, is dropped here without any
        // call to logicService.
        if (obj != null && obj instanceof DefaultResponseModel) {
            DefaultResponseModel bookclassResponseModel = (DefaultResponseModel) obj;
            // Success is decided by HttpUtil.isReturnSuccess. A failed reply goes to dealError
            // whatever the task id is.
            boolean isSuccess = HttpUtil.isReturnSuccess(bookclassResponseModel);
            if (isSuccess) {
                // The success branch is chosen by the current task id. Ids 3004 and 3019 both
                // decode and cache the catalog, and any other id produces no callback for a
                // successful reply.
                switch (logicService.getTaskId()) {

                    case 3004:
                        dealSuccess(bookclassResponseModel);

                        break;
                    case 3019:
                        dealCacheClazz(bookclassResponseModel);
                        break;
                }

            } else {
                dealError(bookclassResponseModel);
            }
        }

    }

    /**
     * Does the same decoding and caching as dealSuccess. The only difference is that
     * logicService.process is called outside the null check.
     */
    private void dealCacheClazz(DefaultResponseModel response) {
        // The cast relies on the response having been built by parserJson2Obj as a
        // BookClassListResponseModel.
        BookClassListResponseModel bookClassListResponseModel = (BookClassListResponseModel) response;
        if (null != bookClassListResponseModel) {
            List<BaseClass> baseList = bookClassListResponseModel.getCatalog();

            for (BaseClass baseClass : baseList) {
                // Names are decoded in place on the parsed objects, and those same objects then
                // become the cached list.
                baseClass.cname = Base64.decode(baseClass.cname);
                List<ParentClass> childrens = baseClass.getChildren();
                if ((null != childrens) && (childrens.size() > 0)) {
                    for (ParentClass child : childrens) {
                        child.cname = Base64.decode(child.cname);
                    }
                }
                // Index 0 of each child list becomes a "全部" entry with the parent's own cid, so a
                // search of the children by that cid also resolves to the parent. For example, a
                // parent "A" with children [B, C] ends up as [全部/A, B, C].
                childrens.add(0, new ParentClass(baseClass.cid, "全部"));
            }
            // The cache is replaced here and in dealSuccess; the static lookups below read it.
            CacheResource.baseClasses = baseList;
        }
        // The cache is handed to logicService even when nothing new was stored, so the caller gets
        // whatever list the cache holds at this point.
        logicService.process(CacheResource.baseClasses);
    }

    /**
     * Handles task 3004. It decodes the names, prepends the "全部" child to each top-level class,
     * and replaces the shared cache before passing it to logicService.
     */
    public void dealSuccess(DefaultResponseModel response) {

        BookClassListResponseModel bookClassListResponseModel = (BookClassListResponseModel) response;
        if (null != bookClassListResponseModel) {
            List<BaseClass> baseList = bookClassListResponseModel.getCatalog();

            for (BaseClass baseClass : baseList) {
                baseClass.cname = Base64.decode(baseClass.cname);
                List<ParentClass> childrens = baseClass.getChildren();
                if ((null != childrens) && (childrens.size() > 0)) {
                    for (ParentClass child : childrens) {
                        child.cname = Base64.decode(child.cname);

                    }
                }
                childrens.add(0, new ParentClass(baseClass.cid, "全部"));
            }
            CacheResource.baseClasses = baseList;
            logicService.process(CacheResource.baseClasses);
        }

    }

    /**
     * Error replies carry a Base64-encoded err_msg. It is decoded in place, and the same response
     * object is forwarded, so the caller receives readable text.
     */
    public void dealError(DefaultResponseModel _response) {
        _response.err_msg = Base64.decode(_response.err_msg);
        logicService.process(_response);
    }

    public Resource model2Resource(ResourceResponseModel resourceResponseModel) {
        return null;
    }

    /**
     * Delegates straight to DBOperator.insertResources, with no filtering or conversion here.
     */
    public void insert2Resource(ArrayList<Resource> resourceList) {
        DBOperator.getInstance(context).insertResources(resourceList);

    }

    /**
     * 根据名字获取接口需要的catagoeryId对应关系
     *
     * @param catagoeryName
     * @return
     */
    public static String getCatagoeryIdByName(String catagoeryName) {

        // Only top-level classes are compared, by decoded name; children are not searched. A null,
        // empty or unmatched name, or an empty cache, yields "11001". For example, if the cache
        // holds a class whose cname equals the argument, that class's cid is returned.
        if ((catagoeryName != null) && !"".equals(catagoeryName)) {

            List<BaseClass> baseClasses = CacheResource.baseClasses;
            if ((baseClasses != null) && (baseClasses.size() > 0)) {

                for (BaseClass baseClass : baseClasses) {
                    if (catagoeryName.equals(baseClass.cname)) {
                        return baseClass.cid;
                    }

                }
            }
        }
        return "11001";

    }

    /**
     * 对应资源根据名字获取Id或名字获取基础分类（一级分类） 或者根据id或名字获取基础分类（一级分类
     *
     * @param value
     * @param type
     * @return
     */
    public static HashMap<String, String> getBaseCatagoeryByResource(
            String value, String type) {
        // The map holds at most one entry, the top-level cid mapped to its cname. It stays empty
        // on a miss, for a null or empty value, or while the cache is empty.
        HashMap<String, String> baseCatagoery = new HashMap<String, String>();

        if ((value != null) && !"".equals(value)) {
            List<BaseClass> baseClasses = CacheResource.baseClasses;
            if ((baseClasses != null) && (baseClasses.size() > 0)) {

                // Classes are scanned in cache order, and each class is tested before its
                // children, so the first match in that order wins. type must be exactly
                // "catagoeryId" or "catagoeryName"; any other type matches nothing and the map
                // comes back empty.
                for (BaseClass baseClass : baseClasses) {
                    if ("catagoeryId".equals(type)) {
                        if (value.equals(baseClass.cid)) {
                            baseCatagoery.put(baseClass.cid, baseClass.cname);
                            return baseCatagoery;
                        }
                    } else if ("catagoeryName"
                            .equals(type)) {
                        if (value.equals(baseClass.cname)) {
                            baseCatagoery.put(baseClass.cid, baseClass.cname);
                            return baseCatagoery;
                        }
                    }
                    List<ParentClass> secendClasses = baseClass.getChildren();
                    if ((secendClasses != null) && (secendClasses.size() > 0)) {

                        for (ParentClass secendClass : secendClasses) {
                            if ("catagoeryId"
                                    .equals(type)) {
                                if (value.equals(secendClass.cid)) {
                                    // A child match still reports its top-level parent, so a
                                    // second-level id resolves to its first-level category.
                                    baseCatagoery.put(baseClass.cid,
                                            baseClass.cname);
                                    return baseCatagoery;
                                }
                            } else if ("catagoeryName"
                                    .equals(type)) {
                                if (value.equals(secendClass.cname)) {
                                    baseCatagoery.put(baseClass.cid,
                                            baseClass.cname);
                                    return baseCatagoery;
                                }
                            }

                        }
                    }

                }
            }
        }
        return baseCatagoery;

    }

    /**
     * 对应资源根据名字获取Id或名字获取基础分类（一级分类） 或者根据id或名字获取基础分类（一级分类
     *
     * @param value
     * @param type
     * @return
     */
    public static String getBaseCatagoeryIdByResource(String value, String type) {

        // Uses the same search order as getBaseCatagoeryByResource but returns only the top-level
        // cid. It returns "0000" for a miss, a null or empty value, an unknown type or an empty
        // cache. For example, type "catagoeryName" with a child's decoded name returns that
        // child's parent cid.
        if ((value != null) && !"".equals(value)) {
            List<BaseClass> baseClasses = CacheResource.baseClasses;
            if ((baseClasses != null) && (baseClasses.size() > 0)) {

                for (BaseClass baseClass : baseClasses) {
                    if ("catagoeryId".equals(type)) {
                        if (value.equals(baseClass.cid)) {
                            return baseClass.cid;
                        }
                    } else if ("catagoeryName"
                            .equals(type)) {
                        if (value.equals(baseClass.cname)) {
                            return baseClass.cid;
                        }
                    }
                    List<ParentClass> secendClasses = baseClass.getChildren();
                    if ((secendClasses != null) && (secendClasses.size() > 0)) {

                        for (ParentClass secendClass : secendClasses) {
                            if ("catagoeryId"
                                    .equals(type)) {
                                if (value.equals(secendClass.cid)) {
                                    return baseClass.cid;
                                }
                            } else if ("catagoeryName"
                                    .equals(type)) {
                                if (value.equals(secendClass.cname)) {
                                    return baseClass.cid;
                                }
                            }

                        }
                    }

                }
            }
        }
        return "0000";

    }

    /**
     * 对应资源根据名字获取Id或名字获取基础分类（一级分类） 或者根据id或名字获取基础分类（一级分类
     *
     * @param value
     * @param type
     * @return
     */
    public static String getBaseCatagoeryNameByResource(String value, String type) {

        // Uses the same search again but returns the decoded top-level cname, or "0000" on any
        // miss.
        if ((value != null) && !"".equals(value)) {
            List<BaseClass> baseClasses = CacheResource.baseClasses;
            if ((baseClasses != null) && (baseClasses.size() > 0)) {

                for (BaseClass baseClass : baseClasses) {
                    if ("catagoeryId".equals(type)) {
                        if (value.equals(baseClass.cid)) {
                            return baseClass.cname;
                        }
                    } else if ("catagoeryName"
                            .equals(type)) {
                        if (value.equals(baseClass.cname)) {
                            return baseClass.cname;
                        }
                    }
                    List<ParentClass> secendClasses = baseClass.getChildren();
                    if ((secendClasses != null) && (secendClasses.size() > 0)) {

                        for (ParentClass secendClass : secendClasses) {
                            if ("catagoeryId"
                                    .equals(type)) {
                                if (value.equals(secendClass.cid)) {
                                    return baseClass.cname;
                                }
                            } else if ("catagoeryName"
                                    .equals(type)) {
                                if (value.equals(secendClass.cname)) {
                                    return baseClass.cname;
                                }
                            }

                        }
                    }

                }
            }
        }
        return "0000";

    }

    /**
     * 封装Json请求分类列表
     *
     * @throws JSONException
     */
    public void getBookClasses() throws JSONException {

        // The request model supplies version, request name, platform and session id, and only
        // those four go into the body. The version key here is spelled "appver".
        BookClassListRequestModel requestModel = new BookClassListRequestModel();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appver", requestModel.getApp_ver());
        jsonObject.put("name", requestModel.getRequestName());
        jsonObject.put("platform", requestModel.getPlatform());
        jsonObject.put("sessionid", requestModel.getSessionid());

        // The handle receives this provider, the model and the serialized JSON, and start()
        // launches it. No reply is returned from this method.
        BookclassRemoteHandle bookclassRemoteHandle = new BookclassRemoteHandle(
                this, requestModel, jsonObject.toString());
        bookclassRemoteHandle.start();

    }

    @Override
    public Object parserJson2Obj(String jsonString) throws JSONException {

        // getString and getJSONArray throw JSONException when a key is missing. A reply lacking
        // "catalog", or a class lacking "children", therefore fails the whole parse.
        JSONObject jsonObj = new JSONObject(jsonString);
        String requestName = jsonObj.getString("name");
        String status = jsonObj.getString("status");
        String err_msg = jsonObj.getString("err_msg");
        String sessionid = jsonObj.getString("sessionid");
        JSONArray baseBclassArray = jsonObj.getJSONArray("catalog");
        List<BaseClass> catalog = new ArrayList<BaseClass>();
        JSONObject jsonObjClass;
        // Names stay Base64-encoded at this stage; decoding happens later in dealSuccess or
        // dealCacheClazz.
        for (int I = 0; I < baseBclassArray.length(); I++) {
            jsonObjClass = baseBclassArray.getJSONObject(I);
            String cid = jsonObjClass.getString("cid");
            String cname = jsonObjClass.getString("cname");
            JSONArray secondClassArray = jsonObjClass.getJSONArray("children");
            List<ParentClass> children = new ArrayList<ParentClass>();
            BaseClass baseClass;
            JSONObject jsonObjParentClass;
            for (int J = 0; J < secondClassArray.length(); J++) {
                jsonObjParentClass = secondClassArray.getJSONObject(J);
                String cid2 = jsonObjParentClass.getString("cid");
                String cname2 = jsonObjParentClass.getString("cname");
                ParentClass baseBclassChildren = new ParentClass(cid2, cname2);
                children.add(baseBclassChildren);
            }
            // Each class is built after its children are collected, so the whole child list is
            // attached with one setChildren call.
            baseClass = new BaseClass(cid, cname);
            baseClass.setChildren(children);
            catalog.add(baseClass);
        }

        return new BookClassListResponseModel(requestName, status, err_msg,
                catalog, sessionid);
    }

}
