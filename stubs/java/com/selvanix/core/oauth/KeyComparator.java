// Stand-in for the music catalog SDK (its REST client): the parameter order of the request signature.
package com.selvanix.core.oauth;

import java.util.Comparator;

class KeyComparator implements Comparator<String> {
    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
