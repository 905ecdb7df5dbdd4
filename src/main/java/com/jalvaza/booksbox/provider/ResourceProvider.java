/*
 * Supplies single Resource records from the local database or the server, and wraps DBOperator
 * queries and updates on resource rows for callers. getResource checks DBOperator first and starts
 * a ResourceRemoteHandle GET request only when nothing is found. process routes server replies for
 * task ids 2 and 4 through dealResource and dealSuccess, which insert the resource into the table
 * before passing it on. The remaining methods each make one DBOperator call with this provider's
 * context and return its result unchanged.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.dao.DBOperator;
import com.jalvaza.booksbox.model.Resource;
import com.jalvaza.booksbox.model.User;
import com.jalvaza.booksbox.model.request.ResourceRequestModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.model.response.ResourceResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.ResourceRemoteHandle;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ResourceProvider extends DefaultDataProvider {

    public ResourceProvider(Context mContext, ILogicService mLogicService) {
        super(mContext, mLogicService);
    }

    @Override
    public void process(Object object) {
        if (null != object && object instanceof ResourceResponseModel) {
            ResourceResponseModel resourceResponseModel = (ResourceResponseModel) object;
            if (HttpUtil.isReturnSuccess(resourceResponseModel)) {
                // Task ids 2 and 4 fall through to dealResource; any other id returns early, and a
                // successful reply is dropped.
                switch (logicService.getTaskId()) {
                    case 2:
                    case 4:
                        break;
                    default:
                        return;
                }
                dealResource(resourceResponseModel);
            } else {
                dealErr(resourceResponseModel);
            }

        } else if (object == null || !(object instanceof DefaultResponseModel)) {
            // Reached for null or for objects that are not a DefaultResponseModel; any other
            // DefaultResponseModel goes to dealErr below.
            throw new RuntimeException("ResourceProvider process(null)");
        } else {
            dealErr((DefaultResponseModel) object);
        }
    }

    public void dealResource(ResourceResponseModel resourceResponseModel) {
        dealSuccess(resourceResponseModel);
    }

    public void dealErr(DefaultResponseModel defaultResponseModel) {
        // Errors are passed on unchanged; unlike the other providers in this package, err_msg is
        // not decoded here.
        logicService.process(defaultResponseModel);
    }

    public void dealSuccess(ResourceResponseModel resourceResponseModel) {
        Resource resource = model2Resource(resourceResponseModel);
        if (resource == null) {
            throw new RuntimeException(
                    "resourceProvider dealResource() resource is null ");
        }
        // The single resource is wrapped in a list because insert2ResourceTable takes a list; it
        // is stored before the logic service sees it.
        ArrayList<Resource> resources = new ArrayList<Resource>();
        resources.add(resource);
        insert2ResourceTable(resources);
        logicService.process(resource);
    }

    public Resource model2Resource(ResourceResponseModel resourceResponseModel) {
        return null;
    }

    public void insert2ResourceTable(ArrayList<Resource> resources) {
        DBOperator.getInstance(context).insertResources(resources);
    }

    public void getResource(String resourceId) throws JSONException {
        // 先在数据库中查找
        Resource resource = DBOperator.getInstance(context)
                .selectResourceById(resourceId);
        // The database lookup returns synchronously. A cached row goes to the logic service at
        // once, so the caller is handed a Resource either way, without a network round trip on a
        // hit.
        if (resource != null) {
            // 数据库有缓存并进行下一步处理
            logicService.process(resource);
        } else {
            // 数据库中没有缓存，并向服务器请求
            ResourceRequestModel requestModel = new ResourceRequestModel(
                    resourceId);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("resourceId", requestModel.getResourceId());
            jSONObject.put("app_ver", requestModel.getApp_ver());
            jSONObject.put("name", requestModel.getRequestName());
            jSONObject.put("platform", requestModel.getPlatform());
            jSONObject.put("sessionid", requestModel.getSessionid());
            // Switched to GET before start, unlike the POST used for registration.
            new ResourceRemoteHandle(this, requestModel, jSONObject.toString())
                    .modifyRequestEntity("GET", false).start();

        }
    }

    public void getResourceListByPage(int currentpage, int number) {
        List<Resource> resources = new ArrayList<Resource>();
        logicService.process(resources);
    }

    public List<Resource> getAllUnDownLoadResources(int resourceStatus,
                                                    boolean isFromUnLoadSQL) {
        // Unlike getUnDownLoadResources, no userName is passed; DBOperator's list is returned as
        // is.
        return DBOperator.getInstance(context)
                .getAllUnDownLoadReourcesByStatus(resourceStatus,
                        isFromUnLoadSQL);
    }

    public List<Resource> getUnDownLoadResources(int resourceStatus,
                                                 boolean isFromUnLoadSQL, String userName) {
        return DBOperator.getInstance(context).getDownLoadReourcesByStatus(
                resourceStatus, isFromUnLoadSQL, userName);
    }

    public void updateReourceByStatus(List<Resource> resource, int status,
                                      User user) {
        // This overload passes an explicit status to DBOperator.updateResource; the one below
        // calls the overload without a status.
        DBOperator.getInstance(context).updateResource(resource, status, user);
    }

    public void updateReourceByStatus(List<Resource> resource, User user) {
        DBOperator.getInstance(context).updateResource(resource, user);
    }

    public Object getResourceFieldValueForBookDetail(String fieldName,
                                                     String _resourceId, User user) {
        // Both field getters return Object, so callers must cast to the field's type; they differ
        // only in which DBOperator query they call.
        return DBOperator.getInstance(context)
                .getResourceFieldValueForBookDetail(fieldName, _resourceId,
                        user);
    }

    public Object getResourceFieldValueForDownLoadResource(String fieldName,
                                                           String _resourceId, User user) {
        return DBOperator.getInstance(context)
                .getResourceFieldValueForDownLoadResource(fieldName,
                        _resourceId, user);
    }

    public void deleteDownLoadResource(Resource resource, User user) {
        // Only resource.resourceId is sent to DBOperator, so resource must be non-null.
        DBOperator.getInstance(context).deleteDownLoadResource(
                resource.resourceId, user);
    }

    public void deleteUnDownLoadResource(int status, String userName) {
        // Deletes by status and userName rather than by a single resource id.
        DBOperator.getInstance(context).deleteDownLoadRelativedResource(status,
                userName);
    }

    @Override
    public Object parserJson2Obj(String json) throws JSONException {
        return null;
    }

}
