package account.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by ChunkList and its Builder, adding no members.
 */
public interface ChunkListOrBuilder
      extends MessageOrBuilder {
}
