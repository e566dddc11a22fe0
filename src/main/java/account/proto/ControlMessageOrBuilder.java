/*
 * Shared read interface of ControlMessage and its Builder, adding nothing to MessageOrBuilder.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface ControlMessageOrBuilder
    extends MessageOrBuilder{
}
