/*
 * Read view shared by AccountInfo and its Builder, adding no members.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface AccountInfoOrBuilder
      extends MessageOrBuilder {
}
