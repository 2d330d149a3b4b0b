// Stand-in for the chat SDK (com.easemob): splits text into tokens; with no pinyin table each
// token's target is the text itself (callers take its first letter, non-Latin text gets none).
package com.easemob.util;

import java.util.ArrayList;

public class HanziToPinyin {
    private static final HanziToPinyin instance = new HanziToPinyin();

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        tokens.add(new Token(input));
        return tokens;
    }

    public static class Token {
        public final String target;

        Token(String target) {
            this.target = target;
        }
    }
}
