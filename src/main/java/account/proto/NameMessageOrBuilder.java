package account.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by NameMessage and its Builder, adding no members.
 */
public interface NameMessageOrBuilder
      extends MessageOrBuilder {
}
