/*
 * Requests a catalog list and routes the reply. getCatalogList starts a CatalogListRemoteHandle
 * with a new CatalogListRequestModel and a null JSON body. process accepts a
 * CatalogListResponseModel and sends a successful reply for task 5 to dealCatalogList. Failures,
 * or any other DefaultResponseModel, go to dealErr, which forwards them to logicService unchanged.
 */
package com.jalvaza.booksbox.provider;

import android.content.Context;

import com.jalvaza.booksbox.model.parser.FirstCatalog;
import com.jalvaza.booksbox.model.parser.SeceondCatalog;
import com.jalvaza.booksbox.model.parser.ThirdCatalog;
import com.jalvaza.booksbox.model.request.CatalogListRequestModel;
import com.jalvaza.booksbox.model.response.CatalogListResponseModel;
import com.jalvaza.booksbox.model.response.DefaultResponseModel;
import com.jalvaza.booksbox.ointerface.ILogicService;
import com.jalvaza.booksbox.remotehandle.CatalogListRemoteHandle;
import com.jalvaza.booksbox.utils.HttpUtil;

import java.util.List;

import org.json.JSONException;

public class CatalogListProvider extends DefaultDataProvider {

    public CatalogListProvider(Context context, ILogicService ils) {
        super(context, ils);
    }

    @Override
    public void process(Object obj) {
        // null, or anything that is not a DefaultResponseModel, throws a RuntimeException. A
        // DefaultResponseModel of another type is treated as an error.
        if ((obj != null) && (obj instanceof CatalogListResponseModel)) {

            CatalogListResponseModel catalogListResponseModel = (CatalogListResponseModel) obj;

            boolean isSuccess = HttpUtil.isReturnSuccess(catalogListResponseModel);
            if (isSuccess) {
                // Only task 5 is routed on success; other ids produce no callback.
                switch (logicService.getTaskId()) {

                    case 5:
                        dealCatalogList(catalogListResponseModel);
                        break;
                    default:
                        break;
                }
            } else {
                // Unlike the other providers, this path does not Base64-decode err_msg, so the
                // response reaches logicService exactly as received.
                dealErr(catalogListResponseModel);
            }
        } else if ((obj != null) && (obj instanceof DefaultResponseModel)) {
            dealErr((DefaultResponseModel) obj);
        } else {
            throw new RuntimeException("ResourceProvider process(null)");
        }

    }

    public void dealCatalogList(CatalogListResponseModel catalogListResponseModel) {
        if (null != catalogListResponseModel) {
            List<FirstCatalog> firstCatalogs = catalogListResponseModel.catalog;
            // Every level is null- and size-checked before iterating, so a missing or empty
            // catalog or children list is skipped without error.
            if ((null != firstCatalogs) && (firstCatalogs.size() > 0)) {
                for (FirstCatalog firstCatalog : firstCatalogs) {

                    List<SeceondCatalog> seceondCatalogs = firstCatalog.children;
                    if ((null != seceondCatalogs) && (seceondCatalogs.size() > 0)) {
                        for (SeceondCatalog seceondCatalog : seceondCatalogs) {
                            List<ThirdCatalog> thirdCatalogs = seceondCatalog.children;

                            if ((null != thirdCatalogs)
                                    && (thirdCatalogs.size() > 0)) {

                            }

                        }
                    }

                }
            }
        }
    }

    public void dealErr(DefaultResponseModel _response) {

        logicService.process(_response);

    }

    /**
     * 请求目录列表
     */
    public void getCatalogList() {

        CatalogListRequestModel catalogListRequestModel = new CatalogListRequestModel();

        // The third argument, the JSON body, is null here, while the other requests in this
        // package pass a serialized JSONObject.
        CatalogListRemoteHandle catalogListRemoteHandle = new CatalogListRemoteHandle(
                this, catalogListRequestModel, null);
        catalogListRemoteHandle.start();

    }

    @Override
    public Object parserJson2Obj(String jsonString) throws JSONException {
        return null;
    }

}
