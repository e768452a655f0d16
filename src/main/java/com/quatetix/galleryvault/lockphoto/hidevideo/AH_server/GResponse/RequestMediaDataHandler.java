/*
 * Answers an HTTP request with a JSON snapshot of the vault. Each folder name read from the
 * database becomes a key, mapped to an array of item records with source, encryptPath, type and
 * folder. The folder named recycleBin is left out. Any exception replaces the reply with status
 * 404 and an empty body, so a partly built object is not sent.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.AH_server.GResponse;

import android.content.Context;
import android.text.TextUtils;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.GAcache.ACache;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestMediaDataHandler extends MyRequestHandler {

    public RequestMediaDataHandler(Context context) {
        super(context);
    }

    @Override
    public void handle(HttpRequest httpRequest, HttpResponse httpResponse, HttpContext httpContext) throws HttpException, IOException {
        try {
            ACache aCache = ACache.get(mContext);
            ArrayList<String> folders = DaoManager.getInstance().folderFromeSQL();
            JSONObject mRoot = new JSONObject();
            for (String key : folders) {
                if (TextUtils.equals(key,"recycleBin")){
                    continue;
                }
                ArrayList<ValutDao> valutDaoBeans = DaoManager.getInstance().ValutDaoByFolderName(key);
                JSONArray jsonArray = new JSONArray();
                // A null list still produces an empty array under the folder's key, so the folder
                // still shows up in the reply.
                if (valutDaoBeans!=null) {
                    for (ValutDao valutDaoBean : valutDaoBeans) {
                        JSONObject que = new JSONObject();
                        que.put("source", valutDaoBean.path);
                        que.put("encryptPath", valutDaoBean.encryptPath);
                        que.put("type", valutDaoBean.type);
                        que.put("folder", valutDaoBean.folder);
                        jsonArray.put(que);
                    }
                }
                // JSONObject.put replaces an existing key, so if a folder name repeats, only the
                // last array is kept.
                mRoot.put(key, jsonArray);
            }
            httpResponse.setStatusCode(200);
            // The explicit utf-8 charset keeps non-ASCII paths and folder names intact in the
            // body.
            StringEntity str = new StringEntity(mRoot.toString(), "utf-8");
            httpResponse.setEntity(str);
        }catch (Exception e){
            httpResponse.setStatusCode(404);
            httpResponse.setEntity(new StringEntity(""));
        }


    }

}
