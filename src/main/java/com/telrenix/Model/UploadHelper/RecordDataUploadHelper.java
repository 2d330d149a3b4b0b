/*
 * Posts one record sample with its labels to a data-collection endpoint as type "1". Both response
 * listeners are empty, so the server reply and any network error are discarded.
 */
package com.telrenix.Model.UploadHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Tool.Function.NetworkFunction;

import java.util.HashMap;

public class RecordDataUploadHelper
{
    public static void UploadRecordData( String recordTransformValueString , String superEAHeadsetPressStateString )
    {
        Response.ResponseListener<String> listener  = new Response.ResponseListener<String>( )
        {
            @Override
            public void onResponse( String response )
            {

            }
        } ;
        Response.ErrorListener errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {

            }
        } ;
        // Both strings are sent exactly as passed: the record values go under datas and the
        // headset press state goes under labels.
        HashMap<String,String> map = new HashMap<>( ) ;
        map.put( "datas" , recordTransformValueString ) ;
        map.put( "labels" , superEAHeadsetPressStateString ) ;
        map.put( "type" , "1" ) ;
        NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=AI&m=collectData" , map , listener , errorListener ) ;
    }
}
