/*
 * Kinds of authentication request, LOGIN, CREATE and CHECK_USERNAME, numbered 0, 1 and 2 as their
 * javadoc shows.
 */
package account.proto;

import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum AuthAction
      implements ProtocolMessageEnum {
    /**
     * <code>LOGIN = 0;</code>
     */
    LOGIN(0, 0),
    /**
     * <code>CREATE = 1;</code>
     */
    CREATE(1, 1),
    /**
     * <code>CHECK_USERNAME = 2;</code>
     */
    CHECK_USERNAME(2, 2),
    ;

    static {
        new Internal.EnumLiteMap<AuthAction>() {
            // Maps numbers 0, 1 and 2 to their constants. Any other number, for example 7, yields
            // null.
            public AuthAction findValueByNumber(int number) {
                switch (number) {
                    case 0: return LOGIN;
                    case 1: return CREATE;
                    case 2: return CHECK_USERNAME;
                    default: return null;
                }
            }
        };
        values();
    }

    private AuthAction(int index, int value) {
    }
}
