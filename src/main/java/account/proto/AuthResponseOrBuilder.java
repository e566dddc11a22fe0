package account.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by AuthResponse and its Builder, adding no members.
 */
public interface AuthResponseOrBuilder
      extends MessageOrBuilder {
}
