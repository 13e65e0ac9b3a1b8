/*
 * Wraps a list of tokens and renders them as one string. Neighbouring tokens are joined by a
 * single space unless the token has a no-space-before directive or the previous token has a
 * no-space-after directive. The list-taking constructor keeps the given list reference.
 */
package com.ixnotec.dragon.toolkit.recognition.dictation.editor;

import com.ixnotec.dragon.toolkit.recognition.dictation.Alternative;
import com.ixnotec.dragon.toolkit.recognition.dictation.Token;

import java.util.ArrayList;

final class TokenAlternative implements Alternative {

    private ArrayList<Token> tokens;

    public TokenAlternative() {
        tokens = new ArrayList<Token>();
    }

    public TokenAlternative(ArrayList<Token> tokens) {
        this.tokens = tokens;
    }

    public final String toString() {

        if (tokens.size() == 0) {
            return "";
        } else {
            StringBuffer builder = new StringBuffer("");
            // Starts true so the first token never gets a leading space.
            boolean noSpaceAfter = true; // first word, never any space after
            for (int i = 0; i < tokens.size(); ++i) {
                // Each token must be a TokenImpl or the cast throws. Example: "hello", "," with
                // no-space-before, then "world" renders as "hello, world".
                TokenImpl token = (TokenImpl)tokens.get(i);

                // if directive request no space before, or the word before the
                // request was no space after, won't insert space.
                if (!token.hasNoSpaceBeforeDirective() && !noSpaceAfter) {
                    builder.append(' ');
                }
                builder.append(tokenAt(i).toString());
                noSpaceAfter = token.hasNoSpaceAfterDirective();
            }
            return builder.toString();
        }

    }

    public final int size() {
        return tokens.size();
    }

    /**
     * An index outside the list throws from get rather than returning null.
     */
    public final Token tokenAt(int pos) {
        return (TokenImpl)tokens.get(pos);
    }

}
