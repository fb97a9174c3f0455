/*
 * Downloads one page of pictures from the URL given at construction and parses it with Gson into
 * PaginatedPictures, using the support-library AsyncTaskLoader. It has no cache: each start forces
 * a new request. Any failure, including a non-200 status, yields null rather than an exception.
 */
package com.taldedex.exchange.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.taldedex.exchange.models.PaginatedPictures;
import com.taldedex.exchange.utils.HttpUtils;
import com.google.gson.Gson;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Response;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.HttpStatus;

public class PictureLoader extends AsyncTaskLoader<PaginatedPictures> {

    private String url;

    public PictureLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public PaginatedPictures loadInBackground() {
        boolean isWebService=false;
        Reader reader=null;

        PaginatedPictures data=null;

        try {

            Map<String,Object> params=new HashMap<String, Object>();
            Headers headers = new Headers.Builder().build();
            Response response = HttpUtils.get(this.url, headers);

            // Any status other than 200 closes the body unread and leaves data null.
            if(response.code()==HttpStatus.OK.value())
            {
                Gson gson = new Gson();
                data=gson.fromJson(response.body().string(),PaginatedPictures.class);
            }
            else
            {
                response.body().close();
            }

        }
        catch(Exception ex){
            // Errors are only written to the log under the PictureLoader tag; callers see just the
            // null result.
            Log.e("PictureLoader",String.valueOf(ex));
        }
        finally {
            if(isWebService){
                try{reader.close();}
                catch(Exception exx){}
            }
        }

        return data;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fetch on every start, even when a page was already delivered.
        forceLoad();
    }

}
