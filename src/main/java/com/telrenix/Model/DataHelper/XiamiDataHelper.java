/*
 * Defines three non-static inner classes that extend LitePal's DataSupport; only the music one
 * declares a field, an integer song id.
 */
package com.telrenix.Model.DataHelper;

import org.litepal.crud.DataSupport;

public class XiamiDataHelper {

    public class MusicDataHelper extends DataSupport {

        private int SongId;

        public void isContains(){

        }

    }

    public class ArtistDataHelper extends DataSupport{

    }

    public class AlbumeDataHelper extends DataSupport{

    }
}
