package account.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by AuthRequest and its Builder, adding no members.
 */
public interface AuthRequestOrBuilder
      extends MessageOrBuilder {
}
