/*
 * Gathers metadata for a song, its artist and its album, and posts each one as a form map to an
 * upload service. UploadInformation is the entry point. For each positive id it fetches the online
 * record and hands it to the matching generate*DataMap builder, then posts the result. The song is
 * fetched through TelreNixMusic, and the artist and album through the TelreNixMusicSDK singleton.
 * Every map carries type "0" and the source id under thirdId. A second UploadMusicInformation
 * overload runs the song post inside an Observable and reports the server-assigned music id back
 * through GetMusicIdInterface.
 */
package com.telrenix.Model.UploadHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Function.ReflectFunction;
import com.telrenix.Tool.TelreNix.TelreNixMusicSDK;
import com.telrenix.Tool.Interface.GetMusicIdInterface;
import com.telrenix.Tool.Response.Data.Analysis.GetMusicIdData;
import com.telrenix.Tool.Response.RequestResponse;
import com.selvanix.music.model.Album;
import com.selvanix.music.model.Artist;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.OnlineSong;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MusicUploadHelper
{
    /**
     * Flattens one song into form fields, with the cover requested at size 720 as in the album and
     * artist maps. Each getter result goes through String.valueOf, so a getter that returns a null
     * reference writes the text "null" instead of leaving the key out.
     */
    public static Map<String,String> generateMusicDataMap( OnlineSong onlineSong )
    {
        Map<String,String> map = new HashMap<>( ) ;
        map.put( "type" , "0" ) ;
        map.put( "thirdId" , String.valueOf( onlineSong.getSongId( ) ) ) ;
        map.put( "thirdAlbumId" , String.valueOf( onlineSong.getAlbumId( ) ) ) ;
        map.put( "thirdArtistId" , String.valueOf( onlineSong.getArtistId( ) ) ) ;
        map.put( "musicName" , String.valueOf( onlineSong.getSongName( ) ) ) ;
        map.put( "pic" , String.valueOf( onlineSong.getImageUrl( 720 ) ) ) ;
        map.put( "timeLen" , String.valueOf( onlineSong.getPlayLength( ) ) ) ;
        map.put( "lyricFile" , String.valueOf( onlineSong.getLyricFile( ) ) ) ;
        map.put( "lyricKaraok" , String.valueOf( onlineSong.getLyricTrc( ) ) ) ;
        map.put( "encodeRate" , String.valueOf( onlineSong.getEncodeRate( ) ) ) ;
        return map ;
    }
    /**
     * Tags come from TelreNixMusic.GetMusicTag for this id, with no server lookup, so this map can be
     * built for any id.
     */
    public static Map<String,String> generateMusicTagDataMap( long songId )
    {
        Map<String,String> map = new HashMap<>( ) ;
        map.put( "type" , "0" ) ;
        map.put( "thirdId" , String.valueOf( songId ) ) ;
        map.put( "tags" , TelreNixMusic.GetMusicTag( songId ) ) ;
        return map ;
    }
    /**
     * Starts with eight keys taken from public getters, then adds up to six reflected fields, so
     * the map holds between 8 and 14 keys. Some server keys differ from the field names: grade is
     * sent as score, comments as commentsCount and albumCategory as albumCate.
     */
    public static Map<String,String> generateAlbumDataMap( OnlineAlbum onlineAlbum )
    {
        Map<String,String> map = new HashMap<>( ) ;
        map.put( "type" , "0" ) ;
        map.put( "thirdId" , String.valueOf( onlineAlbum.getAlbumId( ) ) ) ;
        map.put( "albumName" , String.valueOf( onlineAlbum.getAlbumName( ) ) ) ;
        map.put( "musicCount" , String.valueOf( onlineAlbum.getSongCount( ) ) ) ;
        map.put( "language" , String.valueOf( onlineAlbum.getLanguage( ) ) ) ;
        map.put( "pic" , String.valueOf( onlineAlbum.getImageUrl( 720 ) ) ) ;
        map.put( "publishTime" , String.valueOf( onlineAlbum.getPublishTime( ) ) ) ;
        map.put( "description" , String.valueOf( onlineAlbum.getDescription( ) ) ) ;

        // Fields without public getters are read from the Album base class by reflection
        Object artistId = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "artistId" ) ;
        // A field that reads as null is left out of the map rather than sent as the text "null".
        if ( artistId != null )
        {
            map.put( "thirdArtistId" , String.valueOf( artistId ) ) ;
        }

        Object albumCategory = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "albumCategory" ) ;
        if ( albumCategory != null )
        {
            map.put( "albumCate" , String.valueOf( albumCategory ) ) ;
        }

        Object company = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "company" ) ;
        if ( company != null )
        {
            map.put( "company" , String.valueOf( company ) ) ;
        }

        Object grade = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "grade" ) ;
        if ( grade != null )
        {
            map.put( "score" , String.valueOf( grade ) ) ;
        }

        Object comments = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "comments" ) ;
        if ( comments != null )
        {
            map.put( "commentsCount" , String.valueOf( comments ) ) ;
        }

        Object playCount = ReflectFunction.getPrivateAttributeValue( onlineAlbum , Album.class , "playCount" ) ;
        if ( playCount != null )
        {
            map.put( "playCount" , String.valueOf( playCount ) ) ;
        }

        return map ;
    }
    /**
     * Starts with seven fixed keys, then adds up to three fields read by reflection from Artist,
     * each only when it is non-null; recommends is sent as recommendsCount.
     */
    public static Map<String,String> generateArtistDataMap( OnlineArtist onlineArtist )
    {
        Map<String,String> map = new HashMap<>( ) ;
        map.put( "type" , "0" ) ;
        map.put( "thirdId" , String.valueOf( onlineArtist.getId( ) ) ) ;
        map.put( "artistName" , String.valueOf( onlineArtist.getName( ) ) ) ;
        map.put( "description" , String.valueOf( onlineArtist.getDescription( ) ) ) ;
        map.put( "pic" , String.valueOf( onlineArtist.getImageUrl( 720 ) ) ) ;
        map.put( "albumCount" , String.valueOf( onlineArtist.getAlbumsCount( ) ) ) ;
        map.put( "playCount" , String.valueOf( onlineArtist.getPlayCount( ) ) ) ;

        Object area = ReflectFunction.getPrivateAttributeValue( onlineArtist , Artist.class , "area" ) ;
        if ( area != null )
        {
            map.put( "area" , String.valueOf( area ) ) ;
        }
        Object gender = ReflectFunction.getPrivateAttributeValue( onlineArtist , Artist.class , "gender" ) ;
        if ( gender != null )
        {
            map.put( "gender" , String.valueOf( gender ) ) ;
        }
        Object recommends = ReflectFunction.getPrivateAttributeValue( onlineArtist , Artist.class , "recommends" ) ;
        if ( recommends != null )
        {
            map.put( "recommendsCount" , String.valueOf( recommends ) ) ;
        }

        return map ;
    }
    /**
     * Runs the song, artist and album steps in that order on the calling thread. The artist and
     * album helpers catch and log their own exceptions. An exception from the song step is not
     * caught here, and it would skip the artist and album steps.
     */
    public static void UploadInformation( TelreNixMusic music )
    {
        long musicId = music.getSongId( ) ;
        long artistId = music.getArtistId( ) ;
        long albumId = music.getAlbumId( ) ;

        {
            // An id of zero or below counts as absent; for example, song id 0 with artist id 12
            // produces only the artist post. A valid song id produces two posts: the details, then
            // the tags.
            if ( musicId > 0 )
            {
                UploadMusicInformation( musicId ) ;
                UploadMusicTagInformation( musicId ) ;
            }
        }
        {
            if ( artistId > 0 )
            {
                UploadArtistInformation( artistId ) ;
            }
        }
        {
            if ( albumId > 0 )
            {
                UploadAlbumInformation( albumId ) ;
            }
        }
    }
    /**
     * Posts with no listeners, so nothing is reported back; when the song lookup returns null,
     * nothing is posted.
     */
    private static void UploadMusicInformation( long musicId )
    {
        OnlineSong onlineSong = TelreNixMusic.getOnlineSongFromServer( musicId ) ;
        if ( onlineSong != null )
        {
            NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=spider&m=music" , generateMusicDataMap( onlineSong ) ) ;
        }
    }
    /**
     * The fetch and post start when subscribe is called at the end of the chain: work runs on
     * Schedulers.io and the callbacks arrive on the Android main thread. If the song lookup
     * returns null, the subscriber receives no event at all, so neither getMusicIdSuccess nor
     * getMusicIdFail is called.
     */
    public static void UploadMusicInformation( final TelreNixMusic music , final GetMusicIdInterface getMusicIdInterface )
    {
        Observable.create( new Observable.OnSubscribe<String>( )
        {
            @Override
            public void call( final Subscriber<? super String> subscriber )
            {
                OnlineSong onlineSong = TelreNixMusic.getOnlineSongFromServer( music.getSongId( ) ) ;
                if ( onlineSong != null )
                {
                    Response.ResponseListener<String> listener = new Response.ResponseListener<String>( )
                    {
                        @Override
                        public void onResponse( String response )
                        {
                            RequestResponse<GetMusicIdData> musicIdResponse = GetMusicIdData.analysisResponse( response ) ;
                            // A null parse result and a parsed response with success false both
                            // end in onError, which the outer subscriber turns into
                            // getMusicIdFail.
                            if ( musicIdResponse != null )
                            {
                                if ( musicIdResponse.success )
                                {
                                    // The id travels as a string and is parsed back to an int in
                                    // onNext; onCompleted follows, so the stream ends after a
                                    // single id.
                                    subscriber.onNext( String.valueOf( musicIdResponse.data.getMusicId( ) ) ) ;
                                    subscriber.onCompleted( ) ;
                                }
                                else
                                {
                                    subscriber.onError( new Exception( "get music id failed" ) ) ;
                                }
                            }
                            else
                            {
                                subscriber.onError( new Exception( "invalid music id response" ) ) ;
                            }
                        }
                    } ;
                    Response.ErrorListener errorListener = new Response.ErrorListener( )
                    {
                        @Override
                        public void onErrorResponse( VolleyError error )
                        {
                            // Forwards the Volley error; the fallback exception ensures onError
                            // never receives null.
                            subscriber.onError( error != null ? error : new Exception( "music upload request failed" ) ) ;
                        }
                    } ;
                    NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=spider&m=music" , generateMusicDataMap( onlineSong ) , listener , errorListener ) ;

                }
            }
        } ).subscribeOn( Schedulers.io( ) ).observeOn( AndroidSchedulers.mainThread( ) ).subscribe( new Subscriber<String>( )
        {
            @Override
            public void onCompleted( )
            {
            }
            @Override
            public void onError( Throwable e )
            {
                getMusicIdInterface.getMusicIdFail( ) ;
            }
            @Override
            public void onNext( String s )
            {
                // Any string for which convertStringToInteger returns -1 goes to getMusicIdFail,
                // and so does an id that is itself -1. For example, "57" yields 57 and reaches
                // getMusicIdSuccess.
                int ret = CommonFunction.convertStringToInteger( s ) ;
                if ( ret != - 1 )
                {
                    getMusicIdInterface.getMusicIdSuccess( ret ) ;
                }
                else
                {
                    getMusicIdInterface.getMusicIdFail( ) ;
                }
            }
        } ) ;
    }
    /**
     * Needs no online fetch, so the tag post is sent even when the song lookup found nothing.
     */
    private static void UploadMusicTagInformation( long musicId )
    {
        NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=spider&m=musicTag" , generateMusicTagDataMap( musicId ) ) ;
    }
    /**
     * Exceptions from the SDK fetch or from building and posting the map are logged and swallowed,
     * so UploadInformation still goes on to the album step.
     */
    private static void UploadArtistInformation( long artistId )
    {
        try
        {
            OnlineArtist onlineArtist = TelreNixMusicSDK.getMusicSDK( ).fetchArtistDetailSync( artistId ) ;
            if ( onlineArtist != null )
            {
                NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=spider&m=artist" , generateArtistDataMap( onlineArtist ) ) ;
            }
        }
        catch ( Exception e )
        {
            LogFunction.error( "uploadArtistInformation异常" , e ) ;
        }
    }
    /**
     * Same pattern as the artist step: a null album means no post, and exceptions are logged
     * rather than thrown.
     */
    private static void UploadAlbumInformation( long albumId )
    {
        try
        {
            OnlineAlbum onlineAlbum = TelreNixMusicSDK.getMusicSDK( ).getAlbumsDetailSync( albumId ) ;
            if ( onlineAlbum != null )
            {
                NetworkFunction.postRequest( "http://api.upload-service.example/index.php?c=spider&m=album" , generateAlbumDataMap( onlineAlbum )) ;
            }
        }
        catch ( Exception e )
        {
            LogFunction.error( "uploadAlbumInformation异常" , e ) ;
        }
    }
}
