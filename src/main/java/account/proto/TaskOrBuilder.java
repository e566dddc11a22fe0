/*
 * Common type for the task message and its builder; declares no members.
 */
package account.proto;

import com.google.protobuf.MessageOrBuilder;

public interface TaskOrBuilder extends MessageOrBuilder {
}
